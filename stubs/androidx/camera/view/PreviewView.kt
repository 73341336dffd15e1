/*
 * Stand-in for CameraX's PreviewView (androidx.camera:camera-view, not served here): the view where a
 * device's preview would show; with no camera behind it, it stays empty.
 */
package androidx.camera.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.core.Preview

class PreviewView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val surfaceProvider: Preview.SurfaceProvider = object : Preview.SurfaceProvider {}
}
