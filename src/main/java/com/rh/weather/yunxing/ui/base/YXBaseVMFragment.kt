/*
 * Fragment counterpart where init creates the view model and starts observation before delegating
 * to the parent's init.
 */
package com.rh.weather.yunxing.ui.base

import com.mirero.oiuhdh.base.UiLaunchViewModel
import com.nortaren.weather.base.BaseFragment

abstract class YXBaseVMFragment<VM : UiLaunchViewModel> : BaseFragment() {
    lateinit var mViewModel: VM

    override fun init() {
        // mViewModel is lateinit, so reading it before this line throws.
        mViewModel = initVM()
        startObserve()
        super.init()
    }

    /**
     * 实例化viewModel
     */
    abstract fun initVM(): VM

    /**
     * 监听数据
     */
    abstract fun startObserve()

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
