/*
 * Checks the update offer: a version code above the installed one opens a dialog whose button
 * downloads the APK into the app's files and starts an installer intent, and whose "Позже" stores
 * the code put off.
 */
package online.pelrivia.tv

import android.content.Intent
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp")
class UpdateTest : ScreenTest() {
    /**
     * The bytes served as the APK; the download must save them unchanged.
     */
    private val apk = "APK".toByteArray()

    /**
     * The APK link is resolved against the request's own URL, so it points back at this server,
     * and an unrouted apkPath gets a 404; returns the launched MainActivity.
     */
    private fun start(code: Int, apkPath: String = "/apk") = server(
        "/api/tv/status" answers authorized,
        "/api/schedule" answers { json("[]") },
        "/api/tv/version" answers { req ->
            json("""{"version": "1.$code", "version_code": $code, "notes": "Новое", "apk_url": "${req.requestUrl!!.resolve(apkPath)}"}""")
        },
        "/apk" answers { okhttp3.mockwebserver.MockResponse().setBody(okio.Buffer().write(apk)) },
    ).used().let { Screen.launch(MainActivity::class.java) }

    @Test
    fun newerVersionDownloadsAndStartsTheInstaller() {
        val activity = start(23)
        Screen.waitForText("Доступно обновление")
        // The dialog reports the installed build as 1.22, code 22, so code 23 counts as newer.
        assertEquals(listOf("Версия 1.23", "На устройстве: 1.22 (код 22)", "Новое"),
            Screen.texts().dropWhile { it != "Доступно обновление" }.drop(1).take(3))
        Screen.click("Скачать и установить")
        // The download runs in the background, so the test polls for the intent.
        Screen.waitFor("installer started") { shadowOf(activity).peekNextStartedActivity() != null }
        val install = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("content://online.pelrivia.tv.fileprovider/updates/update.apk", install.data.toString())
        assertArrayEquals(apk, File(activity.filesDir, "updates/update.apk").readBytes())
        assertTrue(AppSettings.downloadedApkUrl(activity)!!.endsWith("/apk"))
    }

    @Test
    fun missingApkShowsTheError() {
        start(23, "/missing")
        Screen.click("Скачать и установить")
        Screen.waitForText("Ошибка: ")
    }

    @Test
    fun laterKeepsThePutOffCodeAndOlderVersionsAreNotOffered() {
        start(23)
        Screen.click("Позже")
        Screen.waitFor("dialog closed") { !Screen.has("Доступно обновление") }
        assertEquals(23, AppSettings.updateDismissedCode(RuntimeEnvironment.getApplication()))
        // Neither the put-off code 23 nor the older 22 may open the dialog; the empty schedule's
        // message marks the loaded home screen, and 500 ms more lets the version check finish.
        for (code in listOf(23, 22)) {
            start(code)
            Screen.waitForText("Нет активных трансляций")
            Screen.idle(500)
            assertFalse(Screen.has("Доступно обновление"))
        }
    }
}
