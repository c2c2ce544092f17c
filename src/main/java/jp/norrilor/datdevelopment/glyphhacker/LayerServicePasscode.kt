/*
 * Shows a passcode browser as a floating overlay window above other apps, backed by the list held
 * in the application's GlyphDataManager. onStartCommand builds the window, sizes the buttons and
 * text views through LayoutDisplaySize, attaches the handlers returned by clickListener and adds
 * the window, and onDestroy removes it. The handlers share the 1-based position code_no and the
 * count code_num. With them they step through the list with wraparound, delete the shown entry as
 * used or invalid, copy it to the clipboard with a brief popup, and send package-scoped broadcasts
 * for close and next.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.app.Service
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Build
import android.os.CountDownTimer
import android.os.IBinder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManager.LayoutParams
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView
import jp.norrilor.datdevelopment.glyphhacker.LayoutDisplaySize.ViewParts

class LayerServicePasscode : Service() {
    private lateinit var mGlyphDataManager: GlyphDataManager
    private lateinit var view: ViewGroup

    private lateinit var params: LayoutParams
    private lateinit var wm: WindowManager

    /**
     * Entry count as last read from the manager; 0 means empty, which disables stepping and
     * deleting.
     */
    private var code_num = 0
    /**
     * 1-based position of the shown entry, kept within 1..code_num while the list is not empty; it
     * reaches 0 only when the last entry is deleted.
     */
    private var code_no = 0

    private lateinit var txtdownline: TextView
    private lateinit var txtupline: TextView
    /**
     * Popup used as a short toast; it is built in onStartCommand, and the copy handler uses it.
     */
    lateinit var InputWindowToast: PopupWindow

    private lateinit var displaySize : Point

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * Each start resets the position to 1 and rereads the count, so the overlay reopens on the
     * first entry.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        mGlyphDataManager = this.getApplication() as GlyphDataManager
        val mLayoutResolution = LayoutDisplaySize(this.getBaseContext()) //②画面サイズ決定
        code_no = 1 // start index
    //---------------------------------------------------------//

        code_num = mGlyphDataManager.getComListNum()
        val inflater = LayoutInflater.from(this)

        // オーバーレイ用のウィンドウタイプ (API 26 以上は TYPE_APPLICATION_OVERLAY)
        val mWinType: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        }

        // Not focusable and not touch modal, so the overlay never takes key focus and touches
        // outside it reach the app underneath.
        params = LayoutParams(
            LayoutParams.WRAP_CONTENT,  //width
            LayoutParams.WRAP_CONTENT,  //height
            mWinType,
            LayoutParams.FLAG_NOT_FOCUSABLE or LayoutParams.FLAG_NOT_TOUCH_MODAL,
            PixelFormat.TRANSLUCENT)    //設定アルファ＆リロケーション可能

        //座標計算
        wm = application.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Display height is used only to offset the window: params.y becomes minus half of it,
        // e.g. 1920 px gives -960.
        val disp = wm.defaultDisplay
        displaySize = Point()
            disp.getSize(displaySize)


        // ③レイアウトファイル読み込み
        // A start while the overlay is up replaces it, so only one stays on screen
        if (::view.isInitialized) wm.removeView(view)
        view = inflater.inflate(R.layout.layout_passcode, null) as ViewGroup
        // ④クリックイベントセット
        clickListener()(view)
        //⑤LayoutParams 設定
        params.y = -1 * (displaySize.y / 2)

        //リサイズ
        val btnClose: Button = view.findViewById<Button>(R.id.btnClose)
        mLayoutResolution.mSetLayoutProperty(btnClose, ViewParts.PasscodeView)
        val btnUp: Button = view.findViewById<Button>(R.id.btnUp)
        mLayoutResolution.mSetLayoutProperty(btnUp, ViewParts.PasscodeView)
        val btnDown: Button = view.findViewById<Button>(R.id.btnDown)
        mLayoutResolution.mSetLayoutProperty(btnDown, ViewParts.PasscodeView)
        val  txtviewpasscodenum: TextView = view.findViewById<TextView>(R.id.txtViewPasscodeNum)
        mLayoutResolution.mSetLayoutProperty(txtviewpasscodenum, ViewParts.PasscodeTextUp)
        // Each number is padded to three characters, e.g. "  1/ 12"; with an empty list the
        // counter keeps its layout text.
        if (code_num != 0) {
            txtviewpasscodenum.text = String.format("%3d/%3d", code_no, code_num)
        }
        val txtviewpasscode : TextView = view.findViewById<TextView>(R.id.txtViewPasscode)
        mLayoutResolution.mSetLayoutProperty(txtviewpasscode, ViewParts.PasscodeTextDown)
        // Entries are fetched by 1-based index, matching code_no.
        txtviewpasscode.text = mGlyphDataManager.getComListElm(1)
        val btnused: Button = view.findViewById<Button>(R.id.btnUsed)
        mLayoutResolution.mSetLayoutProperty(btnused, ViewParts.PasscodeButton)

        // ⑥Viewを画面に表示
        wm.addView(view, params)

        //toast's view customization
        val InputToastView = inflater.inflate(R.layout.popup_toast, null)
        //contents
        InputWindowToast = PopupWindow(baseContext)
        InputWindowToast.contentView = InputToastView
        txtupline = InputToastView.findViewById<TextView>(R.id.txtViewUpLine)
        mLayoutResolution.mSetLayoutProperty(txtupline,ViewParts.PopupToast)
        txtdownline = InputToastView.findViewById<TextView>(R.id.txtViewDownLine)
        mLayoutResolution.mSetLayoutProperty(txtdownline,ViewParts.PopupToast)

        InputWindowToast.isOutsideTouchable = true
        InputWindowToast.isFocusable = true

        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the overlay added in onStartCommand so the window does not outlive the service.
        wm.removeView(view)
    }

    private fun clickListener(): (View) -> Unit {
        return {
            view ->
            view.setOnLongClickListener {
                // Returning false leaves the root's long press unconsumed.
                return@setOnLongClickListener false
            }

            view.findViewById<Button>(R.id.btnClose).setOnClickListener {
                // Close does not remove the overlay itself; it only broadcasts within this
                // package, leaving the reaction to a receiver.
                val intent = Intent()
                intent.action = "GLYPH_HACKER_PASSCODE_RETURN"
                intent.setPackage(baseContext.packageName)
                baseContext.sendBroadcast(intent)
            }

            //長押しでパスコードをクリップボードへコピー
            val txtView = view.findViewById<TextView>(R.id.txtViewPasscode)
            txtView.setOnLongClickListener {
                // An empty passcode copies nothing and shows no popup, but the press is still
                // consumed.
                if (txtView.text != "") {
                    val manager = baseContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clipData = ClipData.newPlainText("", txtView.text)
                    manager.setPrimaryClip(clipData)
                    // Runs 1.2 s with 300 ms ticks; firstflg lets only the first tick show the
                    // popup, and onFinish dismisses it, so the message stays up about 1.2 s.
                    val pptimer = object : CountDownTimer(1200, 300) {
                        var firstflg = 0
                        override fun onTick(millisUntilFinished: Long) {
                            if (firstflg == 0) {
                                txtupline.text = getString(R.string.txt_ts_copy_pass)
                                InputWindowToast.showAtLocation(this@LayerServicePasscode.view, Gravity.CENTER, 0, 0)
                                firstflg = 1
                            }
                        }
                        override fun onFinish() {
                            InputWindowToast.dismiss()
                        }
                    }
                    pptimer.start()
                }
                return@setOnLongClickListener true //長押しの時はtrue 短押しならfalse
            }

            val txtviewpasscodenum = view.findViewById<TextView>(R.id.txtViewPasscodeNum)
            //上矢印
            view.findViewById<Button>(R.id.btnUp).setOnClickListener {
                if (code_num != 0) {
                    // Wraps at the start: with 5 entries, pressing up at 1 goes to 5.
                    if (code_no <= 1) code_no = code_num else code_no--
                    view.findViewById<TextView>(R.id.txtViewPasscode).text = mGlyphDataManager.getComListElm(code_no)
                    txtviewpasscodenum.text = String.format("%3d/%3d", code_no, code_num)
                }
            }

            //下矢印
            view.findViewById<Button>(R.id.btnDown).setOnClickListener {
                if (code_num != 0) {
                    // Wraps at the end: with 5 entries, pressing down at 5 goes to 1.
                    if (code_no >= code_num) code_no = 1 else code_no++
                    view.findViewById<TextView>(R.id.txtViewPasscode).text = mGlyphDataManager.getComListElm(code_no)
                    txtviewpasscodenum.text = String.format("%3d/%3d", code_no, code_num)
                }
            }
            // Returning true consumes the long press, so the step-down click does not also fire.
            view.findViewById<Button>(R.id.btnDown).setOnLongClickListener {
                val intent = Intent()
                intent.action = "GLYPH_HACKER_PASSCODE_NEXT"
                intent.setPackage(baseContext.packageName)
                baseContext.sendBroadcast(intent)
                return@setOnLongClickListener true
            }

            //使用済み (実行)
            view.findViewById<Button>(R.id.btnUsed).setOnClickListener {
                // A full used list (2) moves nothing, so the index and counter stay.
                if (code_num != 0 && mGlyphDataManager.delUsedComListElm(code_no) == 0) { //code_noから取得
                    // This check uses code_num from before the deletion. Deleting entry 3 of 3
                    // moves back to 2, while deleting entry 2 of 3 stays at 2 and shows what the
                    // manager now holds there.
                    if (code_no == code_num) code_no--  //末尾を削除
                    if (code_no == 0) {
                        // Deleting the only entry leaves code_no at 0, so the list is treated as
                        // empty and both texts are cleared.
                        code_num = 0
                        view.findViewById<TextView>(R.id.txtViewPasscode).text = ""
                        txtviewpasscodenum.text = ""
                    } else  {
                        // The count is reread from the manager rather than decremented locally.
                        code_num = mGlyphDataManager.getComListNum()
                        view.findViewById<TextView>(R.id.txtViewPasscode).text = mGlyphDataManager.getComListElm(code_no)
                        txtviewpasscodenum.text = String.format("%3d/%3d", code_no, code_num)
                    }
                }
            }

            //使用済み (正常に使用したか分からないときに無効化するときに)
            view.findViewById<Button>(R.id.btnUsed).setOnLongClickListener {
                // Same flow as the short press, but it marks the entry invalid instead; returning
                // true keeps the short press from also marking it used.
                if (code_num != 0 && mGlyphDataManager.delInvalidComListElm(code_no) == 0) { //code_noから取得
                    if (code_no == code_num) code_no--  //末尾を削除
                    if (code_no == 0) {
                        code_num = 0
                        view.findViewById<TextView>(R.id.txtViewPasscode).text = ""
                        txtviewpasscodenum.text = ""
                    } else  {
                        code_num = mGlyphDataManager.getComListNum()
                        view.findViewById<TextView>(R.id.txtViewPasscode).text = mGlyphDataManager.getComListElm(code_no)
                        txtviewpasscodenum.text = String.format("%3d/%3d", code_no, code_num)
                    }
                }
                return@setOnLongClickListener true
            }
        }
    }
}
