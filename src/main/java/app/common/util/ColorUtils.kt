package app.common.util

import com.rh.weather.yunxing.R

class ColorUtils {
    companion object {
        private val MOON_PHASES = mapOf(
            "NewMoon" to "新月", "WaxingCrescent" to "蛾眉月", "FirstQuarter" to "上弦月", "WaxingGibbous" to "盈凸月",
            "FullMoon" to "满月", "WaningGibbous" to "亏凸月", "LastQuarter" to "下弦月", "WaningCrescent" to "残月"
        )

        /** The picture of a weather condition id: 0 sunny, 1 cloudy, 2 overcast, 3 to 12 rain, 13 to 17 snow. */
        @JvmStatic
        fun getWeatherIcon(conditionId: Int): Int = when (conditionId) {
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
