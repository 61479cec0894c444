/*
 * Draws the MHL league row by handing LeagueRow a Cyrillic and a Latin label, the stored matches,
 * the score flag and the click callback.
 */
package online.pelrivia.tv

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class HomeScreenMhlRow(
    private val mhl: List<Match>,
    private val showScores: Boolean,
    private val onMatchClick: (Match) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        LeagueRow("МХЛ", "MHL", mhl, showScores, onMatchClick)
    }
}
