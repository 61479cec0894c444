/*
 * Serializable named list of standings rows; absent fields decode as empty.
 */
package online.pelrivia.tv

import kotlinx.serialization.Serializable

@Serializable
data class StandingsGroup(
    val name: String = "",
    val rows: List<StandingsRow> = emptyList(),
)
