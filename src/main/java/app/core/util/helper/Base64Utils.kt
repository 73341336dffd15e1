/*
 * Encoding leaves out line breaks. Decoding with DEFAULT also accepts wrapped text, a null decodes
 * as zero bytes, and text that isn't Base64 throws IllegalArgumentException.
 */
package app.core.util.helper

import android.util.Base64

/** Pictures to and from the text the server takes and gives: Base64 on one line. */
object Base64Utils {
    fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

    fun decode(text: String?): ByteArray = Base64.decode(text ?: "", Base64.DEFAULT)
}
