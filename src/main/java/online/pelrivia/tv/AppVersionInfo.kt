package online.pelrivia.tv

import kotlinx.serialization.Serializable

/**
 * Metadata of the newest version of the app's APK.
 */
@Serializable
data class AppVersionInfo(
    val version: String = "",
    val version_code: Int = 0,
    val apk_url: String? = null,
    val notes: String = "",
    val force_update: Boolean = false,
)
