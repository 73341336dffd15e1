/*
 * Only pageUrl changes here; the title, the back button and the loading stay with WebPageActivity.
 */
package com.nortaren.kkksja.oidujja

import app.common.util.PreferenceHelper

/**
 * The web page opened with a "type" extra: with type 1 the "url" extra is the key under which the
 * address was stored (the agreement pages).
 */
class WebTypeActivity : WebPageActivity() {
    override fun pageUrl(): String? {
        val url = super.pageUrl()
        // Any other type, or a missing url extra, returns the extra unchanged.
        return if (intent.getIntExtra("type", 0) == 1 && url != null) PreferenceHelper.getString(url) else url
    }
}
