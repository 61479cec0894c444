/*
 * Highlight with name and stream URL from key m3u8_url; both default to null.
 */
package online.pelrivia.tv

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class KhlHighlight(
    @SerialName("m3u8_url") val m3u8Url: String? = null,
    val name: String? = null,
)
