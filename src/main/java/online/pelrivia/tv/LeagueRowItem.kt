/*
 * Renders the match at an index as a MatchCard, passing on the stored score flag; clicking the
 * card passes that match to onMatchClick.
 */
package online.pelrivia.tv

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class LeagueRowItem(
    private val items: List<Match>,
    private val showScores: Boolean,
    private val onMatchClick: (Match) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside the list throws.
        val m = items[index]
        MatchCard(m, showScores, LeagueRowClick(onMatchClick, m))
    }
}
