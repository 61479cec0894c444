package online.pelrivia.tv

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.foundation.layout.Spacer
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun codeValue(code: MutableState<String>): String = code.value

private fun statusValue(status: MutableState<String?>): String? = status.value

private fun busyValue(busy: MutableState<Boolean>): Boolean = busy.value

private fun setBusy(busy: MutableState<Boolean>, v: Boolean) { busy.value = v }

private fun setStatus(status: MutableState<String?>, v: String?) { status.value = v }

private fun setCode(code: MutableState<String>, v: String) { code.value = v }

fun activateCode(
    scope: CoroutineScope,
    code: MutableState<String>,
    busy: MutableState<Boolean>,
    status: MutableState<String?>,
    context: Context,
    onActivated: () -> Unit,
) {
    // Submission needs exactly six characters and no request in flight, so repeated Enter presses
    // during a call are ignored.
    if (codeValue(code).length != 6 || busyValue(busy)) return
    // Busy is set before launching so the guard above already blocks a second press. Any old
    // message is cleared first.
    setBusy(busy, true); setStatus(status, null)
    scope.launch {
        try {
            val ok = ApiClient.activateCode(AppSettings.serverUrl(context), codeValue(code), AppSettings.deviceId(context))
            // On success the busy flag stays set
            if (ok) { onActivated(); return@launch }
            setStatus(status, "Код не найден или уже использован")
        } catch (e: Exception) { setStatus(status, "Нет связи с сервером: ${e.message}") }
        // Reached only after a rejected code or an exception, so the keypad can submit again.
        setBusy(busy, false)
    }
}

private fun keypadAction(
    enter: Boolean,
    del: Boolean,
    key: String,
    scope: CoroutineScope,
    code: MutableState<String>,
    busy: MutableState<Boolean>,
    status: MutableState<String?>,
    context: Context,
    onActivated: () -> Unit,
) {
    // Enter wins over delete, which wins over a key press. Key presses past six characters fall
    // through and change nothing.
    when {
        enter -> activateCode(scope, code, busy, status, context, onActivated)
        // Delete on an empty code still clears the status message.
        del -> { if (codeValue(code).isNotEmpty()) setCode(code, codeValue(code).dropLast(1)); setStatus(status, null) }
        codeValue(code).length < 6 -> { setCode(code, codeValue(code) + key); setStatus(status, null) }
    }
}

@Composable
fun SourceChoiceDialog(
    match: Match,
    onChoice: (StreamUrl) -> Unit,
    onDismiss: () -> Unit,
) {
    // With no playable sources, the dialog shows only the headings and the cancel button.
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

            // Counts only sources that are neither acestream nor "prime", so numbering skips
            // those. For example, [acestream, prime, a, b] gives "Лучшее качество", "Прайм",
            // "Источник 1", "Источник 2".
            var acestreamCount = 0
            sources.forEachIndexed { index, src ->
                val label = when {
                    src.isAcestream -> "Лучшее качество"
                    // The "prime" match ignores case, so "Prime" and "PRIME" get the same label.
                    src.source.equals("prime", ignoreCase = true) -> "Прайм"
                    else -> { acestreamCount++; "Источник $acestreamCount" }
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
                // The gap goes only between buttons, not after the last one.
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
