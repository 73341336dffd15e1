/*
 * Entry screen that stores agreement URLs and then waits for consent before a delayed jump onward.
 * initParams calls getAgreementList first, then calls scheduleJump directly if consent was stored
 * earlier. Otherwise the agreement dialog either finishes the activity or saves consent and then
 * schedules the jump. scheduleJump stores the launch intent's "index" extra, and navigateRunnable
 * hands it to openNextScreen after the delay. onDestroy clears pending callbacks so the jump
 * cannot fire after the activity is gone.
 */
package com.nortaren.kkksja.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import app.common.util.CityManager
import app.base.util.ChannelUtil
import app.common.util.PreferenceHelper
import app.core.util.AgreementPrefs
import app.ui.dialog.agreement.AgreementDialog
import app.network.api.ApiClient
import com.nortaren.weather.main.MainActivity
import com.nortaren.weather.base.BaseActivity
import com.app.weather.city.CitySelectActivity
import com.tyuha.oslkdj.HostActivity
import com.rh.weather.yunxing.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

/**
 * 启动页（入口）
 */
class SplashActivity : BaseActivity() {
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Built with the no-argument constructor, so it uses the Looper of the thread constructing the
     * activity; it holds the pending navigateRunnable.
     */
    private val delayHandler = Handler()
    /**
     * Written by scheduleJump before the delayed runnable reads it; defaults to 0.
     */
    private var index: Int = 0
    /**
     * 延迟任务
     */
    private val navigateRunnable = Runnable { openNextScreen(index) }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initParams(bundle: Bundle?) {
        // Runs whether or not consent exists; outside the fixed-URL channel the fetch is
        // asynchronous and may finish after the dialog appears.
        getAgreementList()
        if (AgreementPrefs.isAgreed()) {
            scheduleJump()
        } else {
            // 用户同意隐私协议后再初始化并跳转
            AgreementDialog.show(this, object : AgreementDialog.OnAgreementListener {
                override fun onCancel() {
                    // Finishing without scheduling the jump means nothing navigates onward.
                    this@SplashActivity.finish()
                }

                override fun onAgree() {
                    // Consent is saved first, then app-level init runs, then the jump is
                    // scheduled.
                    AgreementPrefs.setAgreed(true)
                    (HostActivity.getAppContext() as HostActivity).initAfterAgreement()
                    this@SplashActivity.scheduleJump()
                }
            })
        }
    }

    override fun initData() {}

    override fun onDestroy() { //销毁回调
        super.onDestroy()
        // Passing null removes every pending callback, including navigateRunnable if the 3000 ms
        // delay has not yet elapsed.
        mainHandler.removeCallbacksAndMessages(null)
        delayHandler.removeCallbacksAndMessages(null)
    }

    /**
     * 禁用返回键功能
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The event must be non-null here; the back key is consumed so the splash cannot be
        // dismissed during the wait, and other keys go to super.
        if (event!!.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * With a null or empty city list it opens CitySelectActivity with no extras; otherwise it
     * opens MainActivity with the extras below. For example, launched with index 2 and one saved
     * city, MainActivity receives index 2.
     */
    fun openNextScreen(i: Int) {
        val cities = CityManager.getCityList()
        val intent: Intent
        if (cities.isNullOrEmpty()) {
            intent = Intent(this, CitySelectActivity::class.java)
            startActivity(intent)
        } else {
            intent = Intent(this, MainActivity::class.java)
            intent.putExtra("tag", "splash")
            intent.putExtra("index", i)
            intent.putExtra("fromTag", 1)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }
        // Finishing in both branches keeps the splash out of the back stack.
        this.finish()
    }

    /**
     * 延迟跳转
     */
    fun scheduleJump() {
        // A missing "index" extra yields 0.
        index = getIntent().getIntExtra("index", 0)

        delayHandler.postDelayed(this.navigateRunnable, 3000)
    }

    /**
     * 获取协议地址
     */
    fun getAgreementList() {
        // This channel gets fixed URLs written synchronously; every other channel fetches them
        // from the server.
        if (ChannelUtil.getChannel(this) == "baidu") {
            PreferenceHelper.putString(
                "privacy_agreement",
                "https://agreements.example/protocol-config/yxtqC/faa9321b85e447dba0ddca3afda018e6.html"
            )
            PreferenceHelper.putString(
                "user_agreement",
                "https://agreements.example/protocol-config/yxtqC/2ab700dc09864805823c75b19240c429.html"
            )
            PreferenceHelper.putString(
                "sdk_list_agreement",
                "https://protocols.example/protocol-config/comm/422d7ea39afe448898c771c2d5652ef5.html"
            )
            PreferenceHelper.putString(
                "detailed_list_agreement",
                "https://protocols.example/protocol-config/comm/30e43258fc7541edb9b37721a28d9364.html"
            )
        } else {
            // The standalone IO scope lets initParams return without waiting; the request is not
            // tied to this activity.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // Any exception is caught and dropped, so the keys keep whatever values were
                    // stored before.
                    val response = ApiClient(2).createService().getProtocolList()
                    if (response.code == 200 && response.data != null) {
                        // Types 1, 2, 7 and 8 map to the privacy, user, SDK list and detailed list
                        // keys. Null entries and other types are skipped, and a later entry of the
                        // same type overwrites an earlier one.
                        for (protocolConfig in response.data) {
                            if (protocolConfig != null && protocolConfig.protocolType == 1) {
                                PreferenceHelper.putString(
                                    "privacy_agreement",
                                    protocolConfig.protocolUrl
                                )
                            }
                            if (protocolConfig != null && protocolConfig.protocolType == 2) {
                                PreferenceHelper.putString(
                                    "user_agreement",
                                    protocolConfig.protocolUrl
                                )
                            }
                            if (protocolConfig != null && protocolConfig.protocolType == 7) {
                                PreferenceHelper.putString(
                                    "sdk_list_agreement",
                                    protocolConfig.protocolUrl
                                )
                            }
                            if (protocolConfig != null && protocolConfig.protocolType == 8) {
                                PreferenceHelper.putString(
                                    "detailed_list_agreement",
                                    protocolConfig.protocolUrl
                                )
                            }
                        }
                    }
                } catch (ignored: Exception) {
                }
            }
        }
    }
}
