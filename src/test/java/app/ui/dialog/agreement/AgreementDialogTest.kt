/*
 * Follows the user-agreement link from the dialog to the page it opens. The address is stored
 * under user_agreement, the dialog is shown, and the first clickable span in tv_agreement is
 * fired. The test then checks that WebTypeActivity was started and that its web view loaded
 * exactly the stored address.
 */
package app.ui.dialog.agreement

import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.common.util.PreferenceHelper
import com.nortaren.kkksja.oidujja.WebTypeActivity
import com.rh.weather.yunxing.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AgreementDialogTest {

    @Test
    fun linkOpensThePageAtTheStoredAddress() {
        PreferenceHelper.putString("user_agreement", "http://127.0.0.1:18080/pages/user.html")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        AgreementDialog.show(activity, null)
        val text = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_agreement)
        val spans = (text.text as Spanned).getSpans(0, text.text.length, ClickableSpan::class.java)
        // The span's onClick is called directly with the text view, so no touch on the span's
        // region is needed.
        spans[0].onClick(text)

        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(WebTypeActivity::class.java.name, intent.component!!.className)
        // Building the page from the captured intent checks the whole path, from the preference
        // through the span and the intent to the web view's last load.
        val page = Robolectric.buildActivity(WebTypeActivity::class.java, intent).setup().get()
        val webView = page.findViewById<WebView>(R.id.web_view)
        assertEquals("http://127.0.0.1:18080/pages/user.html", shadowOf(webView).lastLoadedUrl)
    }
}
