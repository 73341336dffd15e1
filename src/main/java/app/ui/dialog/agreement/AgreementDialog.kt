/*
 * Shows a full-width, untitled consent dialog whose text carries two tappable links, to the user
 * agreement and the privacy policy, and reports the user's button choice through
 * OnAgreementListener. Launcher.show attaches the listener and owner activity before showing.
 * onCreate then sets up the window and builds the text, and each link tap goes through
 * AgreementNavigator to WebNavigator.
 */
package app.ui.dialog.agreement

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import app.common.util.PreferenceHelper
import app.ui.dialog.webnav.WebNavigator
import com.hgjsjkd.mnbcjsd.SpanTextBuilder
import com.rh.weather.yunxing.R
import com.tyuha.oslkdj.HostActivity
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.dialog_agreement.*

class AgreementDialog(context: Context) : Dialog(context) {

    // onAgree fires just before the dialog dismisses itself, while onCancel leaves dismissal to
    // the implementer.
    interface OnAgreementListener {
        fun onAgree()
        fun onCancel()
    }

    private var listener: OnAgreementListener? = null

    fun setListener(listener: OnAgreementListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title feature must be requested before setContentView, because Android rejects
        // feature requests once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_agreement)
        setCanceledOnTouchOutside(false)
        // The transparent background lets the layout draw its own shape, and the MATCH_PARENT by
        // WRAP_CONTENT size stretches the dialog across the screen while fitting its height to the
        // text.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        setupAgreementText()
    }

    fun setupAgreementText() {
        // Stops the TextView from painting its highlight color behind a link while it is tapped.
        tv_agreement.highlightColor = Color.TRANSPARENT

        SpanTextBuilder.create(tv_agreement).apply {
            append("尊敬的用户，感谢您使用${HostActivity.getAppContext().getString(R.string.app_name)}，在使用前请您务必审阅")
            append("《用户协议》")
            // Each setColor and setClickSpan pair comes right after the bracketed title it belongs
            // to, so moving an append between them changes which text becomes a link.
            setColor(Color.parseColor("#48C9E6"))
            setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    AgreementNavigator.openUserAgreement(this@AgreementDialog.context)
                }

                // Runs after the base styling so the link keeps this fixed color and underline
                // rather than the TextView's default link color.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#48C9E6")
                    ds.isUnderlineText = true
                }
            })

            append("和")

            append("《隐私政策》")
            setColor(Color.parseColor("#48C9E6"))
            setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    AgreementNavigator.openPrivacy(this@AgreementDialog.context)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#48C9E6")
                    ds.isUnderlineText = true
                }
            })

            append("内的所有条款，我们会在协议允许的范围内合理安全地使用您的信息。")
        }.build()

        // Cancel only notifies the listener, and the dialog stays open unless the listener closes
        // it.
        tv_cancel.setOnClickListener {
            listener!!.onCancel()
        }
        tv_agree.setOnClickListener {
            listener!!.onAgree()
            dismiss()
        }
    }

    // Back finishes the owner activity set by Launcher.show instead of just closing the dialog.
    // Every key returns true, so no key press reaches the default dialog handling.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ownerActivity?.finish()
            return true
        }
        return true
    }

    /**
     * Navigation for agreement documents
     */
    object AgreementNavigator {
        fun openUserAgreement(context: Context) {
            // The shared flag is written before the event is logged and the page is opened.
            PreferenceHelper.put("agreementDialogIsClick", true)
            MobclickAgent.onEvent(context, "yhxy")
            // The first string is a page key sent as the url extra, and 1 is sent as the type
            // extra.
            WebNavigator.openWebPageWithType(
                context,
                "user_agreement",
                "用户协议",
                1
            )
        }

        fun openPrivacy(context: Context) {
            PreferenceHelper.put("agreementDialogIsClick", true)
            MobclickAgent.onEvent(context, "ysxy")
            WebNavigator.openWebPageWithType(
                context,
                "privacy_agreement",
                "隐私协议",
                1
            )
        }
    }

    /**
     * Launcher to show the dialog from an Activity context
     */
    companion object Launcher {
        /**
         * With a null activity, let yields null, so nothing is created or shown; ownerActivity is
         * set before show so that back can finish it.
         */
        fun show(activity: Activity?, listener: OnAgreementListener?) {
            val dialog = activity?.let { AgreementDialog(it) }
            dialog?.apply {
                setListener(listener)
                ownerActivity = activity
                show()
            }
        }
    }
}
