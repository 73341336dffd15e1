/*
 * Plain division. For example, 75.0 against a max of 150 gives 0.5, and a max of 0 gives Infinity
 * rather than an error.
 */
package app.common.util

/**
 * How far a value reaches along a bar of the given maximum, as a share of the bar (1.0 = full).
 */
object AirRate {
    fun calcRate(value: Double, max: Int): Double = value / max
}
