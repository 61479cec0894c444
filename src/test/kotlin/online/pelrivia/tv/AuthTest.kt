package online.pelrivia.tv

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp")
class AuthTest : ScreenTest() {
    private val refused: (RecordedRequest) -> MockResponse = { json("""{"authorized": false}""") }

    private fun type(code: String) = code.forEach { Screen.click(it.toString()) }

    @Test
    fun acceptedCodeStoresTheFlagAndOpensHome() {
        val srv = server("/api/tv/status" answers refused, "/api/tv/activate" answers { json("{}") }).used()
        Screen.launch(MainActivity::class.java)
        Screen.waitForText("Активация приложения")
        type("123456")
        Screen.click("OK")
        Screen.waitForText("HOCKEY LIVE")
        assertTrue(AppSettings.isAuthorized(RuntimeEnvironment.getApplication()))
        srv.takeRequest() // status
        val body = srv.takeRequest().body.readUtf8()
        assertTrue(body, body.contains("\"code\":\"123456\""))
        srv.shutdown()
    }

    @Test
    fun shortCodeSendsNothingAndRejectedCodeLetsTheKeypadWorkAgain() {
        val srv = server("/api/tv/status" answers refused, "/api/tv/activate" answers { MockResponse().setResponseCode(400) }).used()
        Screen.launch(MainActivity::class.java)
        Screen.waitFor("status asked") { srv.requestCount == 1 }
        type("12345")
        Screen.click("OK")
        Screen.idle(500)
        assertEquals(1, srv.requestCount)
        type("6")
        Screen.click("OK")
        Screen.waitForText("Код не найден или уже использован")
        assertEquals(2, srv.requestCount)
        Screen.click("⌫")
        Screen.click("9")
        assertEquals(listOf("1", "2", "3", "4", "5", "9"), Screen.texts().dropWhile { !it.startsWith("3.") }.drop(1).take(6))
        srv.shutdown()
    }

    @Test
    fun noServerSaysSo() {
        val srv = server().used()
        srv.shutdown()
        Screen.launch(MainActivity::class.java)
        type("123456")
        Screen.click("OK")
        Screen.waitForText("Нет связи с сервером: ")
    }
}
