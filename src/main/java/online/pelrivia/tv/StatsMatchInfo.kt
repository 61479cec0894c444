/*
 * Holds one match's team names, scores, team ids and status, read from JSON whose keys are
 * snake_case.
 */
package online.pelrivia.tv

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys fall back to empty strings or zero.
 */
@Serializable
data class StatsMatchInfo(
    val home: String = "",
    val away: String = "",
    @SerialName("score_home") val scoreHome: Int = 0,
    @SerialName("score_away") val scoreAway: Int = 0,
    @SerialName("home_team_id") val homeTeamId: Int = 0,
    @SerialName("away_team_id") val awayTeamId: Int = 0,
    val status: String = ""
)
