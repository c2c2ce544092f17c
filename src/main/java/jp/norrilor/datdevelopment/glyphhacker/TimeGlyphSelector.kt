/*
 * Handles a pick from timelist for the learning correction popup. The slot number in mGlyphNo
 * selects one of five ImageViews and the matching glyph of the service's mInferCorrect. The picked
 * item's asset, found by its rid path, is decoded into that view, and the item's glyph number is
 * stored in that glyph. Every call ends by dismissing the learning popup, whatever the slot.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.content.res.AssetManager
import android.graphics.BitmapFactory
import android.widget.ImageView
import android.widget.PopupWindow
import kotlin.jvm.internal.Ref

/**
 * Implements (Int) -> Unit so it can be passed directly as a callback taking the picked list
 * position. mGlyphNo is read on every call, so changing the slot after construction takes effect
 * without rebuilding this handler.
 */
class TimeGlyphSelector(
    private val mGlyphNo: Ref.IntRef,
    private val assets: AssetManager,
    private val timelist: ArrayList<GlyphCheckItem>,
    private val imgGlyphInfer1: ImageView,
    private val service: LayerServiceLearning,
    private val imgGlyphInfer2: ImageView,
    private val imgGlyphInfer3: ImageView,
    private val imgGlyphInfer4: ImageView,
    private val imgGlyphInfer5: ImageView,
    private val inputWindowLearning: PopupWindow
) : (Int) -> Unit {

    // Shows the picked glyph in the selected slot (falling back to a blank image) and records its number
    override fun invoke(position: Int) {
        // Only slots 1 to 5 are handled; any other value updates nothing but still closes the
        // window.
        when (mGlyphNo.element) {
            // Slot 1 shows the picked asset in imgGlyphInfer1 and records the pick in glyph1;
            // slots 2 to 5 repeat these steps with their own view and glyph.
            1 -> {
                try {
                    // use closes the asset stream even if decoding throws.
                    assets.open(timelist[position].rid).use { inputStream ->
                        imgGlyphInfer1.setImageBitmap(
                            BitmapFactory.decodeStream(
                                inputStream
                            )
                        )
                    }
                } catch (e: Exception) {
                    // Any exception while opening or reading the asset leaves the blank glyph in
                    // this slot.
                    imgGlyphInfer1.setImageResource(R.drawable.glyph000)
                }
                // The glyph number is stored whether or not its image loaded, so the pick is kept
                // even when the slot shows a blank.
                service.mInferCorrect.glyph1.glyphno = timelist[position].glyphno
            }
            // Slot 2: imgGlyphInfer2 and glyph2.
            2 -> {
                try {
                    assets.open(timelist[position].rid).use { inputStream ->
                        imgGlyphInfer2.setImageBitmap(
                            BitmapFactory.decodeStream(
                                inputStream
                            )
                        )
                    }
                } catch (e: Exception) {
                    // Falls back to the same glyph000 drawable as every other slot.
                    imgGlyphInfer2.setImageResource(R.drawable.glyph000)
                }
                // The number comes from the same timelist entry whose image was loaded above.
                service.mInferCorrect.glyph2.glyphno = timelist[position].glyphno
            }
            // Slot 3: imgGlyphInfer3 and glyph3.
            3 -> {
                try {
                    assets.open(timelist[position].rid).use { inputStream ->
                        imgGlyphInfer3.setImageBitmap(
                            BitmapFactory.decodeStream(
                                inputStream
                            )
                        )
                    }
                } catch (e: Exception) {
                    imgGlyphInfer3.setImageResource(R.drawable.glyph000)
                }
                // For example, picking position 0 while in slot 3 stores timelist[0].glyphno in
                // glyph3 and leaves the other four glyphs as they were.
                service.mInferCorrect.glyph3.glyphno = timelist[position].glyphno
            }
            // Slot 4: imgGlyphInfer4 and glyph4.
            4 -> {
                try {
                    assets.open(timelist[position].rid).use { inputStream ->
                        imgGlyphInfer4.setImageBitmap(
                            BitmapFactory.decodeStream(
                                inputStream
                            )
                        )
                    }
                } catch (e: Exception) {
                    imgGlyphInfer4.setImageResource(R.drawable.glyph000)
                }
                // Only glyph4 changes; the other slots keep their earlier picks.
                service.mInferCorrect.glyph4.glyphno = timelist[position].glyphno
            }
            // Slot 5: imgGlyphInfer5 and glyph5, the last slot handled.
            5 -> {
                try {
                    assets.open(timelist[position].rid).use { inputStream ->
                        imgGlyphInfer5.setImageBitmap(
                            BitmapFactory.decodeStream(
                                inputStream
                            )
                        )
                    }
                } catch (e: Exception) {
                    imgGlyphInfer5.setImageResource(R.drawable.glyph000)
                }
                // Written even when the image fell back to glyph000, the same as in the other
                // slots.
                service.mInferCorrect.glyph5.glyphno = timelist[position].glyphno
            }
        }
        // Runs after every pick, so one selection closes the popup.
        inputWindowLearning.dismiss()
    }
}
