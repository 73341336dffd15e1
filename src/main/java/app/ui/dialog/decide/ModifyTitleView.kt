/*
 * Dialog that edits a title prefilled from the constructor, enables confirming only while the
 * field is non-empty, and passes the edited text to ConfirmListener on confirm.
 */
package app.ui.dialog.decide

import android.animation.AnimatorSet
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import app.core.util.setOnClick
import app.permission.dialog.BaseDialog
import com.rh.weather.yunxing.R
import kotlinx.android.synthetic.main.dialog_modify_title.*

class ModifyTitleView(mContext: Context, private var title: String) : BaseDialog(mContext) {

    interface ConfirmListener {
        fun onConfirm(title: String)
    }

    private var confirmListener: ConfirmListener? = null

    fun setOnConfirmListener(listener: ConfirmListener) {
        confirmListener = listener
    }

    // Whitespace counts as text, so a field holding "  " has length 2 and the button stays
    // enabled.
    private fun hasText(): Boolean {
        return et_modify_title_content.text.isNotEmpty()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_modify_title
    }

    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }

    // The prefilled text is set before the watcher is attached, so the button's enabled state
    // comes from the layout until the first edit.
    override fun initView() {
        et_modify_title_content.setText(title)
        et_modify_title_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                tv_modify_title_determine.isEnabled = hasText()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // Confirming does not dismiss the dialog, and with no listener set the tap does nothing.
        tv_modify_title_determine.setOnClick {
            confirmListener?.onConfirm(et_modify_title_content.text.toString())
        }
    }
}
