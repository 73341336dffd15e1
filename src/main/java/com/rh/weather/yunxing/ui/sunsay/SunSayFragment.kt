package com.rh.weather.yunxing.ui.sunsay

import com.rh.weather.yunxing.R
import com.nortaren.weather.base.BaseFragment

import kotlinx.android.synthetic.main.fragment_sun_say.*

import lib.common.ui.widget.decor.PageDecorator
import lib.common.ui.widget.container.showInContainer

class SunSayFragment : BaseFragment(){

    override fun getLayoutId(): Int = R.layout.fragment_sun_say

    override fun initView() {
        // show runs after decorate so the page is shown already decorated with nhalqz_ibcfuja;
        // requireActivity throws if the fragment is detached.
        PageDecorator.decorate(requireActivity(), nhalqz_ibcfuja)
        PageDecorator.show(requireActivity())

    }

    override fun initData() {
        showInContainer(requireActivity(), cbqbnfp_lmjsl)

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
