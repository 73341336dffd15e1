/*
 * initView wires each option to setSelected and the confirm button to the listener. selected holds
 * the index that confirm turns into an age through AGES.
 */
package app.core.util.helper.dialog

import android.app.Activity
import android.widget.TextView
import app.permission.dialog.BaseDialog
import com.rh.weather.yunxing.R

/**
 * The age change's picker: two ages, the child's (index 0) and the elder's (index 1); confirming
 * hands the picked age to the listener.
 */
class AgePickerDialog(activity: Activity) : BaseDialog(activity) {
    private var listener: OnConfirmListener? = null
    /**
     * Starts at 0, so confirming without a tap gives the child's age, 5.
     */
    private var selected = 0

    interface OnConfirmListener {
        fun onConfirm(age: Int)
    }

    fun setOnConfirmListener(listener: OnConfirmListener) {
        this.listener = listener
    }

    fun setSelected(index: Int) {
        selected = index
        // The nullable lookup lets setSelected run before initView, when the views may not exist
        // yet; the index is kept either way.
        OPTIONS.forEachIndexed { option, id -> findViewById<TextView?>(id)?.isSelected = option == index }
    }

    override fun getLayoutId(): Int = R.layout.dialog_age_picker

    override fun initView() {
        OPTIONS.forEachIndexed { option, id -> findViewById<TextView>(id).setOnClickListener { setSelected(option) } }
        findViewById<TextView>(R.id.tv_age_confirm).setOnClickListener {
            // Index 1 gives 70. With no listener set, the dialog only closes.
            listener?.onConfirm(AGES[selected])
            dismiss()
        }
        // Marks the option chosen by an earlier setSelected now that the views exist.
        setSelected(selected)
    }

    companion object {
        /**
         * Aligned with OPTIONS: position 0 is the child, with 5, and position 1 is the elder, with
         * 70.
         */
        private val AGES = intArrayOf(5, 70)
        private val OPTIONS = intArrayOf(R.id.tv_age_child, R.id.tv_age_elder)
    }
}
