/*
 * Shows a dialog that puts the given city and content strings into two text views. It hands its
 * fl_container frame to loadNativeAd and closes when tv_i_know is tapped.
 */
package app.permission.dialog

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import app.core.util.loadNativeAd
import com.rh.weather.yunxing.R
import com.rh.weather.yunxing.R.id

class CityTipDialog(context: Context, var city: String?, var content: String?): BaseDialog(context) {

    override fun getLayoutId(): Int {
       return R.layout.dialog_city_tip
    }

    override fun getCustomView(): Void? {
        return null
    }

    override fun getCustomStyle(): Void? {
        return null
    }

    override fun getWidthPercent(): Float {
        return 0.8f
    }

    override fun initView() {
        (mContext as Activity).loadNativeAd(findViewById<FrameLayout>(id.fl_container),1)
        // A null city or content leaves the matching text view blank.
        findViewById<TextView>(id.tv_city).text = city
        findViewById<TextView>(id.tv_content).text = content
        findViewById<TextView>(id.tv_i_know).setOnClickListener {
            dismiss()
        }
    }
}
