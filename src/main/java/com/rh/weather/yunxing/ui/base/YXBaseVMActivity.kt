/*
 * Base activity that builds its view model and starts observing before the parent's common setup
 * runs.
 */
package com.rh.weather.yunxing.ui.base

import android.os.Bundle

import com.mirero.oiuhdh.base.UiLaunchViewModel
import com.nortaren.weather.base.BaseActivity

/**
 * viewModel base activity
 */
abstract class YXBaseVMActivity<VM : UiLaunchViewModel> : BaseActivity() {
    lateinit var mViewModel: VM

    override fun initCommon(savedInstanceState: Bundle?) {
        // mViewModel is lateinit, so subclasses must not read it before this assignment.
        mViewModel = initVM()
        startObserve()
        super.initCommon(savedInstanceState)
    }

    /**
     * 实例化viewModel
     */
    abstract fun initVM(): VM

    /**
     * 监听数据
     */
    abstract fun startObserve()
}
