/*
 * Holds one match decoded from JSON with snake_case keys; defaults let absent fields decode to
 * zero, empty or null values, and getters derive live status, ordered streams and score text.
 */
package online.pelrivia.tv

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Match(
    val id: Int = 0,
    @SerialName("match_uid") val matchUid: String? = null,
    val league: String = "",
    @SerialName("team_home") val teamHome: String = "",
    @SerialName("team_away") val teamAway: String = "",
    @SerialName("datetime_utc") val datetimeUtc: String = "",
    val status: String = "",
    @SerialName("home_score") val homeScore: Int? = null,
    @SerialName("away_score") val awayScore: Int? = null,
    @SerialName("current_period") val currentPeriod: String? = null,
    @SerialName("stream_urls") val streamUrls: List<StreamUrl> = emptyList(),
) {
    /**
     * The comparison is exact and case-sensitive, so "Live" or "LIVE" counts as not live.
     */
    val isLive: Boolean get() = status == "live"

    // Non-blank, de-duplicated streams; Ace Stream links first, then "prime" sources.
    val playableSources: List<StreamUrl>
        get() = streamUrls
            .filter { it.url.isNotBlank() }
            .distinctBy { "${it.source}|${it.url}" }
            .sortedWith(
                compareByDescending<StreamUrl> { it.isAcestream }
                    .thenByDescending { it.source.equals("prime", ignoreCase = true) }
            )

    val displayScore: String
        get() {
            val h = homeScore
            val a = awayScore
            // Text appears only when both scores are known, e.g. 2 and 1 give "2 : 1"; if either
            // is null, callers get an empty string.
            return if (h != null && a != null) "$h : $a" else ""
        }
}
