/*
 * token stays null until the server's answer fills it.
 */
package com.weather.model

/**
 * The server's answer to a login or a token request: the session token.
 */
class LoginData {
    var token: String? = null
}
