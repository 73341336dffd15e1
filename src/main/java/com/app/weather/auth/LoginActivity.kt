/*
 * Runs a login screen that uses a phone number and an SMS code. The code button checks the number,
 * asks the view model for an SMS, and starts a countdown on the main thread that locks the button
 * until secondsLeft reaches zero. The submit button checks the agreement box and the form. It then
 * either fetches a token over the network and logs in, or logs in at once with the stored token.
 * observeViewModel stores a successful login and closes the screen, renews the token on a matching
 * error, and shows any other error as a toast.
 */
package com.app.weather.auth

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.view.View
import androidx.lifecycle.Observer
import com.nortaren.weather.base.BaseVmActivity
import com.rh.weather.yunxing.R
import com.weather.model.TaggedData
import com.hgjsjkd.mnbcjsd.SpanTextBuilder
import app.common.util.ClickBinder
import core.common.util.DeviceIdHelper
import com.rh.weather.yunxing.util.isInternetAvailable
import app.common.util.PreferenceHelper
import app.common.util.DetailsPresenter
import core.statusbar.common.StatusBarStyler
import app.common.util.ToastUtils
import app.network.api.ApiClient
import core.text.util.isPhoneNumber
import app.ui.dialog.webnav.WebNavigator
import kotlinx.android.synthetic.main.activity_login.*
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.getViewModel

class LoginActivity : BaseVmActivity<AuthViewModel>() {

    /**
     * Gate read by the code button. It is false while the countdown runs, so taps during that time
     * send no new request.
     */
    var codeEnabled = true
    /**
     * Message code the countdown handler accepts. It ignores messages with any other code.
     */
    val countdownWhat = 1
    /**
     * Set to 60 before each countdown starts. The first message decrements it before showing it,
     * so the label starts at 59 and the button stays locked for about 59 seconds.
     */
    var secondsLeft = 60

