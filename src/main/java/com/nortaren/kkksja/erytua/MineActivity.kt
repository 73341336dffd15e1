/*
 * Runs the account and settings screen. initParams fills the header, the version label, the
 * checkbox and the row clicks once. updateLoginState then keeps the phone label and the logout
 * button in step with the stored login state; it runs at setup and again after a successful login
 * result. Unregistering and revocation share one path: a confirmation posts logoutRunnable on
 * delayHandler three seconds later, and that runnable wipes the stored login preferences and
 * session and then calls finishAffinity. A preference flag set during setup and cleared on resume
 * lets the native ad load on a resume that follows it.
 */
package com.nortaren.kkksja.erytua

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import app.core.util.AgreementPrefs
import app.core.util.isLoggedIn
import app.core.util.loadNativeAd
import app.core.util.maskPhoneNumber
import app.core.util.setOnClick
import app.account.util.AccountPrefs
import app.common.util.ClickBinder
import app.common.util.PreferenceHelper
import app.common.util.SessionManager
import com.rh.weather.yunxing.dialog.DeleteDialogYX
import com.rh.weather.yunxing.dialog.DeleteUserDialogYX
import app.ui.dialog.webnav.WebNavigator
import com.rh.weather.yunxing.R
import com.nortaren.weather.base.BaseActivity
import com.widget.dialog.UpdateVersionDialog
import app.common.util.DetailsPresenter
import app.core.util.AppUtils
import model.data.UserInfo

class MineActivity : BaseActivity() {
    var revokeDialog: DeleteUserDialogYX? = null
    var updateDialog: UpdateVersionDialog? = null
    var userInfo: UserInfo? = null
    var unregisterDialog: DeleteDialogYX? = null

    var confirmDialog: DeleteDialogYX? = null

    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Carries the delayed logoutRunnable posted by showUnregisterDialog and by UnregisterAction,
     * which reaches this handler through the activity it holds.
     */
    var delayHandler: Handler = Handler()

    // Clears the stored login state and session once the account is gone
    val logoutRunnable = Runnable {
        PreferenceHelper.put("permission", 0L)
        PreferenceHelper.put("city_manager", "")
        AgreementPrefs.setAgreed(false)
        // Drops any other copy of this runnable still queued. If a confirmation is made twice
        // within the three seconds, the first run removes the second posting, so the wipe and
        // finishAffinity happen once.
        delayHandler.removeCallbacksAndMessages(null)
        AccountPrefs.getInstance().setLoggedIn(false)
        PreferenceHelper.put("login_token", "")
        PreferenceHelper.put("is_login", false)
        PreferenceHelper.put("login_phone", "")
        SessionManager.getSession().clearUser()
        // The toasts say the app closes: the unregistered or revoked account leaves no screen open.
        finishAffinity()
    }

    override fun getLayoutId() = R.layout.activity_mine

    @RequiresApi(Build.VERSION_CODES.M)
    override fun initData() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Both codes must match the companion constants, request 100 and result 200; any other
        // result leaves the phone label and logout button as they were.
        if (requestCode == LOGIN_REQUEST_CODE && resultCode == LOGIN_SUCCESS_RESULT_CODE) {
            updateLoginState()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        // The flag is set true in initParams and cleared here. The ad therefore loads on the first
        // resume after setup and not on later resumes, unless the flag is set true again.
        if (PreferenceHelper.getBoolean("isMineNative")) {
            PreferenceHelper.put("isMineNative", false)
            val fyNative = findViewById<FrameLayout>(R.id.fy_mine)
            loadNativeAd(fyNative)
        }
    }

