/*
 * Malformed Base64 makes Base64.decode throw IllegalArgumentException; the decoded bytes are read
 * as UTF-8.
 */
package codec.util

import android.util.Base64

/**
 * The account server's encoding of its `data` field: Base64 of the UTF-8 JSON text.
 */
object DataDecoder {
    fun decode(data: String): String = String(Base64.decode(data, Base64.DEFAULT), Charsets.UTF_8)
}
