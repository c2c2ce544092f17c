/*
 * Keeps the current text size, from android:textSize or the 16sp default, when the text changes,
 * by passing the base view's textSize back into its three-argument setText.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.content.Context
import android.util.AttributeSet

/**
 * The turned text of the vertical app-launch popup (popup_launch_left / popup_launch_right). The
 * text size comes from the layout.
 */
class VerticalTextViewLaunch(context: Context, attrs: AttributeSet?) : VerticalTextView(context, attrs) {

    /**
     * Sets the text and the direction (0: left layout, 1: right layout).
     */
    fun setText(text: String, direction: Int) {
        setText(text, textSize, direction)
    }
}
