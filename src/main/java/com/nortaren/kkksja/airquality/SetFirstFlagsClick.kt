package com.nortaren.kkksja.airquality

import android.view.View
import app.common.util.SpUtils

object SetFirstFlagsClick : View.OnClickListener {
    override fun onClick(v: View?) {
        // Every click sets both flags to true; nothing here clears them.
        SpUtils.put("isFirst", true)
        SpUtils.put("isFirst1", true)
    }
}