    override fun initParams(bundle: Bundle?) {
        PreferenceHelper.put("isMineNative", true)
        val linearLayout = findViewById<LinearLayout>(R.id.rl_mine_top)
        DetailsPresenter.bindLayout(this, linearLayout)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        val textView = findViewById<TextView>(R.id.tv_version)
        textView.text = "V ${AppUtils.getVersionName()}"

        val ivCheck = findViewById<ImageButton>(R.id.iv_check)
        // The checkbox starts from the stored isChecked value, and CheckToggleAction receives this
        // activity for its click.
        ivCheck.isSelected =
            AccountPrefs.getInstance().isChecked
        ivCheck.setOnClick(CheckToggleAction(this))

        ClickBinder.bindClick(
            findViewById<RelativeLayout>(R.id.rl_update1),
            UpdateClickAction(this)
        )

        ClickBinder.bindClick(
            findViewById<RelativeLayout>(R.id.rl_invite1),
            InviteClickAction(this)
        )
        ClickBinder.bindClick(
            findViewById<RelativeLayout>(R.id.rl_gywm),
            FeedbackClickAction(this)
        )
        ClickBinder.bindClick(
            findViewById<RelativeLayout>(R.id.rl_yjfk),
            PrivacyClickAction(this)
        )
        ClickBinder.bindClick(
            findViewById<RelativeLayout>(R.id.rl_ys),
            TermsClickAction(this)
        )
        ClickBinder.bindClick(
            findViewById<RelativeLayout>(R.id.rl_account_unregist),
            UnregisterClickAction(this)
        )
        ClickBinder.bindClick(
            findViewById<RelativeLayout>(R.id.rl_sdk),
            SdkClickAction(this)
        )
        ClickBinder.bindClick(
            findViewById<RelativeLayout>(R.id.rl_detailed),
            DetailedClickAction(this)
        )
        ClickBinder.bindClick(
            findViewById<RelativeLayout>(R.id.rl_delete_user),
            DeleteUserClickAction(this)
        )

        // Sets the phone text and the logout visibility from the stored preferences at setup;
        // onActivityResult calls it again after a successful login.
        updateLoginState()

        ClickBinder.bindClick(
            findViewById<TextView>(R.id.tv_logout),
            LogoutClickAction(this)
        )

        ClickBinder.bindClick(
            findViewById<ImageView>(R.id.iv_user_heart),
            HeartClickAction(this)
        )

        val llBeian = findViewById<LinearLayout>(R.id.ll_beian)
        ClickBinder.bindClick(llBeian, object : ClickBinder.OnClickAction {
            override fun perform() {
                WebNavigator.openWebPage(
                    this@MineActivity,
                    "https://beian.miit.gov.cn/#/Integrated/recordQuery",
                    "备案"
                )
            }
        })
    }

    fun updateLoginState() {
        if (isLoggedIn()) {
            findViewById<TextView>(R.id.tv_logout).visibility = View.VISIBLE
            // If the user is logged in but no phone is stored, tv_phone keeps whatever text it
            // already had, such as the prompt written while logged out.
            if (!PreferenceHelper.getString("login_phone").isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_phone).text =
                    maskPhoneNumber(PreferenceHelper.getString("login_phone"))
            }
        } else {
            findViewById<TextView>(R.id.tv_phone).text = "点击头像登录"
            findViewById<TextView>(R.id.tv_logout).visibility = View.GONE
        }
    }

    fun showUnregisterDialog() {
        // The dialog is built once and then reused. Its sure listener is set again on every call.
        if (unregisterDialog == null) {
            unregisterDialog = DeleteDialogYX(
                this, 1
            )
        }
        unregisterDialog!!.setSureListen {
            Toast.makeText(
                this@MineActivity,
                "已注销，3s后将自动退出应用",
                Toast.LENGTH_SHORT
            )
                .show()
            // The 3000 ms delay gives the toast time to show before logoutRunnable clears the
            // login state and closes the activities.
            delayHandler.postDelayed(logoutRunnable, 3000)
        }
        unregisterDialog!!.show()
    }

    companion object {
        private const val LOGIN_REQUEST_CODE = 100
        private const val LOGIN_SUCCESS_RESULT_CODE = 200
    }
}
