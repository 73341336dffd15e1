/*
 * Adds to the fragment's lazy init: it creates mViewModel and its observers before initView and
 * initData run, so both can use it.
 */
package com.nortaren.weather.base

import com.mirero.oiuhdh.base.UiLaunchViewModel

//mvvm
abstract class BaseVmFragment<VM : UiLaunchViewModel> : BaseFragment() {
    lateinit var mViewModel: VM

    override fun init() {
        mViewModel = createViewModel()
        observeViewModel()
        super.init()
    }

    abstract fun observeViewModel()

    abstract fun createViewModel(): VM

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
