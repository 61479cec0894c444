/*
 * Draws one match as a clickable card 300 dp wide, with a status line, two team rows with logos
 * and a bottom score line. All text comes from the Match and all colours from Theme. A click goes
 * straight to the caller's onClick. showScores only affects the bottom line, which falls back to
 * other text when no score can be shown.
 */
package online.pelrivia.tv

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import androidx.tv.material3.Text

@Composable
fun MatchCard(match: Match, showScores: Boolean, onClick: () -> Unit) {
    // When focused, the surface switches to Theme.cardHover and scales to 1.03.
    Surface(
        onClick = onClick,
        colors = ClickableSurfaceDefaults.colors(
            containerColor = Theme.card,
            focusedContainerColor = Theme.cardHover,
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.03f),
    ) {
        Column(
            modifier = Modifier
                .width(300.dp)
                .padding(16.dp),
        ) {
            // Row: period + live dot
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Shows status only when currentPeriod is null.
                Text(
                    text = match.currentPeriod ?: match.status,
                    color = Theme.textSecondary,
                    fontSize = 12.sp,
                )
                // The weighted spacer takes the free width, so the live marker sits at the right
                // edge.
                Spacer(Modifier.weight(1f))
                if (match.isLive) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("\u25cf", color = Theme.live, fontSize = 10.sp)
                        Spacer(Modifier.width(4.dp))
                        Text("LIVE", color = Theme.live, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
            Spacer(Modifier.height(12.dp))
            // Home team row
            Row(verticalAlignment = Alignment.CenterVertically) {
                TeamLogo(match.teamHome, 40.dp)
                Spacer(Modifier.width(10.dp))
                // weight(1f) makes the name fill the width left after the logo, and it wraps to at
                // most two lines instead of widening the card.
                Text(match.teamHome, color = Theme.text, fontSize = 15.sp, fontWeight = FontWeight.Medium, maxLines = 2, modifier = Modifier.weight(1f))
            }
            Spacer(Modifier.height(8.dp))
            // Away team row
            Row(verticalAlignment = Alignment.CenterVertically) {
                TeamLogo(match.teamAway, 40.dp)
                Spacer(Modifier.width(10.dp))
                Text(match.teamAway, color = Theme.text, fontSize = 15.sp, fontWeight = FontWeight.Medium, maxLines = 2, modifier = Modifier.weight(1f))
            }
            Spacer(Modifier.height(10.dp))
            // Score when scores are shown and known, otherwise the period or "VS"
            val scoreText = when {
                // An empty displayScore counts as no score. For example, with showScores true, an
                // empty score and currentPeriod "2nd Half", the card shows "2nd Half" here as well
                // as on the top line. If currentPeriod is also null, it shows "VS".
                showScores && match.displayScore.isNotEmpty() -> match.displayScore
                else -> match.currentPeriod ?: "VS"
            }
            // This repeats the first branch's condition, so a shown score gets the large accent
            // style and the fallback text gets the small muted style.
            val hasScore = showScores && match.displayScore.isNotEmpty()
            Text(
                text = scoreText,
                color = if (hasScore) Theme.accent else Theme.textMuted,
                fontSize = if (hasScore) 24.sp else 14.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
