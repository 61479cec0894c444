/*
 * Describes one serializable stream link and derives from its url and source whether it is HLS or
 * Acestream and which label to show.
 */
package online.pelrivia.tv

import kotlinx.serialization.Serializable

@Serializable
data class StreamUrl(
    val url: String = "",
    val quality: String? = null,
    val source: String = "",
) {
    val isHls: Boolean get() {
        val u = url.lowercase()
        // Matching runs on the lowercased url, so "/HLS/" also counts.
        return ".m3u8" in u || "sportvideodata" in u || "/hls/" in u
    }
    val isAcestream: Boolean get() = source.equals("acestream", true) || url.startsWith("acestream://", true)
    /**
     * Acestream is checked first, so it wins over any source value; an empty source gets the
     * generic label.
     */
    val displayName: String get() = when {
        isAcestream -> "Лучшее качество"
        source == "prime" -> "Прайм"
        source == "sportplustv" -> "Спорт Плюс"
        source == "rutube" -> "Rutube"
        source == "livetv_youtube" -> "YouTube"
        source == "livetv_alieztv" -> "LiveTV"
        source.isNotEmpty() -> source
        else -> "Источник"
    }
}
