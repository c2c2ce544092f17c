/*
 * Fills one of the learning overlay's five correction slots from the full glyph list.
 * LayerServiceLearning builds it with the same glyphNo holder, image views, popup and service that
 * it gives the other selectors, and sets glyphNo to the tapped row before showing the popup. When
 * a glyph is chosen, invoke shows that glyph's asset image in the matching view and stores its
 * glyphno in the service's mInferCorrect, which the service's end button reads later.
 * mInferCorrect is set in the service's onCreate, so the service must exist before any selection.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.content.res.AssetManager
import android.graphics.BitmapFactory
import android.widget.ImageView
import android.widget.PopupWindow
import kotlin.jvm.internal.Ref

/**
 * Selection callback that takes an index into alllist. glyphNo is a shared IntRef, so the slot it
 * fills is read on each call, not fixed when the object is built.
 */
class AllGlyphSelector(private val glyphNo: Ref.IntRef
                     , private val assets: AssetManager
                     , private val alllist: ArrayList<GlyphCheckItem>
                     , private val imgGlyphInfer1: ImageView
                     , private val service: LayerServiceLearning
                     , private val imgGlyphInfer2: ImageView
                     , private val imgGlyphInfer3: ImageView
                     , private val imgGlyphInfer4: ImageView
                     , private val imgGlyphInfer5: ImageView
                     , private val inputWindowLearning: PopupWindow
                     ): (Int)->Unit {

    /**
     * i picks one entry, and that same item supplies both the image path and the number, so the
     * view and the record always name one glyph.
     */
    override fun invoke (i: Int) {

        // Only values 1 to 5 pick a slot. Any other value changes no image or glyphno and just
        // closes the window.
        when (glyphNo.element) {
            // glyphNo holds 1 after imgGlyphInfer1 was tapped, since the service's row listener
            // stores its row number there.
            1 ->{
                try {
                    // rid is a path inside the app's assets; use closes the stream once decoding
                    // ends or throws.
                    assets.open(alllist[i].rid).use { inputStream ->
                        // InputStreamからBitmapを生成
                        val bitmap = BitmapFactory.decodeStream(inputStream)
                        // ImageViewに設定
                        imgGlyphInfer1.setImageBitmap(bitmap)
                    }
                } catch (e: Exception) {
                    // Any failure opening or decoding the asset shows the glyph000 placeholder,
                    // yet the glyphno below is still recorded for this slot.
                    imgGlyphInfer1.setImageResource(R.drawable.glyph000)
                }
                // This line sits outside the try, so i must be a valid index of alllist or it
                // throws.
                service.mInferCorrect.glyph1.glyphno = alllist[i].glyphno
            }
            // Slot 2 works as slot 1, with imgGlyphInfer2 and glyph2.
            2 -> {
                try {
                    assets.open(alllist[i].rid).use { inputStream ->
                        // InputStreamからBitmapを生成
                        val bitmap = BitmapFactory.decodeStream(inputStream)
                        // ImageViewに設定
                        imgGlyphInfer2.setImageBitmap(bitmap)
                    }
                } catch (e: Exception) {
                    imgGlyphInfer2.setImageResource(R.drawable.glyph000)
                }
                service.mInferCorrect.glyph2.glyphno = alllist[i].glyphno
            }
            // Slot 3: same steps on imgGlyphInfer3 and glyph3.
            3 -> {
                try {
                    assets.open(alllist[i].rid).use { inputStream ->
                        // InputStreamからBitmapを生成
                        val bitmap = BitmapFactory.decodeStream(inputStream)
                        // ImageViewに設定
                        imgGlyphInfer3.setImageBitmap(bitmap)
                    }
                } catch (e: Exception) {
                    imgGlyphInfer3.setImageResource(R.drawable.glyph000)
                }
                service.mInferCorrect.glyph3.glyphno = alllist[i].glyphno
            }
            // Slot 4: same steps on imgGlyphInfer4 and glyph4.
            4 -> {
                try {
                    assets.open(alllist[i].rid).use { inputStream ->
                        // InputStreamからBitmapを生成
                        val bitmap = BitmapFactory.decodeStream(inputStream)
                        // ImageViewに設定
                        imgGlyphInfer4.setImageBitmap(bitmap)
                    }
                } catch (e: Exception) {
                    imgGlyphInfer4.setImageResource(R.drawable.glyph000)
                }
                service.mInferCorrect.glyph4.glyphno = alllist[i].glyphno
            }
            // Slot 5: same steps on imgGlyphInfer5 and glyph5.
            5 -> {
                try {
                    assets.open(alllist[i].rid).use { inputStream ->
                        // InputStreamからBitmapを生成
                        val bitmap = BitmapFactory.decodeStream(inputStream)
                        // ImageViewに設定
                        imgGlyphInfer5.setImageBitmap(bitmap)
                    }
                } catch (e: Exception) {
                    imgGlyphInfer5.setImageResource(R.drawable.glyph000)
                }
                // A nonzero glyphno here replaces the recognised glyph for its row when the
                // service's end button builds the sequence, and picking again for the same row
                // overwrites it.
                service.mInferCorrect.glyph5.glyphno = alllist[i].glyphno
            }
        }

        // Runs after every selection, so one choice always closes the popup.
        inputWindowLearning.dismiss()

    }

}