    /**
     * Bound to the main looper, so the label changes run on the UI thread. Each message handles
     * one tick and queues the next one a second later, until the count reaches zero.
     */
    private val countdownHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what != countdownWhat) {
                return
            }

            // Example: the tap sets 60 and sends the first message immediately, which shows 59.
            // Fifty-nine later ticks bring the count to 0, and the else branch then unlocks the
            // button.
            secondsLeft --

            // 如果还没数完
            if (secondsLeft > 0) {
                codeEnabled = false
                sendEmptyMessageDelayed(countdownWhat, 1000)
                tv_get_sms.text = "重新获取（${secondsLeft}s）"
                tv_get_sms.setTextColor(Color.parseColor("#999999"))
            } else {
                codeEnabled = true
                // Clears any queued tick, so no stray message runs a tick after the count has
                // finished.
                removeCallbacksAndMessages(null)
                tv_get_sms.text = "重新获取"
                tv_get_sms.setTextColor(Color.parseColor("#383838"))
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_login


    override fun createViewModel(): AuthViewModel =
        getViewModel(clazz = AuthViewModel::class)

    override fun initParams(savedInstanceState: Bundle?) {
        DetailsPresenter.bindLayout(this, rl_top)
        StatusBarStyler.with(this).statusBarDarkFont(true).init()
        // Pairs with the unregister call in onDestroy. EventBus rejects a class with no @Subscribe
        // method, and onEvent supplies one.
        EventBus.getDefault().register(this)
        iv_back.setOnClickListener {
            finish()
        }

        // Starts unchecked, so isAgreementChecked blocks login until the user taps the box.
        iv_select_agree.isSelected = false
        // Each setColor and setClickSpan call follows the append of the title whose web page it
        // opens.
        SpanTextBuilder.create(tv_agreement)
            .append("登录即表示同意")
            .append("《用户协议》")
            .setColor(Color.parseColor("#FF8243"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    WebNavigator.openWebPageWithType(
                        this@LoginActivity,
                        "user_agreement",
                        "用户协议", 1
                    )
                }

                // Adjusts the link paint each time it is drawn: the color comes from a resource
                // and the underline is removed.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.red157)
                    ds.isUnderlineText = false
                }
            }).append("和")
            .append("《隐私政策》")
            .setColor(Color.parseColor("#FF8243")).setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    WebNavigator.openWebPageWithType(
                        this@LoginActivity,
                        "privacy_agreement",
                        "隐私政策", 1
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.red157)
                    ds.isUnderlineText = false
                }
            }).build()

        // The selected state of this view is the agreement flag that the login path reads.
        iv_select_agree.setOnClickListener {
            iv_select_agree.isSelected = !iv_select_agree.isSelected
        }

        // Checks run in this order: network, phone format, then the countdown gate. Only the gate
        // returns without a toast.
        ClickBinder.bindClick(tv_get_sms, object : ClickBinder.OnClickAction {
            override fun perform() {
                if (!isInternetAvailable()) {
                    ToastUtils.showToast("网络请求错误，请检查网络状态")
                    return
                }
                // Example: a 10-digit entry fails the length test. An 11-digit entry must still
                // pass isPhoneNumber.
                if (et_phone.text.toString().length != 11 || !et_phone.text.toString()
                        .isPhoneNumber()
                ) {
                    ToastUtils.showToast("请输入正确的手机号码")
                    return
                }
                if (!codeEnabled) return
                val bodyReq = mutableMapOf<String, Any>()
                bodyReq["reqAppSource"] = "yxtqC"
                bodyReq["deviceId"] = DeviceIdHelper.getUniqueDeviceId()
                viewModel.requestSms(bodyReq, et_phone.text.toString(), "login")

                // The countdown starts as soon as the request is queued, whether or not the SMS is
                // later sent. smsResult and errorMessage report the outcome.
                secondsLeft = 60
                countdownHandler.sendEmptyMessage(countdownWhat)

                et_sms.requestFocus()
            }
        })

        // Checks run in this order: agreement (isAgreementChecked shows its own toast), phone,
        // code length, then network.
        ClickBinder.bindClick(tv_btn, object : ClickBinder.OnClickAction {
            override fun perform() {
                if (!isAgreementChecked()) {
                    return
                }
                if (et_phone.text.toString().length != 11 && !et_phone.text.toString()
                        .isPhoneNumber()
                ) {
                    ToastUtils.showToast("请输入正确的手机号码")
                    return
                }

                // Example: "123" and "12345" are both rejected, and only exactly four characters
                // pass.
                if (et_sms.text.toString().length != 4) {
                    ToastUtils.showToast("请输入正确的验证码")
                    return
                }
                if (!isInternetAvailable()) {
                    ToastUtils.showToast("网络请求错误，请检查网络状态")
                    return
                }
                // Without a stored token, one is fetched first, and fetchToken calls login() only
                // after a 200 response with data. With a stored token, login() runs at once and
                // sends that token.
                if (PreferenceHelper.getString("login_token").isNullOrEmpty()){
                    fetchToken()
                }else{
                    login()
                }
            }
        })

        // Both watchers re-check the submit button after every edit of either field.
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                refreshSubmitButton()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        et_sms.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                refreshSubmitButton()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /**
     * Enables the button only when the trimmed phone has 11 characters and passes isPhoneNumber,
     * and the trimmed code has 4 characters.
     */
    private fun refreshSubmitButton() {
        val phone = et_phone.text.toString().trim()
        val code = et_sms.text.toString().trim()
        tv_btn.isEnabled = phone.length == 11 && phone.isPhoneNumber() && code.length == 4
        if (tv_btn.isEnabled) {
            tv_btn.setTextColor(Color.parseColor("#FFFFFF"))
        } else {
            tv_btn.setTextColor(Color.parseColor("#FFFFFF"))
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Stops the countdown, which would otherwise go on updating this closed screen.
        countdownHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Sends the device id under both deviceId and reqimei. The token key is added only when a
     * non-empty token is stored, so otherwise it is absent.
     */
    private fun login(){
        val bodyReq = mutableMapOf<String, Any>()
        bodyReq["deviceId"] = DeviceIdHelper.getUniqueDeviceId()
        bodyReq["reqAppSource"] = "yxtqC"
        bodyReq["reqimei"] = DeviceIdHelper.getUniqueDeviceId()
        if (!PreferenceHelper.getString("login_token").isNullOrEmpty()){
            bodyReq["token"] = PreferenceHelper.getString("login_token")
        }
        viewModel.login(bodyReq, et_phone.text.toString(), et_sms.text.toString())
    }


    /**
     * Shows a toast as a side effect when the box is unchecked, so callers need not show their own
     * message.
     */
    fun isAgreementChecked(): Boolean {
        if (!iv_select_agree.isSelected) {
            ToastUtils.showToast("登录需要同意用户协议")
        }

        return iv_select_agree.isSelected
    }

    override fun initData() {

    }

    override fun observeViewModel() {
        // Null results are skipped. A result stores the token, the login flag and the trimmed
        // phone, then posts the isLogin event before closing.
        viewModel.loginResult.observe(this, Observer { loginData ->
            loginData?.let {
                PreferenceHelper.put("login_token", it.token)
                PreferenceHelper.put("is_login", true)
                PreferenceHelper.put("login_phone", et_phone.text.toString().trim())
                EventBus.getDefault().post(TaggedData("isLogin"))
                // A caller that started this screen for a result receives the code 200.
                setResult(200)
                finish()
            }
        })

        viewModel.errorMessage.observe(this, Observer { msg ->
            // The SMS request shares this message, so a token is renewed and the login sent only
            // when the form passes the login button's checks.
            if (!msg.isNullOrEmpty() && msg.contains("token过期") && tv_btn.isEnabled && iv_select_agree.isSelected) {
                fetchToken()
            }else{
                msg?.takeIf { it.isNotEmpty() }?.let { ToastUtils.showToast(it) }
            }

        })

        // Any emission shows the success toast. The emitted value itself is not read.
        viewModel.smsResult.observe(this, Observer {
            ToastUtils.showToast("短信发送成功")
        })
    }

    private fun fetchToken() {
        val tokenParams = mutableMapOf<String, Any>()
        tokenParams["appSource"] = "yxtqC"
        tokenParams["reqimei"] = DeviceIdHelper.getUniqueDeviceId()
        if (!PreferenceHelper.getString("login_token").isNullOrEmpty()){
            tokenParams["token"] = PreferenceHelper.getString("login_token")
        }
        // Bound to this screen, so a request still pending when it closes is cancelled with it.
        lifecycleScope.launch {
            try {
                val service = ApiClient(2).createService()
                val response = service.getToken(tokenParams, DeviceIdHelper.getUniqueDeviceId())
                // Only code 200 with non-null data stores the new token. login then reads it back
                // from preferences, so the store must come first.
                if (response.code==200 && response.data!=null){
                    val tokenData = response.data
                    PreferenceHelper.put("login_token", tokenData.token)
                    login()
                } else {
                    ToastUtils.showToast(response.message.toString())
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ToastUtils.showToast("网络请求错误，请检查网络状态")
            }
        }
    }

    /**
     * Receives TaggedData on the main thread. Its presence is what lets this class register with
     * EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(data: TaggedData) {

    }
}
