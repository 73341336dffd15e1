/*
 * Base for screens: onCreate applies the theme, sets the layout from getLayoutId, locks portrait,
 * registers with ActivityRegistry and styles the status bar, then initCommon calls initParams and
 * then initData, so both see the inflated views.
 */
package com.nortaren.weather.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.rh.weather.yunxing.R
import core.statusbar.common.StatusBarStyler
import app.core.util.getTheme as getThemeId
import core.ui.common.ActivityRegistry

abstract class BaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate to take effect.
        setTheme(getThemeId())
        super.onCreate(savedInstanceState)
        // 禁止屏幕旋转
        setContentView(getLayoutId())
        try {
            // Any exception is ignored so that a refused orientation request does not stop
            // creation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        } catch (e: Exception) {}
        ActivityRegistry.getInstance().toggle(this)
        //初始化状态栏
        initStatusBar()
        initCommon(savedInstanceState)
    }

    open fun initStatusBar() {
        val statusBar = StatusBarStyler.with(this)
        statusBar.statusBarDarkFont(true)
        statusBar.statusBarColor(R.color.white)
        statusBar.init()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The same toggle call as in onCreate, made once more as the activity is destroyed.
        ActivityRegistry.getInstance().toggle(this)
    }

    abstract fun getLayoutId(): Int

    abstract fun initParams(bundle: Bundle?)

    abstract fun initData()

    open fun initCommon(bundle: Bundle?) {
        initParams(bundle)
        initData()
    }

}
