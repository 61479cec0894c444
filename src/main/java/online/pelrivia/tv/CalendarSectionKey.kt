/*
 * Maps an index to its match's key; an out-of-range index throws.
 */
package online.pelrivia.tv

internal class CalendarSectionKey(
    private val key: (Match) -> Any,
    private val items: List<Match>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
