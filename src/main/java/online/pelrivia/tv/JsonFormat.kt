/*
 * One shared Json instance that ignores unknown keys and accepts lenient input.
 */
package online.pelrivia.tv

import kotlinx.serialization.json.Json

/** Shared lenient Json configuration. */
object JsonFormat {
    val json: Json = Json {
        ignoreUnknownKeys = true
        isLenient = true
    }
}
