/*
 * Keeps two lists in preferences as JSON text: plain decision strings, and past decisions as
 * CalendarEvent objects. Each save writes the whole list, and an empty list is written as an empty
 * string. addHistoricalDecision reads the stored list, appends to it and saves it back.
 * currentEvent builds an event with empty text fields from the begin times DecisionMetrics
 * reports.
 */
package app.decision.store

import android.text.TextUtils
import app.common.util.DecisionMetrics
import app.common.util.PreferenceHelper
import app.data.model.CalendarEvent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object DecisionStore {
    /**
     * 获取决策
     */
    @JvmStatic
    fun getDecisions(): Array<String> {
        // A missing or empty value gives an empty array; anything else is parsed by Gson as a JSON
        // array of strings.
        val decisions = PreferenceHelper.getString("xwtq_decision")
        return if (TextUtils.isEmpty(decisions)) emptyArray() else Gson().fromJson(
            decisions, object : TypeToken<Array<String?>?>() {}.type
        )
    }

    /**
     * 历史抉择
     */
    @JvmStatic
    fun getHistoricalDecisions(): ArrayList<CalendarEvent> {
        val decisions = PreferenceHelper.getString("xwtq_historical_decisions")

        // Gson builds an ArrayList for a List type, which is what lets the result be returned as
        // an ArrayList.
        return if (TextUtils.isEmpty(decisions)) ArrayList() else Gson().fromJson(
            decisions, object : TypeToken<List<CalendarEvent?>?>() {}.type
        )
    }

    /**
     * 保存历史抉择
     */
    fun saveHistoricalDecisions(decisions: List<CalendarEvent>) {
        // An empty list is stored as "", so getHistoricalDecisions returns a new empty list
        // without parsing.
        if (decisions.isEmpty()) {
            PreferenceHelper.putString("xwtq_historical_decisions", "")
        } else {
            PreferenceHelper.putString("xwtq_historical_decisions", Gson().toJson(decisions))
        }
    }

    /**
     * 添加一条历史抉择
     */
    fun addHistoricalDecision(item: CalendarEvent) {
        // Each add reloads the whole list and writes it all back.
        val decisions: ArrayList<CalendarEvent> = getHistoricalDecisions()
        decisions.add(item)
        saveHistoricalDecisions(decisions)
    }

    /**
     * 保存决策
     */
    fun saveDecisions(decisions: Array<out String?>) {
        // Stored as "" when empty, which getDecisions reads back as an empty array.
        if (decisions.isEmpty()) {
            PreferenceHelper.putString("xwtq_decision", "")
        } else {
            PreferenceHelper.putString("xwtq_decision", Gson().toJson(decisions))
        }
    }

    /**
     * 根据开始时间生成当前事件
     */
    fun currentEvent(): CalendarEvent {
        // The array needs at least seven entries, and index 4 is not passed on.
        val ints = DecisionMetrics.getBeginTimes()
        // The three empty strings come first; the six numbers follow in array order 0, 1, 2, 3, 5,
        // 6.
        return CalendarEvent(
            "",
            "",
            "",
            ints[0],
            ints[1],
            ints[2],
            ints[3],
            ints[5],
            ints[6],
        )
    }

}
