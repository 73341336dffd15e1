/*
 * A one-method contract that any list item type can implement to take part in the picker.
 */
package app.common.util

/**
 * An item of an indexed picker list: the text its index letter is taken from.
 */
interface PickerItem {
    fun getItemForIndex(): String
}
