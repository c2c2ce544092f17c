package jp.norrilor.datdevelopment.glyphhacker

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.CountDownTimer
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.PopupWindow
import android.widget.TextView
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

class LayerService : Service() {

    /**
     * Clients bound in the same process get the running service instance directly through this
     * binder.
     */
    inner class LocalBinder : Binder() {
        val service: LayerService
            get() = this@LayerService
    }

    lateinit var InputWindowToast: PopupWindow
    private lateinit var checkTimer: CountDownTimer
    private lateinit var extimer: CountDownTimer
    private lateinit var timer: CountDownTimer
    private lateinit var mGlyphDataManager: GlyphDataManager
    private lateinit var wm: WindowManager
    lateinit var view: ViewGroup
    private var minview: ViewGroup? = null
    private var thumbview: ViewGroup? = null

    private lateinit var params: WindowManager.LayoutParams
    private lateinit var thumbparams: WindowManager.LayoutParams
    private lateinit var txtupline: TextView
    private lateinit var txtdownline: TextView
    private lateinit var txtuplineVertical: VerticalTextViewPopup
    private lateinit var txtdownlineVertical: VerticalTextViewPopup
    private var mCountFlg: Boolean = false
    /**
     * Set to 1 when the overlay is minimized to the panel and thumb views.
     */
    private var mDisplayHide = 1

    private lateinit var layoutsize: LayoutDisplaySize
    private val mVerticalSizeHalf: Float
    private val mVerticalSize: Float

