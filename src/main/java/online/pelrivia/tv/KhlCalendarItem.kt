/*
 * Describes one calendar entry that kotlinx.serialization maps to and from JSON.
 */
package online.pelrivia.tv

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults let absent keys decode to empty strings or nulls, and the scores and start time use
 * snake_case JSON keys.
 */
@Serializable
data class KhlCalendarItem(
    val id: Long? = null,
    val date: String = "",
    val time: String = "",
    val home: String = "",
    val away: String = "",
    val status: String = "",
    @SerialName("score_home") val scoreHome: Int? = null,
    @SerialName("score_away") val scoreAway: Int? = null,
    @SerialName("start_utc") val startUtc: String = "",
)
