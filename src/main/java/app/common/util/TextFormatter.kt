package app.common.util

import android.text.TextUtils
import app.core.text.util.cleanHtml
import java.util.Locale
import java.util.regex.Pattern

object TextFormatter {
    private var buffer = StringBuffer()

    /**
     * Clean the text.
     */
    fun cleanText(text: String?): String {
        // The buffer is shared by every call, so it is cleared first; otherwise the previous
        // result would be returned too.
        buffer.setLength(0)
        buffer.append(text.cleanHtml(""))
        return buffer.toString()
    }

    /**
     * Returns the first char upper-cased if it is a Latin letter, otherwise an empty string.
     */
    fun capitalizeFirst(value: String?): String {
        if (value == null || TextUtils.isEmpty(value)) {
            return ""
        }
        val first = value.substring(0, 1)
        val pattern = "^[A-Za-z]+$"
        // Only an ASCII letter passes: "apple" gives "A", "éclair" gives "".
        return if (Pattern.compile(pattern).matcher(first).matches()) {
            first.uppercase(Locale.getDefault())
        } else ""
    }
}
