/*
 * Changes text and direction while keeping the current text size, by handing the base view's own
 * textSize back into its three-argument setText.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.content.Context
import android.util.AttributeSet

/**
 * The turned text of the vertical toast popup (popup_toast_vertical). The text size comes from
 * the layout.
 */
class VerticalTextViewPopup(context: Context, attrs: AttributeSet?) : VerticalTextView(context, attrs) {

    /**
     * Sets the text and the direction (0: left layouts, 1: right layouts).
     */
    fun setText(text: String, direction: Int) {
        setText(text, textSize, direction)
    }
}
