/*
 * Each level lookup maps a value to a band index through six ascending upper limits, then reads
 * the name or colour at that index. The weather and moon lookups are plain tables with a fallback.
 */
package app.common.util

import android.graphics.Color
import com.rh.weather.yunxing.R

/**
 * Air-quality bands: the six levels of a pollutant's concentration (优 to 严重污染) and their colours;
 * the weather's pictures and the moon phases' names.
 */
class ColorUtils {
    companion object {
        /**
         * LEVELS and COLORS both hold six entries, so any index that band returns is valid in
         * either.
         */
        private val LEVELS = arrayOf("优", "良", "轻度污染", "中度污染", "重度污染", "严重污染")
        /**
         * Color.parseColor turns these #RRGGBB strings into opaque colour ints. The array is
         * index-aligned with LEVELS, so an index of 120 falls in band 2 and takes the third
         * colour.
         */
        private val COLORS = arrayOf("#2E9E3E", "#C9A600", "#E06A00", "#D32F2F", "#8E24AA", "#7E0023")

        /** The band a value falls in: a value equal to a limit belongs to the lower band. */
        private fun band(value: Int, limits: IntArray): Int {
            // Example with the PM2.5 limits: 80 first fits under 115 at index 2, giving 轻度污染. A
            // value of 35 gives index 0, because a value equal to a limit stays in the lower band.
            val index = limits.indexOfFirst { value <= it }
            // A value above the last limit finds no match (-1) and goes to the top band, so 600
            // for PM2.5 reads 严重污染. Values at or below the first limit, negatives included, give
            // band 0.
            return if (index < 0) limits.size - 1 else index
        }

        // The limits are the upper ends of the six bands, as the detail screen draws them. type 1, the
        // only one called, asks for the band's name.
        fun coLevel(value: Int, type: Int): String = LEVELS[band(value, intArrayOf(5, 10, 35, 60, 90, 150))]

        /**
         * Example: an NO2 value of 250 is above 200 and at most 700, so it reads 轻度污染.
         */
        fun no2Level(value: Int, type: Int): String = LEVELS[band(value, intArrayOf(100, 200, 700, 1200, 2340, 3840))]

        fun so2Level(value: Int, type: Int): String = LEVELS[band(value, intArrayOf(50, 150, 475, 800, 1600, 2100))]

        fun pm25Level(value: Int, type: Int): String = LEVELS[band(value, intArrayOf(35, 75, 115, 150, 250, 500))]

        fun pm10Level(value: Int, type: Int): String = LEVELS[band(value, intArrayOf(50, 150, 250, 350, 420, 600))]

        fun ozoneLevel(value: Int, type: Int): String = LEVELS[band(value, intArrayOf(160, 200, 300, 400, 800, 1200))]

        /** The colour of an air-quality index (0 to 500) by its band. */
        @JvmStatic
        fun getColorForValue(value: Int): Int = Color.parseColor(COLORS[band(value, intArrayOf(50, 100, 150, 200, 300, 500))])

        /**
         * Keys must match the server's phase names exactly, including case. getMoonPhaseText shows
         * any other name as it is.
         */
        private val MOON_PHASES = mapOf(
            "NewMoon" to "新月", "WaxingCrescent" to "蛾眉月", "FirstQuarter" to "上弦月", "WaxingGibbous" to "盈凸月",
            "FullMoon" to "满月", "WaningGibbous" to "亏凸月", "LastQuarter" to "下弦月", "WaningCrescent" to "残月"
        )

        /** The picture of a weather condition id: 0 sunny, 1 cloudy, 2 overcast, 3 to 12 rain, 13 to 17 snow. */
        @JvmStatic
        fun getWeatherIcon(conditionId: Int): Int = when (conditionId) {
            // Id 2 has no branch of its own; it takes the overcast picture through else, as does
            // every id outside 0 to 17, negatives included.
            0 -> R.drawable.ic_weather_sunny
            1 -> R.drawable.ic_weather_cloudy
            in 3..12 -> R.drawable.ic_weather_rain
            in 13..17 -> R.drawable.ic_weather_snow
            else -> R.drawable.ic_weather_overcast
        }

        /** The Chinese name of a moon phase as the server names it ("FullMoon" is 满月); another name shows as it is. */
        @JvmStatic
        fun getMoonPhaseText(moonphase: String): String = MOON_PHASES[moonphase] ?: moonphase
    }
}
