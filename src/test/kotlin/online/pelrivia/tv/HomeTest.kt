package online.pelrivia.tv

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
// Tall enough for three league rows without scrolling.
@Config(qualifiers = "w960dp-h1200dp")
class HomeTest : ScreenTest() {
    private val khl = Match(
        id = 1, league = "KHL", teamHome = "ЦСКА", teamAway = "СКА", status = "live", homeScore = 2, awayScore = 1,
        streamUrls = listOf(
            StreamUrl("https://x/a"), StreamUrl("https://x/b"),
            StreamUrl("https://p/1", source = "prime"), StreamUrl("acestream://z", source = "acestream"),
        ),
    )
    private val nhl = Match(id = 2, league = "NHL", teamHome = "Бостон Брюинз", teamAway = "Торонто Мейпл Лифс",
        status = "live", streamUrls = listOf(StreamUrl("https://h/1.m3u8")))
    private val vhl = Match(id = 3, league = "VHL", teamHome = "Химик Воскресенск", teamAway = "Дизель Пенза", status = "live")
    private val finished = Match(id = 4, league = "KHL", teamHome = "Трактор", teamAway = "Лада", status = "finished")

    private fun home(schedule: String): MainActivity {
        server("/api/tv/status" answers authorized, "/api/schedule" answers { json(schedule) }).used()
        return Screen.launch(MainActivity::class.java)
    }

    @Test
    fun liveMatchesInLeagueRowsAndTheScoresToggleIsKept() {
        home(matchesJson(khl, nhl, vhl, finished))
        Screen.waitForText("ЦСКА")
        assertTrue(Screen.texts().containsAll(listOf("КХЛ", "НХЛ", "ВХЛ", "Бостон Брюинз", "Химик Воскресенск")))
        assertFalse(Screen.has("Трактор") || Screen.has("МХЛ") || Screen.has("2 : 1"))
        assertTrue(Screen.hasDescription("KHL"))
        Screen.click("Показать счет")
        Screen.waitForText("2 : 1")
        assertTrue(AppSettings.showScores(RuntimeEnvironment.getApplication()))
        Screen.click("Скрыть счет")
        Screen.waitFor("score hidden") { !Screen.has("2 : 1") }
        assertFalse(AppSettings.showScores(RuntimeEnvironment.getApplication()))
    }

    @Test
    fun openingAMatchByItsSources() {
        val activity = home(matchesJson(khl, nhl, vhl))
        Screen.click("ЦСКА")
        Screen.waitForText("Выберите источник")
        val labels = Screen.texts().dropWhile { !it.startsWith("Если видео") }.drop(1).take(5)
        assertEquals(listOf("Лучшее качество", "Прайм", "Источник 1", "Источник 2", "Отмена"), labels)
        Screen.click("Источник 2")
        val picked = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, picked.component!!.className)
        assertEquals("https://x/b", picked.getStringExtra("source_url"))
        assertEquals(khl, JsonFormat.json.decodeFromString(Match.serializer(), picked.getStringExtra("match_json")!!))
        assertFalse(Screen.has("Выберите источник"))

        Screen.click("Бостон Брюинз")
        assertEquals("https://h/1.m3u8", shadowOf(activity).nextStartedActivity.getStringExtra("source_url"))
        Screen.click("Химик Воскресенск")
        assertEquals("Трансляция появится на главном экране в день матча", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun emptyListAndFailingServer() {
        home("[]")
        Screen.waitForText("Нет активных трансляций")
        home("not json")
        Screen.waitForText("Сервер недоступен: ")
        assertFalse(Screen.has("Нет активных трансляций"))
    }
}
