/*
 * Chooses a playback path once in onCreate from source(): an HLS URL gets an ExoPlayer inside a
 * PlayerView, and any other URL loads in a JavaScript-enabled WebView. At most one of webView or
 * player is set, and the lifecycle callbacks pause, resume and release whichever one exists.
 * Subclasses can override source() and errorText to reuse this flow.
 */
package online.pelrivia.tv

import android.os.Bundle
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

/**
 * Plays a highlight from the URL extra: ExoPlayer for HLS links, a WebView for anything else.
 * PlayerActivity plays streams the same way, from its own [source].
 */
open class HighlightActivity : ComponentActivity() {

    /**
     * Set only on the WebView path and cleared in onDestroy.
     */
    private var webView: WebView? = null
    /**
     * Set only on the HLS path and cleared in onDestroy.
     */
    private var player: ExoPlayer? = null

    companion object {
        const val EXTRA_URL = "url"
    }

    /** Shown when playback fails. */
    protected open val errorText = "Обзор недоступен"

    /** The URL to play and whether it is HLS; null closes the activity. */
    protected open fun source(): Pair<String, Boolean>? {
        // A null or blank extra returns null, so onCreate finishes.
        val url = intent.getStringExtra(EXTRA_URL)
        if (url.isNullOrBlank()) return null
        return url to url.contains(".m3u8", ignoreCase = true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keep screen on during playback
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Finishing here returns before any content view, player or WebView exists.
        val (url, hls) = source() ?: run {
            finish()
            return
        }

        if (hls) {
            val exoView = PlayerView(this).apply {
                useController = true
                controllerShowTimeoutMs = 5000
                setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS)
            }
            val exo = ExoPlayer.Builder(this).build().apply {
                playWhenReady = true
                setMediaItem(MediaItem.fromUri(url))
                addListener(object : Player.Listener {
                    // Any playback error shows errorText briefly and closes the activity.
                    override fun onPlayerError(error: PlaybackException) {
                        Toast.makeText(this@HighlightActivity, errorText, Toast.LENGTH_SHORT).show()
                        finish()
                    }
                })
                // prepare runs after the media item and listener are set, so errors raised while
                // loading reach the listener.
                prepare()
            }
            exoView.player = exo
            setContentView(exoView)
            // Stored so onPause, onResume and onDestroy can drive it.
            player = exo
            // Returning here keeps the WebView from being created.
            return
        }

        webView = WebView(this).apply {
            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                // Allows embedded media to start without a user tap.
                mediaPlaybackRequiresUserGesture = false
                setSupportMultipleWindows(false)
                userAgentString =
                    "Mozilla/5.0 (Linux; Android 12; SmartTV) " +
                    "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36"
            }
            // A plain WebViewClient keeps link navigation inside this WebView.
            webViewClient = WebViewClient()
        }

        setContentView(webView)
        webView?.loadUrl(url)
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
        player?.pause()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
        player?.play()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Nulling the fields after destroy and release stops later calls from touching freed
        // objects.
        webView?.destroy()
        webView = null
        player?.release()
        player = null
    }
}
