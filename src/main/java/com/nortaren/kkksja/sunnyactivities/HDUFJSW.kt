package com.nortaren.kkksja.sunnyactivities

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

/**
 * The text field of one wheel option in the options dialog.
 */
class HDUFJSW(context: Context, attrs: AttributeSet?) : EditText(context, attrs)
