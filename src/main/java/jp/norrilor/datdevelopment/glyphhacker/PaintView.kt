/*
 * Draws the user's finger strokes as one path and turns the movement into a string of direction
 * codes. ACTION_DOWN starts the path and resets the trace state. Each ACTION_MOVE extends the path
 * and, once the finger has moved at least 10 pixels on either axis, maps the step to one of 12
 * sectors of 30 degrees, recording a code only when the sector changes. ACTION_UP sends a
 * "GLYPH_CAPTURE" broadcast carrying the start point, end point, code string, code sum and code
 * count. One Paint draws the whole path, so colour or width changes restyle the entire line on the
 * next redraw.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.atan2

class PaintView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var mViewBmp: Bitmap? = null
    private var path: Path = Path()
    private val paint = Paint()
    private var mContext = context

    // 筆描時の軌跡の変数
    private var tmpx = 0
    private var tmpy = 0
    /**
     * Last recorded direction code; 0 means none yet, and because codes run 1 to 12, the first
     * qualifying move is always recorded.
     */
    private var tmpvect = 0
    private var strvect = ""            // 方向ベクトルの連続文字列
    /**
     * Running total and count of recorded codes, sent with the string.
     */
    private var vectsum = 0
    private var vectnum = 0             // 方向ベクトルの裏をとるため
    // 軌跡のログ
    private var posx = 0
    /**
     * Start point of the stroke (posx, posy) and, below, its end point (lastx, lasty).
     */
    private var posy = 0
    private var lastx = 0
    private var lasty = 0


    init {
        // paintの初期設定 描線は黒 サイズ10
        paint.color = Color.BLACK
        paint.style = Paint.Style.STROKE
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeWidth = 10.0f
    }

    // 画面作成時にライン表示する処理
    override fun onDraw(canvas: Canvas) {
        // Copied to a local so the null check allows a smart cast; a bitmap, when present, is
        // drawn under the path.
        val bmp = mViewBmp
        if( bmp != null){
            canvas.drawBitmap(bmp, 0.0f, 0.0f, null)
        }
        canvas.drawPath(path, paint)
    }

    // タッチスクリーンのイベント処理
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // メインのView処理部分
        val eventX = event.x
        val eventY = event.y
        val fDegree : Double
        var iDriect : Int
        // アクションにディスパッチ
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // 始点をスタート地点にセット
                path.moveTo(eventX, eventY)
                // 始点の座標を記録
                posx = eventX.toInt()
                posy = eventY.toInt()
                tmpx = posx
                tmpy = posy
                tmpvect = 0
                strvect = ""
                vectsum = 0
                vectnum = 0
                // 画面再描画 onDrawをコール
                invalidate()
            }
            MotionEvent.ACTION_MOVE -> {
                // 描画線を作成
                path.lineTo(eventX, eventY)
                val tmppx = eventX.toInt()
                val tmppy = eventY.toInt()
                val difx = tmppx - tmpx
                val dify = tmppy - tmpy
                // 軌跡とのサイズ差は方向変化に含めない
                if (((difx <= -10) or (difx >= 10)) or ((dify <= -10) or (dify >= 10))) {
                    // 角度は時計方向でbk1=0度、dk1=45など (0 to 360: atan2 gives -180 to 180)
                    fDegree = (Math.toDegrees(atan2(dify.toDouble(), difx.toDouble())) + 360) % 360
                    // Each sector spans 30 degrees centred on a multiple of 30, and code 1 wraps
                    // across 0 degrees.
                    iDriect = when {
                        ((fDegree >= 345) or (fDegree < 15)) -> 1
                        ((fDegree >= 15) and (fDegree < 45)) -> 2
                        ((fDegree >= 45) and (fDegree < 75)) -> 3
                        ((fDegree >= 75) and (fDegree < 105)) -> 4
                        ((fDegree >= 105) and (fDegree < 135)) -> 5
                        ((fDegree >= 135) and (fDegree < 165)) -> 6
                        ((fDegree >= 165) and (fDegree < 195)) -> 7
                        ((fDegree >= 195) and (fDegree < 225)) -> 8
                        ((fDegree >= 225) and (fDegree < 255)) -> 9
                        ((fDegree >= 255) and (fDegree < 285)) -> 10
                        ((fDegree >= 285) and (fDegree < 315)) -> 11
                        ((fDegree >= 315) and (fDegree < 345)) -> 12
                        else -> 0
                    }
                    // 方向変化があれば記録する
                    if (iDriect != tmpvect){
                        // Codes 10 to 12 add two characters, so the codes 4 then 10 give "410";
                        // vectnum holds the real number of codes.
                        strvect += iDriect.toString()
                        tmpvect = iDriect
                        vectsum += iDriect
                        vectnum += 1
                    }
                    // The anchor moves only after a qualifying step, so each direction is measured
                    // from the last sampled point.
                    tmpx = tmppx
                    tmpy = tmppy
                }
                // 画面再描画　onDrawをコール
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                // 描画線を作成
                path.lineTo(eventX, eventY)
                lastx = eventX.toInt()
                lasty = eventY.toInt()
                // 画面再描画　onDrawをコール
                invalidate()
                // 指を離した時にインテントを投げる。
                val intent = Intent().apply {
                    action = "GLYPH_CAPTURE"
                    // trace data set
                    putExtra("trace_posx",posx)
                    putExtra("trace_posy",posy)
                    putExtra("trace_lastx",lastx)
                    putExtra("trace_lasty",lasty)
                    putExtra("trace_vector", strvect)
                    putExtra("trace_vectsum", vectsum)
                    putExtra("trace_vectnum", vectnum)
                }
                // Limits delivery of the broadcast to receivers in this app's own package.
                intent.setPackage(mContext.packageName)
                mContext.sendBroadcast(intent)
            }
        }
        // Returning true claims the gesture, so the move and up events keep arriving.
        return true
    }

    fun setViewColor(color: Int){
        // Clears any transfer mode so the new colour is painted normally.
        paint.xfermode = null
        paint.color = color
    }

    fun setViewPoint(linepoint:Int){
        // Builds a string such as "12.0f"; Kotlin's toFloat accepts the trailing f, so 12 becomes
        // 12.0.
        val linepoint2 = linepoint.toString() + ".0f"
        paint.strokeWidth = linepoint2.toFloat()
    }

    fun clearLine(){
        // The trace fields are not reset here; the next ACTION_DOWN resets them.
        path = Path()
        invalidate()
    }
}
