package core.text.util

/**
 * A mainland mobile number: app.core.util.isPhoneNumber, called on the text.
 */
fun String.isPhoneNumber(): Boolean = app.core.util.isPhoneNumber(this)
