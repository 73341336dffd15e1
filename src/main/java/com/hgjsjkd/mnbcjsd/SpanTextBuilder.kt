/*
 * Each styling call spans from the start of the last appended piece to the current end, so
 * setColor or setClickSpan must come after the append it belongs to, and repeated calls stack
 * spans on the same piece. Instances come only from create, and build hands the finished text to
 * the view.
 */
package com.hgjsjkd.mnbcjsd

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/**
 * Builds a TextView's text piece by piece: append starts a piece, setColor and setClickSpan style
 * the last piece, build puts the text in the view.
 */
class SpanTextBuilder private constructor(private val textView: TextView) {
    private val text = SpannableStringBuilder()
    /**
     * This is the offset of the last appended piece; before any append it is 0, so a span set then
     * covers nothing.
     */
    private var start = 0
    private var clickable = false

    fun append(piece: CharSequence) = apply {
        // The start is recorded before appending, so it is the new piece's first index; e.g. after
        // "ab", appending "cd" sets start to 2, and spans then cover 2..4.
        start = text.length
        text.append(piece)
    }

    fun setColor(color: Int) = apply {
        text.setSpan(ForegroundColorSpan(color), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun setClickSpan(span: ClickableSpan) = apply {
        text.setSpan(span, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        clickable = true
    }

    fun build() {
        // LinkMovementMethod is what lets a ClickableSpan receive taps, so it is set only when a
        // clickable span was added.
        if (clickable) textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = text
    }

    companion object {
        fun create(textView: TextView) = SpanTextBuilder(textView)
    }
}
