package app.core.text.util

/**
 * The text with its HTML tags replaced by [replacement]; no text gives "".
 */
fun String?.cleanHtml(replacement: String): String = this?.replace(Regex("<[^>]*>"), replacement) ?: ""
