package online.pelrivia.tv

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp")
class StartTest {
    @Test
    fun storedFlagShowsHomeThenServerRefusalShowsActivation() {
        val ctx = RuntimeEnvironment.getApplication()
        val srv = server(mapOf("/api/tv/status" to { json("""{"authorized": false}""") }))
        AppSettings.setServerUrl(ctx, srv.url("/").toString())
        AppSettings.setAuthorized(ctx, true)
        Screen.launch(MainActivity::class.java)
        Screen.waitForText("HOCKEY LIVE")
        Screen.waitForText("Активация приложения")
        assertFalse(AppSettings.isAuthorized(ctx))
        srv.shutdown()
    }
}
