/*
 * Shows a device activation screen: the user scans a QR code to reach a Telegram bot, then enters
 * a six-digit code with the remote, a hardware keyboard or an on-screen keypad. AuthScreen keeps
 * the entered code, a busy flag and a status message as remembered Compose state. The key handler
 * and the keypad both edit that one code state, so the six boxes and the hint line recompose from
 * it. Activation goes through activateCode, which checks the code on the server in a coroutine and
 * then either calls onActivated or writes an error into the status.
 */
package online.pelrivia.tv

import android.content.Context
import android.graphics.Bitmap
import android.view.KeyEvent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// ---- Activation screen ----
@Composable
fun AuthScreen(onActivated: () -> Unit) {
    // Context is needed later by activateCode to read the server URL and device id from
    // AppSettings.
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // The entered digits, holding zero to six characters; every input path refuses to append once
    // the length reaches 6.
    val code = remember { mutableStateOf("") }
    // Null means no message, so the footer shows the default hint; any non-null text is shown
    // instead in the accent colour.
    val status = remember { mutableStateOf<String?>(null) }
    // True while a server check runs; it blocks both new digits and a second activation.
    val busy = remember { mutableStateOf(false) }
    // QR code for the Telegram bot; null if encoding fails.
    val qrImage: ImageBitmap? = remember {
        try {
            // The matrix is encoded at 600 by 600 modules-to-pixels and later scaled down to 112
            // dp, so the bitmap is built once inside remember rather than on every recomposition.
            val matrix = QRCodeWriter().encode("https://t.me/demo_relay_helper", BarcodeFormat.QR_CODE, 600, 600)
            val bmp = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
            for (x in 0 until matrix.width) {
                for (y in 0 until matrix.height) {
                    // A set matrix cell becomes a black pixel and a clear one white. For 600 by
                    // 600 that is 360,000 setPixel calls, done once.
                    bmp.setPixel(x, y, if (matrix[x, y]) android.graphics.Color.BLACK else android.graphics.Color.WHITE)
                }
            }
            bmp.asImageBitmap()
        } catch (e: Exception) {
            null
        }
    }

    // Local shorthand so the Enter key and the OK button share one call with the same state
    // objects.
    fun activate() = activateCode(scope, code, busy, status, ctx, onActivated)

    // Digits, backspace and enter from a keyboard or remote.
    val rootMod = Modifier
        .fillMaxSize()
        .background(Theme.bg)
        .padding(horizontal = 24.dp, vertical = 12.dp)
        .onPreviewKeyEvent { ev ->
            if (ev.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
            val c = ev.nativeKeyEvent.keyCode
            // Top-row digit keys and numpad digit keys are separate keycode ranges, both mapped by
            // offset. For example, NUMPAD_7 minus NUMPAD_0 is 7, giving '7'; any other key yields
            // null.
            val digit = when (c) {
                in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> '0' + (c - KeyEvent.KEYCODE_0) // 0..9 -> '0'..'9'
                in KeyEvent.KEYCODE_NUMPAD_0..KeyEvent.KEYCODE_NUMPAD_9 -> '0' + (c - KeyEvent.KEYCODE_NUMPAD_0)
                else -> null
            }
            when {
                digit != null -> {
                    // A digit key is consumed (true) even when it is ignored because the code is
                    // full or a check is running, so focus navigation does not react to it.
                    if (code.value.length < 6 && !busy.value) {
                        code.value = code.value + digit
                        status.value = null
                    }
                    true
                }
                c == KeyEvent.KEYCODE_DEL -> {     // backspace
                    // Unlike digit entry, deletion is not blocked while busy; it still clears the
                    // status message.
                    if (code.value.isNotEmpty()) code.value = code.value.dropLast(1)
                    status.value = null
                    true
                }
                // Enter is always consumed. activateCode itself ignores it unless exactly six
                // digits are present and no check is running.
                c == KeyEvent.KEYCODE_ENTER || c == KeyEvent.KEYCODE_NUMPAD_ENTER -> { activate(); true }
                else -> false
            }
        }

    Column(
        modifier = rootMod,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("Активация приложения", color = Theme.text, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(12.dp))

        Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(18.dp)) {
            // QR side — link to the Telegram bot.
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                qrImage?.let {
                    Box(Modifier.background(Color.White).padding(6.dp)) {
                        Image(bitmap = it, contentDescription = "QR: открыть бота в Telegram", modifier = Modifier.size(112.dp))
                    }
                }
                Spacer(Modifier.height(6.dp))
                Text("@demo_relay_helper", color = Theme.textSecondary, fontSize = 12.sp, textAlign = TextAlign.Center, maxLines = 1)
            }
            // Steps
            Column(verticalArrangement = Arrangement.spacedBy(5.dp), horizontalAlignment = Alignment.Start) {
                Text("Отсканируйте QR камерой телефона", color = Theme.text, fontSize = 14.sp, fontWeight = FontWeight.Medium)
                Text("1. В боте нажмите «Подключить ТВ»", color = Theme.textSecondary, fontSize = 12.sp)
                Text("2. Оплатите активацию — придёт 6-значный код", color = Theme.textSecondary, fontSize = 12.sp)
                Text("3. Введите код ниже — кнопки или цифры с пульта", color = Theme.textSecondary, fontSize = 12.sp)
            }
        }

        Spacer(Modifier.height(14.dp))
        // 6 code boxes
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            for (i in 0 until 6) {
                // Filled positions show their digit and the rest show a dot. With code "123",
                // boxes 0 to 2 show 1, 2, 3 and boxes 3 to 5 show dots.
                val ch = if (i < code.value.length) code.value[i].toString() else "•"
                // The highlighted box is the next one to fill, index 3 for "123"; at six digits no
                // index matches, so none is highlighted.
                val active = i == code.value.length
                Box(
                    Modifier.width(46.dp).height(52.dp).background(if (active) Theme.cardHover else Theme.card),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        ch,
                        color = Theme.text,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }

        Spacer(Modifier.height(12.dp))

        // On-screen keypad
        val rows = listOf(listOf("1", "2", "3"), listOf("4", "5", "6"), listOf("7", "8", "9"), listOf("⌫", "0", "OK"))
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            for (row in rows) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    for (k in row) {
                        val isOk = k == "OK"
                        val isBack = k == "⌫"
                        Surface(
                            onClick = {
                                when {
                                    isOk -> activate()
                                    isBack -> {
                                        if (code.value.isNotEmpty()) code.value = code.value.dropLast(1)
                                        status.value = null
                                    }
                                    // Same guard as the hardware path: digit buttons only append
                                    // below six characters and while no check is running.
                                    code.value.length < 6 && !busy.value -> {
                                        code.value = code.value + k
                                        status.value = null
                                    }
                                }
                            },
                            colors = ClickableSurfaceDefaults.colors(
                                containerColor = if (isOk) Theme.accent else if (isBack) Theme.card else Theme.cardHover,
                                focusedContainerColor = if (isOk) Theme.accentHover else Theme.accent,
                            ),
                        ) {
                            Text(
                                if (busy.value && isOk) "…" else k,
                                modifier = Modifier.width(if (isOk) 96.dp else 64.dp).padding(vertical = 10.dp),
                                color = if (isOk) Color.White else Theme.text,
                                fontSize = if (isOk) 15.sp else 18.sp,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center,
                            )
                        }
                    }
                }
                Spacer(Modifier.height(5.dp))
            }
        }

        Spacer(Modifier.height(8.dp))
        val msg = status.value ?: "Кнопка OK или Enter на клавиатуре — активировать"
        // The accent colour marks an error from activateCode; the muted colour marks the default
        // hint.
        Text(msg, color = if (status.value != null) Theme.accent else Theme.textMuted, fontSize = 13.sp)
    }
}

