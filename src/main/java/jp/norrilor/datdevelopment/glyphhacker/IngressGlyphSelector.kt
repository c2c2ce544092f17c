/*
 * Turns a tap in the Ingress glyph list of the learning popup into a correction for one overlay
 * row. It shares glyphNo, the image views, the popup and the service's mInferCorrect with every
 * selector LayerServiceLearning builds, so the row last tapped in the overlay decides which view
 * and which glyph slot change. The tapped item's rid names the asset image, its glyphno is the
 * value recorded, and the end button later reads that value.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.content.res.AssetManager
import android.graphics.BitmapFactory
import android.widget.ImageView
import android.widget.PopupWindow
import java.util.ArrayList
import kotlin.jvm.internal.Ref

/**
 * IngressViewholderをクリックしたときの処理
 */
class IngressGlyphSelector(
        private val glyphNo: Ref.IntRef, val assets: AssetManager, val ingresslist: ArrayList<GlyphCheckItem>,
        val imgGlyphInfer1: ImageView, val layerServiceLearning: LayerServiceLearning, val imgGlyphInfer2: ImageView,
        val imgGlyphInfer3: ImageView, val imgGlyphInfer4: ImageView, val imgGlyphInfer5: ImageView,
        val inputWindowLearning: PopupWindow) : Function1<Int, Unit> {
    /**
     * position indexes ingresslist and must be within its range.
     */
    override fun invoke(position: Int) {
        // Slot 1 to 5 comes from the shared glyphNo holder at the moment of the tap; other values
        // leave all slots untouched.
        when (glyphNo.element) {
            // Row 1 is selected when imgGlyphInfer1 was the image tapped to open the popup.
            1 -> {
                try {
                    // The stream is closed by use on every path. An undecodable file gives a null
                    // bitmap, which empties the view rather than throwing.
                    assets.open(ingresslist[position].rid).use { istr ->
                        val bitmap = BitmapFactory.decodeStream(istr)
                        // The new bitmap covers the recognised glyph that the service drew in this
                        // view.
                        imgGlyphInfer1.setImageBitmap(bitmap)
                    }
                } catch (e: Exception) {
                    // Falls back to glyph000 when the asset cannot be opened or read.
                    imgGlyphInfer1.setImageResource(R.drawable.glyph000)
                }
                // This is outside the try, so the slot's glyph number is set whether or not the
                // image loaded.
                layerServiceLearning.mInferCorrect.glyph1.glyphno = ingresslist[position].glyphno
            }
            // Slot 2 runs slot 1's steps on imgGlyphInfer2 and glyph2.
            2 -> {
                try {
                    assets.open(ingresslist[position].rid).use { istr ->
                        val bitmap = BitmapFactory.decodeStream(istr)
                        imgGlyphInfer2.setImageBitmap(bitmap)
                    }
                } catch (e: Exception) {
                    // Only this row's view gets the placeholder; the other rows keep their images.
                    imgGlyphInfer2.setImageResource(R.drawable.glyph000)
                }
                layerServiceLearning.mInferCorrect.glyph2.glyphno = ingresslist[position].glyphno
            }
            // Slot 3: same steps on imgGlyphInfer3 and glyph3.
            3 -> {
                try {
                    assets.open(ingresslist[position].rid).use { istr ->
                        val bitmap = BitmapFactory.decodeStream(istr)
                        imgGlyphInfer3.setImageBitmap(bitmap)
                    }
                } catch (e: Exception) {
                    imgGlyphInfer3.setImageResource(R.drawable.glyph000)
                }
                layerServiceLearning.mInferCorrect.glyph3.glyphno = ingresslist[position].glyphno
            }
            // Slot 4: same steps on imgGlyphInfer4 and glyph4.
            4 -> {
                try {
                    assets.open(ingresslist[position].rid).use { istr ->
                        val bitmap = BitmapFactory.decodeStream(istr)
                        imgGlyphInfer4.setImageBitmap(bitmap)
                    }
                } catch (e: Exception) {
                    imgGlyphInfer4.setImageResource(R.drawable.glyph000)
                }
                layerServiceLearning.mInferCorrect.glyph4.glyphno = ingresslist[position].glyphno
            }
            // Slot 5: same steps on imgGlyphInfer5 and glyph5.
            5 -> {
                try {
                    assets.open(ingresslist[position].rid).use { istr ->
                        val bitmap = BitmapFactory.decodeStream(istr)
                        imgGlyphInfer5.setImageBitmap(bitmap)
                    }
                } catch (e: Exception) {
                    imgGlyphInfer5.setImageResource(R.drawable.glyph000)
                }
                // The end button treats 0 in a slot as unchosen, so a nonzero glyphno here takes
                // precedence over the recognised glyph for row 5.
                layerServiceLearning.mInferCorrect.glyph5.glyphno = ingresslist[position].glyphno
            }
        }

        // Runs for every position and slot value, so one tap always closes the input window.
        inputWindowLearning.dismiss()
    }
}
