/*
 * Holds one penalty record that kotlinx.serialization decodes, where the key team_id fills teamId.
 */
package online.pelrivia.tv

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent fields take these defaults, and only time can be null.
 */
@Serializable
data class StatPenalty(
    val time: String? = null,
    val period: Int = 0,
    val reason: String = "",
    val minutes: Int = 0,
    val player: String = "",
    @SerialName("team_id")
    val teamId: Int = 0,
)
