/*
 * Shows an editable list of six decision options, prefills it from a caller-supplied array and
 * writes the edited list to DecisionStore when the user confirms. The constructor array feeds the
 * six HDUFJSW fields once in initView, and from then on the fields themselves are the only state.
 * A text watcher on each field re-runs isInputComplete to switch the confirm button on or off.
 * Pressing confirm reads all six fields in a fixed order, saves them, and then notifies the
 * listener registered through setOnConfirmListener.
 */
package app.ui.dialog.decide.modify

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.core.util.loadNativeAd
import app.core.util.setOnClick
import app.permission.dialog.BaseDialog
import app.decision.store.DecisionStore
import com.rh.weather.yunxing.R
import com.nortaren.kkksja.sunnyactivities.HDUFJSW

/**
 * decisions is read only once, in initView. Later changes to that array do not reach the fields.
 */
class ModifyDecidingDialog(mContext: Context, private val decisions: Array<String>) :
    BaseDialog(mContext) {
    /**
     * Holds at most one listener. It stays null until setOnConfirmListener is called, and in that
     * case confirming saves the options but notifies no one.
     */
    private var confirmListener: OnConfirmListener? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_modify_deciding
    }

    override fun getWidthPercent(): Float {
        return 0.8f
    }

    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }

    override fun initView() {
        // Throws ClassCastException if the dialog was built with a Context that is not an
        // Activity. The cast is needed because loadNativeAd is an Activity extension.
        val activity = mContext as Activity
        val adContainer = findViewById<FrameLayout>(R.id.fl_container)
        activity.loadNativeAd(adContainer, 1)

        // decisions must hold at least six entries, or this throws ArrayIndexOutOfBoundsException;
        // any entries past index 5 are ignored.
        findViewById<HDUFJSW>(R.id.et_modify_deciding_one).setText(decisions[0])
        findViewById<HDUFJSW>(R.id.et_modify_deciding_two).setText(decisions[1])
        findViewById<HDUFJSW>(R.id.et_modify_deciding_three).setText(decisions[2])
        findViewById<HDUFJSW>(R.id.et_modify_deciding_four).setText(decisions[3])
        findViewById<HDUFJSW>(R.id.et_modify_deciding_five).setText(decisions[4])
        findViewById<HDUFJSW>(R.id.et_modify_deciding_six).setText(decisions[5])

        // All six watchers run the same check against all six fields, so an edit in any one field
        // updates the button for the whole set. The enabled state is recomputed only after an
        // edit, so before the first keystroke the button keeps its state from the layout.
        findViewById<HDUFJSW>(R.id.et_modify_deciding_one).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                findViewById<TextView>(R.id.tv_modify_deciding_determine).setEnabled(isInputComplete())
            }
        })

        findViewById<HDUFJSW>(R.id.et_modify_deciding_two).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                findViewById<TextView>(R.id.tv_modify_deciding_determine).setEnabled(isInputComplete())
            }
        })

        findViewById<HDUFJSW>(R.id.et_modify_deciding_three).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                findViewById<TextView>(R.id.tv_modify_deciding_determine).setEnabled(isInputComplete())
            }
        })

        findViewById<HDUFJSW>(R.id.et_modify_deciding_four).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                findViewById<TextView>(R.id.tv_modify_deciding_determine).setEnabled(isInputComplete())
            }
        })

        findViewById<HDUFJSW>(R.id.et_modify_deciding_five).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                findViewById<TextView>(R.id.tv_modify_deciding_determine).setEnabled(isInputComplete())
            }
        })

        findViewById<HDUFJSW>(R.id.et_modify_deciding_six).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                findViewById<TextView>(R.id.tv_modify_deciding_determine).setEnabled(isInputComplete())
            }
        })

        // The close icon dismisses without saving, so DecisionStore keeps its previous options.
        findViewById<ImageView>(R.id.iv_modify_deciding_close).setOnClick { dismiss() }
        findViewById<TextView>(R.id.tv_modify_deciding_determine).setOnClick {

            // The six empty strings are only initial values, and each one is overwritten below.
            // Index order matches the field order "one" to "six", the same order the prefill read
            // from decisions.
            val decideContentList = Array(6){""}
            decideContentList[0] = findViewById<HDUFJSW>(R.id.et_modify_deciding_one).getText().toString()
            decideContentList[1] = findViewById<HDUFJSW>(R.id.et_modify_deciding_two).getText().toString()
            decideContentList[2] = findViewById<HDUFJSW>(R.id.et_modify_deciding_three).getText().toString()
            decideContentList[3] = findViewById<HDUFJSW>(R.id.et_modify_deciding_four).getText().toString()
            decideContentList[4] = findViewById<HDUFJSW>(R.id.et_modify_deciding_five).getText().toString()
            decideContentList[5] = findViewById<HDUFJSW>(R.id.et_modify_deciding_six).getText().toString()
            // The array is saved before onConfirm runs, so the listener is only called after
            // DecisionStore.saveDecisions has returned. This handler does not dismiss the dialog
            // itself.
            DecisionStore.saveDecisions(decideContentList)
            confirmListener?.onConfirm()
        }
    }

    // The confirm button is enabled only when all six options are filled in.
    fun isInputComplete(): Boolean {
        // A field counts as filled when its text length is greater than zero, so a single space
        // passes. For example, five filled fields plus one field holding " " returns true, while
        // one truly empty field returns false.
        if (findViewById<HDUFJSW>(R.id.et_modify_deciding_one).getText().length > 0
            && findViewById<HDUFJSW>(R.id.et_modify_deciding_two).getText().length > 0
            && findViewById<HDUFJSW>(R.id.et_modify_deciding_three).getText().length > 0
            && findViewById<HDUFJSW>(R.id.et_modify_deciding_four).getText().length > 0
            && findViewById<HDUFJSW>(R.id.et_modify_deciding_five).getText().length > 0
            && findViewById<HDUFJSW>(R.id.et_modify_deciding_six).getText().length > 0
        ) {
            return true
        }
        return false
    }

    /**
     * Each call replaces any earlier listener rather than adding to it.
     */
    fun setOnConfirmListener(listener: OnConfirmListener){
        this.confirmListener = listener
    }

    /**
     * onConfirm takes no arguments, so a listener that needs the new options has to get them
     * elsewhere, for example from DecisionStore.
     */
    interface OnConfirmListener {
        fun onConfirm()
    }
}
