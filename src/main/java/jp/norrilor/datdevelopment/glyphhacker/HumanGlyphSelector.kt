/*
 * Handles a choice from the human glyph list. For a given list index, it loads that entry's asset
 * image into one of five inference image views and stores the entry's glyph number in the matching
 * glyph field of learning.mInferCorrect. It then closes the popup. The slot to write is read from
 * the shared IntRef on each call, so the caller must set it before the choice fires.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.content.res.AssetManager
import android.graphics.BitmapFactory
import android.widget.ImageView
import android.widget.PopupWindow
import kotlin.jvm.internal.Ref

/**
 * Implements (Int) -> Unit, so an instance can be passed where an index callback is expected; the
 * constructor only keeps references.
 */
internal class HumanGlyphSelector(private val mGlyphNo: Ref.IntRef,
        private val assets: AssetManager,
        private val humanlist: ArrayList<GlyphCheckItem>,
        private val imgGlyphInfer1: ImageView,
        private val learning: LayerServiceLearning,
        private val imgGlyphInfer2: ImageView,
        private val imgGlyphInfer3: ImageView,
        private val imgGlyphInfer4: ImageView,
        private val imgGlyphInfer5: ImageView,
        private val inputWindowLearning: PopupWindow) : (Int) -> Unit {
    override fun invoke(index: Int) {
        // The slot is read when invoke runs, not when the object is built, so later changes to
        // mGlyphNo.element take effect. Values outside 1 to 5 match no branch, and only the popup
        // is dismissed.
        when (mGlyphNo.element) {
            1 -> {
                try {
                    // use closes the asset stream whether or not decoding throws.
                    assets.open(humanlist[index].rid).use({ istr ->
                        val bitmap = BitmapFactory.decodeStream(istr)
                        imgGlyphInfer1.setImageBitmap(bitmap)
                    })
                } catch (e: Exception) {
                    // Any exception from opening the asset, such as a missing path, leaves the
                    // placeholder glyph000 in the view instead of the previous image.
                    imgGlyphInfer1.setImageResource(R.drawable.glyph000)
                }

                // Assigned after the try, so the glyph number is recorded even when the image fell
                // back to the placeholder.
                learning.mInferCorrect.glyph1.glyphno = humanlist[index].glyphno
            }
            2 -> {
                try {
                    assets.open(humanlist[index].rid).use({ istr ->
                        val bitmap = BitmapFactory.decodeStream(istr)
                        imgGlyphInfer2.setImageBitmap(bitmap)
                    })
                } catch (e: Exception) {
                    imgGlyphInfer2.setImageResource(R.drawable.glyph000)
                }

                learning.mInferCorrect.glyph2.glyphno = humanlist[index].glyphno
            }
            3 -> {
                try {
                    assets.open(humanlist[index].rid).use({ istr ->
                        val bitmap = BitmapFactory.decodeStream(istr)
                        imgGlyphInfer3.setImageBitmap(bitmap)
                    })
                } catch (e: Exception) {
                    imgGlyphInfer3.setImageResource(R.drawable.glyph000)
                }

                learning.mInferCorrect.glyph3.glyphno = humanlist[index].glyphno
            }
            4 -> {
                try {
                    assets.open(humanlist[index].rid).use({ istr ->
                        val bitmap = BitmapFactory.decodeStream(istr)
                        imgGlyphInfer4.setImageBitmap(bitmap)
                    })
                } catch (e: Exception) {
                    imgGlyphInfer4.setImageResource(R.drawable.glyph000)
                }

                learning.mInferCorrect.glyph4.glyphno = humanlist[index].glyphno
            }
            5 -> {
                try {
                    assets.open(humanlist[index].rid).use({ istr ->
                        val bitmap = BitmapFactory.decodeStream(istr)
                        imgGlyphInfer5.setImageBitmap(bitmap)
                    })
                } catch (e: Exception) {
                    imgGlyphInfer5.setImageResource(R.drawable.glyph000)
                }

                learning.mInferCorrect.glyph5.glyphno = humanlist[index].glyphno
            }
        }
        // Runs after every branch, including when no slot matched.
        inputWindowLearning.dismiss()
    }
}
