/*
 * Shows a floating overlay over other apps that counts hacks and times glyph input, reading and
 * writing all of its state through the GlyphDataManager application object. onBind builds the
 * windows for the stored position (1 left, 2 right, anything else horizontal) and wires their
 * handlers through clickListener. It also creates two countdown timers and a self-restarting check
 * timer that blinks a button, registers a receiver that starts and stops that blinking, and shows
 * a greeting toast that may end by launching another app. Bound clients reach the instance through
 * LocalBinder and call setView, resetView and setMods to hide, rebuild or refresh the overlay,
 * while onDestroy cancels the timers and removes whichever windows are attached. The timer
 * callbacks look up the field view on every tick, so they keep drawing into whatever overlay
 * resetView installs.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Binder
import android.os.Build
import android.os.CountDownTimer
import android.os.IBinder
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

/**
 * Bound service whose whole setup happens in onBind, so the lateinit fields below can only be used
 * after the first bind. The view fields are swapped in place by resetView and by the minimize and
 * restore handlers, so code should read them at the moment it runs rather than keep copies.
 */
class LayerService: Service() {

    /**
     * Launch message popup shown by launchtimer; its Cancel button clears mLaunchFlg so that the
     * pending app launch is skipped.
     */
    lateinit var InputWindowLaunch: PopupWindow
    /**
     * Toast popup shown at startup with the greeting, and replaced by a freshly built PopupWindow
     * each time btn_timer shows the burn-out warning.
     */
    lateinit var InputWindowToast: PopupWindow
    /**
     * Runs for 60 s with 1 s ticks and restarts itself in onFinish, so it loops until canceled.
     * Each tick may flip the background of btn_timer. It is started and stopped by checkreciever,
     * by the startup check at the end of onBind, and by btn_timer.
     */
    private lateinit var checkTimer: CountDownTimer
    /**
     * Handles the GLYPHHACK_CHECKTIMER_START and GLYPHHACK_CHECKTIMER_STOP actions. It is
     * registered in onBind and must be unregistered in onDestroy.
     */
    private lateinit var checkreciever: BroadcastReceiver
    /**
     * Number of checkTimer ticks since the last reset; together with dispdiv it decides when the
     * button background flips. It is reset to 0 whenever blinking is (re)started, but keeps
     * growing across the timer's own 60 s restarts.
     */
    private var dispcount: Int = 0
    /**
     * Display size in pixels, taken once in onBind. resetView reuses it for the start positions
     * without measuring again.
     */
    private lateinit var displaySize: Point
    /**
     * Second countdown, over getTotalHackTime(1). btn_timer starts it instead of timer when
     * getSetHackTime() is non-zero.
     */
    private lateinit var extimer: CountDownTimer
    private lateinit var imgAppLaunchIcon: ImageView
    /**
     * Sizes each view part through mSetLayoutProperty and supplies the heights and widths used for
     * the launch popup and the thumbnail offset.
     */
    private lateinit var layoutsize: LayoutDisplaySize
    /**
     * True once btn_timer has started a countdown. It drops back to false when btn_timer stops it,
     * when a long-press on the timer text resets it, or when a countdown runs out. btn_timer reads
     * it to decide between stopping and starting.
     */
    private var mCountFlg: Boolean = false
    /**
     * 0 while the full view is attached and 1 while minview and thumbview are attached instead.
     * Only the vertical minimize handler sets it to 1. onDestroy, setView and resetView decide
     * which windows to remove or hide from it, so every add and remove path must keep it in step
     * with what is actually attached.
     */
    private var mDisplayHide: Int = 0
    /**
     * Position that the current overlay was built for. resetView compares it with the manager's
     * stored position to detect a change.
     */
    private var mDisplayPos: Int = 0
    /**
     * Application object that holds all counts, times, settings and messages; every read and write
     * in this service goes through it.
     */
    private lateinit var mGlyphDataManager: GlyphDataManager
    /**
     * Set to true when a launch message is prepared, and cleared by Cancel or after the launch.
     * launchtimer only starts the activity while it is still true.
     */
    var mLaunchFlg: Boolean = false
    /**
     * Minimized panel used in positions 1 and 2; it stays null in the horizontal layout, which is
     * why setView reaches it through safe calls.
     */
    private var minview: ViewGroup? = null
    /**
     * Window parameters shared by view and minview. Their x and y are set for the position before
     * each addView.
     */
    private lateinit var params: WindowManager.LayoutParams
    /**
     * Parameters of thumbview: the same x as params, but a y moved up by half the vertical main
     * view height.
     */
    private lateinit var thumbparams: WindowManager.LayoutParams
    /**
     * Thumbnail window that is attached together with minview in positions 1 and 2, and null
     * otherwise.
     */
    private var thumbview: ViewGroup? = null
    /**
     * Counts down getTotalHackTime(0) ms in 100 ms ticks. That duration is read once, when the
     * timer is built in onBind, and every start() runs from the full length.
     */
    private lateinit var timer: CountDownTimer
    private lateinit var txtAppLaunch: TextView
    private lateinit var txtAppLaunchVertical: VerticalTextViewLaunch
    private lateinit var txtdownline: TextView
    private lateinit var txtdownlineVertical: VerticalTextViewPopup
    private lateinit var txtupline: TextView
    private lateinit var txtuplineVertical: VerticalTextViewPopup
    /**
     * Full overlay window currently in use; resetView replaces it with a newly inflated one.
     */
    lateinit var view: ViewGroup
    private lateinit var wm: WindowManager
    private val binder = LocalBinder()
    /**
     * Text size passed to VerticalTextView.setText for the two half-height count lines.
     */
    private val mVerticalSizeHalf = 28.0f
    /**
     * Text size passed to VerticalTextView.setText for the timer display.
     */
    private val mVerticalSize = 58.0f
    /**
     * Number of checkTimer ticks between background flips. It is set by the startup check or by
     * the broadcast's dispdiv extra, and a smaller value means faster blinking. It must not be 0,
     * because onTick takes dispcount % dispdiv.
     */
    private var dispdiv = 1

