/*
 * Calendar reply of matches, count and ready flag; absent keys use defaults.
 */
package online.pelrivia.tv

import kotlinx.serialization.Serializable

@Serializable
data class KhlCalendarResponse(
    val count: Int = 0,
    val matches: List<KhlCalendarItem> = emptyList(),
    val ready: Boolean = false,
)
