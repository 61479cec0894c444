package online.pelrivia.tv

import android.app.Activity
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import java.time.Duration
import kotlinx.serialization.builtins.ListSerializer
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Reads and drives the Compose screens (every window, dialogs too) through their semantics. */
object Screen {
    private val roots = mutableListOf<ViewRootForTest>()

    init {
        ViewRootForTest.onViewCreatedCallback = { roots += it }
    }

    private val activities = mutableListOf<ActivityController<*>>()

    /** Starts [cls] as the launcher would, with its windows read from here on. */
    fun <T : Activity> launch(cls: Class<T>): T {
        roots.clear()
        return Robolectric.buildActivity(cls).also { activities += it }.setup().get()
    }

    /**
     * Ends the test's activities and runs what they left queued: Compose's frame dispatcher outlives
     * a test, and would wait for ever on a frame that Robolectric's reset dropped.
     */
    fun close() {
        activities.forEach { runCatching { it.pause().stop().destroy() } }
        activities.clear()
        repeat(20) { Thread.sleep(20); idle(100) }
    }

    /** Composes [content] alone in an activity of its own. */
    fun show(content: @Composable () -> Unit): ComponentActivity =
        launch(ComponentActivity::class.java).apply { setContent(content = content) }.also { idle() }

    fun idle(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @OptIn(ExperimentalComposeUiApi::class)
    private fun nodes(): List<SemanticsNode> {
        idle(0)
        // Compose measures changed content when it draws, which Robolectric does not do by itself.
        val live = roots.filter { it.view.isAttachedToWindow }.onEach { it.measureAndLayoutForTest() }
        return live.flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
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

    /** Moves the focus to the focusable element whose texts hold [text]. */
    fun focus(text: String) {
        val node = nodes().first { n -> SemanticsActions.RequestFocus in n.config && n.texts().any { it.contains(text) } }
        node.config[SemanticsActions.RequestFocus].action!!.invoke()
        idle()
    }

    fun has(text: String) = texts().any { it.contains(text) }

    fun hasDescription(text: String) = nodes().any { n -> n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains(text) }

    /** Clicks the clickable element whose texts hold [text]. */
    fun click(text: String) {
        waitFor(text) { texts().any { it.contains(text) } }
        val node = nodes().first { n -> SemanticsActions.OnClick in n.config && n.texts().any { it.contains(text) } }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }
}

/** A MockWebServer answering each path (without its query) from [routes]; 404 elsewhere. */
fun server(vararg routes: Pair<String, (RecordedRequest) -> MockResponse>): MockWebServer = MockWebServer().apply {
    val byPath = routes.toMap()
    dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse =
            byPath[request.requestUrl!!.encodedPath]?.invoke(request) ?: MockResponse().setResponseCode(404)
    }
    start()
}

/** Points the app at this server; returns it. */
fun MockWebServer.used(): MockWebServer = apply {
    AppSettings.setServerUrl(RuntimeEnvironment.getApplication(), url("/").toString())
}

/** The status answer that lets a test begin behind the activation gate. */
val authorized: (RecordedRequest) -> MockResponse = { json("""{"authorized":true}""") }

fun matchesJson(vararg m: Match): String = JsonFormat.json.encodeToString(ListSerializer(Match.serializer()), m.toList())

infix fun String.answers(response: (RecordedRequest) -> MockResponse) = this to response

fun json(body: String, code: Int = 200): MockResponse = MockResponse().setResponseCode(code).setBody(body)

/** Base of the screen tests: each ends its activities (see [Screen.close]). */
abstract class ScreenTest {
    @After
    fun closeScreens() = Screen.close()
}
