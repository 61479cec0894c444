package online.pelrivia.tv

import java.io.IOException
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

/** The rules the jobs rest on: plain JVM, the server is the test's own. */
class RulesTest {
    @Test
    fun playableSourcesDropBlankAndRepeatsAndPutAceStreamThenPrimeFirst() {
        val m = Match(streamUrls = listOf(
            StreamUrl("https://a"), StreamUrl(" "), StreamUrl("https://p", source = "Prime"),
            StreamUrl("https://a"), StreamUrl("https://a", source = "other"), StreamUrl("acestream://x"),
        ))
        assertEquals(listOf("acestream://x", "https://p", "https://a", "https://a"), m.playableSources.map { it.url })
    }

    @Test
    fun displayScoreNeedsBothScores() {
        assertEquals("2 : 1", Match(homeScore = 2, awayScore = 1).displayScore)
        assertEquals("", Match(homeScore = 3).displayScore)
    }

    @Test
    fun streamKinds() {
        assertTrue(StreamUrl("https://s/x/INDEX.M3U8?t=1").isHls)
        assertTrue(StreamUrl("https://s/hls/1").isHls && StreamUrl("https://sportvideodata.example/1").isHls)
        assertFalse(StreamUrl("https://s/watch/1").isHls)
        assertTrue(StreamUrl("http://p", source = "AceStream").isAcestream && StreamUrl("ACESTREAM://x").isAcestream)
        assertEquals("Лучшее качество", StreamUrl("acestream://x", source = "prime").displayName)
        assertEquals("Прайм", StreamUrl("u", source = "prime").displayName)
        assertEquals("Prime", StreamUrl("u", source = "Prime").displayName)
        assertEquals("Спорт Плюс", StreamUrl("u", source = "sportplustv").displayName)
        assertEquals("Источник", StreamUrl("u").displayName)
    }

    @Test
    fun matchStatsTryTheDayBeforeAndAfterThenWithoutIds() = runBlocking {
        val srv = server("/api/match-stats" answers { req ->
            val u = req.requestUrl!!
            if (u.queryParameter("uid") == null && u.queryParameter("date") == "2026-03-02") json("""{"highlights": [{"embed_url": "e"}]}""")
            else json("{}", 404)
        })
        val m = Match(id = 5, matchUid = "u5", league = "KHL", teamHome = "А", teamAway = "Б", datetimeUtc = "2026-03-01T17:00:00Z")
        assertEquals("e", ApiClient.fetchMatchStatsFor(srv.url("/").toString().trimEnd('/'), m)!!.highlights.single().embedUrl)
        val asked = (1..6).map { srv.takeRequest().requestUrl!! }
        assertEquals(listOf("2026-03-01", "2026-02-28", "2026-03-02", "2026-03-01", "2026-02-28", "2026-03-02"), asked.map { it.queryParameter("date") })
        assertEquals(listOf("u5", "u5", "u5", null, null, null), asked.map { it.queryParameter("uid") })
        assertEquals("5", asked[0].queryParameter("event_id"))
        // A date that is not ISO is asked once, as it is.
        assertNull(ApiClient.fetchMatchStats(srv.url("/").toString(), "А", "Б", "01.03.2026"))
        assertEquals(7, srv.requestCount)
        srv.shutdown()
    }

    @Test
    fun calendarKeepsOneCardPerMatchWithTheMostLinks() = runBlocking {
        val today = LocalDate.now()
        val start = today.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toString()
        val few = Match(id = 1, league = "NHL", teamHome = "А", teamAway = "Б", datetimeUtc = start, streamUrls = listOf(StreamUrl("u1")))
        val more = few.copy(id = 2, teamHome = "Б", teamAway = "А", streamUrls = listOf(StreamUrl("u1"), StreamUrl("u2")))
        val srv = server("/api/schedule" answers { req ->
            json(if (req.requestUrl!!.queryParameter("date") == today.toString()) matchesJson(few, more) else "[]")
        })
        assertEquals(listOf(2), ApiClient.fetchCalendarMatches(srv.url("/").toString().trimEnd('/')).map { it.id })
        srv.shutdown()
    }

    @Test
    fun activationAnswers() = runBlocking {
        for ((code, expected) in listOf(200 to true, 400 to false, 410 to false, 500 to null)) {
            val srv = server("/api/tv/activate" answers { MockResponse().setResponseCode(code) })
            try {
                assertEquals(expected, ApiClient.activateCode(srv.url("/").toString(), "123456", "d"))
            } catch (e: IOException) {
                if (expected != null) fail("$code: $e")
            }
            srv.shutdown()
        }
    }
}
