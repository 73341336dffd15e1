/*
 * Starts in-app web screens with explicit intents carrying url and title extras.
 * openWebPageWithType targets WebTypeActivity and adds an integer type extra that defaults to 0.
 * openWebPage targets WebPageActivity and sends no type extra.
 */
package app.ui.dialog.webnav

import android.content.Context
import android.content.Intent
import com.nortaren.kkksja.oidujja.WebPageActivity
import com.nortaren.kkksja.oidujja.WebTypeActivity

object WebNavigator {

    /**
     * Open web page with custom type
     */
    fun openWebPageWithType(context: Context?, url: String?, title: String?, type: Int = 0) {
        context!!.startActivity(Intent().apply {
            putExtra("url", url)
            putExtra("title", title)
            putExtra("type", type)
            setClass(context, WebTypeActivity::class.java)
        })
    }

    /**
     * Open web page without a type extra
     */
    fun openWebPage(context: Context?, url: String?, title: String?) {
        context!!.startActivity(Intent().apply {
            putExtra("url", url)
            putExtra("title", title)
            setClass(context, WebPageActivity::class.java)
        })
    }
}
