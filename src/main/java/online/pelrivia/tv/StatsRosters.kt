package online.pelrivia.tv

import kotlinx.serialization.Serializable

/**
 * Both teams' rosters; a side absent from the input decodes as empty.
 */
@Serializable
data class StatsRosters(
    val home: List<RosterPlayer> = emptyList(),
    val away: List<RosterPlayer> = emptyList(),
)
