/*
 * Sends user feedback. initParams sets up the header, the title and the submit button. submit
 * reads the two fields, checks the content and calls the repository in a coroutine. Success closes
 * the screen, while any ApiResult.Error only shows a toast and keeps the text for another try.
 */
package com.nortaren.kkksja.erytua

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.common.util.ClickBinder
import app.common.util.DetailsPresenter
import app.common.util.ToastUtils
import app.remote.datasource.FeedbackRepositoryImpl
import com.data.bean.result.ApiResult
import com.nortaren.weather.base.BaseActivity
import com.rh.weather.yunxing.R
import com.weather.model.FeedbackData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get

/**
 * Feedback (from the Mine screen and the city list) or, with `jubao_type` 11, a report: the text
 * and an optional contact go to the server through the feedback repository.
 */
class FeedbackActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_feedback

    override fun initParams(bundle: Bundle?) {
        DetailsPresenter.bindLayout(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // The report mode changes only the title; the same fields and the same request are sent.
        if (intent.getIntExtra("jubao_type", 0) == 11) {
            findViewById<TextView>(R.id.tv_title).text = "举报"
        }
        ClickBinder.bindClick(findViewById<TextView>(R.id.tv_submit)) { submit() }
    }

    override fun initData() {}

    private fun submit() {
        // The content is trimmed, so input made only of whitespace counts as empty and is rejected
        // before any request.
        val content = findViewById<EditText>(R.id.et_content).text.toString().trim()
        if (content.isEmpty()) {
            ToastUtils.showToast("请输入反馈内容")
            return
        }
        // The contact may be empty and is sent as it is.
        val contact = findViewById<EditText>(R.id.et_contact).text.toString().trim()
        // Dispatchers.Main makes the toast and finish after the suspend call run on the UI thread.
        CoroutineScope(Dispatchers.Main).launch {
            // The repository is fetched from Koin on every submit.
            when (val result = get<FeedbackRepositoryImpl>().feedback(FeedbackData(content, contact))) {
                is ApiResult.Success -> {
                    ToastUtils.showToast("提交成功，感谢您的反馈")
                    finish()
                }
                is ApiResult.Error -> ToastUtils.showToast("提交失败，请稍后重试")
            }
        }
    }
}
