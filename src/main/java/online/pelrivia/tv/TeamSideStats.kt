/*
 * Holds a side's match counters decoded with kotlinx.serialization, where @SerialName maps
 * snake_case JSON keys onto camelCase properties.
 */
package online.pelrivia.tv

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every Int defaults to 0, so missing keys still decode; puckControl instead defaults to null,
 * keeping an absent value distinct from a real 0.0.
 */
@Serializable
data class TeamSideStats(
    val shots: Int = 0,
    @SerialName("goals_for") val goalsFor: Int = 0,
    val ppg: Int = 0,
    val shg: Int = 0,
    val ppc: Int = 0,
    @SerialName("faceoffs_won") val faceoffsWon: Int = 0,
    val pim: Int = 0,
    @SerialName("puck_control_pct") val puckControl: Double? = null,
    @SerialName("zone_entries") val zoneEntries: Int = 0,
)
