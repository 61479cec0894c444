/*
 * Serializable highlight whose "embed_url" key maps to embedUrl, defaulting to an empty string.
 */
package online.pelrivia.tv

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class HighlightItem(
    val title: String? = null,
    @SerialName("embed_url") val embedUrl: String = "",
)
