/*
 * Follows the feedback flow from MineActivity. The intent started by its rl_gywm row opens
 * FeedbackActivity. Submitting an empty form only shows a toast, while a filled one finishes the
 * screen once TestServer has stored the content and contact.
 */
package com.nortaren.kkksja.erytua

import android.view.View
import android.widget.EditText
import com.rh.weather.yunxing.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.TestServer

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {

    @Test
    fun feedbackFromTheMineScreenReachesTheServer() {
        val server = TestServer.start()
        val mine = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        mine.findViewById<View>(R.id.rl_gywm).performClick()
        val intent = shadowOf(mine).nextStartedActivity

        // Two separate screens are built from the same intent, so the empty submit and the filled
        // one share no state.
        val empty = Robolectric.buildActivity(FeedbackActivity::class.java, intent).setup().get()
        empty.findViewById<View>(R.id.tv_submit).performClick()
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        assertFalse(empty.isFinishing)

        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java, intent).setup().get()
        feedback.findViewById<EditText>(R.id.et_content).setText("预报再准一点")
        feedback.findViewById<EditText>(R.id.et_contact).setText("13812345678")
        feedback.findViewById<View>(R.id.tv_submit).performClick()
        TestServer.waitFor { feedback.isFinishing }
        // feedback() lists the posts the server received; the last one is this submit, read field
        // by field.
        val kept = server.feedback().last()
        assertEquals("预报再准一点", kept.get("content").asString)
        assertEquals("13812345678", kept.get("contact").asString)
    }
}
