/*
 * Shows a full-screen translucent drawing overlay and turns each finished stroke into one glyph
 * image stored in GlyphDataManager. onStartCommand builds the window and sets the pen colour and
 * width from stored settings. It then clears the previous glyphs, stores a blank screen-sized
 * bitmap and registers a receiver for GLYPH_CAPTURE. Each such broadcast snapshots the PaintView
 * into a new bitmap, stores it with the stroke's trace data and clears the line.
 * GLYPH_CAPTURE_RESULT goes out when the count reaches the hack row count, or when Done is tapped.
 * onDestroy undoes the registration and the window, so it relies on onStartCommand having run
 * first.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Build
import android.os.IBinder
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button

/**
 * Glyph drawing overlay, started by MainActivity on GLYPH_HACKER_CHANGE_GLYPH.
 */
class LayerServicePaint : Service() {

    // オーバーレイ
    private lateinit var view: ViewGroup
    private lateinit var wm: WindowManager
    private lateinit var params: WindowManager.LayoutParams
    private lateinit var paintView: PaintView
    /**
     * Kept as a field so onDestroy can unregister the same instance that onStartCommand
     * registered.
     */
    private lateinit var capturereciever: BroadcastReceiver
    // アプリケーションデータ
    lateinit var mGlyphDataManager: GlyphDataManager
    // 取り込んだグリフの数
    private var mGlyphCount = 0

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val inflater = LayoutInflater.from(this)
        mGlyphDataManager = application as GlyphDataManager

        // TYPE_APPLICATION_OVERLAY is required from Android 8.0 (API 26) on; older versions take
        // TYPE_SYSTEM_ALERT.
        val TYPE = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        }
        else {
            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        }
        // MATCH_PARENT covers the whole screen, so every stroke lands on the drawing view.
        params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            TYPE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            PixelFormat.TRANSLUCENT)
        wm = application.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        // 画面サイズの取得: captures are the full screen, wider than the 4/25 of it that the
        // result overlay scales them down to.
        @Suppress("DEPRECATION")
        val defaultDisplay = wm.defaultDisplay
        val size = Point()
        // size receives the display width and height in pixels; the blank glyph and every captured
        // glyph are allocated from it, so all glyph bitmaps share one size.
        defaultDisplay.getSize(size)

        view = inflater.inflate(R.layout.paint, null) as ViewGroup
        paintView = view.findViewById(R.id.paintView)
        // 線色と線幅
        paintView.setViewColor(when (mGlyphDataManager.getLineColor()) {
            // Stored colour index 0 to 3 picks red, blue, green or yellow; any other value,
            // negative ones included, falls back to white.
            0 -> Color.RED
            1 -> Color.BLUE
            2 -> Color.GREEN
            3 -> Color.YELLOW
            else -> Color.WHITE
        })
        paintView.setViewPoint(mGlyphDataManager.getLineWidth())

        // 前回のグリフを消去し、空イメージを用意
        mGlyphDataManager.clearGlyph()
        // The blank bitmap is stored right after the clear, at the same full-screen size as each
        // capture below.
        mGlyphDataManager.setGlyphEmpty(Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888))

        // 一筆ごとに1グリフとして取り込む
        capturereciever = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                // Incremented first, so the first stroke is stored as glyph 1 by setGlyph while
                // its trace data goes to index 0 (mGlyphCount - 1).
                mGlyphCount++
                val bmp = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888)
                // Drawing the view onto a Canvas backed by the new bitmap copies the stroke now on
                // screen; this must come before clearLine, or the capture would be empty.
                paintView.draw(Canvas(bmp))
                mGlyphDataManager.setGlyph(mGlyphCount, bmp)
                // Missing int extras read as 0, and a missing trace_vector as an empty string.
                mGlyphDataManager.setGlyphTraceData(mGlyphCount - 1,
                    intent.getIntExtra("trace_posx", 0), intent.getIntExtra("trace_posy", 0),
                    intent.getIntExtra("trace_lastx", 0), intent.getIntExtra("trace_lasty", 0),
                    intent.getStringExtra("trace_vector") ?: "",
                    intent.getIntExtra("trace_vectsum", 0), intent.getIntExtra("trace_vectnum", 0))
                // Clearing after the snapshot leaves the view empty for the next stroke, so each
                // bitmap holds only one stroke.
                paintView.clearLine()
                // ハック行数分描いたら結果表示へ
                if (mGlyphCount == mGlyphDataManager.getHackRow()) {
                    // The test is equality, so the result goes out exactly when the count reaches
                    // the hack row count; with 3 rows, the third stroke sends it.
                    sendResult()
                }
            }
        }
        // Done ends the capture early: the rows left without a stroke show the no-data image
        view.findViewById<Button>(R.id.btnDone).setOnClickListener {
            sendResult()
        }
        val filter = IntentFilter("GLYPH_CAPTURE")
        // Not exported, as MainActivity registers its own: PaintView sends with setPackage.
        registerAppReceiver(capturereciever, filter)

        // ビューを最前面に表示
        wm.addView(view, params)

        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Broadcasts GLYPH_CAPTURE_RESULT with no extras, limited to this package; the glyphs
     * themselves are already stored in GlyphDataManager.
     */
    private fun sendResult() {
        val resultIntent = Intent()
        resultIntent.action = "GLYPH_CAPTURE_RESULT"
        resultIntent.setPackage(baseContext.packageName)
        sendBroadcast(resultIntent)
    }

    override fun onBind(intent: Intent): IBinder? {
        // Binding is not supported; the service is only started.
        return null
    }

    /**
     * Both fields are lateinit, so this relies on onStartCommand having run before the service is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(capturereciever)
        wm.removeView(view)
    }
}