/**
 * Starts one server check for the current code. The guard makes repeated calls harmless: a code of
 * "12345" or a call during a running check returns without changing anything.
 */
fun activateCode(
    scope: CoroutineScope,
    code: MutableState<String>,
    busy: MutableState<Boolean>,
    status: MutableState<String?>,
    context: Context,
    onActivated: () -> Unit,
) {
    if (code.value.length != 6 || busy.value) return
    // Busy is set before launching so further key presses are refused while the request is in
    // flight.
    busy.value = true; status.value = null
    scope.launch {
        try {
            // ApiClient.activateCode is called from inside the coroutine, so its result is read
            // only after it returns. A false result means the server rejected the code, and an
            // exception means the request failed.
            val ok = ApiClient.activateCode(AppSettings.serverUrl(context), code.value, AppSettings.deviceId(context))
            // On success the busy flag stays set
            if (ok) { onActivated(); return@launch }
            // A rejected code leaves the digits in place so the user can correct them with
            // backspace.
            status.value = "Код не найден или уже использован"
        } catch (e: Exception) { status.value = "Нет связи с сервером: ${e.message}" }
        // Reached for both a rejected code and a thrown exception, so input is unblocked after any
        // failure.
        busy.value = false
    }
}

/**
 * Maps one keypad press to an action: enter activates, del removes the last character and clears
 * the status, and any other key is appended.
 */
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
    when {
        enter -> activateCode(scope, code, busy, status, context, onActivated)
        del -> { if (code.value.isNotEmpty()) code.value = code.value.dropLast(1); status.value = null }
        // This branch checks only the length, not the busy flag; the busy check happens only on
        // the enter path, inside activateCode.
        code.value.length < 6 -> { code.value = code.value + key; status.value = null }
    }
}
