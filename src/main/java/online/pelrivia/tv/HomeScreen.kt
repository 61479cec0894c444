/*
 * Renders the TV home screen: a header with logo, a status line and navigation buttons, then one
 * of three bodies chosen by a remembered screen string. Changing that string to the calendar or
 * table value restarts a LaunchedEffect, which fetches data from the server address held in
 * AppSettings and writes it into remembered state; the matching section then draws that state. The
 * home body splits the passed matches by league and gives each non-empty group its own row. A Back
 * press on a sub-screen is caught in the preview pass and resets the string to home.
 */
package online.pelrivia.tv

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text

/*
 * The home screen composable. It shows the header with its navigation
 * buttons, then the calendar, standings or the default match list,
 * depending on the chosen screen.
 */
@Composable
fun HomeScreen(
    matches: List<Match>,
    error: String?,
    loading: Boolean,
    showScores: Boolean,
    onToggleScores: () -> Unit,
    onMatchClick: (Match) -> Unit
) {
    // Read once during composition and captured by the effect below, which needs it to look up the
    // server URL.
    val context = LocalContext.current
    // Holds "home", "calendar" or "table". Any other value falls through to the home list below.
    var screen by remember { mutableStateOf("home") }
    // The fetched list is kept when leaving the calendar, so a later visit starts from the
    // previous result.
    var calendarMatches by remember { mutableStateOf<List<Match>>(emptyList()) }
    // The effect sets this to true again before each fetch, so every calendar visit shows loading
    // until the new result arrives.
    var calendarLoading by remember { mutableStateOf(true) }
    // Null stands for "no table yet". The loading flag passed to StandingsSection is derived from
    // this value together with standingsError.
    var standings by remember { mutableStateOf<StandingsResponse?>(null) }
    var standingsError by remember { mutableStateOf<String?>(null) }

    // Keyed on screen, so the block runs again on every switch. Returning to the same sub-screen
    // later fetches again.
    LaunchedEffect(screen) {
        if (screen == "calendar") {
            calendarLoading = true
            // Any exception becomes an empty list, so a failed request looks the same as a
            // calendar with no matches.
            calendarMatches = runCatching {
                ApiClient.fetchCalendarMatches(AppSettings.serverUrl(context))
            }.getOrDefault(emptyList())
            calendarLoading = false
        } else if (screen == "table") {
            // Clearing the error first makes the loading flag passed below true while the fetch
            // runs, but only if no earlier standings are held. Otherwise the old table stays
            // visible until the new result arrives.
            standingsError = null
            // getOrNull turns a failure into null, which the check below turns into an error
            // message.
            standings = runCatching {
                ApiClient.fetchStandings(AppSettings.serverUrl(context))
            }.getOrNull()
            if (standings == null) {
                standingsError = "Ошибка загрузки таблицы"
            }
        }
    }

    // The league match ignores case, so "khl" and "Khl" both land here. A match whose league is
    // none of the four appears in no row.
    val khl = matches.filter { it.league.equals("KHL", ignoreCase = true) }
    val nhl = matches.filter { it.league.equals("NHL", ignoreCase = true) }
    val vhl = matches.filter { it.league.equals("VHL", ignoreCase = true) }
    val mhl = matches.filter { it.league.equals("MHL", ignoreCase = true) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Theme.bg)
            .padding(vertical = 24.dp)
            .onPreviewKeyEvent { ev ->
                // Back returns to the home screen from any sub-screen
                if (ev.type == KeyEventType.KeyDown && ev.key == Key.Back && screen != "home") {
                    // Returning true consumes the key. On the home screen false is returned, so
                    // Back passes on unhandled.
                    screen = "home"; true
                } else false
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Image(
                painter = painterResource(R.drawable.mainlogo),
                contentDescription = "HOCKEY LIVE",
                modifier = Modifier.size(40.dp)
            )
            Spacer(Modifier.width(12.dp))
            Text(
                text = "HOCKEY LIVE",
                color = Theme.text,
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.width(16.dp))
            // The caller's loading and error states take priority over the per-screen label. For
            // example, an error that arrives while the table is open shows the error text, not the
            // table title.
            Text(
                text = when {
                    loading -> "Загрузка…"
                    error != null -> error
                    screen == "calendar" -> "Календарь: КХЛ и НХЛ на 7 дней"
                    screen == "table" -> "Турнирная таблица КХЛ"
                    else -> "KHL · NHL · VHL · MHL"
                },
                color = Theme.textSecondary,
                fontSize = 14.sp
            )
            Spacer(Modifier.weight(1f))
            // The score toggle appears only on home, because only the home list receives
            // showScores.
            if (screen == "home") {
                HeaderButton(
                    label = if (showScores) "Скрыть счет" else "Показать счет",
                    selected = false,
                    onClick = onToggleScores
                )
                Spacer(Modifier.width(10.dp))
            }
            // The selected flag highlights the button of the screen now shown. Pressing it again
            // sets the same value and does not restart the effect.
            HeaderButton("Календарь", screen == "calendar") { screen = "calendar" }
            Spacer(Modifier.width(10.dp))
            HeaderButton("Таблица", screen == "table") { screen = "table" }
            if (screen != "home") {
                Spacer(Modifier.width(10.dp))
                // The home button appears only on sub-screens, as a visible alternative to the
                // Back key.
                HeaderButton("◀ Главная", false) { screen = "home" }
            }
        }
        Spacer(Modifier.height(20.dp))

        when (screen) {
            "calendar" -> CalendarSection(calendarMatches, calendarLoading, onMatchClick)
            "table" -> StandingsSection(standings, standingsError, standings == null && standingsError == null)
            else -> {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(vertical = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(20.dp)
                ) {
                    // The league groups and the full list are passed separately. The full list
                    // decides the empty message; the groups decide the rows.
                    homeListContent(khl, nhl, vhl, mhl, loading, error, matches, showScores, onMatchClick)
                }
            }
        }
    }
}

// Home list: one row per league that has matches, or the "no live streams" line when nothing is
// listed and no load or error is pending.
private fun LazyListScope.homeListContent(
    khl: List<Match>,
    nhl: List<Match>,
    vhl: List<Match>,
    mhl: List<Match>,
    loading: Boolean,
    error: String?,
    matches: List<Match>,
    showScores: Boolean,
    onMatchClick: (Match) -> Unit,
) {
    // Rows appear in a fixed order: KHL, NHL, VHL, MHL. Each row helper returns a function, which
    // is invoked here with the item scope.
    if (khl.isNotEmpty()) item { HomeScreenKhlRow(khl, showScores, onMatchClick)(this) }
    if (nhl.isNotEmpty()) item { HomeScreenNhlRow(nhl, showScores, onMatchClick)(this) }
    if (vhl.isNotEmpty()) item { HomeScreenVhlRow(vhl, showScores, onMatchClick)(this) }
    if (mhl.isNotEmpty()) item { HomeScreenMhlRow(mhl, showScores, onMatchClick)(this) }
    // The message shows only when no matches are listed, nothing is loading and no error is set. A
    // non-empty list whose leagues fit no group therefore shows neither rows nor this message.
    if (matches.isEmpty() && !loading && error == null) item(content = ComposableSingletonsMainActivity.noStreamsMessage)
}
