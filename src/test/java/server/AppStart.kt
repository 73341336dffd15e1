/*
 * Walks the app from its launcher activity through each screen it opens, inside Robolectric. The
 * outer loop builds one activity from the current intent. The inner loop moves the main looper's
 * clock forward until that activity starts another, finishes, or sits idle. An idle screen takes
 * the next queued tap, or ends the run when no taps are left. The PNG counter and the output
 * folder are shared by every screen of the run, so the file names keep the order in which the
 * windows were seen.
 */
package server

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * The start command (README): launches the manifest's launcher activity with the application
 * class, as a device would, lets the main looper run its timers, and for each screen it reaches
 * prints the texts that show and writes a PNG of the window into target/start/. The server's
 * stand-in runs first. `-Dclicks=id1,id2` taps those views, one each time the app waits for the user.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    /**
     * The path is relative to the test's working directory, and the folder is created when the
     * test instance is built, before anything is written to it.
     */
    private val out = File("target/start").apply { mkdirs() }
    /**
     * Counts the PNGs across all activities and dialogs of the run, so the first window of an
     * activity named A is written as 01-A.png.
     */
    private var shot = 0

    @Test
    fun start() {
        // Started before any activity is built, so requests the app makes while its first screen
        // is being created find the port already listening.
        TestServer.start()
        val app = RuntimeEnvironment.getApplication()
        // The filter drops the single empty entry that splitting an empty string gives, and the
        // gaps between doubled commas, so "a,,b" becomes the taps a and b.
        val clicks = System.getProperty("clicks", "").split(",").filter { it.isNotBlank() }.toMutableList()
        // The !! fails the test at once if the manifest declares no launcher activity for this
        // package.
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        while (true) {
            // setup() runs create, start, post-create, resume and visible, so the window is
            // attached and laid out before its size is read for the PNG.
            val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            var next: android.content.Intent? = null
            while (next == null) {
                // Each wait covers at most ten seconds of looper time, and it stops early as soon
                // as the screen hands over to another activity or closes.
                for (second in 1..10) {
                    // idleFor moves the paused main looper's clock forward and runs the tasks that
                    // come due. The real sleep gives the app's background threads time to post
                    // their results to that looper.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
                    Thread.sleep(100)
                    // Taking the started intent also removes it from the application's queue, so
                    // each start is seen once.
                    next = shadowOf(app).nextStartedActivity
                    if (next != null || activity.isFinishing) break
                }
                // The screen is recorded after every wait, including the last one before it hands
                // over, so its final state is captured.
                show(activity)
                if (next != null || activity.isFinishing) break
                // No taps left means the screen is waiting for the user, and the loop stops with
                // next still null.
                val id = clicks.removeFirstOrNull() ?: break
                // Dialogs are searched before the activity's own window, so when both hold the
                // same id, the tap goes to the view in the dialog on top.
                val view = windows(activity).firstNotNullOfOrNull { it.findViewById<View>(app.resources.getIdentifier(id, "id", app.packageName)) }
                println("== tap $id")
                // performClick runs the click listener straight away. Its effects show after the
                // next round of looper time.
                view?.performClick() ?: println("   (no view $id on screen)")
            }
            // next stays null when the activity finishes without starting another, or when no taps
            // are left, and then the run ends here.
            intent = next ?: break
        }
        println("== the app waits for the user, or has closed")
    }

    /**
     * Lists the shown dialogs first and the activity's decor view last, skipping any dialog that
     * has no window.
     */
    private fun windows(activity: Activity): List<View> =
        ShadowDialog.getShownDialogs().filter(Dialog::isShowing).mapNotNull { it.window?.decorView } + activity.window.decorView

    private fun show(activity: Activity) {
        // Reversed so the activity's own window is printed before the dialogs shown over it.
        for (root in windows(activity).reversed()) {
            // Every dialog of an activity gets the same name, so only the shot number in the file
            // name tells two dialogs apart.
            val name = if (root == activity.window.decorView) activity.javaClass.simpleName else "${activity.javaClass.simpleName} dialog"
            println("== $name")
            texts(root).forEach { println("   $it") }
            // This is the latest toast of the whole run, so it is printed under every window, and
            // again on later screens, until a newer toast replaces it.
            ShadowToast.getTextOfLatestToast()?.let { println("   toast: $it") }
            // A window that was never laid out has a zero width or height, and createBitmap
            // rejects that.
            if (root.width > 0 && root.height > 0) {
                val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                root.draw(Canvas(bitmap))
                // For example, the third shot, a dialog over activity A, is written as
                // 03-A-dialog.png.
                val file = File(out, "%02d-%s.png".format(++shot, name.replace(' ', '-')))
                // PNG is lossless, so the quality value of 100 has no effect.
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("   window: $file")
            }
        }
    }

    /**
     * Hidden views are skipped along with everything under them, because isShown is false unless
     * the view and all its ancestors are visible.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        // An empty text falls back to the hint, so an empty field whose hint is Name yields Name.
        // A result that is still blank is dropped.
        view is TextView -> listOf(view.text.ifEmpty { view.hint ?: "" }.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
