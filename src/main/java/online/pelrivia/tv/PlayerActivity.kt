package online.pelrivia.tv

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast

/**
 * Plays a match's stream, started by MainActivity with the extras `match_json` (the Match as JSON)
 * and `source_url`: the given source, else the match's first playable one. An Ace Stream link goes
 * to the app that opens it; HLS plays in ExoPlayer and anything else in a WebView, as in
 * HighlightActivity.
 */
class PlayerActivity : HighlightActivity() {

    override val errorText = "Трансляция недоступна"

    override fun source(): Pair<String, Boolean>? {
        val match = intent.getStringExtra("match_json")?.let {
            runCatching { JsonFormat.json.decodeFromString(Match.serializer(), it) }.getOrNull()
        }
        val given = intent.getStringExtra("source_url")
        // The given URL keeps its source label when the match lists it.
        val src = given?.let { url -> match?.playableSources?.firstOrNull { it.url == url } ?: StreamUrl(url = url) }
            ?: match?.playableSources?.firstOrNull()
        if (src == null || src.url.isBlank()) {
            Toast.makeText(this, "Нет доступных источников", Toast.LENGTH_SHORT).show()
            return null
        }
        Toast.makeText(this, src.displayName, Toast.LENGTH_SHORT).show()
        if (src.isAcestream) {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(src.url)))
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(this, errorText, Toast.LENGTH_SHORT).show()
            }
            return null
        }
        return src.url to src.isHls
    }
}
