/*
 * Holds an activity category's id and title, with equality over both fields, so two instances with
 * the same id and title are equal and hash alike.
 */
package app.data.model

/**
* An activity category with its id and title.
*/
class ActivityCategory (
    var id: Int,
    var title: String
) {
    override fun toString(): String {
        return "ActivityCategory(id=$id, title='$title')"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActivityCategory) return false

        if (id != other.id) return false
        if (title != other.title) return false

        return true
    }

    /**
     * Computes 31 * id + title.hashCode(); id 2 gives 62 plus the title's hash. The fields are
     * var, so changing one after storing this in a hash-based collection changes its hash.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + title.hashCode()
        return result
    }
}
