/*
 * Any click sets both the isFirst and isFirst1 preferences to true, ignoring the view.
 */
package com.nortaren.kkksja.airquality

import android.view.View
import app.common.util.PreferenceHelper

object SetFirstFlagsClick : View.OnClickListener {
    override fun onClick(v: View?) {
        PreferenceHelper.put("isFirst", true)
        PreferenceHelper.put("isFirst1", true)
    }
}
