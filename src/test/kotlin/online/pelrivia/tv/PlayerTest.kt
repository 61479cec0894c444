package online.pelrivia.tv

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import android.webkit.WebView
import androidx.media3.ui.PlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    private val match = Match(teamHome = "ЦСКА", teamAway = "СКА", streamUrls = listOf(
        StreamUrl("https://video.example/watch/1", source = "rutube"), StreamUrl("https://streams.example/hls/1/index.m3u8"),
    ))

    private fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, String>): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), cls)
        extras.forEach { (k, v) -> intent.putExtra(k, v) }
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun shown(activity: Activity) = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)

    private fun player(vararg extras: Pair<String, String>) =
        open(PlayerActivity::class.java, "match_json" to JsonFormat.json.encodeToString(Match.serializer(), match), *extras)

    @Test
    fun playerPlaysTheGivenOrFirstSourceAndHandsAceStreamOn() {
        assertTrue(shown(player("source_url" to "https://streams.example/hls/1/index.m3u8")) is PlayerView)
        val web = shown(player()) as WebView
        assertEquals("https://video.example/watch/1", shadowOf(web).lastLoadedUrl)
        assertEquals("Rutube", ShadowToast.getTextOfLatestToast())

        val ace = player("source_url" to "acestream://abc")
        assertEquals(Intent.ACTION_VIEW, shadowOf(ace).nextStartedActivity.action)
        assertTrue(ace.isFinishing)
        val none = open(PlayerActivity::class.java, "match_json" to "{}")
        assertTrue(none.isFinishing)
        assertEquals("Нет доступных источников", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun highlightPlaysHlsOrAPageAndClosesWithoutUrl() {
        assertTrue(shown(open(HighlightActivity::class.java, "url" to "https://s/h/1.M3U8?t=1")) is PlayerView)
        val web = shown(open(HighlightActivity::class.java, "url" to "https://v/embed/1")) as WebView
        assertEquals("https://v/embed/1", shadowOf(web).lastLoadedUrl)
        assertTrue(open(HighlightActivity::class.java, "url" to " ").isFinishing)
    }
}
