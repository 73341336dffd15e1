package com.app.weather.cloud

import android.widget.FrameLayout
import android.widget.RelativeLayout
import app.common.util.DetailsPresenter
import app.core.util.ModifyDecidingDialog
import com.nortaren.weather.base.BaseFragment
import com.rh.weather.yunxing.R

class HomeCloudFragment : BaseFragment() {

    override fun getLayoutId(): Int = 2131427394

    /**
     * requireActivity() and requireView() throw unless the fragment is attached and its view
     * exists, so both setup steps must run after view creation.
     */
    override fun initView() {
        DetailsPresenter.bindTopLayout(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_cloud_top))
        DetailsPresenter.initCloudLayers(requireActivity())
    }

    override fun initData() {
        ModifyDecidingDialog.loadNativeAd(requireActivity(), requireView().findViewById<FrameLayout>(R.id.fl_a_c_1))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
