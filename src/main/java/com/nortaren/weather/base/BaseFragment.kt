/*
 * Inflates the layout, then on the first resume after each view creation runs initView and then
 * initData; onDestroyView clears loaded, so a recreated view is set up again.
 */
package com.nortaren.weather.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {
    private var loaded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loaded = false
        // 重置标识，便于再次调用init()
    }

    abstract fun initData()

    abstract fun initView()

    open fun init() {
        initView()
        initData()
    }

    override fun onResume() {
        super.onResume()
        // Later resumes of the same view skip init.
        if (!loaded) {
            loaded = true
            init()
        }
    }

    abstract fun getLayoutId(): Int
}
