/*
 * Shows a location permission dialog, sizes it in onStart to wrap its height at a fixed dp width,
 * and wires three views to dismiss it and report to an optional listener. Confirm calls onConfirm,
 * and the other two both call onCancel.
 */
package com.rh.weather.yunxing.ui.adress.dialog

import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.rh.weather.yunxing.R

import app.common.util.DensityUtils as DimenUtils

class YXRequestLocationPermissionDialog : YXBaseDialogFragment() {
    /**
     * When this is left null, every button still dismisses the dialog but nothing is notified.
     */
    var onLocationDialogClickListener: OnLocationDialogClickListener? = null
    override fun getLayoutId(): Int {
        return R.layout.kk_dialog_request_location_permission
    }

    override fun onStart() {
        super.onStart()
        // Writing the attributes back applies the new size; when there is no dialog or window,
        // sizing is skipped.
        val params = dialog?.window?.attributes
        params?.let {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.width = DimenUtils.dp2px(285f)
            params.width = DimenUtils.dp2px(300f)
            dialog?.window?.attributes = params
        }
    }

        override fun initWidget() {
            super.initWidget()
            // Uses view!!, so this must run only after the fragment's view exists, or it throws.
            val btnOK = view!!.findViewById<ImageView>(R.id.krnahud_etlczf)
            val btnNo = view!!.findViewById<TextView>(R.id.mxeg_mvddzl)
            val btnClose = view!!.findViewById<TextView>(R.id.ttqtqc_hqkbxm)
            btnOK.setOnClickListener {
                dismissAllowingStateLoss()
                onLocationDialogClickListener?.onConfirm()

            }
            btnNo.setOnClickListener {
                onLocationDialogClickListener?.onCancel()
                dismissAllowingStateLoss()
            }

            btnClose.setOnClickListener {
                dismissAllowingStateLoss()
                onLocationDialogClickListener?.onCancel()

            }
        }


    override fun onDestroyView() {
        super.onDestroyView()
    }
    interface OnLocationDialogClickListener {
        fun onConfirm()
        fun onCancel()
    }
}
