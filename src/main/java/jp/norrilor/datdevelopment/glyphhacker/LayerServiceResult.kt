/*
 * Shows a glyph capture result as a floating overlay window and lets the user flip between the
 * captured glyph images and inferred glyph images loaded from the app's assets. onStartCommand
 * reads the learning mode and inference results from the GlyphDataManager application object. It
 * then scales up to five captured bitmaps to a fixed share of the screen width and builds a bit
 * flag recording which inference results exist. That flag is kept in mDispFlg and drives
 * setInferView, which steps mDispNo through a cycle each time the first glyph image or the
 * inference label is tapped. The overlay is placed at the top of the screen, a countdown timer
 * slides it down and back, and the end button broadcasts the next capture step. onDestroy relies
 * on the window, view and timer created in onStartCommand.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Build
import android.os.CountDownTimer
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * A started, not bound, service whose state is all filled in onStartCommand. That state is read
 * later by click handlers, the layout listener, the timer and onDestroy, which all run on the main
 * thread.
 */
class LayerServiceResult : Service() {

    /**
     * Inference results read from GlyphDataManager after inference has run. Each has glyph1 to
     * glyph5 entries: glyphno 0 marks a row that could not be inferred, and rsid is an asset path
     * that is empty when there is no image. mGlyphInfer sets bit 1 of the flag, and the two
     * sequence items set bits 2 and 4 when their first rsid is nonempty.
     */
    private lateinit var mGlyphInfer: GlyphDataManager.GlyphInferItem
    private lateinit var mGlyphInferSequence: GlyphDataManager.GlyphInferItem
    private lateinit var mGlyphInferSequence2: GlyphDataManager.GlyphInferItem

    /**
     * Learning mode from getGlyphLearning. 0 skips inference and leaves the flag at 0, and any
     * other value runs it. The values 0 and 2 make the end button send the main action instead of
     * the learning one.
     */
    private var mLearning = 0

    /**
     * Scaled captured bitmaps for rows 1 to 5, kept so that setInferView can restore the originals
     * after it has shown asset images.
     */
    private var mGlyphBmp1: Bitmap? = null
    private var mGlyphBmp2: Bitmap? = null
    private var mGlyphBmp3: Bitmap? = null
    private var mGlyphBmp4: Bitmap? = null
    private var mGlyphBmp5: Bitmap? = null

    /**
     * Bit flag set once in onStartCommand: 1 means every hacked row was inferred, 2 means the
     * first sequence result is present, and 4 means the second one is present. A value of 0 turns
     * tap switching off.
     */
    private var mDispFlg: Int = 0
    /**
     * Position in the current display cycle. 0 shows the captured bitmaps, and 1 and 2 show the
     * first and second asset image sets chosen by mDispFlg. The tap after the last set returns to
     * 0.
     */
    private var mDispNo: Int = 0

    /**
     * Root of the inflated result layout. It is added to the WindowManager as an overlay and is
     * the base of every findViewById in this class.
     */
    private lateinit var view: ViewGroup
    /**
     * Overlay window parameters. After creation only y changes: it is the vertical offset that the
     * layout listener, the buttons and the timer adjust before each updateViewLayout.
     */
    private lateinit var params: WindowManager.LayoutParams
    private lateinit var wm: WindowManager
    private lateinit var mMoveTimer: CountDownTimer
    /**
     * Ticks counted since the last minimize tap. The first five ticks move the window, and the
     * parity of the count picks the blink colour of the bottom button.
     */
    private var mMoveCnt: Int = 0
    /**
     * Measured height of the result layout. It stays 0 until the first layout pass that reports a
     * nonzero height, and it guards the one-time position adjustment.
     */
    private var defaultY: Int = 0
    /**
     * The y offset that puts the top edge of the overlay at the top of the screen. The top button
     * and the end of the timer return the window here.
     */
    private var minimumY: Int = 0
    private var maximumY: Int = 0


