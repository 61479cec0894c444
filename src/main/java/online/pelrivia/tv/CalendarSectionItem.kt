/*
 * Renders the match at an index as a CalendarRow; clicking the row passes that match to
 * onMatchClick.
 */
package online.pelrivia.tv

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class CalendarSectionItem(
    private val items: List<Match>,
    private val onMatchClick: (Match) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside the list throws.
        val m = items[index]
        CalendarRow(m, CalendarRowClick(onMatchClick, m))
    }
}
