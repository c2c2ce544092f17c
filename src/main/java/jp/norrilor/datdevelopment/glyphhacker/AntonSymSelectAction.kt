/*
 * Applies a pick from a popup list of glyph pairs to one of five inference slots. The invoking
 * code passes a list index and an up/down flag. The slot number is read from a shared IntRef at
 * call time, so whoever owns that ref must set it before the popup's callback fires. For the
 * chosen slot, the picked glyph's asset image is drawn into that slot's ImageView and its glyph
 * number is written into the matching field of learning.mInferCorrect. The popup is then closed.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.content.res.AssetManager
import android.graphics.BitmapFactory
import android.widget.ImageView
import android.widget.PopupWindow
import kotlin.jvm.internal.Ref

/**
 * Implements (Int, Int) -> Unit so an instance can be handed straight to code that expects a plain
 * two-argument callback. Because glyphNo is a mutable reference, one instance serves every slot,
 * and the slot is whatever glyphNo holds when invoke runs.
 */
internal class AntonSymSelectAction(
    private val glyphNo: Ref.IntRef,
    private val assets: AssetManager,
    private val antonSymList: ArrayList<GlyphCheckAntonymItem>,
    private val imgGlyphInfer1: ImageView,
    private val learning: LayerServiceLearning,
    private val imgGlyphInfer2: ImageView,
    private val imgGlyphInfer3: ImageView,
    private val imgGlyphInfer4: ImageView,
    private val imgGlyphInfer5: ImageView,
    private val inputWindow: PopupWindow
) : (Int, Int) -> Unit {
    /**
     * listNo indexes antonSymList. An index outside the list throws before dismiss, so the window
     * stays open. For example, glyphNo 3 with listNo 2 and flag 1 shows antonSymList[2].glyphdown
     * in imgGlyphInfer3 and stores its glyphno in glyph3.
     */
    override fun invoke(listNo: Int, upDownFlg: Int) {
        // Only slots 1 to 5 are handled. Any other value changes no view and no glyph number, but
        // the popup is still dismissed below.
        when (glyphNo.element) {
            1 -> when (upDownFlg) {
                // Only flag 0 selects glyphup. Every other value, including negatives, falls to
                // glyphdown.
                0 -> {
                    showGlyph(
                        imgGlyphInfer1,
                        antonSymList[listNo].glyphup.rid
                    )
                    learning.mInferCorrect.glyph1.glyphno =
                        antonSymList[listNo].glyphup.glyphno
                }

                else -> {
                    showGlyph(
                        imgGlyphInfer1,
                        antonSymList[listNo].glyphdown.rid
                    )
                    learning.mInferCorrect.glyph1.glyphno =
                        antonSymList[listNo].glyphdown.glyphno
                }
            }

            2 -> when (upDownFlg) {
                0 -> {
                    showGlyph(
                        imgGlyphInfer2,
                        antonSymList[listNo].glyphup.rid
                    )
                    learning.mInferCorrect.glyph2.glyphno =
                        antonSymList[listNo].glyphup.glyphno
                }

                else -> {
                    showGlyph(
                        imgGlyphInfer2,
                        antonSymList[listNo].glyphdown.rid
                    )
                    learning.mInferCorrect.glyph2.glyphno =
                        antonSymList[listNo].glyphdown.glyphno
                }
            }

            3 -> when (upDownFlg) {
                0 -> {
                    showGlyph(
                        imgGlyphInfer3,
                        antonSymList[listNo].glyphup.rid
                    )
                    learning.mInferCorrect.glyph3.glyphno =
                        antonSymList[listNo].glyphup.glyphno
                }

                else -> {
                    showGlyph(
                        imgGlyphInfer3,
                        antonSymList[listNo].glyphdown.rid
                    )
                    learning.mInferCorrect.glyph3.glyphno =
                        antonSymList[listNo].glyphdown.glyphno
                }
            }

            4 -> when (upDownFlg) {
                0 -> {
                    showGlyph(
                        imgGlyphInfer4,
                        antonSymList[listNo].glyphup.rid
                    )
                    learning.mInferCorrect.glyph4.glyphno =
                        antonSymList[listNo].glyphup.glyphno
                }

                else -> {
                    showGlyph(
                        imgGlyphInfer4,
                        antonSymList[listNo].glyphdown.rid
                    )
                    learning.mInferCorrect.glyph4.glyphno =
                        antonSymList[listNo].glyphdown.glyphno
                }
            }

            5 -> when (upDownFlg) {
                0 -> {
                    showGlyph(
                        imgGlyphInfer5,
                        antonSymList[listNo].glyphup.rid
                    )
                    learning.mInferCorrect.glyph5.glyphno =
                        antonSymList[listNo].glyphup.glyphno
                }

                else -> {
                    showGlyph(
                        imgGlyphInfer5,
                        antonSymList[listNo].glyphdown.rid
                    )
                    learning.mInferCorrect.glyph5.glyphno =
                        antonSymList[listNo].glyphdown.glyphno
                }
            }
        }
        // Runs after every successful selection, whichever branch of the when was taken.
        inputWindow.dismiss()
    }

    /**
     * fileName is an asset path, the rid of the picked glyph, and is opened through AssetManager
     * rather than as a drawable resource. The use block closes the stream even if decoding fails.
     */
    private fun showGlyph(mImageView: ImageView, fileName: String) {
        try {
            assets.open(fileName).use { inputStream ->
                val bitmapData = BitmapFactory.decodeStream(inputStream)
                mImageView.setImageBitmap(bitmapData)
            }
        } catch (e: Exception) {
            // When an asset cannot be opened or read, the view shows the glyph000 drawable. The
            // glyph number assigned by the caller is stored anyway.
            mImageView.setImageResource(R.drawable.glyph000)
        }
    }
}
