/*
 * Holds one event's date string, title and content, with its start split into year, month, day,
 * hour, minute and second as separate ints. equals and hashCode cover all nine fields, so events
 * are matched by value.
 */
package app.data.model

/**
* A scheduled event with its start date and time.
*/
class CalendarEvent (
    var date: String,
    var title: String,
    var content: String,
    var beginYear: Int,
    var beginMonth: Int,
    var beginDay: Int,
    var beginHour: Int,
    var beginMinute: Int,
    var beginSecond: Int
) {
    override fun toString(): String {
        return "CalendarEvent(date='$date', title='$title', content='$content', beginYear=$beginYear, beginMonth=$beginMonth, beginDay=$beginDay, beginHour=$beginHour, beginMinute=$beginMinute, beginSecond=$beginSecond)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CalendarEvent) return false

        // date is compared as text, separately from the begin fields, so two events with the same
        // begin values but differently written dates are not equal.
        if (date != other.date) return false
        if (title != other.title) return false
        if (content != other.content) return false
        if (beginYear != other.beginYear) return false
        if (beginMonth != other.beginMonth) return false
        if (beginDay != other.beginDay) return false
        if (beginHour != other.beginHour) return false
        if (beginMinute != other.beginMinute) return false
        if (beginSecond != other.beginSecond) return false

        return true
    }

    /**
     * Starts from the date's hash and folds in each field as 31 * result + field in declaration
     * order; the ints add their raw values, so a beginSecond of 5 instead of 4 raises the hash by
     * exactly 1.
     */
    override fun hashCode(): Int {
        var result = date.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + beginYear
        result = 31 * result + beginMonth
        result = 31 * result + beginDay
        result = 31 * result + beginHour
        result = 31 * result + beginMinute
        result = 31 * result + beginSecond
        return result
    }
}
