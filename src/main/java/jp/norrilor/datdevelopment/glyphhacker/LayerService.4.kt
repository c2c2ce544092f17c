package jp.norrilor.datdevelopment.glyphhacker

import android.app.Service
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

class LayerService : Service() {

    private lateinit var view: ViewGroup
    private lateinit var mGlyphDataManager: GlyphDataManager

    private val mVerticalSizeHalf = VERTICAL_SIZE_HALF

    /**
     * Call only after view and mGlyphDataManager are initialized, or lateinit access throws
     * UninitializedPropertyAccessException.
     */
    fun setMods() {
        place@ run {
            // 選択されたGLYPHの画像設定
            val imgbtnGlyph = view.findViewById<Button>(R.id.imgViewGlyphs)
            imgbtnGlyph.setBackgroundResource(mGlyphDataManager.hackRowImage)
            imgbtnGlyph.text = mGlyphDataManager.hackRow.toString()

            // 設定された位置番号とmodのカウント画像をセット
            when (mGlyphDataManager.displayPos) {
                1 -> {
                    // 横位置
                    val txtCount = view.findViewById<VerticalTextView>(R.id.txtViewCount)
                    // Positions 1 and 2 differ only in the last argument, 0 here and 1 below.
                    txtCount.setText(
                        this@LayerService.resources.getString(R.string.txt_bo21) + mGlyphDataManager.hackCountAfter.toString() + this@LayerService.resources.getString(
                            R.string.txt_bo22
                        ), mVerticalSizeHalf, 0
                    )
                }
                2 -> {
                    // 縦位置
                    val txtCount = view.findViewById<VerticalTextView>(R.id.txtViewCount)
                    txtCount.setText(
                        this@LayerService.resources.getString(R.string.txt_bo21) + mGlyphDataManager.hackCountAfter.toString() + this@LayerService.resources.getString(
                            R.string.txt_bo22
                        ), mVerticalSizeHalf, 1
                    )
                }
                else -> {
                    // Any other position reads the same id as a plain TextView; the count is
                    // wrapped by txt_bo21 and txt_bo22.
                    val txtCount = view.findViewById<TextView>(R.id.txtViewCount)
                    txtCount.text =
                        this@LayerService.resources.getString(R.string.txt_bo21) + mGlyphDataManager.hackCountAfter.toString() + this@LayerService.resources.getString(
                            R.string.txt_bo22
                        )

                    // modイメージボタン画像
                    val imgMods = view.findViewById<ImageButton>(R.id.imgViewMods)
                    // The mod image is set only in this branch, so for display positions 1 and 2
                    // imgViewMods keeps its previous image.
                    imgMods.setImageBitmap(mGlyphDataManager.modImage)
                }
            }
        }
    }

}
