/*
 * Runs a TV app's start screen: it gates everything behind device activation, then lists live
 * matches and launches playback or highlights when one is picked. Compose state in the activity
 * ties the pieces together, with background effects filling the match list and update info that
 * the dialogs then read. Activation is shown from the stored flag first and then replaced by the
 * server's answer, which is also stored. The update offer is suppressed once the user dismisses
 * that version code.
 */
package online.pelrivia.tv

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the display from sleeping while this activity's window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContent {
            val ctx = LocalContext.current
            // Starts from the stored flag so an activated device skips the auth screen at once,
            // before the server replies.
            var authorized by remember { mutableStateOf(AppSettings.isAuthorized(ctx)) }
            LaunchedEffect(Unit) {
                authorizationCheck(ctx) { authorized = it }
            }
            if (!authorized) {
                AuthScreen(onActivated = {
                    AppSettings.setAuthorized(ctx, true)
                    authorized = true
                })
                // Stops composing here, so the state below is only created once authorized flips
                // to true and recomposition takes the other branch.
                return@setContent
            }
            var matches by remember { mutableStateOf(emptyList<Match>()) }
            var error by remember { mutableStateOf<String?>(null) }
            var loading by remember { mutableStateOf(true) }
            var choice by remember { mutableStateOf<Match?>(null) }
            var update by remember { mutableStateOf<AppVersionInfo?>(null) }
            var updateStatus by remember { mutableStateOf<String?>(null) }
            var showScores by remember { mutableStateOf(AppSettings.showScores(ctx)) }
            val scope = rememberCoroutineScope()

            // Загрузка списка матчей при старте экрана.
            LaunchedEffect(Unit) {
                loading = true
                // Error is cleared only on success; any thrown failure keeps the previous list and
                // shows the exception message.
                runCatching { matches = ApiClient.fetchMatches(AppSettings.serverUrl(ctx)); error = null }
                    .onFailure { error = "Сервер недоступен: ${it.message}" }
                // Runs after both outcomes, so the spinner always ends.
                loading = false
            }

            LaunchedEffect(Unit) { loadUpdateInfo(ctx) { info, status -> update = info; updateStatus = status } }

            // Only matches with isLive set are listed, though the click handler below still
            // branches on the finished status.
            HomeScreen(
                matches = matches.filter { it.isLive },
                loading = loading,
                error = error,
                showScores = showScores,
                onToggleScores = {
                    showScores = !showScores
                    AppSettings.setShowScores(ctx, showScores)
                },
                onMatchClick = { m ->
                    // Для завершённого матча НХЛ/КХЛ — короткий обзор вместо полного матча.
                    if (m.status == "finished" &&
                        (m.league.equals("NHL", true) || m.league.equals("KHL", true))
                    ) {
                        Toast.makeText(ctx, "Загружаю обзор…", Toast.LENGTH_SHORT).show()
                        scope.launch {
                            val md = runCatching { ApiClient.fetchMatchStatsFor(AppSettings.serverUrl(ctx), m) }.getOrNull()
                            // Prefers the first highlight's embed URL and falls back to the single
                            // highlight's stream URL; a failed fetch gives null and ends in the
                            // unavailable message.
                            val highlightUrl = md?.highlights?.firstOrNull()?.embedUrl ?: md?.highlight?.m3u8Url
                            if (!highlightUrl.isNullOrBlank()) {
                                ctx.startActivity(
                                    Intent(ctx, HighlightActivity::class.java).putExtra(HighlightActivity.EXTRA_URL, highlightUrl)
                                )
                            } else {
                                Toast.makeText(ctx, "Обзор пока недоступен", Toast.LENGTH_SHORT).show()
                            }
                        }
                    } else when {
                        // Several sources open the picker by setting choice; exactly one plays
                        // directly; none shows a message that depends on whether the match is
                        // finished.
                        m.playableSources.size > 1 -> choice = m
                        m.playableSources.size == 1 -> launchPlayer(ctx, m, m.playableSources.first())
                        m.status == "finished" -> Toast.makeText(ctx, "Нет доступных источников", Toast.LENGTH_SHORT).show()
                        else -> Toast.makeText(ctx, "Трансляция появится на главном экране в день матча", Toast.LENGTH_SHORT).show()
                    }
                },
            )

            // The picker is shown while choice is non-null, and both picking and dismissing clear
            // it so it closes.
            choice?.let { m ->
                SourceChoiceDialog(m, onChoice = { src ->
                    choice = null
                    launchPlayer(ctx, m, src)
                }, onDismiss = { choice = null })
            }

            update?.let { info ->
                UpdateDialog(
                    info = info,
                    status = updateStatus,
                    onUpdate = {
                        val url = info.apk_url
                        if (url != null) {
                            updateStatus = "Скачиваю…"
                            // The callback overwrites the status text as the download progresses,
                            // which the open dialog then shows.
                            UpdateChecker.downloadAndInstall(ctx, url) { updateStatus = it }
                        } else {
                            updateStatus = "Ошибка: отсутствует URL APK"
                        }
                    },
                    onDismiss = {
                        AppSettings.setUpdateDismissedCode(ctx, info.version_code)
                        update = null
                        updateStatus = null
                    },
                )
            }
        }
    }

    private fun launchPlayer(ctx: Context, match: Match, source: StreamUrl?) {
        val i = Intent(ctx, PlayerActivity::class.java).apply {
            // Passes the whole match as JSON, so the player gets it without another fetch.
            putExtra("match_json", JsonFormat.json.encodeToString(Match.serializer(), match))
            // The source URL extra is only added when a source is given.
            source?.let { putExtra("source_url", it.url) }
        }
        ctx.startActivity(i)
    }
}

/** Asks the server whether this device is activated, keeps the answer and hands it on. */
suspend fun authorizationCheck(ctx: Context, onResult: (Boolean) -> Unit) {
    val authorized = ApiClient.isDeviceActivated(AppSettings.serverUrl(ctx), AppSettings.deviceId(ctx))
    // Stored before the callback so the next start begins from this answer.
    AppSettings.setAuthorized(ctx, authorized)
    onResult(authorized)
}

/**
 * Fetches the newest version from GET {server}/api/tv/version and hands it on, with no status yet,
 * when it is newer than the installed one and not the one the user put off.
 */
suspend fun loadUpdateInfo(ctx: Context, onResult: (AppVersionInfo?, String?) -> Unit) {
    // The blocking call runs on the IO dispatcher; a thrown error, a non-success status or a
    // missing body all give null, and the elvis return then skips onResult entirely.
    val info = withContext(Dispatchers.IO) {
        runCatching {
            val request = Request.Builder().url("${AppSettings.serverUrl(ctx)}/api/tv/version").build()
            // use closes the response after the body is read.
            UpdateChecker.http.newCall(request).execute().use { response ->
                val body = response.body?.string()
                if (!response.isSuccessful || body == null) null
                else JsonFormat.json.decodeFromString(AppVersionInfo.serializer(), body)
            }
        }.getOrNull()
    } ?: return
    // With version 12 installed, a server code of 13 that was dismissed is not offered, while 14
    // is.
    if (info.version_code > UpdateChecker.currentVersionCode(ctx) &&
        info.version_code != AppSettings.updateDismissedCode(ctx)
    ) onResult(info, null)
}
