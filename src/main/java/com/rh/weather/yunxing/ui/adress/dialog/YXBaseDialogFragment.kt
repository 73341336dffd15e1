/*
 * Subclasses supply a layout and set up their views in initWidget. The base class builds the view
 * from that layout and strips the dialog's title bar.
 */
package com.rh.weather.yunxing.ui.adress.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * The app's dialog fragments: a layout without a title bar; [initWidget] runs once its views exist.
 */
abstract class YXBaseDialogFragment : DialogFragment() {

    abstract fun getLayoutId(): Int

    open fun initWidget() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set in onCreate, before the dialog is created, or the title bar
        // would still appear.
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after inflation, so subclasses can look up their views in initWidget.
        initWidget()
    }
}
