package com.rh.weather.yunxing.ui.base

import com.rh.weather.yunxing.vm.base.BaseViewModel

abstract class YXBaseVMFragment<VM : BaseViewModel> : YXBaseFragment() {
    lateinit var mViewModel: VM

    /**
     * mViewModel stays unset until this runs, then startObserve and the base handler can use it.
     */
    override fun onFragmentFirstVisible() {
        mViewModel = initVM()
        startObserve()
        super.onFragmentFirstVisible()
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
