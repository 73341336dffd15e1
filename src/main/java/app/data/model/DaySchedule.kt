/*
 * Groups the CalendarEvent objects for one date string in a mutable list; equality compares the
 * date and then the lists element by element, in order, through CalendarEvent.equals.
 */
package app.data.model

/**
* The events scheduled for one date.
*/
class DaySchedule (
    var date: String,
    var tempScheduleBeanList: MutableList<CalendarEvent>
) {
    override fun toString(): String {
        return "DaySchedule(date='$date', tempScheduleBeanList=$tempScheduleBeanList)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DaySchedule) return false

        if (date != other.date) return false
        if (tempScheduleBeanList != other.tempScheduleBeanList) return false

        return true
    }

    override fun hashCode(): Int {
        var result = date.hashCode()
        // The list's hash depends on its contents, so adding or removing events changes this
        // object's hash.
        result = 31 * result + tempScheduleBeanList.hashCode()
        return result
    }
}
