/*
 * Shows one titled group of matches as a header line with an optional league logo and the title,
 * then a horizontally scrolling row of match items. The caller supplies the matches, whether
 * scores are shown and the click handler, and all three are passed through to the item content
 * built for each index.
 */
package online.pelrivia.tv

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text

@Composable
fun LeagueRow(
    title      : String,
    league     : String?,
    matches    : List<Match>,
    showScores : Boolean,
    onMatchClick: (Match) -> Unit,
) {
    Column {
        Row(
            Modifier.padding(horizontal = 32.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With no league, both the logo and its spacer are skipped, so the title starts right
            // at the row padding.
            if (league != null) {
                LeagueLogo(league = league, size = 24.dp)
                Spacer(Modifier.width(8.dp))
            }
            Text(
                text       = title,
                color      = Theme.text,
                fontSize   = 20.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
        // The 32dp content padding matches the header's horizontal padding, so the first item
        // lines up under the title and items can still scroll past the edge.
        LazyRow(
            contentPadding            = PaddingValues(horizontal = 32.dp),
            horizontalArrangement     = Arrangement.spacedBy(16.dp),
        ) {
            // Items are addressed by their index into matches. The key and content type are built
            // from that same list, with the key also given each match's id selector, and the item
            // content is called with this item scope and the index.
            items(
                matches.size,
                key = LeagueRowKey({ it.id }, matches),
                contentType = LeagueRowContentType(LeagueRowDefaultContentType, matches),
            ) { LeagueRowItem(matches, showScores, onMatchClick)(this, it) }
        }
    }
}
