/*
 * Renders a TV calendar of upcoming matches: a loading or empty message, otherwise a lazy list
 * with one header item per local date followed by that day's matches. Matches whose UTC timestamp
 * fails to parse, or whose local date falls outside today plus six days, are dropped. The
 * remaining matches are ordered by the text of their timestamp and grouped by local date. Day
 * headers label today and tomorrow specially and other dates by Russian weekday. HeaderButton is a
 * focusable TV surface that uses the accent colour when selected.
 */
package online.pelrivia.tv

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

@kotlin.OptIn(androidx.tv.material3.ExperimentalTvMaterial3Api::class)
@Composable
fun HeaderButton(label: String, selected: Boolean, onClick: () -> Unit) {
    // The focused colour does not depend on selected, so while focused a selected and an
    // unselected button look the same.
    Surface(
        onClick = onClick,
        colors = ClickableSurfaceDefaults.colors(
            containerColor = if (selected) Theme.accent else Theme.card,
            focusedContainerColor = Theme.accentHover
        )
    ) {
        Text(
            text = "  $label  ",
            color = Color.White,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(vertical = 6.dp)
        )
    }
}

// ---- Календарь ----
@Composable
fun CalendarSection(matches: List<Match>, loading: Boolean, onMatchClick: (Match) -> Unit) {
    if (loading) {
        Text("Загрузка календаря…", color = Theme.textSecondary, fontSize = 16.sp,
            modifier = Modifier.padding(horizontal = 32.dp))
        return
    }
    // The same zone serves for today and for each match's date, so the window and the grouping
    // agree on day boundaries.
    val zone = ZoneId.systemDefault()
    val today = LocalDate.now(zone)
    // Окно — 7 дней начиная с сегодня (локальный часовой пояс).
    val rows = matches.mapNotNull { m ->
        val instant = runCatching { Instant.parse(m.datetimeUtc) }.getOrNull() ?: return@mapNotNull null
        val local = instant.atZone(zone).toLocalDate()
        // The window is half-open: with today on the 10th, dates from the 10th to the 16th pass
        // and the 17th is excluded.
        if (local >= today && local < today.plusDays(7)) local to m else null
    }.sortedBy { it.second.datetimeUtc }

    if (rows.isEmpty()) {
        Text("Нет матчей КХЛ и НХЛ на ближайшие 7 дней", color = Theme.textSecondary, fontSize = 16.sp,
            modifier = Modifier.padding(horizontal = 32.dp))
        return
    }

    // Сгруппировать по локальной дате, сохраняя хронологию.
    val byDay = rows.groupBy({ it.first }, { it.second })
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // groupBy keeps keys in first-seen order, so days come out in the same order as the sorted
        // rows, each with its matches in that order.
        for ((day, dayMatches) in byDay) {
            item(key = "day_$day") { CalendarSectionDayHeader(day, today)(this) }
            // The item key joins league, matchUid (or id when it is null) and the timestamp.
            items(
                dayMatches.size,
                key = CalendarSectionKey({ m -> "${m.league}|${m.matchUid ?: m.id}|${m.datetimeUtc}" }, dayMatches),
                contentType = CalendarSectionContentType(CalendarSectionDefaultContentType, dayMatches),
            ) { CalendarSectionItem(dayMatches, onMatchClick)(this, it) }
        }
    }
}

@Composable
fun CalendarDayHeader(date: LocalDate, today: LocalDate) {
    val months = listOf("января", "февраля", "марта", "апреля", "мая", "июня",
        "июля", "августа", "сентября", "октября", "ноября", "декабря")
    val weekdays = listOf("Понедельник", "Вторник", "Среда", "Четверг", "Пятница", "Суббота", "Воскресенье")
    // monthValue runs from 1 to 12, so subtracting 1 indexes the twelve genitive month names.
    val datePart = "${date.dayOfMonth} ${months[date.monthValue - 1]}"
    // For example, with today on 4 March, a date of 5 March gives "Завтра, 5 марта". For other
    // dates, dayOfWeek.value runs from 1 (Monday) to 7 (Sunday), so value minus 1 picks the
    // weekday name.
    val label = when (date) {
        today -> "Сегодня, $datePart"
        today.plusDays(1) -> "Завтра, $datePart"
        else -> "${weekdays[date.dayOfWeek.value - 1]}, $datePart"
    }
    Text(label, color = Theme.accent, fontSize = 18.sp, fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(horizontal = 32.dp, vertical = 4.dp))
}
