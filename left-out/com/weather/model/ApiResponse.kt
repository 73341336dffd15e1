/*
 * Holds a server reply: message text, result payload and integer status.
 */
package com.weather.model

data class ApiResponse(
  val msg: String,
  val result: Result,
  val status: Int
)
