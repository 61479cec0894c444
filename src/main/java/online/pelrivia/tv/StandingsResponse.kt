/*
 * Carries a league's season standings as groups; every field has a default, so missing JSON keys
 * still decode.
 */
package online.pelrivia.tv

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding reads the JSON key updated_at into updatedAt.
 */
@Serializable
data class StandingsResponse(
    val league: String = "",
    val season: Int = 0,
    @SerialName("updated_at") val updatedAt: String = "",
    val groups: List<StandingsGroup> = emptyList(),
    val stale: Boolean = false,
)
