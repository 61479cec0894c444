package online.pelrivia.tv

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import coil.compose.AsyncImage

// ── КХЛ Таблица ───────────────────────────────────────────────────────────
private val khlTableCols = listOf(26.dp, 26.dp, 28.dp, 30.dp, 26.dp, 24.dp, 28.dp)
/**
 * Both width lists hold seven entries, one per stat label and value, in the same order; a shorter
 * list makes cols[i] throw.
 */
private val khlTableColsCompact = listOf(22.dp, 22.dp, 24.dp, 26.dp, 22.dp, 20.dp, 24.dp)

@Composable
fun StandingsHeaderRow(compact: Boolean = false) {
    val cols = if (compact) khlTableColsCompact else khlTableCols
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = if (compact) 0.dp else 32.dp, vertical = if (compact) 2.dp else 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("#",       modifier = Modifier.width(if (compact) 24.dp else 34.dp),
            color = Theme.textMuted, fontSize = 12.sp, textAlign = TextAlign.Center)
        Spacer(modifier = Modifier.width(if (compact) 30.dp else 34.dp))
        Text("КОМАНДА", modifier = Modifier.weight(1f),
            color = Theme.textMuted, fontSize = 12.sp)
        listOf("И", "В", "ВО", "ПО", "П", "Ш", "О").forEachIndexed { i, label ->
            Text(label, modifier = Modifier.width(cols[i]),
                color = Theme.textMuted, fontSize = 12.sp, textAlign = TextAlign.Center)
        }
    }
}

@Composable
fun StandingsRowView(row: StandingsRow, compact: Boolean = false) {
    val cols    = if (compact) khlTableColsCompact else khlTableCols
    val logoSz  = if (compact) 20.dp else 24.dp
    val rankW   = if (compact) 24.dp else 34.dp
    val textSz  = if (compact) 11.sp else 13.sp
    Row(
        modifier = Modifier.fillMaxWidth().height(if (compact) 28.dp else 36.dp)
            .background(
                color = when {
                    // A row that is both qualified and nearQualified gets the qualified colour,
                    // because the first match wins.
                    row.qualified      -> Theme.qualified
                    row.nearQualified  -> Theme.nearQual
                    else               -> Color.Transparent
                }
            )
            .padding(horizontal = if (compact) 0.dp else 32.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("${row.rank}", modifier = Modifier.width(rankW),
            color = Theme.textSecond, fontSize = textSz, textAlign = TextAlign.Center)

        // With an empty URL, a placeholder of the same size takes the logo's place so the team
        // column still starts at the same offset.
        if (row.logoUrl.isNotEmpty()) {
            AsyncImage(
                model = row.logoUrl,
                contentDescription = null,
                modifier = Modifier.size(logoSz).clip(RoundedCornerShape(3.dp)),
                contentScale = ContentScale.Fit,
            )
        } else {
            Box(
                modifier = Modifier.size(logoSz).clip(RoundedCornerShape(3.dp))
                    .background(Theme.card),
                contentAlignment = Alignment.Center,
            ) { Text("?", color = Theme.textMuted, fontSize = if (compact) 8.sp else 9.sp) }
        }
        Spacer(Modifier.width(6.dp))

        Text(row.team, modifier = Modifier.weight(1f),
            color = Theme.textPrimary, fontSize = textSz, maxLines = 1,
            fontWeight = if (row.qualified) FontWeight.Bold else FontWeight.Normal)

        // The order must match the header labels above; index 6 is points, drawn bold in the
        // primary colour.
        listOf(row.gp, row.w, row.ot, row.otL, row.l, row.gd, row.pts).forEachIndexed { i, v ->
            Text(v.toString(), modifier = Modifier.width(cols[i]),
                color = if (i == 6) Theme.textPrimary else Theme.textSecond,
                fontSize = textSz, textAlign = TextAlign.Center,
                fontWeight = if (i == 6) FontWeight.Bold else FontWeight.Normal)
        }
    }
}

@Composable
fun ConferenceTable(name: String, rows: List<StandingsRow>, modifier: Modifier = Modifier) {
    Column(modifier = modifier.fillMaxHeight()) {
        Text(name,
            modifier = Modifier.padding(vertical = 6.dp, horizontal = 0.dp),
            color = Theme.accent, fontSize = 17.sp, fontWeight = FontWeight.Bold)
        // The header and the rows are both compact so that they read from the same width list and
        // their columns line up.
        StandingsHeaderRow(compact = true)
        // Each row takes weight 1f, so the rows share the height left after the title and header
        // evenly. An empty list leaves only the header.
        rows.forEach { row ->
            Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.CenterStart) {
                StandingsRowView(row, compact = true)
            }
        }
    }
}
