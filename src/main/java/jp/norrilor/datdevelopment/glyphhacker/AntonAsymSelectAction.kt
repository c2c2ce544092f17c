/*
 * Handles a pick from a popup list of glyph pairs: it shows the chosen glyph image in one of five
 * inference slots and records that glyph's number for learning. The shared glyphNo holder is read
 * at call time to choose slot 1 to 5, so whoever opens the popup must set it before a pick
 * arrives. The position argument selects the entry in antonasymlist, and index selects that
 * entry's upper or lower glyph. Each branch loads the image from assets with a placeholder
 * fallback, then writes glyphno into the matching mInferCorrect.glyphN. The popup is dismissed
 * afterwards in every case.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.content.res.AssetManager
import android.graphics.BitmapFactory
import android.widget.ImageView
import android.widget.PopupWindow
import kotlin.jvm.internal.Ref

/**
 * 文字画像選択時動作
 */
internal class AntonAsymSelectAction(private val glyphNo: Ref.IntRef, private val assets: AssetManager, private val antonasymlist: ArrayList<GlyphCheckAntonymItem>, private val imgGlyphInfer1: ImageView, private val learning: LayerServiceLearning, private val imgGlyphInfer2: ImageView, private val imgGlyphInfer3: ImageView, private val imgGlyphInfer4: ImageView, private val imgGlyphInfer5: ImageView, private val inputWindowLearning: PopupWindow)
    : (Int, Int) -> Unit {
    /**
     * Called with the list position and the sub-index of the picked image. If glyphNo holds a
     * value other than 1 to 5, no branch matches: no view or glyph number changes, but the popup
     * is still dismissed. An out-of-range position thrown inside a try only shows the placeholder,
     * but the glyphno assignment after it is outside the try, so it throws from invoke before
     * dismiss runs.
     */
    override fun invoke(position: Int, index: Int) {
        // 選択画像に合わせて画面更新
        when (glyphNo.element) {
            // Slot 1 updates imgGlyphInfer1 and mInferCorrect.glyph1. The other four branches
            // repeat this shape for their own view and field, so a change here usually has to be
            // made in all five.
            1 -> {
                // Only 0 selects glyphup; any other index, such as 1 or -1, falls to glyphdown.
                if (index == 0) {
                    // 文字画像
                    try {
                        // The rid of the chosen glyph is used as an asset path, and use closes the
                        // stream even if decoding throws. A missing asset makes open throw, which
                        // switches to the glyph000 drawable. Data that BitmapFactory cannot decode
                        // yields a null bitmap rather than an exception, so it does not reach the
                        // catch.
                        assets.open(antonasymlist[position].glyphup.rid).use { istrGlyph ->
                            // 文字画像の設定
                            imgGlyphInfer1.setImageBitmap(BitmapFactory.decodeStream(istrGlyph))
                        }
                    } catch (e: Exception) {
                        // エラーの場合、仮の画像を表示
                        imgGlyphInfer1.setImageResource(R.drawable.glyph000)
                    }

                    // 選択した画像の文字No.に更新
                    learning.mInferCorrect.glyph1.glyphno = antonasymlist[position].glyphup.glyphno
                } else {
                    // 文字画像
                    try {
                        // Same load as the upper case, but from glyphdown. The glyph number
                        // written below also comes from glyphdown, so the image and the number
                        // stay paired.
                        assets.open(antonasymlist[position].glyphdown.rid).use { istrGlyph ->
                            // 文字画像の設定
                            imgGlyphInfer1.setImageBitmap(BitmapFactory.decodeStream(istrGlyph))
                        }
                    } catch (e: Exception) {
                        // エラーの場合、仮の画像を表示
                        imgGlyphInfer1.setImageResource(R.drawable.glyph000)
                    }

                    // 選択した画像の文字No.に更新
                    learning.mInferCorrect.glyph1.glyphno = antonasymlist[position].glyphdown.glyphno
                }
            }
            // Example: glyphNo 2, index 0, position 4 loads antonasymlist[4].glyphup.rid into
            // imgGlyphInfer2 and sets mInferCorrect.glyph2.glyphno to
            // antonasymlist[4].glyphup.glyphno.
            2 -> {
                if (index == 0) {
                    // 文字画像
                    try {
                        // If loading fails, only the image falls back to the placeholder. The
                        // glyph number is still updated after the try, so the recorded number can
                        // differ from what the view shows.
                        assets.open(antonasymlist[position].glyphup.rid).use { istrGlyph ->
                            // 文字画像の設定
                            imgGlyphInfer2.setImageBitmap(BitmapFactory.decodeStream(istrGlyph))
                        }
                    } catch (e: Exception) {
                        // エラーの場合、仮の画像を表示
                        imgGlyphInfer2.setImageResource(R.drawable.glyph000)
                    }

                    // 選択した画像の文字No.に更新
                    learning.mInferCorrect.glyph2.glyphno = antonasymlist[position].glyphup.glyphno
                } else {
                    // 文字画像
                    try {
                        assets.open(antonasymlist[position].glyphdown.rid).use { istrGlyph ->
                            // 文字画像の設定
                            imgGlyphInfer2.setImageBitmap(BitmapFactory.decodeStream(istrGlyph))
                        }
                    } catch (e: Exception) {
                        // エラーの場合、仮の画像を表示
                        imgGlyphInfer2.setImageResource(R.drawable.glyph000)
                    }

                    // 選択した画像の文字No.に更新
                    learning.mInferCorrect.glyph2.glyphno = antonasymlist[position].glyphdown.glyphno
                }
            }
            // Example: glyphNo 3, index 1, position 0 loads antonasymlist[0].glyphdown.rid into
            // imgGlyphInfer3 and writes its glyphno to mInferCorrect.glyph3.
            3 -> {
                if (index == 0) {
                    // 文字画像
                    try {
                        assets.open(antonasymlist[position].glyphup.rid).use { istrGlyph ->
                            // 文字画像の設定
                            imgGlyphInfer3.setImageBitmap(BitmapFactory.decodeStream(istrGlyph))
                        }
                    } catch (e: Exception) {
                        // エラーの場合、仮の画像を表示
                        imgGlyphInfer3.setImageResource(R.drawable.glyph000)
                    }

                    // 選択した画像の文字No.に更新
                    learning.mInferCorrect.glyph3.glyphno = antonasymlist[position].glyphup.glyphno
                } else {
                    // 文字画像
                    try {
                        assets.open(antonasymlist[position].glyphdown.rid).use { istrGlyph ->
                            // 文字画像の設定
                            imgGlyphInfer3.setImageBitmap(BitmapFactory.decodeStream(istrGlyph))
                        }
                    } catch (e: Exception) {
                        // エラーの場合、仮の画像を表示
                        imgGlyphInfer3.setImageResource(R.drawable.glyph000)
                    }

                    // 選択した画像の文字No.に更新
                    learning.mInferCorrect.glyph3.glyphno = antonasymlist[position].glyphdown.glyphno
                }
            }
            // Slot 4 writes only imgGlyphInfer4 and glyph4, leaving the other four slots as they
            // were.
            4 -> {
                if (index == 0) {
                    // 文字画像
                    try {
                        assets.open(antonasymlist[position].glyphup.rid).use { istrGlyph ->
                            // 文字画像の設定
                            imgGlyphInfer4.setImageBitmap(BitmapFactory.decodeStream(istrGlyph))
                        }
                    } catch (e: Exception) {
                        // エラーの場合、仮の画像を表示
                        imgGlyphInfer4.setImageResource(R.drawable.glyph000)
                    }

                    // 選択した画像の文字No.に更新
                    learning.mInferCorrect.glyph4.glyphno = antonasymlist[position].glyphup.glyphno
                } else {
                    // 文字画像
                    try {
                        assets.open(antonasymlist[position].glyphdown.rid).use { istrGlyph ->
                            // 文字画像の設定
                            imgGlyphInfer4.setImageBitmap(BitmapFactory.decodeStream(istrGlyph))
                        }
                    } catch (e: Exception) {
                        // エラーの場合、仮の画像を表示
                        imgGlyphInfer4.setImageResource(R.drawable.glyph000)
                    }

                    // 選択した画像の文字No.に更新
                    learning.mInferCorrect.glyph4.glyphno = antonasymlist[position].glyphdown.glyphno
                }
            }
            // Slot 5 is the last branch handled, and there is no else branch. Any glyphNo outside
            // 1 to 5 falls through all branches and goes straight to dismissing the popup.
            5 -> {
                if (index == 0) {
                    // 文字画像
                    try {
                        assets.open(antonasymlist[position].glyphup.rid).use { istrGlyph ->
                            // 文字画像の設定
                            imgGlyphInfer5.setImageBitmap(BitmapFactory.decodeStream(istrGlyph))
                        }
                    } catch (e: Exception) {
                        // エラーの場合、仮の画像を表示
                        imgGlyphInfer5.setImageResource(R.drawable.glyph000)
                    }

                    // 選択した画像の文字No.に更新
                    learning.mInferCorrect.glyph5.glyphno = antonasymlist[position].glyphup.glyphno
                } else {
                    // 文字画像
                    try {
                        // Lower glyph for slot 5. The view and the glyph5 number are both taken
                        // from the same glyphdown entry.
                        assets.open(antonasymlist[position].glyphdown.rid).use { istrGlyph ->
                            // 文字画像の設定
                            imgGlyphInfer5.setImageBitmap(BitmapFactory.decodeStream(istrGlyph))
                        }
                    } catch (e: Exception) {
                        // エラーの場合、仮の画像を表示
                        imgGlyphInfer5.setImageResource(R.drawable.glyph000)
                    }

                    // 選択した画像の文字No.に更新
                    learning.mInferCorrect.glyph5.glyphno = antonasymlist[position].glyphdown.glyphno
                }
            }
        }

        // 画像選択画面を非表示
        inputWindowLearning.dismiss()
    }
}