    /**
     * Builds and shows the overlay. The order of steps matters: inference runs before its results
     * are read, and bitmaps, separators and the flag are set before addView. The timer is created
     * last, which works because the click handlers that start it can only run after this method
     * returns.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val layoutInflater = LayoutInflater.from(this)

        // ディスプレイのサイズ取得
        val display = LayoutDisplaySize(this)

        // Application Global Data
        val manager = application as GlyphDataManager

        // 学習チェック
        mLearning = manager.getGlyphLearning()

        // グリフの位置推定計算
        manager.initialGlyphInfer()
        // initialGlyphInfer is called in both modes. Only learning mode goes on to
        // inferGlyphTrace, which receives the display width from LayoutDisplaySize.
        if (mLearning != 0) {
            manager.inferGlyphTrace(display.mGetWidth())
        }

        //グリフの位置推定結果
        mGlyphInfer = manager.getGlyphInfer()
        // The three items are read after inference, so they hold this run's results. They are only
        // used when mLearning is nonzero, because otherwise the flag stays 0.
        mGlyphInferSequence = manager.getGlyphInferSequence()
        mGlyphInferSequence2 = manager.getGlyphInferSequence2()

        // オーバーレイ
        // Android O 以降は TYPE_SYSTEM_ALERT のかわりに TYPE_APPLICATION_OVERLAY を設定する
        val windowType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        }
        // A wrap-content window drawn over other apps. FLAG_NOT_FOCUSABLE keeps key input with the
        // app underneath. FLAG_NOT_TOUCH_MODAL passes touches outside the overlay to the windows
        // behind it. TRANSLUCENT lets the transparent colours of the layout show through.
        params = WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT)

        // Kept in wm because the layout listener, the buttons, the timer and onDestroy all reuse
        // it to update or remove the same view.
        wm = application.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        // 画面サイズの取得
        @Suppress("DEPRECATION")
        val defaultDisplay = wm.defaultDisplay
        // Full display size in pixels. size.x sets the glyph width, and size.y sets the starting
        // offset that puts the overlay at the top.
        val size = Point()
        defaultDisplay.getSize(size)

        // Inflated without a parent because the WindowManager, not a view hierarchy, becomes the
        // container of this view.
        view = layoutInflater.inflate(R.layout.result, null) as ViewGroup

        //■ 長押しは何もしない
        view.setOnLongClickListener {
            // Returning false leaves the long press unconsumed, so it has no effect of its own
            // here.
            false
        }

        // The overlay is not closed here. The broadcast tells a receiver in this app to move on,
        // and the window itself is removed in onDestroy.
        view.findViewById<Button>(R.id.btn_end).setOnClickListener {
            //グリフ処理を終了するブロードキャストを送信
            val intent = Intent()
            // Example: mLearning 1 sends GLYPH_CAPTURE_NEXT_LEARNING, while both 0 and 2 send
            // GLYPH_CAPTURE_NEXT_MAIN.
            if (mLearning == 0 || mLearning == 2) {
                intent.action = "GLYPH_CAPTURE_NEXT_MAIN"
            }
            else {
                intent.action = "GLYPH_CAPTURE_NEXT_LEARNING"
            }
            // setPackage limits delivery of this implicit broadcast to receivers inside this app's
            // own package.
            intent.setPackage(baseContext.packageName)
            sendBroadcast(intent)
        }

        //■ 結果画面最小化
        view.findViewById<View>(R.id.btnBottom).setOnClickListener {
            // Resetting the count before start gives each tap a fresh five-step slide. It also
            // restarts the blink pattern, whose first tick clears the yellow highlight set on the
            // next line.
            mMoveCnt = 0
            view.findViewById<View>(R.id.btnBottom).setBackgroundResource(R.color.quest_select_yellow)
            // mMoveTimer is assigned near the end of onStartCommand. This listener only
            // dereferences it when tapped, which is after that assignment.
            mMoveTimer.start()
        }
        //■ 結果画面最大展開
        view.findViewById<View>(R.id.btnTop).setOnClickListener {
            // Cancelling first keeps pending ticks from moving the window down again after it has
            // been put back at minimumY.
            mMoveTimer.cancel()
            params.y = minimumY
            wm.updateViewLayout(view, params)
            view.findViewById<View>(R.id.btnBottom).setBackgroundResource(R.color.Transparent)
        }

        //■ グリフ位置推定結果表示
        view.findViewById<ImageView>(R.id.imgViewGlyph1).setOnClickListener {
            // Both the first glyph image and the inference label advance the same display cycle.
            // When mDispFlg is 0, setInferView matches no branch and changes nothing.
            setInferView()
        }
        view.findViewById<TextView>(R.id.txtViewGlyphInfer).setOnClickListener {
            setInferView()
        }

        // Fills all five image slots even when fewer rows were hacked. Rows up to getHackRow get
        // the captured glyph or its no-data image, and higher rows get the empty glyph, so each
        // mGlyphBmp field is assigned.
        var loopCounter = 1
        do {
            // グリフイメージの取得
            val bmp = if (loopCounter <= manager.getHackRow()) {
                // getGlyphNoData is the fallback image for a row that is within the hacked count
                // but has no captured glyph.
                manager.getGlyph(loopCounter) ?: manager.getGlyphNoData(loopCounter)
            }
            else {
                manager.getGlyphEmpty()
            }

            // リサイズ
            val bw = bmp!!.width
            val bh = bmp.height
            // ratio is the integer shrink factor that brings the width to size.x*4/25, about 16%
            // of the screen width, and the height is divided by the same factor. Example: size.x
            // 1080 gives a target width of 172. A bitmap of 864 by 540 gives ratio 864*25/4320 =
            // 5, so it becomes 172 by 108. Integer division drops remainders, so the aspect ratio
            // is kept only roughly.
            val ratio = bw * 25 / (size.x * 4)
            // A filter value of false scales without bilinear filtering.
            val bmpResized = Bitmap.createScaledBitmap(bmp, size.x * 4 /25, bh/ratio, false)

            // ImageView に設定
            val imageView: ImageView
            // Maps the row number to its ImageView and its bitmap field. The else branch is never
            // reached because the loop only runs from 1 to 5.
            when (loopCounter) {
                1 -> {
                    imageView = view.findViewById(R.id.imgViewGlyph1)
                    mGlyphBmp1 = bmpResized
                }
                2 -> {
                    imageView = view.findViewById(R.id.imgViewGlyph2)
                    mGlyphBmp2 = bmpResized
                }
                3 -> {
                    imageView = view.findViewById(R.id.imgViewGlyph3)
                    mGlyphBmp3 = bmpResized
                }
                4 -> {
                    imageView = view.findViewById(R.id.imgViewGlyph4)
                    mGlyphBmp4 = bmpResized
                }
                5 -> {
                    imageView = view.findViewById(R.id.imgViewGlyph5)
                    mGlyphBmp5 = bmpResized
                }
                else -> imageView = view.findViewById(R.id.imgViewGlyph1)
            }

            // The view is given the same size as the scaled bitmap, so each row takes exactly the
            // computed width and height in the layout.
            val lp = imageView.layoutParams
            lp.width   = size.x * 4 /25
            lp.height  = bmp.height / ratio
            imageView.layoutParams = lp

            if (bmpResized != null) {
                imageView.setImageBitmap(bmpResized)
            }
            else {
                imageView.visibility = View.GONE
            }

            loopCounter++
        } while (loopCounter <= 5)

        // セパレータの表示制御
        val separator1 = view.findViewById<LinearLayout>(R.id.layout_separator1)
        val separator2 = view.findViewById<LinearLayout>(R.id.layout_separator2)
        val separator3 = view.findViewById<LinearLayout>(R.id.layout_separator3)
        val separator4 = view.findViewById<LinearLayout>(R.id.layout_separator4)
        // Shows one separator fewer than the number of hacked rows. INVISIBLE is used rather than
        // GONE, so the hidden separators keep their space reserved. Any row count outside 1 to 4
        // falls into the else branch and shows all four separators.
        when (manager.getHackRow()) {
            1 -> {
                separator1.visibility = View.INVISIBLE
                separator2.visibility = View.INVISIBLE
                separator3.visibility = View.INVISIBLE
                separator4.visibility = View.INVISIBLE
            }
            2 -> {
                separator1.visibility = View.VISIBLE
                separator2.visibility = View.INVISIBLE
                separator3.visibility = View.INVISIBLE
                separator4.visibility = View.INVISIBLE
            }
            3 -> {
                separator1.visibility = View.VISIBLE
                separator2.visibility = View.VISIBLE
                separator3.visibility = View.INVISIBLE
                separator4.visibility = View.INVISIBLE
            }
            4 -> {
                separator1.visibility = View.VISIBLE
                separator2.visibility = View.VISIBLE
                separator3.visibility = View.VISIBLE
                separator4.visibility = View.INVISIBLE
            }
            else -> {
                separator1.visibility = View.VISIBLE
                separator2.visibility = View.VISIBLE
                separator3.visibility = View.VISIBLE
                separator4.visibility = View.VISIBLE
            }
        }

        // 学習中の場合
        // 推定できなかったグリフが1つでもあれば推定結果なしとする
        var flag = 0
        // flag is built bit by bit only in learning mode. Outside it, flag stays 0: the label is
        // cleared and taps do nothing.
        if (mLearning != 0) {
            // Starts with bit 1 set and clears it if any hacked row has glyphno 0, so bit 1 means
            // every hacked row was inferred. Example: three rows whose glyphno values are nonzero,
            // 0 and nonzero leave bit 1 cleared.
            flag = 1
            // Only rows up to getHackRow are checked, so in a three-row hack the glyph4 and glyph5
            // entries cannot clear bit 1.
            for (i in 1..manager.getHackRow()) {
                when (i) {
                    1 -> if (mGlyphInfer.glyph1.glyphno == 0) flag = 0
                    2 -> if (mGlyphInfer.glyph2.glyphno == 0) flag = 0
                    3 -> if (mGlyphInfer.glyph3.glyphno == 0) flag = 0
                    4 -> if (mGlyphInfer.glyph4.glyphno == 0) flag = 0
                    5 -> if (mGlyphInfer.glyph5.glyphno == 0) flag = 0
                }
            }
            // Only the first entry's rsid is tested, and a nonempty value marks the whole first
            // sequence as present. Example: all rows inferred plus this sequence gives flag 3.
            if (mGlyphInferSequence.glyph1.rsid != "") {
                flag += 2
            }
            // Bit 4 is for the second sequence. All three results present gives flag 7, and only
            // the two sequences gives 6.
            if (mGlyphInferSequence2.glyph1.rsid != "") {
                flag += 4
            }
        }

        // Infer グリフ
        val textView = view.findViewById<TextView>(R.id.txtViewGlyphInfer)
        // The flag value picks the label suffix. The single-bit flags 1, 2 and 4 append x1, and
        // each combination of two or more bits (3, 5, 6 and 7) appends x2. Example: flag 6 shows
        // the txt_learn_infer string followed by x2.
        if (flag != 0) {
            mDispFlg = flag

            var inferText = getString(R.string.txt_learn_infer)
            if (flag == 1 || flag == 2 || flag == 4)
                inferText += "x1"
            else if (flag == 3 || flag == 5 || flag == 6 ||flag == 7)
                inferText += "x2"
            textView.text = inferText
            textView.setBackgroundColor(resources.getColor(R.color.quest_correct_berry))
        }
        else {
            // With mDispFlg at 0, setInferView matches no branch, so taps on the glyph or the
            // label leave the captured bitmaps in place.
            mDispFlg = 0
            textView.text = ""
        }

        // 表示位置を一番上に上げる
        params.y = size.y / 2 * (-1)

        // 表示
        wm.addView(view, params)

        // レイアウト確定後に表示位置を調整
        val layoutView : ConstraintLayout = view.findViewById(R.id.constraint_result)
        // Before addView, y was set to minus half the screen height. With no gravity set, y is
        // measured from the screen centre, so the window's centre sat at the top edge of the
        // screen. Once the layout has a height, adding half of it moves the top edge to the top of
        // the screen. Example: size.y 2000 and height 600 give y = -1000 + 300 = -700, which is
        // stored as minimumY.
        layoutView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener stays registered and fires on every layout pass. The defaultY check
                // makes the adjustment take effect only once, on the first pass that reports a
                // nonzero height.
                if (defaultY == 0) {
                    defaultY = layoutView.height
                    params.y += defaultY / 2
                    minimumY = params.y
                    maximumY = size.y / 2 - defaultY / 2
                    wm.updateViewLayout(view, params)
                }
            }
        })

        // 画面最小化用タイマー
        val bottombtn = view.findViewById<View>(R.id.btnBottom)
        // Runs for 3 seconds with a tick every 200 ms, which gives around fifteen ticks. The first
        // five ticks each push the window down by an eighth of its height, 5/8 in total, and every
        // tick toggles the colour of the bottom button. Example: a height of 600 moves 75 px per
        // tick, 375 px in all.
        mMoveTimer = object : CountDownTimer(3000, 200) {

            override fun onTick(millisUntilFinished: Long) {
                // Stopping after five ticks makes the slide a fixed distance, however many ticks
                // the countdown produces.
                if (mMoveCnt < 5) {
                    params.y += defaultY / 8
                    wm.updateViewLayout(view, params)
                }
                // Even counts clear the button and odd counts colour it, so it blinks at 200 ms
                // intervals for the whole countdown.
                if (mMoveCnt % 2 == 0) {
                    bottombtn.setBackgroundResource(R.color.Transparent)
                }
                else {
                    bottombtn.setBackgroundResource(R.color.quest_correct_berry)
                }
                mMoveCnt++
            }

            // Puts the window back at the top and clears the highlight. The slide therefore lasts
            // only as long as the countdown, unless btnTop cancels it earlier.
            override fun onFinish() {
                params.y = minimumY
                wm.updateViewLayout(view, params)
                bottombtn.setBackgroundResource(R.color.Transparent)
            }
        }

        // インタースティシャル広告の表示レートをリセット
        manager.resetInterstitialRate()

        // Leaves the restart behaviour to Service's default rather than choosing one here.
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Cancels the timer before removing the view, so no later tick calls updateViewLayout on a
     * view that is no longer attached to the window manager.
     */
    override fun onDestroy() {
        super.onDestroy()
        mMoveTimer.cancel()
        wm.removeView(view)
    }

