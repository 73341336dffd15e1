/*
 * Checks that the feature intro screen's use-now button opens DisplayResultActivity with the
 * feature's type. Without all-files access, the same button first goes through the permission
 * dialog and the system settings screen. allFilesAccess sets the manage-external-storage app op
 * for this app's uid and package, and that setting decides which path the screen takes. open
 * builds the screen with only a type extra.
 */
package com.nortaren.kkksja.cartoon

import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import app.permission.dialog.PermissionRequestDialog
import com.app.weather.features.result.DisplayResultActivity
import com.rh.weather.yunxing.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class FunctionalDisplayActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun allFilesAccess(mode: Int) {
        ShadowEnvironment.addExternalDir("external")
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, mode)
    }

    private fun open(type: Int) = Robolectric.buildActivity(FunctionalDisplayActivity::class.java,
        Intent().putExtra("type", type)).setup().get()

    @Test
    fun useNowOpensThePickerForTheFeature() {
        allFilesAccess(AppOpsManager.MODE_ALLOWED)
        val activity = open(2)
        // The type extra chooses the feature, and type 2 gives this title.
        assertEquals("老照片修复", activity.findViewById<TextView>(R.id.functional_display_title).text)
        activity.findViewById<TextView>(R.id.tv_functional_display_immediate_use).performClick()

        val picker = shadowOf(activity).nextStartedActivity
        assertEquals(DisplayResultActivity::class.java.name, picker.component!!.className)
        assertEquals(2, picker.getIntExtra("type", 0))
        // The default of true makes the assertion fail if the extra is missing, so the screen must
        // put false explicitly.
        assertFalse(picker.getBooleanExtra("isCameraToGallery", true))
    }

    @Test
    fun withoutStorageAccessThePickerWaitsForTheSettingsScreen() {
        allFilesAccess(AppOpsManager.MODE_IGNORED)
        val activity = open(11)
        activity.findViewById<TextView>(R.id.tv_functional_display_immediate_use).performClick()
        // Idling the main looper lets the permission dialog appear before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as PermissionRequestDialog).findViewById<TextView>(R.id.bt_quit).performClick()
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, settings.intent.action)

        // Back without the access: nothing opens; with it: the picker.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        // startActivityForResult also lands in the started-activities queue, so the settings
        // intent is taken off it first. The null that follows shows that a cancelled return
        // without access opened nothing.
        assertEquals(settings.intent, shadowOf(activity).nextStartedActivity)
        assertNull(shadowOf(activity).nextStartedActivity)
        allFilesAccess(AppOpsManager.MODE_ALLOWED)
        // The result code is still RESULT_CANCELED. The screen checks access again itself, so
        // granting access is enough for the same return to open the picker with type 11.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        assertEquals(11, shadowOf(activity).nextStartedActivity.getIntExtra("type", 0))
    }
}