    // Sets up the click and long-click handlers of the overlay's views
    private fun clickListener(): (View) -> Unit = {view ->
        view.setOnLongClickListener { false }
        var strcount : String = ""
        when (mGlyphDataManager.getDisplayPos()) {
            // Modes 1 and 2 use VerticalTextView. Mode 1 passes 0 and mode 2 passes 1 as the last
            // argument, and the count text uses half the vertical size.
            1 -> {
                val text: VerticalTextView = view.findViewById(R.id.txtViewCount)
                text.setOnClickListener {
                    mGlyphDataManager.downHackCount()
                    strcount = view.getResources().getString(R.string.txt_bo21) +
                            mGlyphDataManager.getHackCountAfter() +
                            view.getResources().getString(R.string.txt_bo22)
                    text.setText(strcount, mVerticalSizeHalf, 0)
                }
                text.setOnLongClickListener {
                    mGlyphDataManager.clearHackCount()
                    strcount = view.getResources().getString(R.string.txt_bo21) +
                            mGlyphDataManager.getHackCountAfter() +
                            view.getResources().getString(R.string.txt_bo22)
                    text.setText(strcount, mVerticalSizeHalf, 0)
                    // Returning true keeps a clear from also running the click's decrement.
                    true
                }
            }
            2 -> {
                val text: VerticalTextView = view.findViewById(R.id.txtViewCount)
                text.setOnClickListener {
                    mGlyphDataManager.downHackCount()
                    strcount = view.getResources().getString(R.string.txt_bo21) +
                            mGlyphDataManager.getHackCountAfter() +
                            view.getResources().getString(R.string.txt_bo22)
                    text.setText(strcount, mVerticalSizeHalf, 1)
                }
                text.setOnLongClickListener {
                    mGlyphDataManager.clearHackCount()
                    strcount = view.getResources().getString(R.string.txt_bo21) +
                            mGlyphDataManager.getHackCountAfter() +
                            view.getResources().getString(R.string.txt_bo22)
                    text.setText(strcount, mVerticalSizeHalf, 1)
                    true
                }
            }
            else -> {
                val text: TextView = view.findViewById(R.id.txtViewCount)
                text.setOnClickListener {
                    mGlyphDataManager.downHackCount()
                    strcount = view.getResources().getString(R.string.txt_bo21) +
                            mGlyphDataManager.getHackCountAfter() +
                            view.getResources().getString(R.string.txt_bo22)
                    text.setText(strcount)
                }
                text.setOnLongClickListener {
                    mGlyphDataManager.clearHackCount()
                    strcount = view.getResources().getString(R.string.txt_bo21) +
                            mGlyphDataManager.getHackCountAfter() +
                            view.getResources().getString(R.string.txt_bo22)
                    text.setText(strcount)
                    true
                }
            }
        }

        //ActiveBarモード変更
        val modimg: ImageButton = view.findViewById(R.id.imgViewMods)
        modimg.setOnClickListener {
            when (mGlyphDataManager.getDisplayPos()) {
                1, 2 -> {
                    // 縦表示中は最小化のみ
                    wm.removeView(this.view)
                    //パネル表示
                    wm.addView(minview, params)
                    wm.addView(thumbview, thumbparams)
                    //表示状態設定
                    mDisplayHide = 1
                }
                else -> {
                    // setPackage limits this broadcast to receivers inside this app.
                    val stopIntent = Intent()
                    stopIntent.action = "GLYPH_HACKER_CHANGE_MODS"
                    stopIntent.setPackage(this.getBaseContext().packageName)
                    this.sendBroadcast(stopIntent)
                }
            }
        }
        modimg.setOnLongClickListener {
            when (mGlyphDataManager.getDisplayPos()) {
                // The long press does nothing in vertical modes but still returns true, so the
                // click handler does not fire as well.
                1, 2 -> { }
                else -> {
                    mGlyphDataManager.clearMod()
                    modimg.setImageBitmap(mGlyphDataManager.getModImage())
                    strcount = view.getResources().getString(R.string.txt_bo21) +
                            mGlyphDataManager.getHackCountAfter() +
                            view.getResources().getString(R.string.txt_bo22)
                    // A plain TextView lookup is valid here only because this branch excludes the
                    // vertical modes 1 and 2.
                    val text: TextView = view.findViewById(R.id.txtViewCount)
                    text.setText(strcount)
                }
            }
            true
        }

        val spimg: Button = view.findViewById(R.id.imgViewGlyphs)
        spimg.setOnClickListener {
            val stopIntent = Intent()
            stopIntent.action = "GLYPH_HACKER_CHANGE_MODS"
            stopIntent.setPackage(this.getBaseContext().packageName)
            this.sendBroadcast(stopIntent)
        }
        spimg.setOnLongClickListener {
            // After the portal level is cleared, the background and row text are read back so the
            // button shows the reset state.
            mGlyphDataManager.clearPortalLevel()
            spimg.setBackgroundResource(mGlyphDataManager.getHackRowImage())
            spimg.setText(mGlyphDataManager.getHackRow().toString())
            true
        }

        //タイマースタート
        val btn_timer: Button = view.findViewById(R.id.btn_timer)
        btn_timer.setOnClickListener {
            // Taps alternate between start and stop. Stop cancels both timers, whichever one was
            // started.
            if ( mCountFlg ) {
                mCountFlg = false
                timer.cancel()
                extimer.cancel()
            } else {
                mCountFlg = true
                //クールダウン計測開始
                mGlyphDataManager.setCheckTimerDate()
                //クールダウンサービススタート
                if (mGlyphDataManager.getCheckTimer() != 0) {
                    // While cooldown checking is enabled, the in-overlay checkTimer is stopped and
                    // the periodic CheckWork takes over.
                    checkTimer.cancel()
                    btn_timer.setBackgroundResource(R.drawable.buttonround)
                    //タイマーをCheckWorkに渡す
                    val workRequest =
                            PeriodicWorkRequest.Builder(CheckWork::class.java, 1, TimeUnit.HOURS)
                                    .build()
                    // A unique name with REPLACE means starting again replaces the scheduled
                    // cooldown check instead of adding a second one.
                    WorkManager.getInstance(this.getApplicationContext()).enqueueUniquePeriodicWork(
                            this.getString(R.string.app_name),
                            ExistingPeriodicWorkPolicy.REPLACE,
                            workRequest)
                }
                // A glyph time of exactly zero is the only case that triggers the alert and the
                // count update.
                if (mGlyphDataManager.getGlyphTimePast() == 0.toLong()) {
                    // This reads the count before setHackCount below updates it, so the burn-out
                    // alert depends on the value from before this tap.
                    if (mGlyphDataManager.getHackCountAfter() == 1) {
                        if ( mGlyphDataManager.getVibration() == 0) {
                            val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                            // The pattern starts at once, then runs 300 ms on, 200 ms off and 300
                            // ms on, about 800 ms in all. An index of -1 means it does not repeat.
                            val pattern = longArrayOf(0, 300, 200, 300)
                            // VibrationEffect exists only from API 26. Older devices use the
                            // long-array overload.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                val vibe: VibrationEffect = VibrationEffect.createWaveform(pattern, -1)
                                vibrator.vibrate(vibe)
                            } else {
                                vibrator.vibrate(pattern,-1)
                            }
                        }
                        when (mGlyphDataManager.getDisplayPos()) {
                            1 -> {
                                val inflater = getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                                val popupView = inflater.inflate(R.layout.popup_toast_vertical, null)
                                // A new PopupWindow is created on every alert. Reading
                                // InputWindowToast before the first alert throws, because it is
                                // lateinit.
                                InputWindowToast = PopupWindow(this.getBaseContext())
                                InputWindowToast.contentView = popupView
                                txtuplineVertical = popupView.findViewById(R.id.txtViewUpLine)
                                layoutsize.mSetLayoutProperty(txtuplineVertical, LayoutDisplaySize.ViewParts.PopupToastVertical)
                                txtdownlineVertical = popupView.findViewById(R.id.txtViewDownLine)
                                layoutsize.mSetLayoutProperty(txtdownlineVertical, LayoutDisplaySize.ViewParts.PopupToastVertical)
                                // Being focusable and outside-touchable lets a touch outside the
                                // popup dismiss it.
                                InputWindowToast.isOutsideTouchable = true
                                InputWindowToast.isFocusable = true
                                // In display mode 1 the down line gets Attention and the up line
                                // gets BurnOut. Mode 2 and the horizontal layout put them the
                                // other way round.
                                txtdownlineVertical.setText(mGlyphDataManager.getTsMessage(GlyphDataManager.MsgNo.Attention), 0)
                                txtuplineVertical.setText(mGlyphDataManager.getTsMessage(GlyphDataManager.MsgNo.BurnOut), 0)
                            }
                            2 -> {
                                val inflater = getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                                val popupView = inflater.inflate(R.layout.popup_toast_vertical, null)
                                InputWindowToast = PopupWindow(this.getBaseContext())
                                InputWindowToast.contentView = popupView
                                txtuplineVertical = popupView.findViewById(R.id.txtViewUpLine)
                                layoutsize.mSetLayoutProperty(txtuplineVertical, LayoutDisplaySize.ViewParts.PopupToastVertical)
                                txtdownlineVertical = popupView.findViewById(R.id.txtViewDownLine)
                                layoutsize.mSetLayoutProperty(txtdownlineVertical, LayoutDisplaySize.ViewParts.PopupToastVertical)
                                InputWindowToast.isOutsideTouchable = true
                                InputWindowToast.isFocusable = true
                                txtuplineVertical.setText(mGlyphDataManager.getTsMessage(GlyphDataManager.MsgNo.Attention), 1)
                                txtdownlineVertical.setText(mGlyphDataManager.getTsMessage(GlyphDataManager.MsgNo.BurnOut), 1)
                            }
                            else -> {
                                val inflater = getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                                val popupView = inflater.inflate(R.layout.popup_toast, null)
                                InputWindowToast = PopupWindow(this.getBaseContext())
                                InputWindowToast.contentView = popupView
                                txtupline = popupView.findViewById(R.id.txtViewUpLine)
                                layoutsize.mSetLayoutProperty(txtupline, LayoutDisplaySize.ViewParts.PopupToast)
                                txtdownline = popupView.findViewById(R.id.txtViewDownLine)
                                layoutsize.mSetLayoutProperty(txtdownline, LayoutDisplaySize.ViewParts.PopupToast)
                                InputWindowToast.isOutsideTouchable = true
                                InputWindowToast.isFocusable = true
                                txtupline.setText(mGlyphDataManager.getTsMessage(GlyphDataManager.MsgNo.Attention))
                                txtdownline.setText(mGlyphDataManager.getTsMessage(GlyphDataManager.MsgNo.BurnOut))
                            }
                        }
                        if ( mGlyphDataManager.getBurnTimer() != 0) {
                            mGlyphDataManager.setBurnTimerDate()
                            val workRequest =
                                    PeriodicWorkRequest.Builder(BurnWork::class.java, 1, TimeUnit.HOURS)
                                            .build()
                            // This uses a different unique name from the cooldown work, so the
                            // burn check and cooldown check never replace each other.
                            WorkManager.getInstance(this.getApplicationContext()).enqueueUniquePeriodicWork(
                                    this.getString(R.string.app_burn),
                                    ExistingPeriodicWorkPolicy.REPLACE,
                                    workRequest)
                        }

                        // The popup is anchored to this.view, so it only shows while the main
                        // overlay is attached. It is built and shown only on a start tap where no
                        // glyph time has passed and the count after hacking is 1.
                        InputWindowToast.showAtLocation(this.view, Gravity.CENTER, 0, 0)
                        // The burn popup timer is started only after the popup has been shown.
                        val BurnTimer = PopupTimer(this)
                        BurnTimer.start()
                    }

                    // The hack count is updated only when no glyph time has passed. The alert
                    // check above must stay before this call.
                    mGlyphDataManager.setHackCount()
                    strcount = view.getResources().getString(R.string.txt_bo21) +
                            mGlyphDataManager.getHackCountAfter() +
                            view.getResources().getString(R.string.txt_bo22)
                    when (mGlyphDataManager.getDisplayPos()) {
                        1 -> {
                            val text: VerticalTextView = view.findViewById(R.id.txtViewCount)
                            text.setText(strcount, mVerticalSizeHalf, 0)

                        }
                        2 -> {
                            val text: VerticalTextView = view.findViewById(R.id.txtViewCount)
                            text.setText(strcount, mVerticalSizeHalf, 1)
                        }
                        else -> {
                            val text: TextView = view.findViewById(R.id.txtViewCount)
                            text.setText(strcount)
                        }
                    }
                }
                // getSetHackTime of 0 selects timer, and any other value selects extimer. Only the
                // selected timer is started, but stop cancels both.
                if ( mGlyphDataManager.getSetHackTime() == 0 ) {
                    timer.start()
                } else {
                    extimer.start()
                }
            }
        }
        btn_timer.setOnLongClickListener {
            val intent = Intent()
            intent.action = "GLYPH_HACKER_CHANGE_PASSCODE"
            intent.setPackage(this.getBaseContext().getPackageName())
            this.sendBroadcast(intent)
            true
        }

