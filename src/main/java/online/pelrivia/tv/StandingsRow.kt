/*
 * Holds one team's row of a standings table, decoded by kotlinx.serialization, with snake_case
 * JSON keys mapped onto camelCase properties through SerialName.
 */
package online.pelrivia.tv

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so JSON lacking any key still decodes, leaving counts at zero, the
 * name empty and the logo null.
 */
@Serializable
data class StandingsRow(
    val position: Int = 0,
    @SerialName("team_name") val teamName: String = "",
    val logo: String? = null,
    val played: Int = 0,
    val wins: Int = 0,
    @SerialName("ot_wins") val otWins: Int = 0,
    @SerialName("ot_losses") val otLosses: Int = 0,
    val losses: Int = 0,
    @SerialName("goals_for") val goalsFor: Int = 0,
    @SerialName("goals_against") val goalsAgainst: Int = 0,
    @SerialName("goal_diff") val goalDiff: Int = 0,
    val points: Int = 0
)
