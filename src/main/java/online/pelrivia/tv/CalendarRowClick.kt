/*
 * Calls the stored callback with the stored match when invoked, as a no-argument action.
 */
package online.pelrivia.tv

internal class CalendarRowClick(
    private val onMatchClick: (Match) -> Unit,
    private val match: Match,
) : () -> Unit {
    override fun invoke() {
        onMatchClick(match)
    }
}
