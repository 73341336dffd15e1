/*
 * Shows the fragment_sun_say screen: initView hands one view to DetailsPresenter and sets dark
 * status-bar text, and initData loads a native ad into another view.
 */
package com.rh.weather.yunxing.ui.sunsay

import com.rh.weather.yunxing.R
import com.nortaren.weather.base.BaseFragment

import kotlinx.android.synthetic.main.fragment_sun_say.*

import app.common.util.DetailsPresenter
import core.statusbar.common.StatusBarStyler
import app.core.util.loadNativeAd

class SunSayFragment : BaseFragment(){

    override fun getLayoutId(): Int = R.layout.fragment_sun_say

    override fun initView() {
        DetailsPresenter.bindLayout(requireActivity(), nhalqz_ibcfuja)
        // Styles the host activity's status bar, so the dark font applies to the whole window, not
        // just this fragment.
        StatusBarStyler.with(requireActivity()).statusBarDarkFont(true).init()

    }

    override fun initData() {
        requireActivity().loadNativeAd(cbqbnfp_lmjsl)

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