        //リストア
        val btn_glyph: Button = view.findViewById(R.id.btn_glyph)
        btn_glyph.setOnClickListener {
            // Both timers are cancelled before the glyph time is cleared, so no tick can write an
            // old value after the reset.
            timer.cancel()
            extimer.cancel()
            mGlyphDataManager.clearGlyphTime()
            mGlyphDataManager.initialGlyphTraceData()
            when (mGlyphDataManager.getDisplayPos()) {
                1 -> {
                    val text: VerticalTextView = this.view.findViewById<VerticalTextView>(R.id.txtViewTimer)
                    // The timer text is reset with the full vertical size, unlike the count text,
                    // which uses half.
                    text.setText("0", mVerticalSize, 0)
                }
                2 -> {
                    val text: VerticalTextView = this.view.findViewById<VerticalTextView>(R.id.txtViewTimer)
                    text.setText("0", mVerticalSize, 1)
                }
                else -> {
                    val text: TextView = this.view.findViewById<TextView>(R.id.txtViewTimer)
                    text.setText("0")
                }
            }

            // Other parts of the app are told through a broadcast limited to this package that the
            // glyph state was restored.
            val stopIntent = Intent()
            stopIntent.action = "GLYPH_HACKER_CHANGE_GLYPH"
            stopIntent.setPackage(this.getBaseContext().packageName)
            this.sendBroadcast(stopIntent)

        }
    }

}
