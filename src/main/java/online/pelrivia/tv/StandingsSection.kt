/*
 * Renders the standings area from three inputs, picking one of an error line, a loading line or
 * the full table view. The table view puts a title row above a row of conference tables. It holds
 * no state of its own, so the arguments decide the whole output on each recomposition.
 */
package online.pelrivia.tv

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text

// Standings section: shows the error text or a loading line while there is
// no table, and otherwise lays out one conference table per group side by side.
@Composable
fun StandingsSection(
    standings: StandingsResponse?,
    error: String?,
    loading: Boolean
) {
    // Branches are tried in order, so an error wins even while loading or when data is present.
    when {
        error != null -> Text(
            error,
            modifier = Modifier.padding(horizontal = 32.dp, vertical = 8.dp),
            color = Theme.textSecondary,
            fontSize = 16.sp
        )
        // This also covers loading being false while there is no data yet; past this branch
        // standings is smart-cast to non-null, which the else branch relies on.
        loading || standings == null -> Text(
            "Загрузка таблицы…",
            modifier = Modifier.padding(horizontal = 32.dp, vertical = 8.dp),
            color = Theme.textSecondary,
            fontSize = 16.sp
        )
        else -> {
            // A group name missing from this map falls back to the group's own name below, so an
            // unknown conference still gets a title.
            val confLabels = mapOf(
                "Western Conference" to "Западная конференция",
                "Eastern Conference" to "Восточная конференция"
            )
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 32.dp, vertical = 0.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Section title with the data source line on the right
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        "Турнирная таблица КХЛ",
                        color = Theme.text,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // The weighted spacer takes all spare width and pushes the source line to the
                    // right edge.
                    Spacer(Modifier.weight(1f))
                    Text(
                        "Данные официального API КХЛ · сезон ${standings.season}",
                        color = Theme.textMuted,
                        fontSize = 12.sp
                    )
                }
                Spacer(Modifier.height(8.dp))
                // An empty groups list shows a message under the title instead of an empty row.
                if (standings.groups.isEmpty()) {
                    Text(
                        "Нет данных таблицы",
                        color = Theme.textSecondary,
                        fontSize = 16.sp
                    )
                } else {
                    // Conference tables side by side
                    Row(
                        modifier = Modifier.fillMaxSize(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // With two groups, index 0 gets a 28 dp gap after it and index 1, the
                        // lastIndex, gets none, so gaps sit only between tables.
                        standings.groups.forEachIndexed { i, group ->
                            val title = confLabels[group.name] ?: group.name
                            // Each table has weight 1f, so the width left after the gaps is split
                            // equally; two groups each take half.
                            ConferenceTable(
                                title, group.rows,
                                Modifier.weight(1f)
                            )
                            if (i < standings.groups.lastIndex) {
                                Spacer(Modifier.width(28.dp))
                            }
                        }
                    }
                }
            }
        }
    }
}
