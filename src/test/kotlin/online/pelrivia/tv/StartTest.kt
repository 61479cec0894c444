/*
 * Checks that a stored authorized flag shows the home screen at once, and that a later refusal
 * from the server replaces it with the activation screen and clears the flag.
 */
package online.pelrivia.tv

import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp")
class StartTest : ScreenTest() {
    @Test
    fun storedFlagShowsHomeThenServerRefusalShowsActivation() {
        val ctx = RuntimeEnvironment.getApplication()
        // The answer comes late, so the stored flag's screen is seen first.
        val srv = server("/api/tv/status" answers { json("""{"authorized": false}""").setBodyDelay(2, TimeUnit.SECONDS) })
        AppSettings.setServerUrl(ctx, srv.url("/").toString())
        // Set before launch, because the first screen follows the stored flag.
        AppSettings.setAuthorized(ctx, true)
        Screen.launch(MainActivity::class.java)
        Screen.waitForText("HOCKEY LIVE")
        Screen.waitForText("Активация приложения")
        assertFalse(AppSettings.isAuthorized(ctx))
        srv.shutdown()
    }
}
