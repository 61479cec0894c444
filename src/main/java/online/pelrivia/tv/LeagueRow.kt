package online.pelrivia.tv

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text

// The composables that draw a standings row (in the column widths of MainActivity.2.kt)
// and a league row of match items.

@Composable
fun StandingsRowView(row: StandingsRow, compact: Boolean = false) {
    // Compact mode uses narrower columns and no horizontal padding, which suits a table embedded
    // in a smaller panel.
    val cols = if (compact) khlTableColsCompact else khlTableCols
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = if (compact) 0.dp else 32.dp, vertical = if (compact) 4.dp else 7.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text     = row.position.toString(),
            color    = Theme.textSecondary,
            fontSize = if (compact) 13.sp else 14.sp,
            modifier = Modifier.width(if (compact) 24.dp else 34.dp),
            textAlign = TextAlign.Center,
        )
        TeamLogo(teamName = row.teamName, size = if (compact) 22.dp else 26.dp)
        Spacer(Modifier.width(if (compact) 6.dp else 8.dp))
        Text(
            text       = row.teamName,
            color      = Theme.text,
            fontSize   = if (compact) 13.sp else 14.sp,
            fontWeight = FontWeight.Medium,
            modifier   = Modifier.weight(1f),
            maxLines   = 1,
        )
        // Entry i of this list is drawn at width cols[i], so it uses cols[0] to cols[5]. The
        // points cell takes cols[6], so both width lists need at least seven entries.
        val cellVals = listOf(
            row.played.toString(),
            row.wins.toString(),
            row.otWins.toString(),
            row.otLosses.toString(),
            row.losses.toString(),
            "${row.goalsFor}:${row.goalsAgainst}",
        )
        cellVals.forEachIndexed { i, v ->
            Text(
                text     = v,
                color    = Theme.textSecondary,
                fontSize = if (compact) 12.sp else 13.sp,
                modifier = Modifier.width(cols[i]),
                textAlign = TextAlign.Center,
            )
        }
        // The last column holds the points
        Text(
            text       = row.points.toString(),
            color      = Theme.accent,
            fontSize   = if (compact) 14.sp else 16.sp,
            fontWeight = FontWeight.Bold,
            modifier   = Modifier.width(cols[6]),
            textAlign  = TextAlign.Center,
        )
    }
}

@Composable
fun LeagueRow(
    title      : String,
    emoji      : String?,
    matches    : List<Match>,
    showScores : Boolean,
    onMatchClick: (Match) -> Unit,
) {
    Column {
        Row(
            Modifier.padding(horizontal = 32.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With no emoji, both the logo and its spacer are skipped, so the title starts right
            // at the row padding.
            if (emoji != null) {
                LeagueLogo(league = emoji, size = 24.dp)
                Spacer(Modifier.width(8.dp))
            }
            Text(
                text       = title,
                color      = Theme.text,
                fontSize   = 20.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
        LazyRow(
            contentPadding            = PaddingValues(horizontal = 32.dp),
            horizontalArrangement     = Arrangement.spacedBy(16.dp),
        ) {
            // Keys must be unique within matches, because LazyRow throws on a duplicate key.
            // Keying by id also keeps each card's remembered state with its match when the list
            // reorders.
            items(
                matches.size,
                key = LeagueRowKey({ it.id }, matches),
                contentType = LeagueRowContentType(LeagueRowDefaultContentType, matches),
            ) { LeagueRowItem(matches, showScores, onMatchClick)(this, it) }
        }
    }
}
