/*
 * Maps an index to its match's content type; an out-of-range index throws.
 */
package online.pelrivia.tv

internal class LeagueRowContentType(
    private val contentType: (Match) -> Any?,
    private val items: List<Match>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
