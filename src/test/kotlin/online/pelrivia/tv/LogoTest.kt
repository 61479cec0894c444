package online.pelrivia.tv

import androidx.compose.foundation.layout.Row
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LogoTest : ScreenTest() {
    @Test
    fun teamLogosComeFromAssetsAndLeagueLogosFromDrawables() {
        Screen.show { Row { TeamLogo("Сочи"); TeamLogo("Неизвестные"); LeagueLogo("nhl"); LeagueLogo("NBA") } }
        Screen.waitFor("team logo") { Screen.hasDescription("Сочи") }
        assertFalse(Screen.has("Н") || Screen.hasDescription("Неизвестные") || Screen.hasDescription("NBA"))
        Screen.waitFor("league logo") { Screen.hasDescription("nhl") }
    }

    @Test
    fun fileForFollowsOneAlias() {
        assertEquals("ХК СОЧИ.png", TeamLogos.fileFor("ХК Сочи"))
        assertEquals("ХК СОЧИ.png", TeamLogos.fileFor("Сочи"))
        assertEquals("ДРАКОНЫ.png", TeamLogos.fileFor("Шанхай Драконы"))
        assertEquals("ДИНАМО МН.png", TeamLogos.fileFor("Динамо Минск"))
        assertNull(TeamLogos.fileFor("сочи"))
        assertNull(TeamLogos.fileFor(""))
    }
}
