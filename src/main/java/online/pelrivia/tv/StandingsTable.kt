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
// Column widths: khlTableCols and khlTableColsCompact of MainActivity.2.kt, shared with the rows.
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
