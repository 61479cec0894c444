// Stand-in for the Android host, which these machines do not have: Robolectric starts MainActivity,
// the launcher activity, as a device would, after the app is pointed at the server given in the
// system property "server" through its own setting (AppSettings.setServerUrl). It prints the
// texts on the screen (read through the tests' Screen) and writes a PNG of it (Robolectric's
// native graphics) to target/screen.png.
// Run by stubs/start.sh; the test runs leave it out.
package online.pelrivia.tv

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        AppSettings.setServerUrl(RuntimeEnvironment.getApplication(), System.getProperty("server"))
        val activity = Screen.launch(MainActivity::class.java)
        // The first screen waits for the server's answers, as on a device.
        repeat(40) {
            Thread.sleep(50)
            Screen.idle(100)
        }
        Screen.texts().forEach { println("screen: $it") }
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: written to target/screen.png")
    }
}