    /**
     * Builds the whole overlay on each bind and returns the binder. The order matters: windows and
     * handlers come first, then the timers the handlers refer to, then the popups, the greeting
     * toast, checkTimer, the receiver that uses checkTimer, and finally the startup blink check.
     */
    override fun onBind(intent: Intent): IBinder? {

        // The application class must be GlyphDataManager, or this cast throws.
        this.mGlyphDataManager = this.application as GlyphDataManager
        // Captured once here; resetView later compares the stored position against this value.
        this.mDisplayPos = this.mGlyphDataManager.getDisplayPos()

        this.layoutsize = LayoutDisplaySize(this)

        val inflater = LayoutInflater.from(this)

        // TYPE_APPLICATION_OVERLAY is the overlay type from API 26 on, and older releases use
        // TYPE_SYSTEM_ALERT; both need the draw-over-other-apps permission. FLAG_NOT_FOCUSABLE
        // leaves key focus with the app below, and FLAG_NOT_TOUCH_MODAL lets touches outside the
        // overlay reach that app.
        this.params = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT
            )
        }else{
            WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT
            )
        }

        // thumbview gets its own LayoutParams because it sits at a different y than minview, which
        // shares params with view.
        this.thumbparams = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT
            )
        }else{
            WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT
            )
        }

        //ウィンドウ
        this.wm = this.application.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        //レイアウトの大きさ
        val point = Point()
        // Size in pixels, used only for the start positions below.
        this.wm.defaultDisplay.getSize(point)
        displaySize = point

        //表示位置 1:左 2:右
        when(this.mDisplayPos){
            // Left layout: all three windows are built here, but only view is attached now.
            // minview and thumbview are added when the mods image on view is tapped.
            1 -> {
                this.mDisplayHide = 0
                view = inflater.inflate(R.layout.main_left, null) as ViewGroup
                minview = inflater.inflate(R.layout.main_min, null) as ViewGroup
                thumbview = inflater.inflate(R.layout.thumb_left, null) as ViewGroup

                (minview!!.findViewById<View>(R.id.imgViewMods) as ImageView).apply {//Modsの画像
                    // Sized as the vertical main view part, so the minimized panel matches the
                    // full view's width.
                    layoutsize.mSetLayoutProperty(this, LayoutDisplaySize.ViewParts.MainViewVertical)
                    // Tapping the minimized mods image restores the full view. Both small windows
                    // are removed before view is added back, and mDisplayHide returns to 0 so that
                    // onDestroy, setView and resetView know that view is the attached window.
                    setOnClickListener{
                        wm.removeView(minview)
                        wm.removeView(thumbview)
                        wm.addView(view,params)
                        mDisplayHide = 0
                    }
                }

                (thumbview!!.findViewById<View>(R.id.imgViewThumb) as ImageView).apply {
                    // The thumbnail restores the full view in exactly the same way, so either
                    // small window can be tapped.
                    setOnClickListener{
                        wm.removeView(minview)
                        wm.removeView(thumbview)
                        wm.addView(view,params)
                        mDisplayHide = 0
                    }
                }
            }
            // Right layout: mirrors the left one, using the right-hand main and thumbnail layouts
            // and the same restore handlers.
            2 -> {
                this.mDisplayHide = 0
                view = inflater.inflate(R.layout.main_right, null) as ViewGroup
                minview = inflater.inflate(R.layout.main_min, null) as ViewGroup
                thumbview = inflater.inflate(R.layout.thumb_right, null) as ViewGroup

                (minview!!.findViewById<View>(R.id.imgViewMods) as ImageView).apply {//Modsの画像
                    layoutsize.mSetLayoutProperty(this, LayoutDisplaySize.ViewParts.MainViewVertical)
                    setOnClickListener{
                        wm.removeView(minview)
                        wm.removeView(thumbview)
                        wm.addView(view,params)
                        mDisplayHide = 0
                    }
                }

                (thumbview!!.findViewById<View>(R.id.imgViewThumb) as ImageView).apply {
                    setOnClickListener{
                        wm.removeView(minview)
                        wm.removeView(thumbview)
                        wm.addView(view,params)
                        mDisplayHide = 0
                    }
                }
            }
            else -> {
                // Horizontal layout: it has no minimized form, so minview and thumbview stay null
                // and mDisplayHide is never set to 1.
                view = inflater.inflate(R.layout.main, null) as ViewGroup
            }
        }
        // Must run after inflation so the handlers attach to the final view. The handlers refer to
        // timer and extimer, which are only assigned further down; this works because none of them
        // runs before the user taps.
        clickListener().invoke(view)

        //ウィンドウを貼り付ける
        when(mDisplayPos){
            1 -> {
                // Example with a 1080 px wide display: x = 1080/2 = 540, negated to -540, and y =
                // 1080/8 = 135. The integer division happens before the negation. Both y values
                // come from the width, not the height.
                params.x = displaySize.x/2 * (-1)
                params.y = displaySize.x/8
                thumbparams.x = (-1) * (displaySize.x/2)
                // Example: with a vertical main view height of 200, thumbparams.y = 135 - 100 =
                // 35, so the thumbnail sits half that height above the panel.
                thumbparams.y = displaySize.x/8 - layoutsize.mGetHeightMainViewVertical()/2
            }
            2 -> {
                // Right side uses the same numbers without the negation, for example x = 540 on a
                // 1080 px wide display.
                params.x = displaySize.x/2
                params.y = displaySize.x/8
                thumbparams.x = displaySize.x/2
                thumbparams.y = displaySize.x/8 - layoutsize.mGetHeightMainViewVertical()/2
            }
            else -> {
                // Example: a 1920 px tall display gives y = -960. x keeps whatever value params
                // already holds.
                params.y = -1 *(displaySize.y/2)
            }
        }

        // This id is cast to ImageButton in every layout. Only the horizontal layout shows the
        // selected mod's bitmap on it.
        val btnMods = view.findViewById<View>(R.id.imgViewMods) as ImageButton
        if(mDisplayPos == 0) {
            btnMods.setImageBitmap(this.mGlyphDataManager.getModImage())
        }
        layoutsize.mSetLayoutProperty(btnMods, LayoutDisplaySize.ViewParts.MainView)

        //グリフバッチ
        val btnGlyph = view.findViewById<View>(R.id.imgViewGlyphs) as Button
        layoutsize.mSetLayoutProperty(btnGlyph, LayoutDisplaySize.ViewParts.MainView)
        // The glyph button shows the hack row image as its background and the row number as its
        // text.
        btnGlyph.setBackgroundResource(this.mGlyphDataManager.getHackRowImage())
        btnGlyph.text = this.mGlyphDataManager.getHackRow().toString()

        //hackcount
        when(mDisplayPos){
            // Vertical count block. The last int argument of VerticalTextView.setText is 0 for the
            // left layout and 1 for the right everywhere in this file.
            1->{
                val layoutCount = view.findViewById<LinearLayout>(R.id.layout_count)
                layoutsize.mSetLayoutProperty(layoutCount, LayoutDisplaySize.ViewParts.MainTextVertical)

                val txtHackCountBase = view.findViewById<View>(R.id.txtViewCountBase) as VerticalTextView
                layoutsize.mSetLayoutProperty(txtHackCountBase, LayoutDisplaySize.ViewParts.MainTextHalfVertical)
                txtHackCountBase.setText(getString(R.string.txt_bo1), mVerticalSizeHalf, 0)
                val txtHackCount = view.findViewById<View>(R.id.txtViewCount) as VerticalTextView
                layoutsize.mSetLayoutProperty(txtHackCount, LayoutDisplaySize.ViewParts.MainTextHalfVertical)
                // The count line is txt_bo21, then the count, then txt_bo22; every count refresh
                // in this file builds it the same way.
                txtHackCount.setText(
                        resources.getString(R.string.txt_bo21)
                                + this.mGlyphDataManager.getHackCountAfter().toString()
                                + resources.getString(R.string.txt_bo22)
                        , mVerticalSizeHalf, 0
                )

                val txtTimer = view.findViewById<View>(R.id.txtViewTimer) as VerticalTextView
                layoutsize.mSetLayoutProperty(txtTimer, LayoutDisplaySize.ViewParts.MainTextVertical)
                // A stored time of 0 leaves the layout's own text. Otherwise the time is shown in
                // tenths: 12345 gives 12345/100 = 123, printed as 123/10 = 12 and 123%10 = 3,
                // which is "012.3".
                if (this.mGlyphDataManager.getGlyphTimePast() != 0L) {
                    txtTimer.setText(String.format(
                            "%1\$03d.%2\$01d",
                            this.mGlyphDataManager.getGlyphTimePast() / 100 / 10,
                            this.mGlyphDataManager.getGlyphTimePast() / 100 % 10
                    ), mVerticalSize, 0)
                }

                // Long-press on the timer text stops both countdowns, clears the stored time and
                // shows "0". It also sets mCountFlg to false, so the next tap on btn_timer starts
                // a countdown instead of stopping one.
                txtTimer.setOnLongClickListener{
                    mCountFlg = false
                    timer.cancel()
                    extimer.cancel()
                    mGlyphDataManager.clearGlyphTime()
                    txtTimer.setText("0", mVerticalSize, 0)
                    true
                }
            }
            // Right layout: the same setup as the left one, with 1 passed as the side argument.
            2->{
                val layoutCount = view.findViewById<LinearLayout>(R.id.layout_count)
                layoutsize.mSetLayoutProperty(layoutCount, LayoutDisplaySize.ViewParts.MainTextVertical)

                val txtHackCountBase = view.findViewById<View>(R.id.txtViewCountBase) as VerticalTextView
                layoutsize.mSetLayoutProperty(txtHackCountBase, LayoutDisplaySize.ViewParts.MainTextHalfVertical)
                txtHackCountBase.setText(getString(R.string.txt_bo1), mVerticalSizeHalf, 1)

                val txtHackCount = view.findViewById<View>(R.id.txtViewCount) as VerticalTextView
                layoutsize.mSetLayoutProperty(txtHackCount, LayoutDisplaySize.ViewParts.MainTextHalfVertical)
                txtHackCount.setText(
                        resources.getString(R.string.txt_bo21)
                                + this.mGlyphDataManager.getHackCountAfter().toString()
                                + resources.getString(R.string.txt_bo22)
                        , mVerticalSizeHalf, 1
                )

                val txtTimer = view.findViewById<View>(R.id.txtViewTimer) as VerticalTextView
                layoutsize.mSetLayoutProperty(txtTimer, LayoutDisplaySize.ViewParts.MainTextVertical)
                if (this.mGlyphDataManager.getGlyphTimePast() != 0L) {
                    txtTimer.setText(String.format(
                            "%1\$03d.%2\$01d",
                            this.mGlyphDataManager.getGlyphTimePast() / 100 / 10,
                            this.mGlyphDataManager.getGlyphTimePast() / 100 % 10
                    ), mVerticalSize, 1)
                }

                txtTimer.setOnLongClickListener{
                    mCountFlg = false
                    timer.cancel()
                    extimer.cancel()
                    mGlyphDataManager.clearGlyphTime()
                    txtTimer.setText("0", mVerticalSize, 1)
                    true
                }
            }
            else->{//Size
                // Horizontal layout: plain TextViews are filled through .text, and the count lines
                // are sized with the MainTexTHalf part.
                val txtHackCountBase = view.findViewById<View>(R.id.txtViewCountBase) as TextView
                layoutsize.mSetLayoutProperty(txtHackCountBase, LayoutDisplaySize.ViewParts.MainTexTHalf)
                val text = view.findViewById<View>(R.id.txtViewCount) as TextView
                layoutsize.mSetLayoutProperty(text, LayoutDisplaySize.ViewParts.MainTexTHalf)
                text.text = resources.getString(R.string.txt_bo21) + this.mGlyphDataManager.getHackCountAfter().toString()+resources.getString(R.string.txt_bo22)

                val textglyph = view.findViewById<View>(R.id.txtViewTimer) as TextView
                layoutsize.mSetLayoutProperty(textglyph, LayoutDisplaySize.ViewParts.MainText)
                if (this.mGlyphDataManager.getGlyphTimePast() != 0L) {
                    textglyph.text = String.format(
                            "%1\$03d.%2\$01d",
                            this.mGlyphDataManager.getGlyphTimePast() / 100 / 10,
                            this.mGlyphDataManager.getGlyphTimePast() / 100 % 10
                    )
                }

                // Same long-press reset as in the vertical layouts, written through TextView.text.
                textglyph.setOnLongClickListener{
                    mCountFlg = false
                    timer.cancel()
                    extimer.cancel()
                    mGlyphDataManager.clearGlyphTime()
                    textglyph.text = "0"
                    true
                }
            }
        }

        //タイマー再生／停止
        (view.findViewById<View>(R.id.btn_timer) as Button).apply {
            layoutsize.mSetLayoutProperty(this, LayoutDisplaySize.ViewParts.MainView)
        }

        //リンカーボタン
        (view.findViewById<View>(R.id.btn_glyph) as Button).apply {
            layoutsize.mSetLayoutProperty(this, LayoutDisplaySize.ViewParts.MainView)
        }

        //背景追加
        wm.addView(view,params)

        // Each tick, about every 100 ms, passes the remaining milliseconds to setGlyphTime and
        // divides its return by 100 to get tenths. When that result is 0 or less, the tick does
        // the finish work itself instead of waiting for onFinish.
        timer = object : CountDownTimer(this.mGlyphDataManager.getTotalHackTime(0), 100) {
            //タイマー更新時
            override fun onTick(millisUntilFinished:Long) {

                // Example: a return value of 4567 gives msec 45, which is shown as "004.5".
                val msec = this@LayerService.mGlyphDataManager.setGlyphTime(millisUntilFinished) / 100
                if (msec > 0) {
                    // The position is read from the manager and the text view looked up again on
                    // every tick, so the display follows an overlay rebuilt by resetView.
                    when(this@LayerService.mGlyphDataManager.getDisplayPos()) {
                        1 -> {
                            (view.findViewById<View>(R.id.txtViewTimer) as VerticalTextView).setText(
                                    String.format("%1\$03d.%2\$01d"
                                            , msec / 10
                                            , msec % 10
                                    ),mVerticalSize, 0)
                        }
                        2 -> {
                            (view.findViewById<View>(R.id.txtViewTimer) as VerticalTextView).setText(
                                    String.format("%1\$03d.%2\$01d"
                                            , msec / 10
                                            , msec % 10
                                    ),mVerticalSize, 1)
                        }
                        else -> {
                            (view.findViewById<View>(R.id.txtViewTimer) as TextView).text =
                                    String.format("%1\$03d.%2\$01d"
                                            , msec / 10
                                            , msec % 10
                                    )
                        }
                    }
                }
                else {
                    // Canceling from inside onTick stops any further ticks and onFinish, so the
                    // reset and the vibration happen only once.
                    timer.cancel()
                    this@LayerService.mCountFlg = false
                    this@LayerService.mGlyphDataManager.clearGlyphTime()
                    when(this@LayerService.mGlyphDataManager.getDisplayPos()) {
                        1 -> {
                            ((view.findViewById<View>(R.id.txtViewTimer)) as VerticalTextView).setText("0", mVerticalSize, 0)
                        }
                        2 -> {
                            ((view.findViewById<View>(R.id.txtViewTimer)) as VerticalTextView).setText("0", mVerticalSize, 1)
                        }
                        else -> {
                            ((view.findViewById<View>(R.id.txtViewTimer)) as TextView).setText("0")
                        }
                    }

                    // A vibration setting of 0 means vibrate. Below API 26 the duration-only
                    // overload is used instead.
                    if(this@LayerService.mGlyphDataManager.getVibration() == 0) {
                        // One-second vibration; the VibrationEffect overload needs API 26.
                        val alert = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)//バイブ
                            alert.vibrate(VibrationEffect.createOneShot(1000, VibrationEffect.DEFAULT_AMPLITUDE))
                        else
                            alert.vibrate(1000)
                    }
                }

            }

            //カウントダウン終了時
            override fun onFinish() {
                // Does the same reset as the zero branch of onTick, for a countdown that ends
                // before the manager's value has reached 0.
                this@LayerService.mCountFlg = false
                this@LayerService.mGlyphDataManager.clearGlyphTime()
                when(this@LayerService.mGlyphDataManager.getDisplayPos()) {
                    1 -> {
                        ((view.findViewById<View>(R.id.txtViewTimer)) as VerticalTextView).setText("0", mVerticalSize, 0)
                    }
                    2 -> {
                        ((view.findViewById<View>(R.id.txtViewTimer)) as VerticalTextView).setText("0", mVerticalSize, 1)
                    }
                    else -> {
                        ((view.findViewById<View>(R.id.txtViewTimer)) as TextView).setText("0")
                    }
                }

                // Uses the same vibration check and one-second pattern as the early-finish branch.
                if(this@LayerService.mGlyphDataManager.getVibration() == 0) {
                    val alert = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)//バイブ
                        alert.vibrate(VibrationEffect.createOneShot(1000, VibrationEffect.DEFAULT_AMPLITUDE))
                    else
                        alert.vibrate(1000)
                }
            }
        }

        // Same display, early finish and vibration logic as timer, over getTotalHackTime(1). Both
        // timers write to the same text and call the same manager methods, so only one should run
        // at a time, and btn_timer's stop path cancels both.
        extimer = object : CountDownTimer(this.mGlyphDataManager.getTotalHackTime(1), 100){
            override fun onTick(millisUntilFinished: Long){
                val msec = this@LayerService.mGlyphDataManager.setGlyphTime(millisUntilFinished) / 100
                if(msec > 0) {
                    when(this@LayerService.mGlyphDataManager.getDisplayPos()) {
                        1 -> {
                            (view.findViewById<View>(R.id.txtViewTimer) as VerticalTextView).setText(
                                    String.format("%1\$03d.%2\$01d"
                                            , msec / 10
                                            , msec % 10
                                    ),mVerticalSize, 0)
                        }
                        2 -> {
                            (view.findViewById<View>(R.id.txtViewTimer) as VerticalTextView).setText(
                                    String.format("%1\$03d.%2\$01d"
                                            , msec / 10
                                            , msec % 10
                                    ),mVerticalSize, 1)
                        }
                        else -> {
                            (view.findViewById<View>(R.id.txtViewTimer) as TextView).text =
                                    String.format("%1\$03d.%2\$01d"
                                            , msec / 10
                                            , msec % 10
                                    )
                        }
                    }
                }
                else {
                    // Cancels itself, mirroring timer, so that no tick or onFinish follows the
                    // reset.
                    extimer.cancel()
                    this@LayerService.mCountFlg = false
                    this@LayerService.mGlyphDataManager.clearGlyphTime()
                    when(this@LayerService.mGlyphDataManager.getDisplayPos()) {
                        1 -> {
                            ((view.findViewById<View>(R.id.txtViewTimer)) as VerticalTextView).setText("0", mVerticalSize, 0)
                        }
                        2 -> {
                            ((view.findViewById<View>(R.id.txtViewTimer)) as VerticalTextView).setText("0", mVerticalSize, 1)
                        }
                        else -> {
                            ((view.findViewById<View>(R.id.txtViewTimer)) as TextView).setText("0")
                        }
                    }

                    if(this@LayerService.mGlyphDataManager.getVibration() == 0) {
                        val alert = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)//バイブ
                            alert.vibrate(VibrationEffect.createOneShot(1000, VibrationEffect.DEFAULT_AMPLITUDE))
                        else
                            alert.vibrate(1000)
                    }
                }
            }

            // Ends the countdown like timer.onFinish, clearing mCountFlg and the stored time.
            override fun onFinish(){
                this@LayerService.mCountFlg = false
                this@LayerService.mGlyphDataManager.clearGlyphTime()
                when(this@LayerService.mGlyphDataManager.getDisplayPos()) {
                    1 -> {
                        ((view.findViewById<View>(R.id.txtViewTimer)) as VerticalTextView).setText("0", mVerticalSize, 0)
                    }
                    2 -> {
                        ((view.findViewById<View>(R.id.txtViewTimer)) as VerticalTextView).setText("0", mVerticalSize, 1)
                    }
                    else -> {
                        ((view.findViewById<View>(R.id.txtViewTimer)) as TextView).setText("0")
                    }
                }

                if(this@LayerService.mGlyphDataManager.getVibration() == 0) {
                    val alert = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)//バイブ
                        alert.vibrate(VibrationEffect.createOneShot(1000, VibrationEffect.DEFAULT_AMPLITUDE))
                    else
                        alert.vibrate(1000)
                }
            }
        }

        // Vertical positions get the vertical toast and a launch popup sized by layoutsize for
        // their side; any other value gets the plain layouts. The branch decides which text fields
        // are assigned: the vertical ones for 1 and 2, and txtupline, txtdownline and txtAppLaunch
        // otherwise. Later code may only use the fields set here for its position.
        when(mDisplayPos){
            1, 2 ->{
                val viewLaunch = inflater.inflate(R.layout.popup_toast_vertical, null)
                // Focusable and outside-touchable, so a touch outside the popup closes it.
                InputWindowToast = PopupWindow(this.baseContext).apply {
                    contentView = viewLaunch
                    txtuplineVertical = viewLaunch.findViewById(R.id.txtViewUpLine)
                    layoutsize.mSetLayoutProperty(txtuplineVertical, LayoutDisplaySize.ViewParts.PopupToastVertical)
                    txtdownlineVertical = viewLaunch.findViewById(R.id.txtViewDownLine)
                    layoutsize.mSetLayoutProperty(txtdownlineVertical, LayoutDisplaySize.ViewParts.PopupToastVertical)

                    this.isOutsideTouchable = true
                    this.isFocusable = true
                }

                //起動メッセージ用
                val vi = inflater.inflate(if (mDisplayPos == 1) R.layout.popup_launch_left else R.layout.popup_launch_right, null)
                // Uses the left or right launch layout, with the width and height taken from
                // layoutsize.
                InputWindowLaunch = PopupWindow(this.baseContext).apply {
                    contentView = vi
                    width = layoutsize.mGetWidthWindowLaunchVertical()
                    height = layoutsize.mGetHeightWindowLaunchVertical()

                    imgAppLaunchIcon = vi.findViewById(R.id.imgViewIcon)
                    layoutsize.mSetLayoutProperty(imgAppLaunchIcon, LayoutDisplaySize.ViewParts.PopupLaunchIcon)
                    txtAppLaunchVertical = vi.findViewById(R.id.txtViewAppLaunch)
                    layoutsize.mSetLayoutProperty(txtAppLaunchVertical, LayoutDisplaySize.ViewParts.PopupLaunchTxtVertical)

                    //ボタンを押してたら閉じるようにする
                    (vi.findViewById<View>(R.id.btnCancel) as Button).apply {
                        layoutsize.mSetLayoutProperty(this, LayoutDisplaySize.ViewParts.PopupLaunchBtnVertical)
                        // Cancel closes the popup and clears mLaunchFlg, so launchtimer's onFinish
                        // skips starting the app.
                        setOnClickListener {
                            this@LayerService.InputWindowLaunch.dismiss()
                            this@LayerService.mLaunchFlg = false
                        }
                    }

                    isOutsideTouchable = true
                    isFocusable = true
                }
            }
            else ->{
                val viewLaunch = inflater.inflate(R.layout.popup_toast, null)
                InputWindowToast = PopupWindow(this.baseContext).apply {
                    contentView = viewLaunch
                    txtupline = viewLaunch.findViewById(R.id.txtViewUpLine)
                    layoutsize.mSetLayoutProperty(txtupline, LayoutDisplaySize.ViewParts.PopupToast)
                    txtdownline = viewLaunch.findViewById(R.id.txtViewDownLine)
                    layoutsize.mSetLayoutProperty(txtdownline, LayoutDisplaySize.ViewParts.PopupToast)

                    this.isOutsideTouchable = true
                    this.isFocusable = true
                }

                //起動メッセージ用
                val vi = inflater.inflate(R.layout.popup_launch, null)
                // Only the height is set on the horizontal launch popup, taken from the main text
                // height.
                InputWindowLaunch = PopupWindow(this.baseContext).apply {
                    contentView = vi
                    height = layoutsize.mGetHeightMainText()

                    imgAppLaunchIcon = vi.findViewById(R.id.imgViewIcon)
                    layoutsize.mSetLayoutProperty(imgAppLaunchIcon, LayoutDisplaySize.ViewParts.PopupLaunchIcon)
                    txtAppLaunch = vi.findViewById(R.id.txtViewAppLaunch)
                    layoutsize.mSetLayoutProperty(txtAppLaunch, LayoutDisplaySize.ViewParts.PopupLaunchTxt)

                    //ボタンを押してたら閉じるようにする
                    (vi.findViewById<View>(R.id.btnCancel) as Button).apply {
                        layoutsize.mSetLayoutProperty(this, LayoutDisplaySize.ViewParts.PopupLaunchBtn)
                        setOnClickListener {
                            this@LayerService.InputWindowLaunch.dismiss()
                            this@LayerService.mLaunchFlg = false
                        }
                    }

                    isOutsideTouchable = true
                    isFocusable = true
                }
            }
        }

        // Shows the greeting toast for 3 s. onTick fires about every 300 ms, and firstflg limits
        // showAtLocation to the first tick.
        val toastTimer = object : CountDownTimer(3000, 300) {
            var firstflg = 0

            override fun onTick(millisUntilFinished: Long) {
                if(firstflg == 0){
                    InputWindowToast.showAtLocation(view, Gravity.CENTER, 0, 0)
                    firstflg = 1
                }
            }

            override fun onFinish() {
                // Once the greeting is gone, and only if link activation is on, the first
                // installed package that has a launcher intent and whose name contains the
                // app_ingress string is announced and then started.
                InputWindowToast.dismiss()

                if(this@LayerService.mGlyphDataManager.getLinkActivation() != 0) {
                    val pm = packageManager

                    // アプリ一覧を取得する
                    val packageIM = pm.getInstalledPackages(PackageManager.GET_ACTIVITIES or PackageManager.GET_SERVICES)
                    for (info in packageIM) {
                        // Packages without a launcher activity return null here and are skipped.
                        if (pm.getLaunchIntentForPackage(info.packageName) != null) {
                            if (info.packageName.contains(getString(R.string.app_ingress))) {
                                this@LayerService.mLaunchFlg = true
                                val packagename = info.packageName
                                val launchIntent = pm.getLaunchIntentForPackage(info.packageName)
                                // The launcher activity's class name is kept so that the later
                                // launch targets exactly that activity.
                                val topclass = "" + launchIntent!!.component!!.className
                                val label = pm.getApplicationLabel(
                                        pm.getApplicationInfo(packagename, 0)
                                ) as String + " " + this@LayerService.getString(R.string.ts_launch)

                                // Writes the label into the launch text field for the current
                                // position. That field must have been assigned by the popup setup
                                // for the same position.
                                when (this@LayerService.mGlyphDataManager.getDisplayPos()) {
                                    1 -> {
                                        txtAppLaunchVertical.setText(label, 0)
                                    }
                                    2 -> {
                                        txtAppLaunchVertical.setText(label, 1)
                                    }
                                    else -> {
                                        txtAppLaunch.text = label
                                    }
                                }
                                //アイコン
                                val iconImg = pm.getApplicationIcon(packagename)
                                imgAppLaunchIcon.setBackgroundDrawable(iconImg)

                                //起動メッセージを表示してからアプリを起動する
                                val launchtimer = object : CountDownTimer(3000, 300) {
                                    var firstflg = 0

                                    override fun onTick(millisUntilFinished: Long) {
                                        if (firstflg == 0) {
                                            this@LayerService.InputWindowLaunch.showAtLocation(view, Gravity.CENTER, 0, 0)
                                            firstflg = 1
                                        }
                                    }

                                    override fun onFinish() {
                                        this@LayerService.InputWindowLaunch.dismiss()
                                        if (this@LayerService.mLaunchFlg) {
                                            val launch = Intent(Intent.ACTION_MAIN)
                                            launch.setClassName(packagename, topclass)
                                            // FLAG_ACTIVITY_NEW_TASK is required when an activity
                                            // is started from a Service context.
                                            launch.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                            this@LayerService.startActivity(launch)
                                            // Cleared after the launch so that a later Cancel or
                                            // launch cycle starts from a clean flag.
                                            this@LayerService.mLaunchFlg = false
                                        }
                                    }
                                }
                                launchtimer.start()
                                // Stops after the first match, so at most one launch is scheduled.
                                break
                            }
                        }
                    }
                }
            }
        }

        // The texts are set before toastTimer starts so the toast is filled in when first shown.
        // Left puts the greeting on the lower line and right puts it on the upper line, matching
        // the mirrored layouts.
        when(mDisplayPos){
            1->{
                txtdownlineVertical.setText(mGlyphDataManager.getTsMessage(GlyphDataManager.MsgNo.Hello), 0)
                txtuplineVertical.setText(mGlyphDataManager.getTsMessage(GlyphDataManager.MsgNo.PortalState), 0)
                toastTimer.start()
            }
            2->{
                txtuplineVertical.setText(mGlyphDataManager.getTsMessage(GlyphDataManager.MsgNo.Hello), 1)
                txtdownlineVertical.setText(mGlyphDataManager.getTsMessage(GlyphDataManager.MsgNo.PortalState), 1)
                toastTimer.start()
            }
            else->{
                this.txtupline.text = this.mGlyphDataManager.getTsMessage(GlyphDataManager.MsgNo.Hello)
                this.txtdownline.text = this.mGlyphDataManager.getTsMessage(GlyphDataManager.MsgNo.PortalState)
                toastTimer.start()
            }
        }

        //活動時間変更時の処理
        checkTimer = object: CountDownTimer(60000, 1000) {

            // Example with dispdiv 2: ticks 2, 6 and 10 give odd quotients 1, 3 and 5 and show
            // buttonroundrvs, while ticks 4 and 8 give 2 and 4 and show buttonround. Each image
            // therefore stays for two seconds, and with dispdiv 1 it flips every second.
            override fun onTick(millisUntilFinished:Long){
                dispcount++
                if(dispcount % dispdiv == 0) {
                    if (dispcount / dispdiv % 2 == 1) {
                        (view.findViewById<View>(R.id.btn_timer)).setBackgroundResource(R.drawable.buttonroundrvs)
                    }
                    else {
                        (view.findViewById<View>(R.id.btn_timer)).setBackgroundResource(R.drawable.buttonround)
                    }
                }
            }

            // Restarting here keeps the blinking going until a STOP broadcast, the startup check,
            // btn_timer or onDestroy cancels it.
            override fun onFinish(){
                checkTimer.start()
            }
        }

        //リシーバ作成
        checkreciever = object : BroadcastReceiver() {
            // START resets the count and the rate and restarts the blinking. STOP cancels it and
            // puts the normal background back. Any other action is ignored.
            override fun onReceive(context: Context?, intent: Intent?) {
                when(intent?.action){
                    "GLYPHHACK_CHECKTIMER_START" -> {
                        checkTimer.cancel()//リセット
                        dispcount = 0
                        // A broadcast without the extra falls back to 1, the fastest rate.
                        dispdiv = intent.getIntExtra("dispdiv", 1)
                        checkTimer.start()
                    }
                    "GLYPHHACK_CHECKTIMER_STOP" -> {
                        checkTimer.cancel()//終了
                        (view.findViewById<View>(R.id.btn_timer)).setBackgroundResource(R.drawable.buttonround)
                    }
                }

            }
        }

        //フィルター作成
        val filter = IntentFilter()
        // Both actions share one receiver, so START and STOP for the same timer are handled in
        // arrival order.
        filter.addAction("GLYPHHACK_CHECKTIMER_START")
        filter.addAction("GLYPHHACK_CHECKTIMER_STOP")

        // The receiver is registered only after checkTimer exists, since onReceive uses it.
        // Not exported: only the app's own CheckWork sends these, with a divisor of 1 to 4
        registerAppReceiver(checkreciever, filter)

        //活動時間が経過していたらタイマーを実行する
        if(mGlyphDataManager.getCheckTimer() != 0) {
            // Startup check: any blinking is stopped first and only resumes when checkdiffTime()
            // returns 20 to 23. The rate rises with the value: 20 gives 4, 21 gives 3, 22 gives 2
            // and 23 gives 1. Values outside that range leave the button still.
            checkTimer.cancel()
            (view.findViewById<View>(R.id.btn_timer)).setBackgroundResource(R.drawable.buttonround)

            val cnt = mGlyphDataManager.checkdiffTime()
            // Example: a value of 22 sets dispdiv to 2, so the background flips every two seconds.
            if (cnt in 20L until 24L)
            {
                if(cnt in 20L until 21L){ dispdiv = 4 }
                else if(cnt in 21L until 22L){dispdiv = 3}
                else if(cnt in 22L until 23L){dispdiv = 2}
                else if(cnt in 23L until 24L){dispdiv = 1}
                dispcount = 0
                checkTimer.start()
            }
        }

        // The same binder instance is returned on every bind.
        return binder
    }

    /**
     * The timers are canceled before the windows are removed, so no tick writes into a detached
     * view. The receiver registered in onBind is unregistered here, and the windows removed are
     * chosen by mDisplayHide.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        extimer.cancel()
        checkTimer.cancel()
        unregisterReceiver(checkreciever)
        // Branches on the manager's current position. That only matches the attached windows while
        // it equals mDisplayPos, which holds once resetView has run after any position change.
        when (mGlyphDataManager.getDisplayPos()) {
            1,2 -> {
                if (mDisplayHide != 0) {
                    wm.removeView(minview)
                    wm.removeView(thumbview)
                    mDisplayHide = 0
                } else wm.removeView(view)
            }
            else -> wm.removeView(view)
        }
    }

    /**
     * true shows and false hides (GONE) whichever windows are currently attached, without adding
     * or removing any. minview and thumbview are reached through safe calls because they are null
     * in the horizontal layout.
     */
    fun setView(value:Boolean){
        if (value){
            when (mGlyphDataManager.getDisplayPos()) {
                1,2 -> {
                    if (mDisplayHide != 0 ) {
                        minview?.visibility = View.VISIBLE
                        thumbview?.visibility = View.VISIBLE
                    } else view.visibility = View.VISIBLE
                }
                else -> view.visibility = View.VISIBLE
            }
        }else{
            when (mGlyphDataManager.getDisplayPos()) {
                1,2 -> {
                    if (mDisplayHide != 0 ) {
                        minview?.visibility = View.GONE
                        thumbview?.visibility = View.GONE
                    } else view.visibility = View.GONE
                }
                else -> view.visibility = View.GONE
            }
        }
    }

    // 表示位置が変わった場合にオーバーレイViewを作り直す
    fun resetView() {
        // The overlay is rebuilt only when the stored position differs from
        // mGlyphDataManager.getDisplayPos(), so calling this with no change does nothing.
        if (mDisplayPos != mGlyphDataManager.getDisplayPos()) {
            // View削除
            if (mDisplayPos == 1 || mDisplayPos == 2) {
                // The removal uses the old mDisplayPos, because it describes the windows that are
                // attached right now.
                if (mDisplayHide != 0) {
                    wm.removeView(minview)
                    wm.removeView(thumbview)
                    mDisplayHide = 0
                } else {
                    wm.removeView(view)
                }
            } else {
                wm.removeView(view)
            }

            // 表示位置変更
            mDisplayPos = mGlyphDataManager.getDisplayPos()
            // The rebuild repeats the onBind steps: inflate, wire the handlers, position, size and
            // fill, then attach. The timers, the receiver and the popups created in onBind are
            // kept as they are.
            val inflater = LayoutInflater.from(this)
            when (mDisplayPos) {
                // Right layout: all three windows are built again, and the restore handlers are
                // set the same way as in onBind.
                2 -> {
                    mDisplayHide = 0
                    view = inflater.inflate(R.layout.main_right, null) as ViewGroup
                    minview = inflater.inflate(R.layout.main_min, null) as ViewGroup
                    thumbview = inflater.inflate(R.layout.thumb_right, null) as ViewGroup

                    val imgViewMods = minview!!.findViewById<ImageView>(R.id.imgViewMods)
                    layoutsize.mSetLayoutProperty(imgViewMods, LayoutDisplaySize.ViewParts.MainViewVertical)
                    // Restores the full view, exactly as the onBind handler does.
                    imgViewMods.setOnClickListener {
                        // 展開する
                        wm.removeView(minview)                    // 縮小View削除
                        wm.removeView(thumbview)                    // サムネイルView削除
                        wm.addView(view, params)                    // 画面に通常View配置
                        mDisplayHide = 0
                    }
                    val imgViewThumb = thumbview!!.findViewById<ImageView>(R.id.imgViewThumb)
                    imgViewThumb.setOnClickListener {
                        // 展開する
                        wm.removeView(minview)                    // 縮小View削除
                        wm.removeView(thumbview)                    // サムネイルView削除
                        wm.addView(view, params)                    // 画面に通常View配置
                        mDisplayHide = 0
                    }
                }
                // Left layout: mirrors the right branch with the left-hand layouts.
                1 -> {
                    mDisplayHide = 0
                    view = inflater.inflate(R.layout.main_left, null) as ViewGroup
                    minview = inflater.inflate(R.layout.main_min, null) as ViewGroup
                    thumbview = inflater.inflate(R.layout.thumb_left, null) as ViewGroup

                    val imgViewMods = minview!!.findViewById<ImageView>(R.id.imgViewMods)
                    layoutsize.mSetLayoutProperty(imgViewMods, LayoutDisplaySize.ViewParts.MainViewVertical)
                    imgViewMods.setOnClickListener {
                        // 展開する
                        wm.removeView(minview)                    // 縮小View削除
                        wm.removeView(thumbview)                    // サムネイルView削除
                        wm.addView(view, params)                    // 画面に通常View配置
                        mDisplayHide = 0
                    }
                    val imgViewThumb = thumbview!!.findViewById<ImageView>(R.id.imgViewThumb)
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
            // clickListener reads the new position from the manager, which now equals mDisplayPos.
            clickListener()(view)

            when (mDisplayPos) {
                2 -> {
                    // Same start positions as in onBind, computed from the displaySize taken
                    // there.
                    params.x = displaySize.x / 2        // 初期位置
                    params.y = displaySize.x / 8        // 初期位置
                    thumbparams.x = displaySize.x / 2        // 初期位置
                    thumbparams.y = displaySize.x / 8 - layoutsize.mGetHeightMainViewVertical() / 2
                }
                1 -> {
                    params.x = (displaySize.x) / 2 * -1        // 初期位置
                    params.y = displaySize.x / 8        // 初期位置
                    thumbparams.x = (displaySize.x) / 2 * -1        // 初期位置
                    thumbparams.y = displaySize.x / 8 - layoutsize.mGetHeightMainViewVertical() / 2
                }
                else -> {
                    // params.x still holds the side offset of a previous left/right layout.
                    params.x = 0
                    params.y = (displaySize.y) / 2 * -1        // 初期位置
                }
            }

            // The mod bitmap is set only for the horizontal layout, as in onBind.
            val imgViewMods = view.findViewById<ImageButton>(R.id.imgViewMods)
            // mod選択イメージ
            if (mDisplayPos == 0) {
                imgViewMods.setImageBitmap(mGlyphDataManager.getModImage())
            }
            layoutsize.mSetLayoutProperty(imgViewMods, LayoutDisplaySize.ViewParts.MainView)

            val imgViewGlyphs = view.findViewById<Button>(R.id.imgViewGlyphs)
            layoutsize.mSetLayoutProperty(imgViewGlyphs, LayoutDisplaySize.ViewParts.MainView)
            // グリフ選択イメージ
            imgViewGlyphs.setBackgroundResource(mGlyphDataManager.getHackRowImage())
            // グリフ選択文字列
            imgViewGlyphs.text = mGlyphDataManager.getHackRow().toString()

            // ハック文字数表示
            when (mDisplayPos) {
                // Right layout: count and timer texts are filled again so that the new view shows
                // the current stored values.
                2 -> {
                    val lcount = view.findViewById<LinearLayout>(R.id.layout_count)
                    layoutsize.mSetLayoutProperty(lcount, LayoutDisplaySize.ViewParts.MainTextVertical)
                    val txtViewCountBase = view.findViewById<VerticalTextView>(R.id.txtViewCountBase)
                    layoutsize.mSetLayoutProperty(txtViewCountBase, LayoutDisplaySize.ViewParts.MainTextHalfVertical)
                    txtViewCountBase.setText(getString(R.string.txt_bo1), mVerticalSizeHalf, 1)

                    val txtViewCount = view.findViewById<VerticalTextView>(R.id.txtViewCount)
                    layoutsize.mSetLayoutProperty(txtViewCount, LayoutDisplaySize.ViewParts.MainTextHalfVertical)
                    txtViewCount.setText(this.getResources().getString(R.string.txt_bo21) + mGlyphDataManager.getHackCountAfter() + this.getResources().getString(R.string.txt_bo22), mVerticalSizeHalf, 1)

                    // time
                    val txtViewTimer = view.findViewById<VerticalTextView>(R.id.txtViewTimer)
                    layoutsize.mSetLayoutProperty(txtViewTimer, LayoutDisplaySize.ViewParts.MainTextVertical)
                    // Same tenths formatting as in onBind; for example 12345 shows as "012.3".
                    if (mGlyphDataManager.getGlyphTimePast() != 0L) {
                        val str = String.format("%1$03d.%2$01d", (mGlyphDataManager.getGlyphTimePast() / 100) / 10, (mGlyphDataManager.getGlyphTimePast() / 100) % 10)
                        txtViewTimer.setText(str, mVerticalSize, 1)
                    }
                    // The long-press reset is registered again on the new timer text, because the
                    // old handler belonged to the discarded view.
                    txtViewTimer.setOnLongClickListener {
                        mCountFlg = false
                        timer.cancel()            // 打ち込み時間計測終了
                        extimer.cancel()
                        mGlyphDataManager.clearGlyphTime()    // 打ち込み時間初期化
                        txtViewTimer.setText("0", mVerticalSize, 1)
                        true
                    }
                }
                1 -> {
                    val lcount = view.findViewById<LinearLayout>(R.id.layout_count)
                    layoutsize.mSetLayoutProperty(lcount, LayoutDisplaySize.ViewParts.MainTextVertical)
                    val txtViewCountBase = view.findViewById<VerticalTextView>(R.id.txtViewCountBase)
                    layoutsize.mSetLayoutProperty(txtViewCountBase, LayoutDisplaySize.ViewParts.MainTextHalfVertical)
                    txtViewCountBase.setText(getString(R.string.txt_bo1), mVerticalSizeHalf, 0)

                    val txtViewCount = view.findViewById<VerticalTextView>(R.id.txtViewCount)
                    layoutsize.mSetLayoutProperty(txtViewCount, LayoutDisplaySize.ViewParts.MainTextHalfVertical)
                    txtViewCount.setText(this.getResources().getString(R.string.txt_bo21) + mGlyphDataManager.getHackCountAfter() + this.getResources().getString(R.string.txt_bo22), mVerticalSizeHalf, 0)

                    // time
                    val txtViewTimer = view.findViewById<VerticalTextView>(R.id.txtViewTimer)
                    layoutsize.mSetLayoutProperty(txtViewTimer, LayoutDisplaySize.ViewParts.MainTextVertical)
                    if (mGlyphDataManager.getGlyphTimePast() != 0L) {
                        val str = String.format("%1$03d.%2$01d", (mGlyphDataManager.getGlyphTimePast() / 100) / 10, (mGlyphDataManager.getGlyphTimePast() / 100) % 10)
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
                    // Horizontal layout: the same fill as in onBind, using plain TextViews.
                    val txtViewCountBase = view.findViewById<TextView>(R.id.txtViewCountBase)
                    layoutsize.mSetLayoutProperty(txtViewCountBase, LayoutDisplaySize.ViewParts.MainTexTHalf)
                    val txtViewCount = view.findViewById<TextView>(R.id.txtViewCount)
                    layoutsize.mSetLayoutProperty(txtViewCount, LayoutDisplaySize.ViewParts.MainTexTHalf)
                    txtViewCount.text = this.getResources().getString(R.string.txt_bo21) + mGlyphDataManager.getHackCountAfter() + this.getResources().getString(R.string.txt_bo22)

                    // 時計表示
                    val txtViewTimer = view.findViewById<TextView>(R.id.txtViewTimer)
                    layoutsize.mSetLayoutProperty(txtViewTimer, LayoutDisplaySize.ViewParts.MainText)
                    if (mGlyphDataManager.getGlyphTimePast() != 0L) {
                        val str = String.format("%1$03d.%2$01d", (mGlyphDataManager.getGlyphTimePast() / 100) / 10, (mGlyphDataManager.getGlyphTimePast() / 100) % 10)
                        txtViewTimer.text = str
                    }
                    txtViewTimer.setOnLongClickListener {
                        mCountFlg = false
                        timer.cancel()            // 打ち込み時間計測終了
                        extimer.cancel()
                        mGlyphDataManager.clearGlyphTime()    // 打ち込み時間初期化
                        txtViewTimer.text = "0"
                        true
                    }
                }
            }

            // Both buttons are sized here; their click handlers were already set by clickListener
            // above.
            val btn_timer = view.findViewById<Button>(R.id.btn_timer)
            layoutsize.mSetLayoutProperty(btn_timer, LayoutDisplaySize.ViewParts.MainView)

            val btn_glyph = view.findViewById<Button>(R.id.btn_glyph)
            layoutsize.mSetLayoutProperty(btn_glyph, LayoutDisplaySize.ViewParts.MainView)

            // サービスに表示する
            wm.addView(view, params)
        }
    }

    /**
     * Refreshes the glyph button and the count text of the full view in place, plus the mod image
     * in the horizontal layout; nothing is added or removed. In positions 1 and 2 it writes into
     * view even while that window is detached.
     */
    fun setMods() {
        // run only scopes the local variables; it has no other effect.
        run {
            // 選択されたGLYPHの画像設定
            val imgbtnGlyph = view.findViewById<Button>(R.id.imgViewGlyphs)
            imgbtnGlyph.setBackgroundResource(mGlyphDataManager.getHackRowImage())
            imgbtnGlyph.text = mGlyphDataManager.getHackRow().toString()

            // 設定された位置番号とmodのカウント画像をセット
            when (mGlyphDataManager.getDisplayPos()) {
                1 -> {
                    // 横位置
                    val txtCount = view.findViewById<VerticalTextView>(R.id.txtViewCount)
                    txtCount.setText(
                        this@LayerService.resources.getString(R.string.txt_bo21) + mGlyphDataManager.getHackCountAfter().toString() + this@LayerService.resources.getString(
                            R.string.txt_bo22
                        ), mVerticalSizeHalf, 0
                    )
                }
                2 -> {
                    // 縦位置
                    val txtCount = view.findViewById<VerticalTextView>(R.id.txtViewCount)
                    txtCount.setText(
                        this@LayerService.resources.getString(R.string.txt_bo21) + mGlyphDataManager.getHackCountAfter().toString() + this@LayerService.resources.getString(
                            R.string.txt_bo22
                        ), mVerticalSizeHalf, 1
                    )
                }
                else -> {
                    // Horizontal only: the mod image is refreshed because this layout shows the
                    // selected mod.
                    val txtCount = view.findViewById<TextView>(R.id.txtViewCount)
                    txtCount.text =
                        this@LayerService.resources.getString(R.string.txt_bo21) + mGlyphDataManager.getHackCountAfter().toString() + this@LayerService.resources.getString(
                            R.string.txt_bo22
                        )

                    // modイメージボタン画像
                    val imgMods = view.findViewById<ImageButton>(R.id.imgViewMods)
                    imgMods.setImageBitmap(mGlyphDataManager.getModImage())
                }
            }
        }
    }

    // Sets up the click and long-click handlers of the overlay's views
    private fun clickListener(): (View) -> Unit = {view ->
        view.setOnLongClickListener { false }
        var strcount : String = ""
        when (mGlyphDataManager.getDisplayPos()) {
            // Inside this lambda, view is the parameter and this.view is the field; the two are
            // the same object whenever the lambda is called with the field, as both callers do.
            // strcount is one variable shared by every handler created in a single call.
            1 -> {
                val text: VerticalTextView = view.findViewById(R.id.txtViewCount)
                text.setOnClickListener {
                    // A tap lowers the count through downHackCount and redraws it; a long-press
                    // clears it. The text is always read back from getHackCountAfter() rather than
                    // computed here.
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
                    true
                }
            }
            // Right layout: the same count handlers, passing 1 as the side argument.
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
                // Horizontal layout: the same handlers, writing through TextView.setText.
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
            // In the vertical layouts the mods image minimizes the overlay: view is removed,
            // minview and thumbview are attached, and mDisplayHide becomes 1. In the horizontal
            // layout it broadcasts GLYPH_HACKER_CHANGE_MODS instead.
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
                    val stopIntent = Intent()
                    stopIntent.action = "GLYPH_HACKER_CHANGE_MODS"
                    // setPackage limits delivery of the broadcast to receivers in this app.
                    stopIntent.setPackage(this.getBaseContext().packageName)
                    this.sendBroadcast(stopIntent)
                }
            }
        }
        modimg.setOnLongClickListener {
            // A long-press does nothing in the vertical layouts. In the horizontal layout it
            // clears the mod and redraws both the image and the count, which is read back after
            // clearMod. Returning true consumes the long-press so that no click follows it.
            when (mGlyphDataManager.getDisplayPos()) {
                1, 2 -> { }
                else -> {
                    mGlyphDataManager.clearMod()
                    modimg.setImageBitmap(mGlyphDataManager.getModImage())
                    strcount = view.getResources().getString(R.string.txt_bo21) +
                            mGlyphDataManager.getHackCountAfter() +
                            view.getResources().getString(R.string.txt_bo22)
                    val text: TextView = view.findViewById(R.id.txtViewCount)
                    text.setText(strcount)
                }
            }
            true
        }

        val spimg: Button = view.findViewById(R.id.imgViewGlyphs)
        spimg.setOnClickListener {
            // Tapping the glyph button sends the same mods-change broadcast as the horizontal mods
            // image.
            val stopIntent = Intent()
            stopIntent.action = "GLYPH_HACKER_CHANGE_MODS"
            stopIntent.setPackage(this.getBaseContext().packageName)
            this.sendBroadcast(stopIntent)
        }
        spimg.setOnLongClickListener {
            // A long-press clears the portal level and redraws the glyph button from the manager.
            mGlyphDataManager.clearPortalLevel()
            spimg.setBackgroundResource(mGlyphDataManager.getHackRowImage())
            spimg.setText(mGlyphDataManager.getHackRow().toString())
            true
        }

        //タイマースタート
        val btn_timer: Button = view.findViewById(R.id.btn_timer)
        btn_timer.setOnClickListener {
            // If a countdown is running, a tap only stops both timers. If none is running, it
            // records the check start time, may schedule CheckWork, counts a hack when no time is
            // stored, and then starts a countdown.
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
                    // Blinking is stopped and a unique hourly CheckWork is enqueued under the
                    // app_name string. REPLACE drops any earlier work with that name, so repeated
                    // starts keep a single schedule.
                    checkTimer.cancel()
                    btn_timer.setBackgroundResource(R.drawable.buttonround)
                    //タイマーをCheckWorkに渡す
                    val workRequest =
                            PeriodicWorkRequest.Builder(CheckWork::class.java, 1, TimeUnit.HOURS)
                                    .build()
                    WorkManager.getInstance(this.getApplicationContext()).enqueueUniquePeriodicWork(
                            this.getString(R.string.app_name),
                            ExistingPeriodicWorkPolicy.REPLACE,
                            workRequest)
                }
                // A stored time of 0 means a fresh input rather than a resume, and only then is a
                // hack counted through setHackCount.
                if (mGlyphDataManager.getGlyphTimePast() == 0L) {
                    // When the count read before setHackCount is 1, a warning comes first: a
                    // vibration, the burn-out toast, and an optional BurnWork schedule.
                    if (mGlyphDataManager.getHackCountAfter() == 1) {
                        if ( mGlyphDataManager.getVibration() == 0) {
                            val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                            // Pattern: start at once, 300 ms on, 200 ms off, 300 ms on; a repeat
                            // index of -1 plays it once.
                            val pattern = longArrayOf(0, 300, 200, 300)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                val vibe: VibrationEffect = VibrationEffect.createWaveform(pattern, -1)
                                vibrator.vibrate(vibe)
                            } else {
                                vibrator.vibrate(pattern,-1)
                            }
                        }
                        when (mGlyphDataManager.getDisplayPos()) {
                            1 -> {
                                // The toast is rebuilt with the Attention and BurnOut messages,
                                // replacing the greeting popup. Left puts Attention on the lower
                                // line and right puts it on the upper line.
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
                        // When the burn timer setting is non-zero, the time is recorded and a
                        // unique hourly BurnWork is enqueued under app_burn, replacing any earlier
                        // one.
                        if ( mGlyphDataManager.getBurnTimer() != 0) {
                            mGlyphDataManager.setBurnTimerDate()
                            val workRequest =
                                    PeriodicWorkRequest.Builder(BurnWork::class.java, 1, TimeUnit.HOURS)
                                            .build()
                            WorkManager.getInstance(this.getApplicationContext()).enqueueUniquePeriodicWork(
                                    this.getString(R.string.app_burn),
                                    ExistingPeriodicWorkPolicy.REPLACE,
                                    workRequest)
                        }

                        // The new toast is anchored to the field view, whichever layout is
                        // current.
                        InputWindowToast.showAtLocation(this.view, Gravity.CENTER, 0, 0)
                        // Receives this service and is started right after the toast is shown.
                        val BurnTimer = PopupDismissTimer(this)
                        BurnTimer.start()
                    }

                    mGlyphDataManager.setHackCount()
                    strcount = view.getResources().getString(R.string.txt_bo21) +
                            mGlyphDataManager.getHackCountAfter() +
                            view.getResources().getString(R.string.txt_bo22)
                    // The count is redrawn after setHackCount so that the display shows the
                    // updated value.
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
                // The choice is made again at each start, so changing getSetHackTime() takes
                // effect from the next start. Each start runs from the full length fixed in
                // onBind.
                if ( mGlyphDataManager.getSetHackTime() == 0 ) {
                    timer.start()
                } else {
                    extimer.start()
                }
            }
        }
        btn_timer.setOnLongClickListener {
            // A long-press sends GLYPH_HACKER_CHANGE_PASSCODE to this app's package and consumes
            // the event.
            val intent = Intent()
            intent.action = "GLYPH_HACKER_CHANGE_PASSCODE"
            intent.setPackage(this.getBaseContext().getPackageName())
            this.sendBroadcast(intent)
            true
        }

        //リストア
        val btn_glyph: Button = view.findViewById(R.id.btn_glyph)
        btn_glyph.setOnClickListener {
            // Stops both countdowns, then clears the stored time and the trace data before showing
            // "0". The manager is reset before GLYPH_HACKER_CHANGE_GLYPH goes out, so receivers of
            // that broadcast see the cleared state.
            timer.cancel()
            extimer.cancel()
            mGlyphDataManager.clearGlyphTime()
            mGlyphDataManager.initialGlyphTraceData()
            when (mGlyphDataManager.getDisplayPos()) {
                1 -> {
                    val text: VerticalTextView = this.view.findViewById<VerticalTextView>(R.id.txtViewTimer)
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

            val stopIntent = Intent()
            stopIntent.action = "GLYPH_HACKER_CHANGE_GLYPH"
            stopIntent.setPackage(this.getBaseContext().packageName)
            this.sendBroadcast(stopIntent)

        }
    }

    /**
     * Returned from onBind so that clients in the same process can get this instance and call
     * setView, resetView and setMods directly.
     */
    inner class LocalBinder : Binder() {
        //自身のサービスを取得
        val service: LayerService
        get() = this@LayerService
    }

}
