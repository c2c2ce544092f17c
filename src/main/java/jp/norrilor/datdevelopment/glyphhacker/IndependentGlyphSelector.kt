/*
 * Mirrors HumanGlyphSelector but draws its entries from independentlist. The chosen index's asset
 * image goes into the inference view for the current slot, and its glyph number goes into the
 * matching glyph field of learning.mInferCorrect. The popup is then dismissed. The slot number
 * comes from a shared mutable holder that the caller sets before the selection arrives.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.content.res.AssetManager
import android.graphics.BitmapFactory
import android.widget.ImageView
import android.widget.PopupWindow
import kotlin.jvm.internal.Ref

/**
 * The five views, the learning object and the popup are fixed for the life of the instance; only
 * the value inside mGlyphNo can steer a call to a different slot.
 */
internal class IndependentGlyphSelector(private val mGlyphNo: Ref.IntRef,
        private val assets: AssetManager,
        private val independentlist: ArrayList<GlyphCheckItem>,
        private val imgGlyphInfer1: ImageView,
        private val learning: LayerServiceLearning,
        private val imgGlyphInfer2: ImageView,
        private val imgGlyphInfer3: ImageView,
        private val imgGlyphInfer4: ImageView,
        private val imgGlyphInfer5: ImageView,
        private val inputWindowLearning: PopupWindow) : (Int) -> Unit {
    override fun invoke(index: Int) {
        // Example: with mGlyphNo.element at 3 and index 0, the first entry's image lands in
        // imgGlyphInfer3 and its glyphno in glyph3, while slots 1, 2, 4 and 5 stay as they were.
        when (mGlyphNo.element) {
            1 -> {
                try {
                    // The asset path is the entry's rid, and use closes the stream even if
                    // decodeStream throws.
                    assets.open(independentlist[index].rid).use({ istr ->
                        val bitmap = BitmapFactory.decodeStream(istr)
                        // If the bytes are not a decodable image, decodeStream returns null
                        // instead of throwing, so the view is cleared rather than given the
                        // placeholder.
                        imgGlyphInfer1.setImageBitmap(bitmap)
                    })
                } catch (e: Exception) {
                    // Reached on any exception in the block, so an unreadable asset path shows
                    // glyph000.
                    imgGlyphInfer1.setImageResource(R.drawable.glyph000)
                }

                // Stored outside the try, so the chosen glyph number is kept even when its picture
                // could not be loaded.
                learning.mInferCorrect.glyph1.glyphno = independentlist[index].glyphno
            }
            2 -> {
                try {
                    assets.open(independentlist[index].rid).use({ istr ->
                        val bitmap = BitmapFactory.decodeStream(istr)
                        imgGlyphInfer2.setImageBitmap(bitmap)
                    })
                } catch (e: Exception) {
                    imgGlyphInfer2.setImageResource(R.drawable.glyph000)
                }

                learning.mInferCorrect.glyph2.glyphno = independentlist[index].glyphno
            }
            3 -> {
                try {
                    assets.open(independentlist[index].rid).use({ istr ->
                        val bitmap = BitmapFactory.decodeStream(istr)
                        imgGlyphInfer3.setImageBitmap(bitmap)
                    })
                } catch (e: Exception) {
                    imgGlyphInfer3.setImageResource(R.drawable.glyph000)
                }

                learning.mInferCorrect.glyph3.glyphno = independentlist[index].glyphno
            }
            4 -> {
                try {
                    assets.open(independentlist[index].rid).use({ istr ->
                        val bitmap = BitmapFactory.decodeStream(istr)
                        imgGlyphInfer4.setImageBitmap(bitmap)
                    })
                } catch (e: Exception) {
                    imgGlyphInfer4.setImageResource(R.drawable.glyph000)
                }

                learning.mInferCorrect.glyph4.glyphno = independentlist[index].glyphno
            }
            5 -> {
                try {
                    assets.open(independentlist[index].rid).use({ istr ->
                        val bitmap = BitmapFactory.decodeStream(istr)
                        imgGlyphInfer5.setImageBitmap(bitmap)
                    })
                } catch (e: Exception) {
                    imgGlyphInfer5.setImageResource(R.drawable.glyph000)
                }

                learning.mInferCorrect.glyph5.glyphno = independentlist[index].glyphno
            }
        }
        // Closes the selection popup on every call, whether or not a slot was updated.
        inputWindowLearning.dismiss()
    }
}
