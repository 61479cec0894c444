/*
 * Draws CalendarDayHeader for the stored date, passing the stored today value alongside it; both
 * are fixed when the object is built.
 */
package online.pelrivia.tv

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import java.time.LocalDate

// Calendar list: header item for one day.
internal class CalendarSectionDayHeader(
    private val date: LocalDate,
    private val today: LocalDate,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        CalendarDayHeader(date, today)
    }
}
