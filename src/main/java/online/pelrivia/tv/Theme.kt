/*
 * Defines a fixed dark colour palette as ARGB constants; every colour is fully opaque.
 */
package online.pelrivia.tv

import androidx.compose.ui.graphics.Color

/**
 * Colours are read straight from this singleton, so a change here reaches every place that
 * references it.
 */
object Theme {
    val bg = Color(0xFF0A0A0A)
    val card = Color(0xFF161616)
    val cardHover = Color(0xFF1C1C1C)
    val border = Color(0xFF222222)
    val text = Color(0xFFFFFFFF)
    val textSecondary = Color(0xFF888888)
    val textMuted = Color(0xFF555555)
    val accent = Color(0xFFE11D48)
    val accentHover = Color(0xFFF43F5E)
    val live = Color(0xFFEF4444)
    val onAccent = Color.White
}
