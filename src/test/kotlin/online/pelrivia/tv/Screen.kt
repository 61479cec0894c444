package online.pelrivia.tv

import android.app.Activity
import android.os.Looper
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import java.time.Duration
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Reads and drives the Compose screens (every window, dialogs too) through their semantics. */
object Screen {
    private val roots = mutableListOf<ViewRootForTest>()

    init {
        ViewRootForTest.onViewCreatedCallback = { roots += it }
    }

    /** Starts [cls] as the launcher would, with its windows read from here on. */
    fun <T : Activity> launch(cls: Class<T>): T = Robolectric.buildActivity(cls).setup().get()

    fun idle(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun nodes(): List<SemanticsNode> {
        idle(0)
        return roots.filter { it.view.isAttachedToWindow }.flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
    }

    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    fun texts(): List<String> = nodes().flatMap { it.texts() }

    /** Lets the app's background work run until [cond] holds, for up to 10 s. */
    fun waitFor(what: String, cond: () -> Boolean) {
        repeat(200) {
            if (cond()) return
            Thread.sleep(20); idle()
        }
        fail("not seen: $what; on screen: ${texts()}")
    }

    fun waitForText(text: String) = waitFor(text) { texts().any { it.contains(text) } }

    /** Clicks the clickable element whose texts hold [text]. */
    fun click(text: String) {
        waitFor(text) { texts().any { it.contains(text) } }
        val node = nodes().first { n -> SemanticsActions.OnClick in n.config && n.texts().any { it.contains(text) } }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }
}

/** A MockWebServer answering each path (without its query) from [routes]; 404 elsewhere. */
fun server(routes: Map<String, () -> MockResponse>): MockWebServer = MockWebServer().apply {
    dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse =
            routes[request.requestUrl!!.encodedPath]?.invoke() ?: MockResponse().setResponseCode(404)
    }
    start()
}

fun json(body: String, code: Int = 200): MockResponse = MockResponse().setResponseCode(code).setBody(body)
