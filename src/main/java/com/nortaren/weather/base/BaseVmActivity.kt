package com.nortaren.weather.base

import android.os.Bundle
import com.mirero.oiuhdh.base.UiLaunchViewModel

abstract class BaseVmActivity<VM : UiLaunchViewModel> : BaseActivity() {
    lateinit var mViewModel: VM

    /** The same view model, under the name the screens read it by. */
    val viewModel: VM get() = mViewModel

    /**
     * Creates the ViewModel and observers before initParams and initData, which may use
     * mViewModel.
     */
    override fun initCommon(bundle: Bundle?) {
        mViewModel = createViewModel()
        observeViewModel()
        super.initCommon(bundle)
    }

    abstract fun observeViewModel()

    abstract fun createViewModel(): VM
}
