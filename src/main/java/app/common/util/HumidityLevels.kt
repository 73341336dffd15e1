/*
 * Maps weather and air-quality readings to display values: air-quality level names to colours and
 * icons, and numeric indices to Chinese labels. Each function is a standalone lookup, and an
 * unknown level name falls back to the colour and icon of the worst level.
 */
package app.common.util

import android.graphics.Color
import com.rh.weather.yunxing.R

/**
 * 根据空气质量等级返回对应的显示颜色。
 *
 * @param level 空气质量等级字符串，例如：“优”、“良”、“轻度污染”、“重度污染”等。
 * @return 对应空气质量等级的颜色值（例如：绿色、黄色、橙色、红色等）。
 */
fun getLevelColor(level: String): Int = when (level) {
    "优" -> Color.parseColor("#49C628")
    "良" -> Color.parseColor("#F8D800")
    "轻度污染" -> Color.parseColor("#FE9250")
    "中度污染" -> Color.parseColor("#E42324")
    "重度污染" -> Color.parseColor("#9F44D3")
    "严重污染" -> Color.parseColor("#812525")
    else -> Color.parseColor("#812525")
}

/**
 * 根据空气质量等级返回对应的图标资源ID。
 *
 * @param level 空气质量等级字符串，例如：“优”、“良”、“轻度污染”、“重度污染”等。
 * @return 对应空气质量等级的图标资源ID。
 */
fun getLevelIconRes(level: String): Int = when (level) {
    "优" -> R.drawable.jc_env_level_1
    "良" -> R.drawable.jc_env_level_2
    "轻度污染" -> R.drawable.jc_env_level_3
    "中度污染" -> R.drawable.jc_env_level_4
    "重度污染" -> R.drawable.jc_env_level_5
    "严重污染" -> R.drawable.jc_env_level_6
    else -> R.drawable.jc_env_level_6
}

/**
 * 根据紫外线指数返回对应的建议文本。
 *
 * @param uvIndex 紫外线指数，可能是0到10之间的整数值，也可能是其他值。
 * @return 根据紫外线指数建议是否需要防晒，及是否避免外出的文本。
 */
fun getDryingAdvice(uvIndex: Int): String = when (uvIndex) {
    // Negative indices match no branch and fall to else, so -1 gives 避免外出.
    0, 1, 2 -> "不需要防晒"
    3, 4 -> "适当防晒"
    5, 6 -> "需要防晒"
    7, 8, 9 -> "尽量避免外出"
    else -> "避免外出"
}

/**
 * 根据舒适度值返回对应的舒适度等级描述。
 *
 * @param comfort 舒适度值，101 到 1001 之间视为“一般舒适”。
 * @return 根据舒适度值返回“一般舒适”或“不舒适”的描述。
 */
fun getComfortLabel(comfort: Int): String {
    // Both bounds are inclusive: 101 and 1001 give 一般舒适, while 100 and 1002 give 不舒适.
    return if (comfort < 101 || comfort > 1001) {
        "不舒适"
    } else {
        "一般舒适"
    }
}

/**
 * 根据强度等级值返回强度描述。
 *
 * @param strength 强度等级值。
 * @return 根据等级值返回强度的描述，范围从“最弱”到“很强”。
 */
fun getStrengthLabel(strength: Int): String {
    // These are the same bands as getDryingAdvice, so negative values and anything from 10 up give
    // 很强.
    return when (strength) {
        0, 1, 2 -> "最弱"
        3, 4 -> "弱"
        5, 6 -> "中等"
        7, 8, 9 -> "强"
        else -> "很强"
    }
}

/**
 * 根据湿度值返回湿度等级的文本描述。
 *
 * @param hum 湿度值。
 * @return 根据湿度值返回对应的湿度等级文本，如“特别干燥”、“干燥”、“较干燥”、“舒适干燥”等。
 */
fun getMoistureLevelText(hum: Int): String = when {
    // The ranges are checked in order and cover every Int: 10 gives 特别干燥, 80 gives 较湿润 and 81
    // gives 特别湿润.
    hum < 11 -> "特别干燥"
    hum in 11..20 -> "较干燥"
    hum in 21..30 -> "干燥"
    hum in 31..40 -> "舒适干燥"
    hum in 41..50 -> "轻微潮湿"
    hum in 51..60 -> "偏潮"
    hum in 61..70 -> "潮湿"
    hum in 71..80 -> "较湿润"
    hum > 80 -> "特别湿润"
    else -> "舒适"
}
