/*
 * Fragment that inflates fragment_home_cloud. initView binds its top RelativeLayout through
 * DetailsPresenter and switches the host activity's status bar to dark font, while initData loads
 * a native ad into the fl_a_c_1 FrameLayout.
 */
package com.app.weather.cloud

import android.widget.FrameLayout
import android.widget.RelativeLayout
import app.common.util.DetailsPresenter
import app.core.util.loadNativeAd
import core.statusbar.common.StatusBarStyler
import com.nortaren.weather.base.BaseFragment
import com.rh.weather.yunxing.R

class HomeCloudFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_home_cloud

    override fun initView() {
        DetailsPresenter.bindLayout(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_cloud_top))
        StatusBarStyler.with(requireActivity()).statusBarDarkFont(true).init()
    }

    override fun initData() {
        requireActivity().loadNativeAd(requireView().findViewById<FrameLayout>(R.id.fl_a_c_1))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
