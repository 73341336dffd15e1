/*
 * Loads one page into a WebView. initParams sets up the header and calls pageUrl once for the
 * address, so subclasses change where the address comes from by overriding pageUrl.
 */
package com.nortaren.kkksja.oidujja

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.TextView
import app.common.util.DetailsPresenter
import com.nortaren.weather.base.BaseActivity
import com.rh.weather.yunxing.R

/**
 * A web page in the app: the "title" extra over the page at the "url" extra. Back closes it.
 */
open class WebPageActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_web

    override fun initParams(bundle: Bundle?) {
        DetailsPresenter.bindLayout(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        val webView = findViewById<WebView>(R.id.web_view)
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.webViewClient = WebViewClient()
        // With no address, the WebView stays blank.
        pageUrl()?.let { webView.loadUrl(it) }
    }

    override fun initData() {}

    open fun pageUrl(): String? = intent.getStringExtra("url")
}
