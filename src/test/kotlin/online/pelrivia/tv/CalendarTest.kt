package online.pelrivia.tv

import java.time.LocalDate
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h1200dp")
class CalendarTest : ScreenTest() {
    private val zone = ZoneId.systemDefault()
    private val today = LocalDate.now(zone)
    private fun at(day: Long, hour: Int) = today.plusDays(day).atTime(hour, 0).atZone(zone).toInstant().toString()

    private val sochi = Match(id = 5, league = "KHL", teamHome = "ХК Сочи", teamAway = "Локомотив", datetimeUtc = at(1, 16),
        status = "planned", streamUrls = listOf(StreamUrl("https://x/sochi")))
    private val nhl = Match(id = 6, league = "NHL", teamHome = "Бостон Брюинз", teamAway = "Торонто Мейпл Лифс", datetimeUtc = at(2, 1))
    private val vhl = Match(id = 7, league = "VHL", teamHome = "Торос", teamAway = "Югра", datetimeUtc = at(1, 14))
    private val finishedKhl = Match(id = 77, matchUid = "77", league = "KHL", teamHome = "Динамо М", teamAway = "Спартак",
        datetimeUtc = at(0, 9), status = "finished", homeScore = 3, awayScore = 2)
    private val finishedNhl = Match(id = 8, league = "NHL", teamHome = "Вашингтон Кэпиталз", teamAway = "Питтсбург Пингвинз",
        datetimeUtc = at(0, 8), status = "finished")
    private val feed = listOf(sochi, nhl, vhl, finishedKhl, finishedNhl)
    private val khlCalendar = """{"count": 2, "ready": true, "matches": [
        {"id": 9105, "home": "Сочи", "away": "Локомотив", "status": "scheduled", "start_utc": "${at(1, 16)}"},
        {"id": 9106, "home": "Салават Юлаев", "away": "Северсталь", "status": "scheduled", "start_utc": "${at(3, 12)}"}]}"""
    // The stats of the finished KHL match are filed under the next day's date, found without uid.
    private val statsDate = finishedKhl.datetimeUtc.take(10).let { LocalDate.parse(it).plusDays(1).toString() }

    @Test
    fun weekOfKhlAndNhlMatchesByDayAndTheirClicks() {
        server(
            "/api/tv/status" answers authorized,
            "/api/schedule" answers { req ->
                val date = req.requestUrl!!.queryParameter("date")
                json(matchesJson(*feed.filter { date != null && it.datetimeUtc.let { t -> java.time.Instant.parse(t).atZone(zone).toLocalDate().toString() } == date }.toTypedArray()))
            },
            "/api/khl/calendar" answers { json(khlCalendar) },
            "/api/match-stats" answers { req ->
                val u = req.requestUrl!!
                if (u.queryParameter("uid") == null && u.queryParameter("date") == statsDate && u.queryParameter("home") == "Динамо М")
                    json("""{"highlights": [{"embed_url": "https://v/embed/77"}]}""")
                else json("{}", 404)
            },
        ).used()
        val activity = Screen.launch(MainActivity::class.java)
        Screen.click("Календарь")
        Screen.waitForText("Салават Юлаев")
        val texts = Screen.texts()
        val headers = texts.filter { it.contains(", ") && it.first().isUpperCase() && !it.contains("КХЛ") }
        assertEquals(4, headers.size)
        assertTrue(headers[0].startsWith("Сегодня, ") && headers[1].startsWith("Завтра, "))
        assertEquals(1, texts.count { it == "Локомотив" })
        assertTrue(texts.contains("Сочи") && texts.contains("Бостон Брюинз"))
        assertFalse(texts.contains("ХК Сочи") || texts.contains("Торос"))

        Screen.click("Локомотив")
        assertEquals("https://x/sochi", shadowOf(activity).nextStartedActivity.getStringExtra("source_url"))
        Screen.click("Динамо М")
        Screen.waitFor("highlight started") { shadowOf(activity).peekNextStartedActivity() != null }
        val highlight = shadowOf(activity).nextStartedActivity
        assertEquals(HighlightActivity::class.java.name, highlight.component!!.className)
        assertEquals("https://v/embed/77", highlight.getStringExtra("url"))
        Screen.click("Вашингтон Кэпиталз")
        Screen.waitFor("no highlight toast") { ShadowToast.getTextOfLatestToast() == "Обзор пока недоступен" }
    }
}
