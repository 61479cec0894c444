/*
 * Drives MainActivity's standings screen against a MockWebServer and checks the conference tables,
 * as read from the semantics texts, both ways back home and the load error.
 */
package online.pelrivia.tv

import android.view.KeyEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp")
class StandingsTest : ScreenTest() {
    /**
     * Two groups with one row each; the test expects the English group names on screen as Russian
     * headings.
     */
    private val standings = """{"league": "KHL", "season": 2026, "groups": [
        {"name": "Western Conference", "rows": [{"position": 1, "team_name": "Локомотив", "played": 34, "wins": 21,
          "ot_wins": 4, "ot_losses": 3, "losses": 6, "goals_for": 123, "goals_against": 98, "points": 53}]},
        {"name": "Eastern Conference", "rows": [{"position": 1, "team_name": "Авангард", "played": 33, "wins": 20,
          "ot_wins": 2, "ot_losses": 4, "losses": 7, "goals_for": 101, "goals_against": 79, "points": 48}]}]}"""

    @Test
    fun conferenceTablesAndTheWayBackHome() {
        server("/api/tv/status" answers authorized, "/api/schedule" answers { json("[]") },
            "/api/standings" answers { json(standings) }).used()
        val activity = Screen.launch(MainActivity::class.java)
        Screen.click("Таблица")
        Screen.waitForText("Западная конференция")
        val texts = Screen.texts()
        assertTrue(texts.containsAll(listOf("Восточная конференция", "Данные официального API КХЛ · сезон 2026")))
        val header = listOf("#", "КОМАНДА", "И", "В", "ВО", "ПО", "П", "Ш", "О")
        // Semantics texts come in reading order, so the nine column heads follow the first
        // heading.
        assertEquals(header, texts.dropWhile { it != "Западная конференция" }.drop(1).take(9))
        assertEquals(listOf("1", "Локомотив", "34", "21", "4", "3", "6", "123:98", "53"),
            texts.dropWhile { it != "О" }.drop(1).filter { it != "Л" }.take(9))
        Screen.click("◀ Главная")
        Screen.waitForText("KHL · NHL · VHL · MHL")

        Screen.click("Календарь")
        Screen.waitForText("Календарь: КХЛ и НХЛ на 7 дней")
        // Gives the screen a focused element before the Back key is sent to the activity.
        Screen.focus("Календарь")
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        Screen.waitForText("KHL · NHL · VHL · MHL")
    }

    @Test
    fun failedLoadSaysSo() {
        // There is no standings route, so that request gets the server's 404.
        server("/api/tv/status" answers authorized, "/api/schedule" answers { json("[]") }).used()
        Screen.launch(MainActivity::class.java)
        Screen.click("Таблица")
        Screen.waitForText("Ошибка загрузки таблицы")
    }
}
