package jp.norrilor.datdevelopment.glyphhacker

import android.app.Service
import android.graphics.Point
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class LayerService : Service() {
    private val mVerticalSize = 10f        // 縦書き文字サイズ
    private val mVerticalSizeHalf = 12f        // 縦書き文字サイズ(半分)

    // 表示位置が変わった場合にオーバーレイViewを作り直す
    fun resetView() {
        // The overlay is rebuilt only when the stored position differs from
        // mGlyphDataManager.displayPos, so calling this with no change does nothing.
        if (mDisplayPos != mGlyphDataManager.displayPos) {
            // View削除
            if (mDisplayPos == 1 || mDisplayPos == 2) {
                if (mDisplayHide != 0) {
                    wm.removeView(minview)
                    wm.removeView(thumbview)
                    // The new layout always starts expanded, so the collapsed flag is cleared
                    // along with the removed views.
                    mDisplayHide = 0
                } else {
                    wm.removeView(view)
                }
            } else {
                wm.removeView(view)
            }

            // 表示位置変更
            mDisplayPos = mGlyphDataManager.displayPos
            // The layouts are inflated without a parent, so their size and position come from
            // params or thumbparams when they are added.
            val inflater = LayoutInflater.from(this)
            when (mDisplayPos) {
                2 -> {
                    mDisplayHide = 0
                    view = inflater.inflate(R.layout.main_right, null) as ViewGroup
                    minview = inflater.inflate(R.layout.main_min, null) as ViewGroup
                    thumbview = inflater.inflate(R.layout.thumb_right, null) as ViewGroup

                    val imgViewMods = minview!!.findViewById(R.id.imgViewMods) as ImageView
                    layoutsize.mSetLayoutProperty(imgViewMods, LayoutDisplaySize.ViewParts.MainViewVertical)
                    imgViewMods.setOnClickListener {
                        // 展開する
                        wm.removeView(minview)                    // 縮小View削除
                        wm.removeView(thumbview)                    // サムネイルView削除
                        // Either the mod icon or the thumbnail restores the full view. Both
                        // collapsed views are removed first, so none of them stays attached
                        // alongside view.
                        wm.addView(view, params)                    // 画面に通常View配置
                        mDisplayHide = 0
                    }
                    val imgViewThumb = thumbview!!.findViewById(R.id.imgViewThumb) as ImageView
                    imgViewThumb.setOnClickListener {
                        // 展開する
                        wm.removeView(minview)                    // 縮小View削除
                        wm.removeView(thumbview)                    // サムネイルView削除
                        wm.addView(view, params)                    // 画面に通常View配置
                        mDisplayHide = 0
                    }
                }
                1 -> {
                    mDisplayHide = 0
                    view = inflater.inflate(R.layout.main_left, null) as ViewGroup
                    minview = inflater.inflate(R.layout.main_min, null) as ViewGroup
                    thumbview = inflater.inflate(R.layout.thumb_left, null) as ViewGroup

                    val imgViewMods = minview!!.findViewById(R.id.imgViewMods) as ImageView
                    layoutsize.mSetLayoutProperty(imgViewMods, LayoutDisplaySize.ViewParts.MainViewVertical)
                    imgViewMods.setOnClickListener {
                        // 展開する
                        wm.removeView(minview)                    // 縮小View削除
                        wm.removeView(thumbview)                    // サムネイルView削除
                        wm.addView(view, params)                    // 画面に通常View配置
                        mDisplayHide = 0
                    }
                    val imgViewThumb = thumbview!!.findViewById(R.id.imgViewThumb) as ImageView
                    imgViewThumb.setOnClickListener {
                        // 展開する
                        wm.removeView(minview)                    // 縮小View削除
                        wm.removeView(thumbview)                    // サムネイルView削除
                        wm.addView(view, params)                    // 画面に通常View配置
                        mDisplayHide = 0
                    }
                }
                else -> view = inflater.inflate(R.layout.main, null) as ViewGroup
            }
            // Listeners are bound to the newly inflated view, because the old view and its
            // handlers have just been discarded.
            clickListener()(view)

            when (mDisplayPos) {
                2 -> {
                    // Offsets derive from the screen width. For example, with a width of 1080, x =
                    // 540, y = 135, and the thumbnail y = 135 minus half the vertical main view
                    // height.
                    params.x = displaySize.x / 2        // 初期位置
                    params.y = displaySize.x / 8        // 初期位置
                    thumbparams.x = displaySize.x / 2        // 初期位置
                    thumbparams.y = displaySize.x / 8 - layoutsize.mGetHeightMainViewVertical() / 2
                }
                1 -> {
                    // This mirrors position 2 with a negative x. For example, a width of 1080
                    // gives x = -540.
                    params.x = (displaySize.x) / 2 * -1        // 初期位置
                    params.y = displaySize.x / 8        // 初期位置
                    thumbparams.x = (displaySize.x) / 2 * -1        // 初期位置
                    thumbparams.y = displaySize.x / 8 - layoutsize.mGetHeightMainViewVertical() / 2
                }
                else -> params.y = (displaySize.y) / 2 * -1        // 初期位置
            }

            val imgViewMods = view.findViewById(R.id.imgViewMods) as ImageButton
            // mod選択イメージ
            if (mDisplayPos == 0) {
                // The mod image is set only on the default layout. The vertical layouts keep the
                // image from their XML.
                imgViewMods.setImageBitmap(mGlyphDataManager.modImage)
            }
            layoutsize.mSetLayoutProperty(imgViewMods, LayoutDisplaySize.ViewParts.MainView)

            val imgViewGlyphs = view.findViewById(R.id.imgViewGlyphs) as Button
            layoutsize.mSetLayoutProperty(imgViewGlyphs, LayoutDisplaySize.ViewParts.MainView)
            // グリフ選択イメージ
            imgViewGlyphs.setBackgroundResource(mGlyphDataManager.hackRowImage)
            // グリフ選択文字列
            imgViewGlyphs.text = mGlyphDataManager.hackRow.toString()

            // ハック文字数表示
            when (mDisplayPos) {
                2 -> {
                    val lcount = view.findViewById(R.id.layout_count) as LinearLayout
                    layoutsize.mSetLayoutProperty(lcount, LayoutDisplaySize.ViewParts.MainTextVertical)
                    val txtViewCountBase = view.findViewById(R.id.txtViewCountBase) as VerticalTextView
                    layoutsize.mSetLayoutProperty(txtViewCountBase, LayoutDisplaySize.ViewParts.MainTextHalfVertical)
                    txtViewCountBase.setText(getString(R.string.txt_bo1), mVerticalSizeHalf, 1)

                    val txtViewCount = view.findViewById(R.id.txtViewCount) as VerticalTextView
                    layoutsize.mSetLayoutProperty(txtViewCount, LayoutDisplaySize.ViewParts.MainTextHalfVertical)
                    txtViewCount.setText(this.getResources().getString(R.string.txt_bo21) + mGlyphDataManager.hackCountAfter + this.getResources().getString(R.string.txt_bo22), mVerticalSizeHalf, 1)

                    // time
                    val txtViewTimer = view.findViewById(R.id.txtViewTimer) as VerticalTextView
                    layoutsize.mSetLayoutProperty(txtViewTimer, LayoutDisplaySize.ViewParts.MainTextVertical)
                    if (mGlyphDataManager.glyphTimePast != 0L) {
                        // Integer division splits the value into whole and tenths parts. For
                        // example, 12345 gives 123, which prints as "012.3". A value of 0 leaves
                        // the layout's own text unchanged.
                        val str = String.format("%1$03d.%2$01d", (mGlyphDataManager.glyphTimePast / 100) / 10, (mGlyphDataManager.glyphTimePast / 100) % 10)
                        txtViewTimer.setText(str, mVerticalSize, 1)
                    }
                    // A long press stops both timers and clears the stored time before the display
                    // is reset to "0", so a pending tick cannot redraw the old value.
                    txtViewTimer.setOnLongClickListener {
                        // The flag is cleared before the timers are cancelled, so code that checks
                        // it sees the measurement as stopped.
                        mCountFlg = false
                        timer.cancel()            // 打ち込み時間計測終了
                        extimer.cancel()
                        mGlyphDataManager.clearGlyphTime()    // 打ち込み時間初期化
                        txtViewTimer.setText("0", mVerticalSize, 1)
                        true
                    }
                }
                1 -> {
                    val lcount = view.findViewById(R.id.layout_count) as LinearLayout
                    layoutsize.mSetLayoutProperty(lcount, LayoutDisplaySize.ViewParts.MainTextVertical)
                    val txtViewCountBase = view.findViewById(R.id.txtViewCountBase) as VerticalTextView
                    layoutsize.mSetLayoutProperty(txtViewCountBase, LayoutDisplaySize.ViewParts.MainTextHalfVertical)
                    txtViewCountBase.setText(getString(R.string.txt_bo1), mVerticalSizeHalf, 0)

                    val txtViewCount = view.findViewById(R.id.txtViewCount) as VerticalTextView
                    layoutsize.mSetLayoutProperty(txtViewCount, LayoutDisplaySize.ViewParts.MainTextHalfVertical)
                    txtViewCount.setText(this.getResources().getString(R.string.txt_bo21) + mGlyphDataManager.hackCountAfter + this.getResources().getString(R.string.txt_bo22), mVerticalSizeHalf, 0)

                    // time
                    val txtViewTimer = view.findViewById(R.id.txtViewTimer) as VerticalTextView
                    layoutsize.mSetLayoutProperty(txtViewTimer, LayoutDisplaySize.ViewParts.MainTextVertical)
                    if (mGlyphDataManager.glyphTimePast != 0L) {
                        val str = String.format("%1$03d.%2$01d", (mGlyphDataManager.glyphTimePast / 100) / 10, (mGlyphDataManager.glyphTimePast / 100) % 10)
                        txtViewTimer.setText(str, mVerticalSize, 0)
                    }
                    txtViewTimer.setOnLongClickListener {
                        mCountFlg = false
                        timer.cancel()            // 打ち込み時間計測終了
                        extimer.cancel()
                        mGlyphDataManager.clearGlyphTime()    // 打ち込み時間初期化
                        txtViewTimer.setText("0", mVerticalSize, 0)
                        true
                    }
                }
                else -> {
                    val txtViewCountBase = view.findViewById(R.id.txtViewCountBase) as TextView
                    layoutsize.mSetLayoutProperty(txtViewCountBase, LayoutDisplaySize.ViewParts.MainTexTHalf)
                    val txtViewCount = view.findViewById(R.id.txtViewCount) as TextView
                    layoutsize.mSetLayoutProperty(txtViewCount, LayoutDisplaySize.ViewParts.MainTexTHalf)
                    txtViewCount.text = this.getResources().getString(R.string.txt_bo21) + mGlyphDataManager.hackCountAfter + this.getResources().getString(R.string.txt_bo22)

                    // 時計表示
                    val txtViewTimer = view.findViewById(R.id.txtViewTimer) as TextView
                    layoutsize.mSetLayoutProperty(txtViewTimer, LayoutDisplaySize.ViewParts.MainText)
                    if (mGlyphDataManager.glyphTimePast != 0L) {
                        val str = String.format("%1$03d.%2$01d", (mGlyphDataManager.glyphTimePast / 100) / 10, (mGlyphDataManager.glyphTimePast / 100) % 10)
                        txtViewTimer.text = str
                    }
                    txtViewTimer.setOnLongClickListener {
                        mCountFlg = false
                        timer.cancel()            // 打ち込み時間計測終了
                        mGlyphDataManager.clearGlyphTime()    // 打ち込み時間初期化
                        txtViewTimer.text = "0"
                        true
                    }
                }
            }

            val btn_timer = view.findViewById(R.id.btn_timer) as Button
            layoutsize.mSetLayoutProperty(btn_timer, LayoutDisplaySize.ViewParts.MainView)

            val btn_glyph = view.findViewById(R.id.btn_glyph) as Button
            layoutsize.mSetLayoutProperty(btn_glyph, LayoutDisplaySize.ViewParts.MainView)

            // サービスに表示する
            wm.addView(view, params)
        }
    }

    private lateinit var mGlyphDataManager: GlyphDataManager
    private lateinit var view: ViewGroup        // サービスで起動するViewGroup
    private lateinit var displaySize: Point        // スクリーンサイズ
    private lateinit var wm: WindowManager        // WindowManager(他アプリに重ねて表示するため)
    private lateinit var layoutsize: LayoutDisplaySize        // 各部品のサイズ
    private lateinit var params: WindowManager.LayoutParams        // WindowManagerのレイアウトパラメータ
    /**
     * This starts at 0, so the first call with displayPos 0 does nothing, and a first call with
     * another value removes a view that must already have been added.
     */
    private var mDisplayPos: Int = 0                // オーバーレイViewの表示位置（現在）
    /**
     * A nonzero value means minview and thumbview are on screen in place of view. It is only
     * consulted for positions 1 and 2.
     */
    private var mDisplayHide: Int = 0                // オーバーレイViewの表示状態

    /**
     * These are inflated only for positions 1 and 2 and are left at their previous value for
     * position 0.
     */
    private var minview: ViewGroup? = null                    // サービスで起動する縮小モードViewGroup
    private var thumbview: ViewGroup? = null                    // サービスで起動するサムネイルViewGroup
    private lateinit var thumbparams: WindowManager.LayoutParams        // WindowManagerのレイアウトパラメータ(サムネイル)
    private lateinit var timer: CountDownTimer        // 打ち込み時間計測用タイマー
    private lateinit var extimer: CountDownTimer
    private var mCountFlg: Boolean = false
}
