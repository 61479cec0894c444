/*
 * Shows a modal dialog where the user picks one of a match's playable stream sources or cancels.
 * Each entry of match.playableSources becomes a focusable button that passes that entry to
 * onChoice. A dismiss request on the dialog and the Cancel button both call onDismiss. Nothing
 * here closes the dialog after a choice, so the caller decides when to stop showing it.
 */
package online.pelrivia.tv

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.foundation.layout.Spacer
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import androidx.tv.material3.Text

@Composable
fun SourceChoiceDialog(
    match: Match,
    onChoice: (StreamUrl) -> Unit,
    onDismiss: () -> Unit,
) {
    // If this list is empty, the dialog shows only the header and the Cancel button.
    val sources = match.playableSources
    Dialog(onDismissRequest = onDismiss) {
        Column(
            Modifier
                .background(Theme.card)
                .padding(24.dp)
                .width(380.dp),
        ) {
            Text("${match.teamHome} — ${match.teamAway}", color = Theme.text, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(6.dp))
            Text("Выберите источник", color = Theme.textSecondary, fontSize = 13.sp)
            Spacer(Modifier.height(4.dp))
            Text(
                "Если видео низкого качества — выберите другой источник",
                color = Theme.textMuted, fontSize = 12.sp,
            )
            Spacer(Modifier.height(16.dp))

            // Counts only generic sources, so the numbering skips special ones. As a plain local
            // it restarts at zero on every recomposition. For example, [acestream, prime, a, b]
            // gives "Лучшее качество", "Прайм", "Источник 1", "Источник 2".
            var sourceNumber = 0
            sources.forEachIndexed { index, src ->
                val label = when {
                    src.isAcestream -> "Лучшее качество"
                    src.source.equals("prime", ignoreCase = true) -> "Прайм"
                    else -> { sourceNumber++; "Источник $sourceNumber" }
                }
                Surface(
                    onClick = { onChoice(src) },
                    colors = ClickableSurfaceDefaults.colors(
                        containerColor = Theme.cardHover,
                        focusedContainerColor = Theme.accent,
                    ),
                ) {
                    Text(label, modifier = Modifier.padding(horizontal = 20.dp, vertical = 14.dp))
                }
                // Adds a gap between buttons but not after the last one.
                if (index < sources.lastIndex) Spacer(Modifier.height(6.dp))
            }

            Spacer(Modifier.height(14.dp))
            Surface(
                onClick = onDismiss,
                colors = ClickableSurfaceDefaults.colors(
                    containerColor = Theme.cardHover,
                    focusedContainerColor = Theme.border,
                ),
            ) {
                Text(
                    "Отмена", color = Theme.textSecondary, fontSize = 12.sp,
                    modifier = Modifier.padding(horizontal = 18.dp, vertical = 10.dp),
                )
            }
        }
    }
}
