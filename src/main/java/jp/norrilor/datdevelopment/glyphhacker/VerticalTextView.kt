/*
 * Draws one line of text turned a quarter turn about the view's centre. onMeasure reserves the
 * unturned text size with width and height swapped, and onDraw shrinks the text evenly when the
 * laid-out space is smaller. setText changes text, size and direction together and asks for both a
 * new layout and a redraw.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import kotlin.math.ceil

/**
 * A single line of text drawn turned by 90 degrees, for the overlays at the left and right screen
 * sides. Direction 0 (left layouts) turns it clockwise, read from top to bottom; direction 1
 * (right layouts) turns it counter-clockwise, read from bottom to top. In both the tops of the
 * letters face the middle of the screen.
 * The view measures itself to the turned text: its width is the text height and its height the
 * text width. When a smaller size is given from outside, the text is scaled down to fit.
 * android:text, android:textSize and android:textColor can be set in the layout.
 */
open class VerticalTextView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var text: String = ""
    private var direction: Int = 0

    /**
     * The text size in pixels.
     */
    val textSize: Float
        get() = paint.textSize

    init {
        paint.color = Color.WHITE
        // The 16sp default holds when the layout gives no android:textSize, and it is also the
        // fallback handed to getDimension below.
        paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, resources.displayMetrics)
        // The attribute ids must be in ascending order for obtainStyledAttributes.
        val a = context.obtainStyledAttributes(attrs,
                intArrayOf(android.R.attr.textSize, android.R.attr.textColor, android.R.attr.text))
        // Indexes 0 to 2 follow the order of the attribute array above.
        paint.textSize = a.getDimension(0, paint.textSize)
        paint.color = a.getColor(1, paint.color)
        // A missing android:text gives an empty string, which onDraw skips.
        text = a.getString(2) ?: ""
        a.recycle()
    }

    /**
     * Sets the text, its size in pixels and the direction (0: left layouts, 1: right layouts).
     */
    fun setText(text: String, size: Float, direction: Int) {
        this.text = text
        this.paint.textSize = size
        this.direction = direction
        // The measured size depends on the text and its size, so a new layout is needed as well as
        // a redraw.
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val fm = paint.fontMetrics
        val textHeight = ceil(fm.descent - fm.ascent).toInt()
        val textWidth = ceil(paint.measureText(text)).toInt()
        // Under AT_MOST or EXACTLY the given size can be smaller than the text, and onDraw then
        // scales the text down to it.
        setMeasuredDimension(
                resolveSize(textHeight + paddingLeft + paddingRight, widthMeasureSpec),
                resolveSize(textWidth + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val across = (width - paddingLeft - paddingRight).toFloat()
        val along = (height - paddingTop - paddingBottom).toFloat()
        if (text.isEmpty() || across <= 0f || along <= 0f) return

        val fm = paint.fontMetrics
        val textWidth = paint.measureText(text)
        val textHeight = fm.descent - fm.ascent
        var scale = 1f
        if (textWidth > along) scale = along / textWidth
        // Example: text 200 by 20 px in a space 12 across and 150 along gives 0.75 from the
        // length; then 20 × 0.75 = 15 is over 12, so the scale becomes 12 / 20 = 0.6.
        if (textHeight * scale > across) scale = across / textHeight

        canvas.save()
        canvas.translate(paddingLeft + across / 2, paddingTop + along / 2)
        // Any direction other than 1 turns clockwise, so 0 and unknown values draw alike.
        canvas.rotate(if (direction == 1) -90f else 90f)
        canvas.scale(scale, scale)
        // Centred on the middle of the view, along the turned baseline.
        canvas.drawText(text, -textWidth / 2, -(fm.ascent + fm.descent) / 2, paint)
        canvas.restore()
    }
}
