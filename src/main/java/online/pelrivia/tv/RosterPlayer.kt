/*
 * Serializable player record whose defaults let decoding succeed when fields are absent.
 */
package online.pelrivia.tv

import kotlinx.serialization.Serializable

@Serializable
data class RosterPlayer(
    val number: Int? = null,
    val name: String = "",
    val role: String = "",
    val image: String? = null,
    val goals: Int = 0,
)
