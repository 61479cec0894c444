/*
 * Holds one serializable goal record; every property has a default, so input missing any key still
 * decodes.
 */
package online.pelrivia.tv

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StatGoal(
    val time: String? = null,
    val score: String? = null,
    val period: Int = 0,
    @SerialName("team_id") val teamId: Int = 0,
    val scorer: String = "",
    val assistants: List<String> = emptyList(),
)
