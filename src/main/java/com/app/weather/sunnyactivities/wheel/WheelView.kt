/*
 * onDraw paints the configured segments rotated by angle, then the fixed rim and pointer on top.
 * setTargetIndex works out the rotation that brings a segment under the pointer, and a
 * ValueAnimator moves angle there, redrawing each frame. animator is non-null only while a spin
 * runs, which is how further calls are refused. When the spin ends, angle is cut back to within a
 * turn and the listener gets the segment and its label.
 */
package com.app.weather.sunnyactivities.wheel

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import app.ui.dialog.decide.listener.RotateListener
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * A decision wheel: equal segments, each with its colour, label and icon, under a fixed pointer at
 * the top. [setTargetIndex] spins it a few turns and stops with the chosen segment under the pointer.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var config: WheelConfig? = null
    private var rotateListener: RotateListener? = null
    private var animator: ValueAnimator? = null
    /** The wheel's rotation in degrees, clockwise, kept within one turn between spins. */
    private var angle = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val pointer = Path()

    /**
     * The wheel's look and content. Segment [setStartIndex] (counted from 1) rests under the pointer
     * before the first spin; [setSegmentCount] is the number of segments; [setDuration] is the time in
     * milliseconds the spin takes to pass one segment, before it slows down.
     */
    class WheelConfig {
        // Colours repeat when there are fewer of them than segments; a missing label draws as
        // empty text, and a missing icon is skipped.
        internal var segmentColors: Array<Int> = arrayOf()
        internal var labels: Array<String> = arrayOf()
        internal var icons: MutableList<Bitmap> = mutableListOf()
        internal var startIndex = 1
        internal var segmentCount = 6
        internal var stepMillis = 100
        internal var textColor = 0
        internal var labelSize = 0

        fun setColors(colors: Array<Int>) = apply { segmentColors = colors }

        fun setTexts(texts: Array<String>) = apply { labels = texts }

        fun setBitmaps(bitmaps: MutableList<Bitmap>) = apply { icons = bitmaps }

        fun setStartIndex(index: Int) = apply { startIndex = index }

        fun setSegmentCount(count: Int) = apply { segmentCount = count }

        fun setDuration(millis: Int) = apply { stepMillis = millis }

        fun setColor(color: Int) = apply { textColor = color }

        fun setTextSize(px: Int) = apply { labelSize = px }

        fun build(): WheelConfig = this
    }

    companion object {
        private const val TURNS = 5

        /**
         * Turns the i-th of n icons by i/n of a full turn, so that each faces outwards from its
         * segment when drawn upright at the segment's place.
         */
        @JvmStatic
        fun rotateBitmaps(bitmaps: MutableList<Bitmap>): MutableList<Bitmap> {
            // Six icons are turned by 0, 60, 120 and so on up to 300 degrees; an empty list
            // returns empty, since no step is used.
            val step = 360f / bitmaps.size
            return bitmaps.mapIndexed { i, bitmap ->
                val matrix = Matrix().apply { postRotate(i * step) }
                Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            }.toMutableList()
        }
    }

    fun setConfig(config: WheelConfig?) {
        this.config = config
        invalidate()
    }

    fun setRotateListener(listener: RotateListener) {
        rotateListener = listener
    }

    /**
     * Spins to segment [index], counted from 1. A call while the wheel still turns is ignored.
     */
    fun setTargetIndex(index: Int) {
        val config = config ?: return
        if (animator != null) return
        val step = 360f / config.segmentCount
        // The rotation at which the segment's middle is under the pointer.
        val stop = ((config.startIndex - index) * step % 360 + 360) % 360
        val from = angle
        // The extra term is the forward distance to stop, kept in 0..360 because Kotlin's % keeps
        // the dividend's sign. From 300 to stop 240: to = 300 + 1800 + 300 = 2400, and 2400 % 360
        // = 240.
        val to = from + TURNS * 360 + ((stop - from) % 360 + 360) % 360
        val spin = ValueAnimator.ofFloat(from, to)
        // stepMillis is paid per segment passed: in the example above, 2100 degrees at 60 per
        // segment and 100 ms gives 3500 ms.
        spin.duration = (config.stepMillis * (to - from) / step).toLong()
        spin.interpolator = DecelerateInterpolator()
        spin.addUpdateListener {
            angle = it.animatedValue as Float
            invalidate()
        }
        spin.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // to % 360 equals stop, so the wheel rests exactly on the segment and the next
                // spin starts from a small angle.
                angle = to % 360
                animator = null
                invalidate()
                // Prefers the current config's labels, falling back to the ones the spin started
                // with if config was cleared.
                val labels = this@WheelView.config?.labels ?: config.labels
                rotateListener?.onRotateEnd(index, labels.getOrElse(index - 1) { "" })
            }
        })
        animator = spin
        rotateListener?.onRotateStart(index)
        // The listener gets the animator before start, so any listeners it adds see every frame.
        rotateListener?.onRotateAnimation(spin)
        spin.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // ValueAnimator.cancel also ends the animation, so onAnimationEnd still settles angle,
        // clears animator and calls onRotateEnd.
        animator?.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val config = config ?: return
        val radius = min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom) / 2f
        val cx = paddingLeft + (width - paddingLeft - paddingRight) / 2f
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        val step = 360f / config.segmentCount
        textPaint.color = config.textColor
        textPaint.textSize = config.labelSize.toFloat()

        canvas.save()
        // With angle 0, this brings segment startIndex to the top: with start 2 at 60 degrees per
        // segment, the canvas turns back 60 degrees.
        canvas.rotate(angle - (config.startIndex - 1) * step, cx, cy)
        for (k in 0 until config.segmentCount) {
            // Segment k's middle lies k steps clockwise from the top.
            paint.color = config.segmentColors[k % config.segmentColors.size]
            // Android's arcs count from 3 o'clock clockwise, so −90 is the top; with step 60,
            // segment 0 spans −120 to −60, centred on the top.
            canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius, -90 + k * step - step / 2, step, true, paint)

            canvas.save()
            canvas.rotate(k * step, cx, cy)
            canvas.drawText(config.labels.getOrElse(k) { "" }, cx, cy - radius * 0.72f, textPaint)
            canvas.restore()

            val icon = config.icons.getOrNull(k) ?: continue
            val rad = Math.toRadians((k * step).toDouble())
            // The icon was turned by rotateBitmaps, which widens its box by |cos| + |sin|.
            val side = radius * 0.28f * (abs(cos(rad)) + abs(sin(rad))).toFloat()
            val scale = side / maxOf(icon.width, icon.height)
            // Angles run clockwise from the top, hence sin for x and minus cos for y; the icon is
            // not rotated here, since rotateBitmaps already turned it.
            val ix = cx + radius * 0.42f * sin(rad).toFloat()
            val iy = cy - radius * 0.42f * cos(rad).toFloat()
            val w = icon.width * scale / 2
            val h = icon.height * scale / 2
            canvas.drawBitmap(icon, null, RectF(ix - w, iy - h, ix + w, iy + h), null)
        }
        // Rim and pointer are drawn after restore so they stay still while the wheel turns.
        canvas.restore()

        // A rim, so that light segments stand out from the page; then the pointer, at the top,
        // pointing into the wheel.
        paint.color = config.textColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = radius * 0.02f
        canvas.drawCircle(cx, cy, radius * 0.99f, paint)
        // paint is shared with the segments, so it goes back to FILL before the next arcs are
        // drawn.
        paint.style = Paint.Style.FILL
        pointer.reset()
        // The base spans 16% of the radius along the rim's top, and the tip reaches 82% of the
        // radius from the centre.
        pointer.moveTo(cx - radius * 0.08f, cy - radius)
        pointer.lineTo(cx + radius * 0.08f, cy - radius)
        pointer.lineTo(cx, cy - radius * 0.82f)
        pointer.close()
        canvas.drawPath(pointer, paint)
        canvas.drawCircle(cx, cy, radius * 0.08f, paint)
    }
}
