package com.rh.weather.yunxing.ui.base

import android.os.Bundle

import com.rh.weather.yunxing.vm.base.BaseViewModel

/**
 * viewModel base activity
 */
abstract class YXBaseVMActivity<VM : BaseViewModel> : YXBaseActivity() {
    lateinit var mViewModel: VM

    /**
     * mViewModel is assigned first so startObserve and the base setup can read it; reading it
     * earlier throws.
     */
    override fun initActivity(savedInstanceState: Bundle?) {
        mViewModel = initVM()
        startObserve()
        super.initActivity(savedInstanceState)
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