    /**
     * Advances mDispNo one step in the cycle chosen by mDispFlg and puts the matching images into
     * the five views. Flag 1 alternates the direct inference with the captures, 2 does the same
     * with the first sequence, and 4 with the second sequence. Flags 3 and 7 go inference, first
     * sequence, captures. Flag 6 goes first sequence, second sequence, captures. Flag 5 goes
     * inference, second sequence, captures.
     */
    private fun setInferView() {
        val imgView1 = view.findViewById<ImageView>(R.id.imgViewGlyph1)
        val imgView2 = view.findViewById<ImageView>(R.id.imgViewGlyph2)
        val imgView3 = view.findViewById<ImageView>(R.id.imgViewGlyph3)
        val imgView4 = view.findViewById<ImageView>(R.id.imgViewGlyph4)
        val imgView5 = view.findViewById<ImageView>(R.id.imgViewGlyph5)

        // Inferred images are read from the app's assets by their rsid path. An empty rsid leaves
        // that view showing whatever it showed before. An exception while opening falls back to
        // the glyph000 drawable, and use closes the stream in either case.
        val assetManager = resources.assets
        // 推定結果と元画像の表示切替
        when (mDispFlg) {
            // A two-state cycle: mDispNo toggles between 0 and 1.
            1 -> {
                if (mDispNo == 0) {
                    mDispNo = 1
                    // Example of the empty-rsid rule: if glyph3 to glyph5 have empty rsid, views 3
                    // to 5 keep the empty-glyph bitmaps set in onStartCommand.
                    if (mGlyphInfer.glyph1.rsid != "") {
                        try {
                            assetManager.open(mGlyphInfer.glyph1.rsid).use {
                                imgView1.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView1.setImageResource(R.drawable.glyph000)
                        }
                    }
                    if (mGlyphInfer.glyph2.rsid != "") {
                        try {
                            assetManager.open(mGlyphInfer.glyph2.rsid).use {
                                imgView2.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView2.setImageResource(R.drawable.glyph000)
                        }
                    }
                    if (mGlyphInfer.glyph3.rsid != "") {
                        try {
                            assetManager.open(mGlyphInfer.glyph3.rsid).use {
                                imgView3.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView3.setImageResource(R.drawable.glyph000)
                        }
                    }
                    if (mGlyphInfer.glyph4.rsid != "") {
                        try {
                            assetManager.open(mGlyphInfer.glyph4.rsid).use {
                                imgView4.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView4.setImageResource(R.drawable.glyph000)
                        }
                    }
                    if (mGlyphInfer.glyph5.rsid != "") {
                        try {
                            assetManager.open(mGlyphInfer.glyph5.rsid).use {
                                imgView5.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView5.setImageResource(R.drawable.glyph000)
                        }
                    }
                } else {
                    // Restores the scaled captured bitmaps saved in onStartCommand, ending the
                    // cycle.
                    mDispNo = 0
                    imgView1.setImageBitmap(mGlyphBmp1)
                    imgView2.setImageBitmap(mGlyphBmp2)
                    imgView3.setImageBitmap(mGlyphBmp3)
                    imgView4.setImageBitmap(mGlyphBmp4)
                    imgView5.setImageBitmap(mGlyphBmp5)
                }
            }
            // The same two-state toggle, using the first sequence result instead of the direct
            // inference.
            2 -> {
                if (mDispNo == 0) {
                    mDispNo = 1
                    if (mGlyphInferSequence.glyph1.rsid != "") {
                        try {
                            assetManager.open(mGlyphInferSequence.glyph1.rsid).use {
                                imgView1.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView1.setImageResource(R.drawable.glyph000)
                        }
                    }
                    if (mGlyphInferSequence.glyph2.rsid != "") {
                        try {
                            assetManager.open(mGlyphInferSequence.glyph2.rsid).use {
                                imgView2.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView2.setImageResource(R.drawable.glyph000)
                        }
                    }
                    if (mGlyphInferSequence.glyph3.rsid != "") {
                        try {
                            assetManager.open(mGlyphInferSequence.glyph3.rsid).use {
                                imgView3.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView3.setImageResource(R.drawable.glyph000)
                        }
                    }
                    if (mGlyphInferSequence.glyph4.rsid != "") {
                        try {
                            assetManager.open(mGlyphInferSequence.glyph4.rsid).use {
                                imgView4.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView4.setImageResource(R.drawable.glyph000)
                        }
                    }
                    if (mGlyphInferSequence.glyph5.rsid != "") {
                        try {
                            assetManager.open(mGlyphInferSequence.glyph5.rsid).use {
                                imgView5.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView5.setImageResource(R.drawable.glyph000)
                        }
                    }
                } else {
                    mDispNo = 0
                    imgView1.setImageBitmap(mGlyphBmp1)
                    imgView2.setImageBitmap(mGlyphBmp2)
                    imgView3.setImageBitmap(mGlyphBmp3)
                    imgView4.setImageBitmap(mGlyphBmp4)
                    imgView5.setImageBitmap(mGlyphBmp5)
                }
            }
            // A three-state cycle: the step from 0 to 1 shows the direct inference, the step from
            // 1 to 2 shows the first sequence, and the step from 2 to 0 restores the captures.
            // Flag 7 shares this branch, so the second sequence is not shown for it.
            3, 7 -> {
                if (mDispNo == 0) {
                    mDispNo = 1
                    if (mGlyphInfer.glyph1.rsid != "") {
                        try {
                            assetManager.open(mGlyphInfer.glyph1.rsid).use {
                                imgView1.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView1.setImageResource(R.drawable.glyph000)
                        }
                    }
                    if (mGlyphInfer.glyph2.rsid != "") {
                        try {
                            assetManager.open(mGlyphInfer.glyph2.rsid).use {
                                imgView2.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView2.setImageResource(R.drawable.glyph000)
                        }
                    }
                    if (mGlyphInfer.glyph3.rsid != "") {
                        try {
                            assetManager.open(mGlyphInfer.glyph3.rsid).use {
                                imgView3.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView3.setImageResource(R.drawable.glyph000)
                        }
                    }
                    if (mGlyphInfer.glyph4.rsid != "") {
                        try {
                            assetManager.open(mGlyphInfer.glyph4.rsid).use {
                                imgView4.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView4.setImageResource(R.drawable.glyph000)
                        }
                    }
                    if (mGlyphInfer.glyph5.rsid != "") {
                        try {
                            assetManager.open(mGlyphInfer.glyph5.rsid).use {
                                imgView5.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView5.setImageResource(R.drawable.glyph000)
                        }
                    }
                } else if (mDispNo == 1) {
                    // Second step of the cycle. Views whose first-sequence rsid is empty keep the
                    // inference image from the previous step.
                    mDispNo = 2
                    if (mGlyphInferSequence.glyph1.rsid != "") {
                        try {
                            assetManager.open(mGlyphInferSequence.glyph1.rsid).use {
                                imgView1.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView1.setImageResource(R.drawable.glyph000)
                        }
                    }
                    if (mGlyphInferSequence.glyph2.rsid != "") {
                        try {
                            assetManager.open(mGlyphInferSequence.glyph2.rsid).use {
                                imgView2.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView2.setImageResource(R.drawable.glyph000)
                        }
                    }
                    if (mGlyphInferSequence.glyph3.rsid != "") {
                        try {
                            assetManager.open(mGlyphInferSequence.glyph3.rsid).use {
                                imgView3.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView3.setImageResource(R.drawable.glyph000)
                        }
                    }
                    if (mGlyphInferSequence.glyph4.rsid != "") {
                        try {
                            assetManager.open(mGlyphInferSequence.glyph4.rsid).use {
                                imgView4.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView4.setImageResource(R.drawable.glyph000)
                        }
                    }
                    if (mGlyphInferSequence.glyph5.rsid != "") {
                        try {
                            assetManager.open(mGlyphInferSequence.glyph5.rsid).use {
                                imgView5.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView5.setImageResource(R.drawable.glyph000)
                        }
                    }
                } else {
                    mDispNo = 0
                    imgView1.setImageBitmap(mGlyphBmp1)
                    imgView2.setImageBitmap(mGlyphBmp2)
                    imgView3.setImageBitmap(mGlyphBmp3)
                    imgView4.setImageBitmap(mGlyphBmp4)
                    imgView5.setImageBitmap(mGlyphBmp5)
                }
            }
            // Flag 6 has no complete direct inference, so its cycle shows both sequence results
            // before the captures.
            6 -> {
                if (mDispNo == 0) {
                    mDispNo = 1
                    if (mGlyphInferSequence.glyph1.rsid != "") {
                        try {
                            assetManager.open(mGlyphInferSequence.glyph1.rsid).use {
                                imgView1.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView1.setImageResource(R.drawable.glyph000)
                        }
                    }
                    if (mGlyphInferSequence.glyph2.rsid != "") {
                        try {
                            assetManager.open(mGlyphInferSequence.glyph2.rsid).use {
                                imgView2.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView2.setImageResource(R.drawable.glyph000)
                        }
                    }
                    if (mGlyphInferSequence.glyph3.rsid != "") {
                        try {
                            assetManager.open(mGlyphInferSequence.glyph3.rsid).use {
                                imgView3.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView3.setImageResource(R.drawable.glyph000)
                        }
                    }
                    if (mGlyphInferSequence.glyph4.rsid != "") {
                        try {
                            assetManager.open(mGlyphInferSequence.glyph4.rsid).use {
                                imgView4.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView4.setImageResource(R.drawable.glyph000)
                        }
                    }
                    if (mGlyphInferSequence.glyph5.rsid != "") {
                        try {
                            assetManager.open(mGlyphInferSequence.glyph5.rsid).use {
                                imgView5.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView5.setImageResource(R.drawable.glyph000)
                        }
                    }
                } else if (mDispNo == 1) {
                    // Views whose second-sequence rsid is empty keep the first-sequence image from
                    // the previous step.
                    mDispNo = 2
                    if (mGlyphInferSequence2.glyph1.rsid != "") {
                        try {
                            assetManager.open(mGlyphInferSequence2.glyph1.rsid).use {
                                imgView1.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView1.setImageResource(R.drawable.glyph000)
                        }
                    }
                    if (mGlyphInferSequence2.glyph2.rsid != "") {
                        try {
                            assetManager.open(mGlyphInferSequence2.glyph2.rsid).use {
                                imgView2.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView2.setImageResource(R.drawable.glyph000)
                        }
                    }
                    if (mGlyphInferSequence2.glyph3.rsid != "") {
                        try {
                            assetManager.open(mGlyphInferSequence2.glyph3.rsid).use {
                                imgView3.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView3.setImageResource(R.drawable.glyph000)
                        }
                    }
                    if (mGlyphInferSequence2.glyph4.rsid != "") {
                        try {
                            assetManager.open(mGlyphInferSequence2.glyph4.rsid).use {
                                imgView4.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView4.setImageResource(R.drawable.glyph000)
                        }
                    }
                    if (mGlyphInferSequence2.glyph5.rsid != "") {
                        try {
                            assetManager.open(mGlyphInferSequence2.glyph5.rsid).use {
                                imgView5.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView5.setImageResource(R.drawable.glyph000)
                        }
                    }
                } else {
                    mDispNo = 0
                    imgView1.setImageBitmap(mGlyphBmp1)
                    imgView2.setImageBitmap(mGlyphBmp2)
                    imgView3.setImageBitmap(mGlyphBmp3)
                    imgView4.setImageBitmap(mGlyphBmp4)
                    imgView5.setImageBitmap(mGlyphBmp5)
                }
            }
            // Flag 5 has no first sequence: the cycle shows the direct inference, then the second
            // sequence, then the captures.
            5 -> {
                if (mDispNo == 0) {
                    mDispNo = 1
                    if (mGlyphInfer.glyph1.rsid != "") {
                        try {
                            assetManager.open(mGlyphInfer.glyph1.rsid).use {
                                imgView1.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView1.setImageResource(R.drawable.glyph000)
                        }
                    }
                    if (mGlyphInfer.glyph2.rsid != "") {
                        try {
                            assetManager.open(mGlyphInfer.glyph2.rsid).use {
                                imgView2.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView2.setImageResource(R.drawable.glyph000)
                        }
                    }
                    if (mGlyphInfer.glyph3.rsid != "") {
                        try {
                            assetManager.open(mGlyphInfer.glyph3.rsid).use {
                                imgView3.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView3.setImageResource(R.drawable.glyph000)
                        }
                    }
                    if (mGlyphInfer.glyph4.rsid != "") {
                        try {
                            assetManager.open(mGlyphInfer.glyph4.rsid).use {
                                imgView4.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView4.setImageResource(R.drawable.glyph000)
                        }
                    }
                    if (mGlyphInfer.glyph5.rsid != "") {
                        try {
                            assetManager.open(mGlyphInfer.glyph5.rsid).use {
                                imgView5.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView5.setImageResource(R.drawable.glyph000)
                        }
                    }
                } else if (mDispNo == 1) {
                    // Views whose second-sequence rsid is empty keep the inference image from the
                    // previous step.
                    mDispNo = 2
                    if (mGlyphInferSequence2.glyph1.rsid != "") {
                        try {
                            assetManager.open(mGlyphInferSequence2.glyph1.rsid).use {
                                imgView1.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView1.setImageResource(R.drawable.glyph000)
                        }
                    }
                    if (mGlyphInferSequence2.glyph2.rsid != "") {
                        try {
                            assetManager.open(mGlyphInferSequence2.glyph2.rsid).use {
                                imgView2.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView2.setImageResource(R.drawable.glyph000)
                        }
                    }
                    if (mGlyphInferSequence2.glyph3.rsid != "") {
                        try {
                            assetManager.open(mGlyphInferSequence2.glyph3.rsid).use {
                                imgView3.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView3.setImageResource(R.drawable.glyph000)
                        }
                    }
                    if (mGlyphInferSequence2.glyph4.rsid != "") {
                        try {
                            assetManager.open(mGlyphInferSequence2.glyph4.rsid).use {
                                imgView4.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView4.setImageResource(R.drawable.glyph000)
                        }
                    }
                    if (mGlyphInferSequence2.glyph5.rsid != "") {
                        try {
                            assetManager.open(mGlyphInferSequence2.glyph5.rsid).use {
                                imgView5.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView5.setImageResource(R.drawable.glyph000)
                        }
                    }
                } else {
                    mDispNo = 0
                    imgView1.setImageBitmap(mGlyphBmp1)
                    imgView2.setImageBitmap(mGlyphBmp2)
                    imgView3.setImageBitmap(mGlyphBmp3)
                    imgView4.setImageBitmap(mGlyphBmp4)
                    imgView5.setImageBitmap(mGlyphBmp5)
                }
            }
            // Only the second sequence exists, so this is a two-state toggle like flag 1.
            4 -> {
                if (mDispNo == 0) {
                    mDispNo = 1
                    if (mGlyphInferSequence2.glyph1.rsid != "") {
                        try {
                            assetManager.open(mGlyphInferSequence2.glyph1.rsid).use {
                                imgView1.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView1.setImageResource(R.drawable.glyph000)
                        }
                    }
                    if (mGlyphInferSequence2.glyph2.rsid != "") {
                        try {
                            assetManager.open(mGlyphInferSequence2.glyph2.rsid).use {
                                imgView2.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView2.setImageResource(R.drawable.glyph000)
                        }
                    }
                    if (mGlyphInferSequence2.glyph3.rsid != "") {
                        try {
                            assetManager.open(mGlyphInferSequence2.glyph3.rsid).use {
                                imgView3.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView3.setImageResource(R.drawable.glyph000)
                        }
                    }
                    if (mGlyphInferSequence2.glyph4.rsid != "") {
                        try {
                            assetManager.open(mGlyphInferSequence2.glyph4.rsid).use {
                                imgView4.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView4.setImageResource(R.drawable.glyph000)
                        }
                    }
                    if (mGlyphInferSequence2.glyph5.rsid != "") {
                        try {
                            assetManager.open(mGlyphInferSequence2.glyph5.rsid).use {
                                imgView5.setImageBitmap(
                                        BitmapFactory.decodeStream(it)
                                )
                            }
                        } catch (e: Exception) {
                            imgView5.setImageResource(R.drawable.glyph000)
                        }
                    }
                } else {
                    mDispNo = 0
                    imgView1.setImageBitmap(mGlyphBmp1)
                    imgView2.setImageBitmap(mGlyphBmp2)
                    imgView3.setImageBitmap(mGlyphBmp3)
                    imgView4.setImageBitmap(mGlyphBmp4)
                    imgView5.setImageBitmap(mGlyphBmp5)
                }
            }
        }
    }

    /**
     * Binding is not supported. The service is driven only through start commands and is ended
     * with onDestroy.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}
