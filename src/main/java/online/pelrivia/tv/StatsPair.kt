/*
 * Pairs home and away TeamSideStats; either side is null when absent from the input.
 */
package online.pelrivia.tv

import kotlinx.serialization.Serializable

@Serializable
data class StatsPair(
    val home: TeamSideStats? = null,
    val away: TeamSideStats? = null
)
