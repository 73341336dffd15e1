/*
 * Carries one activity's parent id, id, title, content, image string and collected flag as a
 * Serializable value, so it can be written with Java serialization. Equality and hashing cover all
 * six fields.
 */
package app.data.model

import java.io.Serializable

/**
* Details of an activity and whether it is collected.
*/
class ActivityDetails (var parentId: Int, var id: Int, var title: String,
    var content: String, var imageString: String, var isCollect: Boolean
) : Serializable {
    override fun toString(): String {
        return "SunnyActivitiesDetails(parentId=$parentId, id=$id, title='$title', content='$content', imageString='$imageString', isCollect=$isCollect)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActivityDetails) return false

        if (parentId != other.parentId) return false
        if (id != other.id) return false
        if (title != other.title) return false
        if (content != other.content) return false
        if (imageString != other.imageString) return false
        // Because isCollect is compared, the same activity with a different collected state is not
        // equal.
        if (isCollect != other.isCollect) return false

        return true
    }

    override fun hashCode(): Int {
        var result = parentId
        result = 31 * result + id
        result = 31 * result + title.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + imageString.hashCode()
        // Adds 1 when collected and 0 otherwise, so toggling isCollect changes the hash; an
        // instance kept in a hash-based set or map is then no longer found by its new value.
        result = 31 * result + if (isCollect) 1 else 0
        return result
    }
}
