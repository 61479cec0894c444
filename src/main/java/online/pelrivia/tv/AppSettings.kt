package online.pelrivia.tv

import android.content.Context
import java.util.UUID

/**
 * Stored settings of the PelriVia TV app.
 */
object AppSettings {

    /**
     * Every accessor opens this one private file, and writes use apply(), so new values are
     * readable at once while the disk write happens in the background.
     */
    private const val PREFS = "hockey_live_tv"
    private const val KEY_DEVICE = "device_id"
    private const val KEY_SERVER = "server_url"
    private const val KEY_AUTHORIZED = "tv_authorized"
    private const val KEY_UPDATE_APK_URL = "update_downloaded_apk_url"

    /** Whether match results and scores are shown. The default is false. */
    private const val KEY_SHOW_SCORES = "show_scores"

    /** Default address of the API server. */
    const val DEFAULT_SERVER = "https://tv-server.example"

    /**
     * Generates a random UUID on the first call and stores it, so later calls return the same id
     * until the app data is cleared.
     */
    fun deviceId(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        var id = prefs.getString(KEY_DEVICE, null)
        if (id == null) {
            id = UUID.randomUUID().toString()
            prefs.edit().putString(KEY_DEVICE, id).apply()
        }
        return id
    }

    /** Base address of the API server (without a trailing slash). */
    fun serverUrl(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_SERVER, DEFAULT_SERVER)
            ?: DEFAULT_SERVER

    fun setServerUrl(context: Context, url: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putString(KEY_SERVER, url.trim().trimEnd('/')).apply()
    }

    fun isAuthorized(context: Context): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_AUTHORIZED, false)

    fun setAuthorized(context: Context, value: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putBoolean(KEY_AUTHORIZED, value).apply()
    }

    /**
     * Stored versionCode of the update that the user put off.
     * 0 = none put off.
     */
    private const val KEY_UPDATE_DISMISSED_CODE = "update_dismissed_version_code"

    /**
     * Returns 0, meaning no dismissed update, when nothing was stored.
     */
    fun updateDismissedCode(context: Context): Int =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_UPDATE_DISMISSED_CODE, 0)

    fun setUpdateDismissedCode(context: Context, versionCode: Int) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putInt(KEY_UPDATE_DISMISSED_CODE, versionCode).apply()
    }

    /** Whether showing results/scores is enabled. */
    fun showScores(context: Context): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_SHOW_SCORES, false)

    fun setShowScores(context: Context, value: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putBoolean(KEY_SHOW_SCORES, value).apply()
    }

    /** URL of the most recently downloaded update APK. */
    fun downloadedApkUrl(context: Context): String? =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_UPDATE_APK_URL, null)

    /**
     * Passing null clears the stored URL, so downloadedApkUrl returns null again.
     */
    fun setDownloadedApkUrl(context: Context, url: String?) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putString(KEY_UPDATE_APK_URL, url).apply()
    }

}
