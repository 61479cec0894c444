/*
 * Renders a modal update prompt from an AppVersionInfo and a caller-supplied status line, and
 * reports the user's choice only through the onUpdate and onDismiss callbacks. The installed
 * version name and code are read once when the dialog enters composition and cached with remember,
 * so recompositions caused by a changing status do not query them again. The back key or a tap
 * outside the dialog calls onDismiss, just as the second button does.
 */
package online.pelrivia.tv

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import androidx.tv.material3.Text

// Shows a dialog with the installed app version, the available update and two buttons.
@Composable
fun UpdateDialog(
    info: AppVersionInfo,
    status: String?,
    onUpdate: () -> Unit,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    // runCatching turns any exception from getPackageInfo into null, and a null versionName gets
    // the same "?" fallback, so the line never fails to render.
    val installedName = remember {
        runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }
            .getOrNull() ?: "?"
    }
    // remember has no keys, so this code stays fixed for as long as the dialog remains in
    // composition.
    val installedCode = remember { UpdateChecker.currentVersionCode(context) }

    // Dialog calls onDismissRequest on a back press or an outside tap, so those gestures share the
    // "later" button's callback.
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .background(Theme.card)
                .padding(24.dp)
                .width(360.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text("Доступно обновление", color = Theme.accent, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(8.dp))
            Text("Версия ${info.version}", color = Theme.text, fontSize = 16.sp)
            Text(
                "На устройстве: $installedName (код $installedCode)",
                color = Theme.textMuted,
                fontSize = 12.sp
            )
            // The notes and their spacer are added only for non-empty notes, and maxLines = 5 cuts
            // long text off after five lines.
            if (info.notes.isNotEmpty()) {
                Spacer(Modifier.height(8.dp))
                Text(info.notes, color = Theme.textSecondary, fontSize = 13.sp, maxLines = 5)
            }
            // A null status leaves out both the line and its 12.dp spacer, so the layout does not
            // shift until a status exists.
            if (status != null) {
                Spacer(Modifier.height(12.dp))
                Text(status, color = Theme.textSecondary, fontSize = 13.sp)
            }
            Spacer(Modifier.height(16.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Each button is a TV Surface whose container colour changes on focus, which is
                // what shows the D-pad position.
                Surface(
                    onClick = onUpdate,
                    colors = ClickableSurfaceDefaults.colors(
                        containerColor = Theme.accent,
                        focusedContainerColor = Theme.accentHover
                    )
                ) {
                    Text("Скачать и установить", color = Theme.onAccent, modifier = Modifier.padding(10.dp))
                }
                Surface(
                    onClick = onDismiss,
                    colors = ClickableSurfaceDefaults.colors(
                        containerColor = Theme.cardHover,
                        focusedContainerColor = Theme.border
                    )
                ) {
                    Text("Позже", color = Theme.text, modifier = Modifier.padding(10.dp))
                }
            }
        }
    }
}
