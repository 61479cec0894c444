/*
 * Renders one match as a focusable TV list row showing a local kick-off time, league and team
 * logos, both team names and a centre status cell. CalendarRow wraps the row in a clickable
 * Surface that switches to the hover card colour on focus. It hands the middle cell to
 * CalendarCenter, which chooses live, final-score or "vs" text from the match fields. Both take
 * their colours from Theme.
 */
package online.pelrivia.tv

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

@Composable
fun CalendarRow(match: Match, onClick: () -> Unit) {
    // Local start time; empty when the UTC timestamp cannot be parsed
    val time = try {
        // Instant.parse accepts only a full ISO-8601 instant with a zone designator such as a
        // trailing Z. Any other text throws and leaves the time blank, shown as a 24-hour HH:mm in
        // the device's zone.
        Instant.parse(match.datetimeUtc)
            .atZone(ZoneId.systemDefault())
            .format(DateTimeFormatter.ofPattern("HH:mm"))
    } catch (_: Throwable) { "" }

    Surface(
        onClick = onClick,
        colors = ClickableSurfaceDefaults.colors(
            containerColor = Theme.card,
            focusedContainerColor = Theme.cardHover
        )
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The fixed 52dp width keeps the logos in line across rows, even when the time is
            // empty.
            Text(time, color = Theme.text, fontSize = 17.sp, fontWeight = FontWeight.Bold,
                modifier = Modifier.width(52.dp))
            LeagueLogo(
                league = match.league,
                size = 22.dp
            )
            Spacer(Modifier.width(12.dp))
            TeamLogo(
                teamName = match.teamHome,
                size = 34.dp
            )
            Spacer(Modifier.width(10.dp))
            // Both team names take weight 1f, so they split the leftover width equally and hold
            // CalendarCenter near the middle. maxLines 1 keeps every row the same height.
            Text(
                text = match.teamHome,
                color = Theme.text,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                modifier = Modifier.weight(1f)
            )
            Spacer(Modifier.width(12.dp))
            CalendarCenter(match)
            Spacer(Modifier.width(12.dp))
            // End alignment pushes the away name against its logo, mirroring the home side.
            Text(
                text = match.teamAway,
                color = Theme.text,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.End,
                maxLines = 1,
                modifier = Modifier.weight(1f)
            )
            Spacer(Modifier.width(10.dp))
            TeamLogo(
                teamName = match.teamAway,
                size = 34.dp
            )
        }
    }
}

@Composable
fun CalendarCenter(match: Match) {
    // isLive is checked first, so a live match shows LIVE whatever its status. A finished match
    // with an empty score falls through to "vs".
    when {
        match.isLive -> Row(verticalAlignment = Alignment.CenterVertically) {
            Text("\u25cf", color = Theme.live, fontSize = 10.sp)
            Spacer(Modifier.width(4.dp))
            Text("LIVE", color = Theme.live, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            // A live match without a score shows only the dot and LIVE.
            if (match.displayScore.isNotEmpty()) {
                Spacer(Modifier.width(8.dp))
                Text(match.displayScore, color = Theme.text, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            }
        }
        match.status == "finished" && match.displayScore.isNotEmpty() ->
            Text(match.displayScore, color = Theme.textSecondary, fontSize = 17.sp, fontWeight = FontWeight.Bold)
        else -> Text("vs", color = Theme.textMuted, fontSize = 14.sp)
    }
}
