/*
 * Draws a KHL standings table in Compose for TV: a header row of column labels and one row per
 * team. Both are sized from the same seven column widths, so labels and figures line up.
 * ConferenceTable stacks a title, a compact header and compact team rows, and gives each row an
 * equal share of the column's height. StandingsHeaderRow and StandingsRowView each choose the
 * compact or regular width list from their own flag, so a header and its rows need the same flag
 * to stay aligned.
 */
package online.pelrivia.tv

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text

// ── КХЛ Таблица ───────────────────────────────────────────────────────────
// Column widths of the KHL table, regular and compact.
internal val khlTableCols = listOf(44.dp, 44.dp, 48.dp, 48.dp, 44.dp, 80.dp, 52.dp)
/**
 * The compact list has the same seven entries, each narrower, in the same index order as the
 * header labels and row cells.
 */
internal val khlTableColsCompact = listOf(34.dp, 34.dp, 40.dp, 40.dp, 34.dp, 66.dp, 44.dp)

@Composable
fun StandingsHeaderRow(compact: Boolean = false) {
    val cols = if (compact) khlTableColsCompact else khlTableCols
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = if (compact) 0.dp else 32.dp, vertical = if (compact) 2.dp else 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The "#" width matches the position cell width in StandingsRowView in both modes.
        Text("#",       modifier = Modifier.width(if (compact) 24.dp else 34.dp),
            color = Theme.textMuted, fontSize = 12.sp, textAlign = TextAlign.Center)
        // This spacer takes the place of the logo and its gap in team rows; in the regular layout
        // 34dp equals the 26dp logo plus the 8dp spacer.
        Spacer(modifier = Modifier.width(if (compact) 30.dp else 34.dp))
        // weight(1f) lets the team column take whatever width the fixed columns leave, as the team
        // name does in each row.
        Text("КОМАНДА", modifier = Modifier.weight(1f),
            color = Theme.textMuted, fontSize = 12.sp)
        // There are seven labels, one per entry in cols, and index i picks the width so that label
        // i sits above value i in each row.
        listOf("И", "В", "ВО", "ПО", "П", "Ш", "О").forEachIndexed { i, label ->
            Text(label, modifier = Modifier.width(cols[i]),
                color = Theme.textMuted, fontSize = 12.sp, textAlign = TextAlign.Center)
        }
    }
}

@Composable
fun ConferenceTable(name: String, rows: List<StandingsRow>, modifier: Modifier = Modifier) {
    Column(modifier = modifier.fillMaxHeight()) {
        Text(name,
            modifier = Modifier.padding(vertical = 6.dp, horizontal = 0.dp),
            color = Theme.accent, fontSize = 17.sp, fontWeight = FontWeight.Bold)
        StandingsHeaderRow(compact = true)
        // Each row box has weight(1f), so the rows split the height left after the title and
        // header equally; with 10 rows, each gets a tenth.
        rows.forEach { row ->
            Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.CenterStart) {
                StandingsRowView(row, compact = true)
            }
        }
    }
}

@Composable
fun StandingsRowView(row: StandingsRow, compact: Boolean = false) {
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
        // maxLines = 1 keeps a long team name from wrapping and changing the row height.
        Text(
            text       = row.teamName,
            color      = Theme.text,
            fontSize   = if (compact) 13.sp else 14.sp,
            fontWeight = FontWeight.Medium,
            modifier   = Modifier.weight(1f),
            maxLines   = 1,
        )
        // These six values fill cols[0] to cols[5]. The goals cell joins goals for and against, so
        // 120 and 95 give "120:95", shown in the widest column. Points are drawn separately in
        // cols[6] with accent styling.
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
