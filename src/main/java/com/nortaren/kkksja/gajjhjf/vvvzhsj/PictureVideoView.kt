package com.nortaren.kkksja.gajjhjf.vvvzhsj

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

/** Where a result video plays. */
class PictureVideoView(context: Context, attrs: AttributeSet?) : VideoView(context, attrs)
