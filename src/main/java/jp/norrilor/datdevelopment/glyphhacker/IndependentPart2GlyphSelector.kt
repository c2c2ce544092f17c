/*
 * Turns a tap in the second independent-glyph list of the learning popup into a correction for one
 * overlay row. LayerServiceLearning hands it the shared glyphNo holder, the five image views,
 * itself and the popup, the same objects every other selector gets, so whichever list is used the
 * result lands in the same slots. invoke loads the glyph's asset image into the chosen view,
 * stores its glyphno in mInferCorrect for the end button to read, and dismisses the popup.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.content.res.AssetManager
import android.graphics.BitmapFactory
import android.widget.ImageView
import android.widget.PopupWindow
import java.util.ArrayList
import kotlin.jvm.internal.Ref

/**
 * Viewholderをクリックしたときの処理
 */
class IndependentPart2GlyphSelector(
        private val glyphNo: Ref.IntRef, val assets: AssetManager, val independentlistpart2: ArrayList<GlyphCheckItem>,
        val imgGlyphInfer1: ImageView, val layerServiceLearning: LayerServiceLearning, val imgGlyphInfer2: ImageView,
        val imgGlyphInfer3: ImageView, val imgGlyphInfer4: ImageView, val imgGlyphInfer5: ImageView,
        val inputWindowLearning: PopupWindow) : Function1<Int, Unit> {
    /**
     * Called with the tapped row's position, which must be a valid index of independentlistpart2.
     */
    override fun invoke(position: Int) {
        // glyphNo is read at tap time, so the slot chosen last is filled. Only 1 to 5 pick a slot;
        // any other value changes nothing but still closes the popup.
        when (glyphNo.element) {
            // glyphNo is 1 when the first row's image was tapped before the popup opened.
            1 -> {
                try {
                    // use closes the asset stream even when decoding throws. If the data is not a
                    // readable image, decodeStream returns null and the view is cleared.
                    assets.open(independentlistpart2[position].rid).use { istr ->
                        val bitmap = BitmapFactory.decodeStream(istr)
                        // Setting the bitmap replaces whatever image the row showed, including the
                        // recognised glyph.
                        imgGlyphInfer1.setImageBitmap(bitmap)
                    }
                } catch (e: Exception) {
                    // A missing asset or any failure while loading shows the glyph000 placeholder
                    // instead.
                    imgGlyphInfer1.setImageResource(R.drawable.glyph000)
                }
                // The glyph number is recorded even when only the placeholder could be shown.
                layerServiceLearning.mInferCorrect.glyph1.glyphno = independentlistpart2[position].glyphno
            }
            // Slot 2 runs slot 1's steps on imgGlyphInfer2 and glyph2.
            2 -> {
                try {
                    assets.open(independentlistpart2[position].rid).use { istr ->
                        val bitmap = BitmapFactory.decodeStream(istr)
                        imgGlyphInfer2.setImageBitmap(bitmap)
                    }
                } catch (e: Exception) {
                    // The placeholder is the same glyph000 that the service shows when it has no
                    // inferred image.
                    imgGlyphInfer2.setImageResource(R.drawable.glyph000)
                }
                layerServiceLearning.mInferCorrect.glyph2.glyphno = independentlistpart2[position].glyphno
            }
            // Slot 3: same steps on imgGlyphInfer3 and glyph3.
            3 -> {
                try {
                    assets.open(independentlistpart2[position].rid).use { istr ->
                        val bitmap = BitmapFactory.decodeStream(istr)
                        imgGlyphInfer3.setImageBitmap(bitmap)
                    }
                } catch (e: Exception) {
                    imgGlyphInfer3.setImageResource(R.drawable.glyph000)
                }
                layerServiceLearning.mInferCorrect.glyph3.glyphno = independentlistpart2[position].glyphno
            }
            // Slot 4: same steps on imgGlyphInfer4 and glyph4.
            4 -> {
                try {
                    assets.open(independentlistpart2[position].rid).use { istr ->
                        val bitmap = BitmapFactory.decodeStream(istr)
                        imgGlyphInfer4.setImageBitmap(bitmap)
                    }
                } catch (e: Exception) {
                    imgGlyphInfer4.setImageResource(R.drawable.glyph000)
                }
                layerServiceLearning.mInferCorrect.glyph4.glyphno = independentlistpart2[position].glyphno
            }
            // Slot 5: same steps on imgGlyphInfer5 and glyph5.
            5 -> {
                try {
                    assets.open(independentlistpart2[position].rid).use { istr ->
                        val bitmap = BitmapFactory.decodeStream(istr)
                        imgGlyphInfer5.setImageBitmap(bitmap)
                    }
                } catch (e: Exception) {
                    imgGlyphInfer5.setImageResource(R.drawable.glyph000)
                }
                // Choosing again for a row replaces this value, and the end button prefers it over
                // the recognised glyph whenever it is not 0.
                layerServiceLearning.mInferCorrect.glyph5.glyphno = independentlistpart2[position].glyphno
            }
        }

        // The popup closes after every tap, whatever slot was chosen.
        inputWindowLearning.dismiss()
    }
}
