/*
 * Builds the settings screen. onCreate reads the stored settings from the GlyphDataManager
 * application object into local variables, paints the toggle and selection views from them, and
 * wires click listeners that change only those locals and repaint. The locals reach appState only
 * when a handler calls setInitialVal: the close, passcode, challenge and two code-memory buttons,
 * or turning sharing on without location permission. Some handlers act at once instead: the
 * update-check toggle enqueues or cancels periodic WorkManager work, burnout-off cancels work, and
 * the clear-code popup wipes the stored lists. Leaving the screen is signalled by broadcasts
 * limited to this package, followed by finish().
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.format.DateFormat
import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import jp.norrilor.datdevelopment.glyphhacker.LayoutDisplaySize.ViewParts.SetButton
import jp.norrilor.datdevelopment.glyphhacker.LayoutDisplaySize.ViewParts.SetCheckText
import jp.norrilor.datdevelopment.glyphhacker.LayoutDisplaySize.ViewParts.SetCheckTitle
import jp.norrilor.datdevelopment.glyphhacker.LayoutDisplaySize.ViewParts.SetPlayRecy
import jp.norrilor.datdevelopment.glyphhacker.LayoutDisplaySize.ViewParts.SetTextTitle
import jp.norrilor.datdevelopment.glyphhacker.LayoutDisplaySize.ViewParts.SetTextVersion
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/**
 * The screen keeps no fields of its own; all of its state lives in locals of onCreate. The three
 * other methods are helpers for the version label, the back key and the launch-link availability
 * check.
 */
class SettingActivity : AppCompatActivity() {

    /**
     * InflateParams is suppressed because the three popup layouts are inflated with a null parent.
     * They get no parent until their PopupWindow holds them as content, so no root layout params
     * are available at inflate time.
     */
    @SuppressLint("InflateParams")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set before any findViewById below; otherwise the lookups find
        // nothing and the later property accesses on those views would throw.
        setContentView(R.layout.activity_setting)

        // 表示位置・サイズなど設定
        val layoutDisplaySize = LayoutDisplaySize(this)
        // Application クラスを取得
        val appState = (application as GlyphDataManager)

        // ----------
        // 変数定義
        // ----------
        var displayPos = appState.getDisplayPos()
        // These are declared var because the click listeners below capture and reassign them.
        // Kotlin boxes captured vars, so a change made in one listener is seen by every other
        // listener and by the setInitialVal calls that write the values back. Vibration is the one
        // toggle with a reversed meaning: 0 highlights btnVibOn and 1 highlights btnVibOff.
        var vibration = appState.getVibration()
        var checkTimer = appState.getCheckTimer()
        // The two timer dates are read-only here. They are only formatted into labels and are
        // never passed back by setInitialVal. A null date leaves its label with the layout's text.
        val checkTimerDate = appState.getCheckTimerDate()
        var burnTimer = appState.getBurnTimer()
        val burnTimerDate = appState.getBurnTimerDate()
        var noDataImg = appState.getNoDataImg()
        var lineColor = appState.getLineColor()
        // getLineWidth feeds lineWeight, which the seek bar below stores as an offset from 38.
        var lineWeight = appState.getLineWidth()
        var dotImage = appState.getDotImage()
        var codeSharing = appState.getCodeSharing()
        var setHackTime = appState.getSetHackTime()
        var setHackCount = appState.getSetHackCount()
        // This value comes from getLinkActivation and drives the launch-link toggle. It is forced
        // to 0 below when getAppInformation finds no matching launchable package, and a later
        // setInitialVal writes that forced 0.
        var launchActivation = appState.getLinkActivation()
        var glyphLearning = appState.getGlyphLearning()
        var autoHide = appState.getAutoHide()

        // ------------------------
        // タイトルバー・バージョン情報
        // ------------------------
        val textTitle = findViewById<TextView>(R.id.txtViewTitleSetting)
        // The title is styled by LayoutDisplaySize with the SetTextTitle part. The same call with
        // other ViewParts constants styles the later labels, buttons and the play-list view.
        layoutDisplaySize.mSetLayoutProperty(textTitle, SetTextTitle)

        // The label is the app_version prefix followed by the package versionName. If
        // getVersionName catches NameNotFoundException it returns an empty string, so only the
        // prefix is shown.
        val versionSt = getString(R.string.app_version) + getVersionName(this)

        val textVersion = findViewById<TextView>(R.id.txtViewVersionSetting)
        layoutDisplaySize.mSetLayoutProperty(textVersion, SetTextVersion)
        textVersion.text = versionSt

        // 確認アラートウインドウ
        val alertLayout = layoutInflater.inflate(R.layout.popup_alert, null)
        // This alert popup is used only by the two code-sharing handlers when location permission
        // is missing. Its size comes from LayoutDisplaySize, and its text is set just before the
        // finish timer is started.
        val alertWindow = PopupWindow(this)
        alertWindow.contentView = alertLayout
        alertWindow.width = layoutDisplaySize.mGetWidthWindowAlert()
        alertWindow.height = layoutDisplaySize.mGetHeightWindowAlert()

        // textAlert is kept so that the sharing handlers can put txt_ts_reboot into it before they
        // start their timers.
        val textAlert = alertLayout.findViewById<TextView>(R.id.txtViewAlert)

        // Being both outside-touchable and focusable lets the popup take key and touch focus and
        // close when the user taps outside it, with no dismiss call from this class.
        alertWindow.setOutsideTouchable(true)
        alertWindow.isFocusable = true


        // 確認ウィンドウ（ポップアップウィンドウ）
        val popupLayout = layoutInflater.inflate(R.layout.popup_check, null)
        // This is the confirmation popup for the clear-code button. btnLearningClear shows it, and
        // its own btnYes and btnNo handlers further down close it.
        val popupWindow = PopupWindow(this)
        popupWindow.contentView = popupLayout
        popupWindow.width = layoutDisplaySize.mGetWidthWindowCheck()
        popupWindow.height = layoutDisplaySize.mGetHeightWindowCheck()


        val popupText = popupLayout.findViewById<TextView>(R.id.txtViewTextCheck)
        // The message is set once here from ts_explain_learning, and nothing later in this class
        // changes it.
        popupText.text = getString(R.string.ts_explain_learning)

        popupWindow.setOutsideTouchable(true)
        popupWindow.isFocusable = true


        // This second popup opens every time btnLearningOn is tapped. Its Yes and No buttons
        // choose between glyphLearning 2 and 1.
        val popupLayout2 = layoutInflater.inflate(R.layout.popup_check_learning, null)
        val popupWindow2 = PopupWindow(this)
        popupWindow2.contentView = popupLayout2
        popupWindow2.width = layoutDisplaySize.mGetWidthWindowCheck()
        popupWindow2.height = layoutDisplaySize.mGetHeightWindowCheck()

        // These buttons are looked up inside popupLayout2, not in the activity layout. That is why
        // they can reuse the btnYes and btnNo ids of the clear-code popup without clashing.
        val btnYes2 = popupLayout2.findViewById<Button>(R.id.btnYes)
        layoutDisplaySize.mSetLayoutProperty(btnYes2, SetButton)

        val btnNo2 = popupLayout2.findViewById<Button>(R.id.btnNo)
        layoutDisplaySize.mSetLayoutProperty(btnNo2, SetButton)

        popupWindow2.setOutsideTouchable(true)
        popupWindow2.isFocusable = true


        // ------------------------
        // 表示設定 ----------
        // ------------------------
        val btnDispLeft = findViewById<Button>(R.id.btn_display_left)
        val btnDispTop = findViewById<Button>(R.id.btn_display_top)
        val btnDispRight = findViewById<Button>(R.id.btn_display_right)

        // This sets the starting highlight for the display position: 0 highlights btnDispTop, 1
        // highlights btnDispLeft and 2 highlights btnDispRight. Any other stored value matches no
        // branch, so all three buttons keep their layout backgrounds.
        when(displayPos) {
            0 -> {
                btnDispLeft.background = getDrawable(R.drawable.btn_color_gray)
                btnDispTop.background = getDrawable(R.drawable.btn_color_berry)
                btnDispRight.background = getDrawable(R.drawable.btn_color_gray)
            }

            1 -> {
                btnDispLeft.background = getDrawable(R.drawable.btn_color_berry)
                btnDispTop.background = getDrawable(R.drawable.btn_color_gray)
                btnDispRight.background = getDrawable(R.drawable.btn_color_gray)
            }

            2 -> {
                btnDispLeft.background = getDrawable(R.drawable.btn_color_gray)
                btnDispTop.background = getDrawable(R.drawable.btn_color_gray)
                btnDispRight.background = getDrawable(R.drawable.btn_color_berry)
            }
        }

        // Each position handler only reassigns displayPos and repaints all three buttons. The
        // guard skips the work when the tapped position is already current. The new value is not
        // stored until a later handler calls setInitialVal.
        btnDispLeft.setOnClickListener {
            if(displayPos != 1) {
                displayPos = 1

                btnDispLeft.background = getDrawable(R.drawable.btn_color_berry)
                btnDispTop.background = getDrawable(R.drawable.btn_color_gray)
                btnDispRight.background = getDrawable(R.drawable.btn_color_gray)
            }
        }

        btnDispTop.setOnClickListener {
            if(displayPos != 0) {
                displayPos = 0

                btnDispLeft.background = getDrawable(R.drawable.btn_color_gray)
                btnDispTop.background = getDrawable(R.drawable.btn_color_berry)
                btnDispRight.background = getDrawable(R.drawable.btn_color_gray)
            }
        }

        btnDispRight.setOnClickListener {
            if(displayPos != 2) {
                displayPos = 2

                btnDispLeft.background = getDrawable(R.drawable.btn_color_gray)
                btnDispTop.background = getDrawable(R.drawable.btn_color_gray)
                btnDispRight.background = getDrawable(R.drawable.btn_color_berry)
            }
        }

        // ------------------------
        // Ingress起動リンク ----------
        // ------------------------
        val btnLaunchOn = findViewById<Button>(R.id.btn_launch_on)
        val btnLaunchOff = findViewById<Button>(R.id.btn_launch_off)

        // Ingressインストール確認
        if(getAppInformation() == 0) {
            launchActivation = 0
            btnLaunchOn.isEnabled = false
        }

        // Only 0 and 1 are painted. For example, a stored 1 gives btnLaunchOn btn_color_berry and
        // btnLaunchOff btn_color_gray.
        when(launchActivation) {
            0 -> {
                btnLaunchOn.background = getDrawable(R.drawable.btn_color_gray)
                btnLaunchOff.background = getDrawable(R.drawable.btn_color_berry)
            }

            1 -> {
                btnLaunchOn.background = getDrawable(R.drawable.btn_color_berry)
                btnLaunchOff.background = getDrawable(R.drawable.btn_color_gray)
            }
        }

        // This handler switches only from 0 to 1. A disabled btnLaunchOn does not deliver clicks,
        // so the on state cannot be chosen when no matching package was found.
        btnLaunchOn.setOnClickListener {
            if(launchActivation == 0) {
                launchActivation = 1

                btnLaunchOn.background = getDrawable(R.drawable.btn_color_berry)
                btnLaunchOff.background = getDrawable(R.drawable.btn_color_gray)
            }
        }

        // Any nonzero value is treated as on, so a tap here resets it to 0.
        btnLaunchOff.setOnClickListener {
            if(launchActivation != 0) {
                launchActivation = 0

                btnLaunchOn.background = getDrawable(R.drawable.btn_color_gray)
                btnLaunchOff.background = getDrawable(R.drawable.btn_color_berry)
            }
        }


        // ------------------------
        // オート非表示機能 ----------
        // ------------------------
        val btnHideOn = findViewById<Button>(R.id.btn_hide_on)
        val btnHideOff = findViewById<Button>(R.id.btn_hide_off)

        // Auto-hide follows the same two-state pattern as the launch toggle: 0 highlights
        // btnHideOff and 1 highlights btnHideOn. The handlers only flip autoHide and repaint.
        when(autoHide) {
            0 -> {
                btnHideOn.background = getDrawable(R.drawable.btn_color_gray)
                btnHideOff.background = getDrawable(R.drawable.btn_color_berry)
            }

            1 -> {
                btnHideOn.background = getDrawable(R.drawable.btn_color_berry)
                btnHideOff.background = getDrawable(R.drawable.btn_color_gray)
            }
        }

        btnHideOn.setOnClickListener {
            if(autoHide == 0) {
                autoHide = 1

                btnHideOn.background = getDrawable(R.drawable.btn_color_berry)
                btnHideOff.background = getDrawable(R.drawable.btn_color_gray)
            }
        }

        btnHideOff.setOnClickListener {
            if(autoHide != 0) {
                autoHide = 0

                btnHideOn.background = getDrawable(R.drawable.btn_color_gray)
                btnHideOff.background = getDrawable(R.drawable.btn_color_berry)
            }
        }


        // ------------------------
        // バイブレーション ----------
        // ------------------------
        val btnVibOn = findViewById<Button>(R.id.btn_vib_on)
        val btnVibOff = findViewById<Button>(R.id.btn_vib_off)

        // The mapping is reversed here. A stored 0 paints btnVibOn with btn_color_berry, so the
        // on-button sets 0 and the off-button sets 1.
        when(vibration) {
            0 -> {
                btnVibOn.background = getDrawable(R.drawable.btn_color_berry)
                btnVibOff.background = getDrawable(R.drawable.btn_color_gray)
            }

            1 -> {
                btnVibOn.background = getDrawable(R.drawable.btn_color_gray)
                btnVibOff.background = getDrawable(R.drawable.btn_color_berry)
            }
        }

        btnVibOn.setOnClickListener {
            if(vibration != 0) {
                vibration = 0

                btnVibOn.background = getDrawable(R.drawable.btn_color_berry)
                btnVibOff.background = getDrawable(R.drawable.btn_color_gray)
            }
        }

        // This handler switches only from 0 to 1 and repaints the pair to match the reversed
        // mapping above.
        btnVibOff.setOnClickListener {
            if(vibration == 0) {
                vibration = 1

                btnVibOn.background = getDrawable(R.drawable.btn_color_gray)
                btnVibOff.background = getDrawable(R.drawable.btn_color_berry)
            }
        }


        // ------------------------
        // 更新チェック ----------
        // ------------------------
        val textCheckTitle = findViewById<TextView>(R.id.txtViewTitleCheckTimer)
        layoutDisplaySize.mSetLayoutProperty(textCheckTitle, SetCheckTitle)

        val textCheckDate = findViewById<TextView>(R.id.txtViewTxtCheckTimer)
        layoutDisplaySize.mSetLayoutProperty(textCheckDate, SetCheckText)

        // The date is formatted with the txt_format_date pattern through
        // android.text.format.DateFormat.
        if(checkTimerDate != null) {
            val checkDateStr = DateFormat.format(getString(R.string.txt_format_date), checkTimerDate)
            textCheckDate.text = checkDateStr
        }

        val btnTimerOn = findViewById<Button>(R.id.btn_timer_on)
        val btnTimerOff = findViewById<Button>(R.id.btn_timer_off)

        // The check timer toggle is painted from its stored value: 1 highlights btnTimerOn and 0
        // highlights btnTimerOff.
        when(checkTimer) {
            0 -> {
                btnTimerOn.background = getDrawable(R.drawable.btn_color_gray)
                btnTimerOff.background = getDrawable(R.drawable.btn_color_berry)
            }

            1 -> {
                btnTimerOn.background = getDrawable(R.drawable.btn_color_berry)
                btnTimerOff.background = getDrawable(R.drawable.btn_color_gray)
            }
        }

        // Turning the check timer on schedules work at once, before anything is saved. A periodic
        // CheckWork request that repeats every hour is enqueued under a unique name with REPLACE,
        // so enabling it again swaps out an existing request instead of adding a second one. One
        // hour is above WorkManager's minimum periodic interval.
        btnTimerOn.setOnClickListener {
            if(checkTimer == 0) {
                checkTimer = 1

                btnTimerOn.background = getDrawable(R.drawable.btn_color_berry)
                btnTimerOff.background = getDrawable(R.drawable.btn_color_gray)

                // 定期処理を登録する（1時間ごと）
                val saveDataWork = PeriodicWorkRequestBuilder<CheckWork>(1, TimeUnit.HOURS).build()
                // The app_name string is the unique work name here, and btnTimerOff cancels by
                // that same string as both tag and unique name. These uses must stay in step.
                WorkManager.getInstance(applicationContext)
                    .enqueueUniquePeriodicWork(getString(R.string.app_name), ExistingPeriodicWorkPolicy.REPLACE, saveDataWork)
            }
        }

        // Turning the timer off cancels the scheduled work immediately, whether or not the flag is
        // saved later, and then broadcasts GLYPHHACK_CHECKTIMER_STOP.
        btnTimerOff.setOnClickListener {
            if(checkTimer != 0) {
                checkTimer = 0

                btnTimerOn.background = getDrawable(R.drawable.btn_color_gray)
                btnTimerOff.background = getDrawable(R.drawable.btn_color_berry)

                // 定期処理を解除する
                WorkManager.getInstance(applicationContext)
                    .cancelAllWorkByTag(getString(R.string.app_name))
                // cancelUniqueWork matches the name used by enqueueUniquePeriodicWork above. The
                // tag-based cancel only matches work that carries app_name as a tag.
                WorkManager.getInstance(applicationContext)
                    .cancelUniqueWork(getString(R.string.app_name))

                // GlyphHackに連続呼び出し停止
                val intentReturnSetting = Intent()
                intentReturnSetting.action = "GLYPHHACK_CHECKTIMER_STOP"
                // With setPackage set to this app's own package name, the broadcast is delivered
                // only to receivers inside this app.
                intentReturnSetting.setPackage(baseContext.packageName)
                sendBroadcast(intentReturnSetting)
            }
        }


        // ------------------------
        // バーンアウト ----------
        // ------------------------
        val textBurnTitle = findViewById<TextView>(R.id.txtViewTitleBurnTimer)
        layoutDisplaySize.mSetLayoutProperty(textBurnTitle, SetCheckTitle)

        val textBurnDate = findViewById<TextView>(R.id.txtViewTxtBurnTimer)
        layoutDisplaySize.mSetLayoutProperty(textBurnDate, SetCheckText)

        // The burnout date label follows the same rule as the check date: it is formatted only
        // when non-null.
        if(burnTimerDate != null) {
            val burnDateStr = DateFormat.format(getString(R.string.txt_format_date), burnTimerDate)
            textBurnDate.text = burnDateStr
        }

        val btnBurnOn = findViewById<Button>(R.id.btn_burntimer_on)
        val btnBurnOff = findViewById<Button>(R.id.btn_burntimer_off)

        when(burnTimer) {
            0 -> {
                btnBurnOn.background = getDrawable(R.drawable.btn_color_gray)
                btnBurnOff.background = getDrawable(R.drawable.btn_color_berry)
            }

            1 -> {
                btnBurnOn.background = getDrawable(R.drawable.btn_color_berry)
                btnBurnOff.background = getDrawable(R.drawable.btn_color_gray)
            }
        }

        // Unlike the check timer, turning burnout on schedules nothing here; only the flag and the
        // colours change.
        btnBurnOn.setOnClickListener {
            if(burnTimer == 0) {
                burnTimer = 1

                btnBurnOn.background = getDrawable(R.drawable.btn_color_berry)
                btnBurnOff.background = getDrawable(R.drawable.btn_color_gray)
            }
        }

        // Turning burnout off cancels work under the app_burn tag and unique name at once,
        // independent of whether the flag is saved later.
        btnBurnOff.setOnClickListener {
            if(burnTimer != 0) {
                burnTimer = 0

                btnBurnOn.background = getDrawable(R.drawable.btn_color_gray)
                btnBurnOff.background = getDrawable(R.drawable.btn_color_berry)

                WorkManager.getInstance(applicationContext)
                    .cancelAllWorkByTag(getString(R.string.app_burn))
                WorkManager.getInstance(applicationContext)
                    .cancelUniqueWork(getString(R.string.app_burn))
            }
        }


        // ------------------------
        // 例外処理 ----------
        // ------------------------
        // 時間設定
        val btnSetHTOn = findViewById<Button>(R.id.btn_time_exception)
        val btnSetHTOff = findViewById<Button>(R.id.btn_time_default)

        // For the exception settings, 1 highlights the exception button and 0 highlights the
        // default button. setHackCount below uses the same pattern with the count buttons.
        when(setHackTime) {
            0 -> {
                btnSetHTOn.background = getDrawable(R.drawable.btn_color_gray)
                btnSetHTOff.background = getDrawable(R.drawable.btn_color_berry)
            }

            1 -> {
                btnSetHTOn.background = getDrawable(R.drawable.btn_color_berry)
                btnSetHTOff.background = getDrawable(R.drawable.btn_color_gray)
            }
        }

        // This handler switches only from 0 to 1, and the default button resets any nonzero value
        // to 0.
        btnSetHTOn.setOnClickListener {
            if(setHackTime == 0) {
                setHackTime = 1

                btnSetHTOn.background = getDrawable(R.drawable.btn_color_berry)
                btnSetHTOff.background = getDrawable(R.drawable.btn_color_gray)
            }
        }

        btnSetHTOff.setOnClickListener {
            if(setHackTime != 0) {
                setHackTime = 0

                btnSetHTOn.background = getDrawable(R.drawable.btn_color_gray)
                btnSetHTOff.background = getDrawable(R.drawable.btn_color_berry)
            }
        }

        // ハック数設定
        val btnSetHCOn = findViewById<Button>(R.id.btn_count_exception)
        val btnSetHCOff = findViewById<Button>(R.id.btn_count_default)

        when(setHackCount) {
            0 -> {
                btnSetHCOn.background = getDrawable(R.drawable.btn_color_gray)
                btnSetHCOff.background = getDrawable(R.drawable.btn_color_berry)
            }

            1 -> {
                btnSetHCOn.background = getDrawable(R.drawable.btn_color_berry)
                btnSetHCOff.background = getDrawable(R.drawable.btn_color_gray)
            }
        }

        // This works the same way as the time buttons but writes setHackCount.
        btnSetHCOn.setOnClickListener {
            if(setHackCount == 0) {
                setHackCount = 1

                btnSetHCOn.background = getDrawable(R.drawable.btn_color_berry)
                btnSetHCOff.background = getDrawable(R.drawable.btn_color_gray)
            }
        }

        btnSetHCOff.setOnClickListener {
            if(setHackCount != 0) {
                setHackCount = 0

                btnSetHCOn.background = getDrawable(R.drawable.btn_color_gray)
                btnSetHCOff.background = getDrawable(R.drawable.btn_color_berry)
            }
        }


        // ------------------------
        // 背景設定
        // ------------------------
        // 背景画像選択
        val btnBackSel1 = findViewById<ImageView>(R.id.imgViewNoImage1)
        val btnBackSel2 = findViewById<ImageView>(R.id.imgViewNoImage2)
        val btnBackSel3 = findViewById<ImageView>(R.id.imgViewNoImage3)

        // Background choices 0, 1 and 2 give the matching imagenodataN its _selected drawable and
        // the other two their plain one. For example, 1 paints imagenodata2_selected. Other values
        // leave the layout backgrounds in place.
        when(noDataImg) {
            0 -> {
                btnBackSel1.setBackgroundResource(R.drawable.imagenodata1_selected)
                btnBackSel2.setBackgroundResource(R.drawable.imagenodata2)
                btnBackSel3.setBackgroundResource(R.drawable.imagenodata3)
            }

            1 -> {
                btnBackSel1.setBackgroundResource(R.drawable.imagenodata1)
                btnBackSel2.setBackgroundResource(R.drawable.imagenodata2_selected)
                btnBackSel3.setBackgroundResource(R.drawable.imagenodata3)
            }

            2 -> {
                btnBackSel1.setBackgroundResource(R.drawable.imagenodata1)
                btnBackSel2.setBackgroundResource(R.drawable.imagenodata2)
                btnBackSel3.setBackgroundResource(R.drawable.imagenodata3_selected)
            }
        }

        // setOnClickListener makes these ImageViews clickable, so they act as buttons. Each
        // handler reassigns noDataImg and repaints all three images.
        btnBackSel1.setOnClickListener {
            if(noDataImg != 0) {
                noDataImg = 0

                btnBackSel1.setBackgroundResource(R.drawable.imagenodata1_selected)
                btnBackSel2.setBackgroundResource(R.drawable.imagenodata2)
                btnBackSel3.setBackgroundResource(R.drawable.imagenodata3)
            }
        }

        btnBackSel2.setOnClickListener {
            if(noDataImg != 1) {
                noDataImg = 1

                btnBackSel1.setBackgroundResource(R.drawable.imagenodata1)
                btnBackSel2.setBackgroundResource(R.drawable.imagenodata2_selected)
                btnBackSel3.setBackgroundResource(R.drawable.imagenodata3)
            }
        }

        btnBackSel3.setOnClickListener {
            if(noDataImg != 2) {
                noDataImg = 2

                btnBackSel1.setBackgroundResource(R.drawable.imagenodata1)
                btnBackSel2.setBackgroundResource(R.drawable.imagenodata2)
                btnBackSel3.setBackgroundResource(R.drawable.imagenodata3_selected)
            }
        }


        // ------------------------
        // 線幅指定
        // ------------------------
        // 線幅指定
        val txtLineWeight = findViewById<TextView>(R.id.textView_LinePoint)
        // The label shows the stored weight with a pt suffix, so 42 gives 42pt. Afterwards only
        // onProgressChanged updates it.
        var textLinePoint = lineWeight.toString() + "pt"
        txtLineWeight.text = textLinePoint

        // This is the lower bound of the weight range. The seek bar holds the offset from it, so
        // progress 0 means 38pt and the top weight is 38 plus the bar's max from the layout.
        val lineWeightMin = 38

        val seekBarWeight = findViewById<SeekBar>(R.id.seekBar)
        // Progress is set before the listener is attached, so this first assignment does not run
        // onProgressChanged. A stored 42 sets progress 4. A stored weight below 38 leaves the bar
        // at its layout progress while the label still shows the stored value.
        if(lineWeight >= lineWeightMin) {
            seekBarWeight.progress = lineWeight - lineWeightMin
        }

        // シークバーリスナー
        val listener = object : SeekBar.OnSeekBarChangeListener {
            // ストップした際に呼び出される
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

            // 操作し始めたときに呼び出される
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // つまみが操作されたタイミングで呼び出される
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress is mapped back to a weight, so progress 4 gives 38 + 4 = 42. The result
                // is stored in lineWeight and shown as 42pt. fromUser is ignored, so any progress
                // change after attachment also updates the weight.
                val addSetting = lineWeightMin + progress
                lineWeight = addSetting
                textLinePoint = addSetting.toString() + "pt"
                txtLineWeight.text = textLinePoint
            }
        }
        // リスナーをセット
        seekBarWeight.setOnSeekBarChangeListener(listener)


        // ------------------------
        // 線色指定
        // ------------------------
        // 線色指定
        val btnColorRed = findViewById<Button>(R.id.btn_color1)
        val btnColorBlue = findViewById<Button>(R.id.btn_color2)
        val btnColorGreen = findViewById<Button>(R.id.btn_color3)
        val btnColorYellow = findViewById<Button>(R.id.btn_color4)
        val btnColorWhite = findViewById<Button>(R.id.btn_color5)


        // 線色選択表示
        when(lineColor) {
            0 -> {
                btnColorRed.setBackgroundResource(R.drawable.btn_color_red_selected)
                btnColorBlue.setBackgroundResource(R.drawable.btn_color_blue)
                btnColorGreen.setBackgroundResource(R.drawable.btn_color_green)
                btnColorYellow.setBackgroundResource(R.drawable.btn_color_yellow)
                btnColorWhite.setBackgroundResource(R.drawable.btn_color_white)
            }

            1 -> {
                btnColorRed.setBackgroundResource(R.drawable.btn_color_red)
                btnColorBlue.setBackgroundResource(R.drawable.btn_color_blue_selected)
                btnColorGreen.setBackgroundResource(R.drawable.btn_color_green)
                btnColorYellow.setBackgroundResource(R.drawable.btn_color_yellow)
                btnColorWhite.setBackgroundResource(R.drawable.btn_color_white)
            }

            2 -> {
                btnColorRed.setBackgroundResource(R.drawable.btn_color_red)
                btnColorBlue.setBackgroundResource(R.drawable.btn_color_blue)
                btnColorGreen.setBackgroundResource(R.drawable.btn_color_green_selected)
                btnColorYellow.setBackgroundResource(R.drawable.btn_color_yellow)
                btnColorWhite.setBackgroundResource(R.drawable.btn_color_white)
            }

            3 -> {
                btnColorRed.setBackgroundResource(R.drawable.btn_color_red)
                btnColorBlue.setBackgroundResource(R.drawable.btn_color_blue)
                btnColorGreen.setBackgroundResource(R.drawable.btn_color_green)
                btnColorYellow.setBackgroundResource(R.drawable.btn_color_yellow_selected)
                btnColorWhite.setBackgroundResource(R.drawable.btn_color_white)
            }

            4 -> {
                btnColorRed.setBackgroundResource(R.drawable.btn_color_red)
                btnColorBlue.setBackgroundResource(R.drawable.btn_color_blue)
                btnColorGreen.setBackgroundResource(R.drawable.btn_color_green)
                btnColorYellow.setBackgroundResource(R.drawable.btn_color_yellow)
                btnColorWhite.setBackgroundResource(R.drawable.btn_color_white_selected)
            }
        }

        // Each colour handler sets lineColor to its own index and repaints all five buttons, so
        // after any tap exactly one _selected drawable is shown.
        btnColorRed.setOnClickListener {
            if(lineColor != 0) {
                lineColor = 0

                btnColorRed.setBackgroundResource(R.drawable.btn_color_red_selected)
                btnColorBlue.setBackgroundResource(R.drawable.btn_color_blue)
                btnColorGreen.setBackgroundResource(R.drawable.btn_color_green)
                btnColorYellow.setBackgroundResource(R.drawable.btn_color_yellow)
                btnColorWhite.setBackgroundResource(R.drawable.btn_color_white)

            }
        }

        btnColorBlue.setOnClickListener {
            if(lineColor != 1) {
                lineColor = 1

                btnColorRed.setBackgroundResource(R.drawable.btn_color_red)
                btnColorBlue.setBackgroundResource(R.drawable.btn_color_blue_selected)
                btnColorGreen.setBackgroundResource(R.drawable.btn_color_green)
                btnColorYellow.setBackgroundResource(R.drawable.btn_color_yellow)
                btnColorWhite.setBackgroundResource(R.drawable.btn_color_white)
            }
        }

        btnColorGreen.setOnClickListener {
            if(lineColor != 2) {
                lineColor = 2

                btnColorRed.setBackgroundResource(R.drawable.btn_color_red)
                btnColorBlue.setBackgroundResource(R.drawable.btn_color_blue)
                btnColorGreen.setBackgroundResource(R.drawable.btn_color_green_selected)
                btnColorYellow.setBackgroundResource(R.drawable.btn_color_yellow)
                btnColorWhite.setBackgroundResource(R.drawable.btn_color_white)
            }
        }

        btnColorYellow.setOnClickListener {
            if(lineColor != 3) {
                lineColor = 3

                btnColorRed.setBackgroundResource(R.drawable.btn_color_red)
                btnColorBlue.setBackgroundResource(R.drawable.btn_color_blue)
                btnColorGreen.setBackgroundResource(R.drawable.btn_color_green)
                btnColorYellow.setBackgroundResource(R.drawable.btn_color_yellow_selected)
                btnColorWhite.setBackgroundResource(R.drawable.btn_color_white)
            }
        }

        btnColorWhite.setOnClickListener {
            if(lineColor != 4) {
                lineColor = 4

                btnColorRed.setBackgroundResource(R.drawable.btn_color_red)
                btnColorBlue.setBackgroundResource(R.drawable.btn_color_blue)
                btnColorGreen.setBackgroundResource(R.drawable.btn_color_green)
                btnColorYellow.setBackgroundResource(R.drawable.btn_color_yellow)
                btnColorWhite.setBackgroundResource(R.drawable.btn_color_white_selected)
            }
        }


        // ------------------------
        // 描画設定
        // ------------------------
        // 描画オプション選択
        val btnDotSel1 = findViewById<ImageView>(R.id.imgViewDotImage1)
        val btnDotSel2 = findViewById<ImageView>(R.id.imgViewDotImage2)
        val btnDotSel3 = findViewById<ImageView>(R.id.imgViewDotImage3)
        val btnDotSel4 = findViewById<ImageView>(R.id.imgViewDotImage4)
        val btnDotSel5 = findViewById<ImageView>(R.id.imgViewDotImage5)

        // Dot option index 0 to 4 maps to imgViewDotImage1 through imgViewDotImage5. The chosen
        // image gets its _selected variant, in the same way as the background images.
        when(dotImage) {
            0 -> {
                btnDotSel1.setBackgroundResource(R.drawable.imgglyphpoint_selected)
                btnDotSel2.setBackgroundResource(R.drawable.imgglyphpointenrs)
                btnDotSel3.setBackgroundResource(R.drawable.imgglyphpointrsen)
                btnDotSel4.setBackgroundResource(R.drawable.imgglyphpointcenter)
                btnDotSel5.setBackgroundResource(R.drawable.imgglyphpointnothing)
            }

            1 -> {
                btnDotSel1.setBackgroundResource(R.drawable.imgglyphpoint)
                btnDotSel2.setBackgroundResource(R.drawable.imgglyphpointenrs_selected)
                btnDotSel3.setBackgroundResource(R.drawable.imgglyphpointrsen)
                btnDotSel4.setBackgroundResource(R.drawable.imgglyphpointcenter)
                btnDotSel5.setBackgroundResource(R.drawable.imgglyphpointnothing)
            }

            2 -> {
                btnDotSel1.setBackgroundResource(R.drawable.imgglyphpoint)
                btnDotSel2.setBackgroundResource(R.drawable.imgglyphpointenrs)
                btnDotSel3.setBackgroundResource(R.drawable.imgglyphpointrsen_selected)
                btnDotSel4.setBackgroundResource(R.drawable.imgglyphpointcenter)
                btnDotSel5.setBackgroundResource(R.drawable.imgglyphpointnothing)
            }

            3 -> {
                btnDotSel1.setBackgroundResource(R.drawable.imgglyphpoint)
                btnDotSel2.setBackgroundResource(R.drawable.imgglyphpointenrs)
                btnDotSel3.setBackgroundResource(R.drawable.imgglyphpointrsen)
                btnDotSel4.setBackgroundResource(R.drawable.imgglyphpointcenter_selected)
                btnDotSel5.setBackgroundResource(R.drawable.imgglyphpointnothing)
            }

            4 -> {
                btnDotSel1.setBackgroundResource(R.drawable.imgglyphpoint)
                btnDotSel2.setBackgroundResource(R.drawable.imgglyphpointenrs)
                btnDotSel3.setBackgroundResource(R.drawable.imgglyphpointrsen)
                btnDotSel4.setBackgroundResource(R.drawable.imgglyphpointcenter)
                btnDotSel5.setBackgroundResource(R.drawable.imgglyphpointnothing_selected)
            }
        }

        // These follow the colour-button pattern: assign dotImage, then repaint all five images.
        btnDotSel1.setOnClickListener {
            if(dotImage != 0) {
                dotImage = 0

                btnDotSel1.setBackgroundResource(R.drawable.imgglyphpoint_selected)
                btnDotSel2.setBackgroundResource(R.drawable.imgglyphpointenrs)
                btnDotSel3.setBackgroundResource(R.drawable.imgglyphpointrsen)
                btnDotSel4.setBackgroundResource(R.drawable.imgglyphpointcenter)
                btnDotSel5.setBackgroundResource(R.drawable.imgglyphpointnothing)
            }
        }

        btnDotSel2.setOnClickListener {
            if(dotImage != 1) {
                dotImage = 1

                btnDotSel1.setBackgroundResource(R.drawable.imgglyphpoint)
                btnDotSel2.setBackgroundResource(R.drawable.imgglyphpointenrs_selected)
                btnDotSel3.setBackgroundResource(R.drawable.imgglyphpointrsen)
                btnDotSel4.setBackgroundResource(R.drawable.imgglyphpointcenter)
                btnDotSel5.setBackgroundResource(R.drawable.imgglyphpointnothing)
            }
        }

        btnDotSel3.setOnClickListener {
            if(dotImage != 2) {
                dotImage = 2

                btnDotSel1.setBackgroundResource(R.drawable.imgglyphpoint)
                btnDotSel2.setBackgroundResource(R.drawable.imgglyphpointenrs)
                btnDotSel3.setBackgroundResource(R.drawable.imgglyphpointrsen_selected)
                btnDotSel4.setBackgroundResource(R.drawable.imgglyphpointcenter)
                btnDotSel5.setBackgroundResource(R.drawable.imgglyphpointnothing)
            }
        }

        btnDotSel4.setOnClickListener {
            if(dotImage != 3) {
                dotImage = 3

                btnDotSel1.setBackgroundResource(R.drawable.imgglyphpoint)
                btnDotSel2.setBackgroundResource(R.drawable.imgglyphpointenrs)
                btnDotSel3.setBackgroundResource(R.drawable.imgglyphpointrsen)
                btnDotSel4.setBackgroundResource(R.drawable.imgglyphpointcenter_selected)
                btnDotSel5.setBackgroundResource(R.drawable.imgglyphpointnothing)
            }
        }

        btnDotSel5.setOnClickListener {
            if(dotImage != 4) {
                dotImage = 4

                btnDotSel1.setBackgroundResource(R.drawable.imgglyphpoint)
                btnDotSel2.setBackgroundResource(R.drawable.imgglyphpointenrs)
                btnDotSel3.setBackgroundResource(R.drawable.imgglyphpointrsen)
                btnDotSel4.setBackgroundResource(R.drawable.imgglyphpointcenter)
                btnDotSel5.setBackgroundResource(R.drawable.imgglyphpointnothing_selected)
            }
        }


        // ------------------------
        // コードの共有 ----------
        // ------------------------
        val btnSharingOn = findViewById<Button>(R.id.btn_yes)
        val btnSharingOff = findViewById<Button>(R.id.btn_no)

        // This is the first of two button pairs bound to codeSharing; the second pair is
        // btn_seq_yes and btn_seq_no further down. Both pairs are painted from the same starting
        // value.
        when(codeSharing) {
            0 -> {
                btnSharingOn.background = getDrawable(R.drawable.btn_color_gray)
                btnSharingOff.background = getDrawable(R.drawable.btn_color_berry)
            }

            1 -> {
                btnSharingOn.background = getDrawable(R.drawable.btn_color_berry)
                btnSharingOff.background = getDrawable(R.drawable.btn_color_gray)
            }
        }

        // Turning sharing on flips the flag and repaints this pair only. If ACCESS_FINE_LOCATION
        // is not yet granted, the locals are saved through setInitialVal before the alert text is
        // set and the timer starts, so the new value is already stored when the timer runs. If
        // permission is already granted, nothing more happens here.
        btnSharingOn.setOnClickListener {
            if(codeSharing == 0) {
                codeSharing = 1

                btnSharingOn.background = getDrawable(R.drawable.btn_color_berry)
                btnSharingOff.background = getDrawable(R.drawable.btn_color_gray)

                // パーミッション確認
                // 許可されていない場合は、アラートで通知
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // メモリデータを格納する
                    appState.setInitialVal(displayPos, vibration,
                        checkTimer, burnTimer,
                        noDataImg, lineColor, lineWeight,
                        codeSharing, dotImage,
                        setHackTime, setHackCount,
                        launchActivation,
                        glyphLearning, autoHide)

                    // ---------------
                    // アラート表示
                    // ---------------
                    // うぃんどに表示する文字列の取得
                    textAlert.setText(R.string.txt_ts_reboot)

                    // The alert lasts about 3 s; then the timer sends GLYPH_HACKER_FINISH and closes
                    // this screen, so the next start asks for location.
                    val timer = SharingFinishTimer(Ref.IntRef(), alertWindow, btnSharingOn, this)
                    // The timer is built with a fresh Ref.IntRef, whose element starts at 0, plus
                    // the alert window, the on-button and this activity.
                    timer.start()
                }
            }
        }

        // Turning sharing off needs no permission check. It only changes the flag and this pair's
        // colours.
        btnSharingOff.setOnClickListener {
            if(codeSharing != 0) {
                codeSharing = 0

                btnSharingOn.background = getDrawable(R.drawable.btn_color_gray)
                btnSharingOff.background = getDrawable(R.drawable.btn_color_berry)
            }
        }


        // ------------------------
        // パスコード ----------
        // ------------------------
        val btnSharingPass = findViewById<Button>(R.id.btn_passcode)

        // The locals are saved before GLYPH_HACKER_SETTING_PASSCODE is broadcast and the screen
        // finishes. The save has to come first because nothing after finish() writes the locals
        // back.
        btnSharingPass.setOnClickListener {
            // メモリデータを格納する
            appState.setInitialVal(displayPos, vibration,
                checkTimer, burnTimer,
                noDataImg, lineColor, lineWeight,
                codeSharing, dotImage,
                setHackTime, setHackCount,
                launchActivation,
                glyphLearning, autoHide)

            // 設定変更Activityへブロードキャスト送信
            val intentReturnSetting = Intent()
            intentReturnSetting.action = "GLYPH_HACKER_SETTING_PASSCODE"
            intentReturnSetting.setPackage(baseContext.packageName)
            sendBroadcast(intentReturnSetting)

            // 設定変更Activity終了処理
            finish()
        }


        // ------------------------
        // コードチャレンジ ----------
        // ------------------------
        var btnRate = getString(R.string.txt_adrate_50)

        // This maps the interstitial rate step to a label, from 1 giving txt_adrate_90 down to 9
        // giving txt_adrate_10, ten points per step. Any other value, such as 0 or 10, matches no
        // branch and keeps the txt_adrate_50 default, which is the same label as step 5.
        when(appState.getInterstitialRate()) {
            1 -> btnRate = getString(R.string.txt_adrate_90)
            2 -> btnRate = getString(R.string.txt_adrate_80)
            3 -> btnRate = getString(R.string.txt_adrate_70)
            4 -> btnRate = getString(R.string.txt_adrate_60)
            5 -> btnRate = getString(R.string.txt_adrate_50)
            6 -> btnRate = getString(R.string.txt_adrate_40)
            7 -> btnRate = getString(R.string.txt_adrate_30)
            8 -> btnRate = getString(R.string.txt_adrate_20)
            9 -> btnRate = getString(R.string.txt_adrate_10)
        }

        val txtChallengeRate = findViewById<TextView>(R.id.txtViewTextChallengeRate)
        // The label is set once in onCreate. Later resetInterstitialRate calls made from this
        // screen do not refresh it.
        txtChallengeRate.text = btnRate

        val btnChallenge = findViewById<Button>(R.id.btn_challenge)

        // The steps run in this order: save the locals, reset the rate through appState, open
        // GlyphChallengeActivity, then finish this screen. The save must come before finish()
        // because the locals are lost with the activity.
        btnChallenge.setOnClickListener {
            // メモリデータを格納する
            appState.setInitialVal(displayPos, vibration,
                checkTimer, burnTimer,
                noDataImg, lineColor, lineWeight,
                codeSharing, dotImage,
                setHackTime, setHackCount,
                launchActivation,
                glyphLearning, autoHide)

            // ガチャ回数を規定回数リセットする
            appState.resetInterstitialRate()

            // ガチャ画面に切り替え
            val intentSetting = Intent(this, GlyphChallengeActivity::class.java)
            startActivity(intentSetting)

            // 当画面を終了
            finish()
        }


        // ------------------------
        // メモリーモード ----------
        // ------------------------
        val txtLearningTitle = findViewById<TextView>(R.id.txtViewSetLearningMode)
        val btnLearningOn = findViewById<Button>(R.id.btn_learning_on)
        val btnLearningOff = findViewById<Button>(R.id.btn_learning_off)

        // glyphLearning has three states: 0 is off with an empty title, 1 is on with
        // txt_set_mode_learning, and 2 is on with txt_set_mode_reference. Both 1 and 2 highlight
        // btnLearningOn.
        when(glyphLearning) {
            0 -> {
                txtLearningTitle.text = ""
                btnLearningOn.background = getDrawable(R.drawable.btn_color_gray)
                btnLearningOff.background = getDrawable(R.drawable.btn_color_berry)
            }

            1 -> {
                txtLearningTitle.text = getString(R.string.txt_set_mode_learning)
                btnLearningOn.background = getDrawable(R.drawable.btn_color_berry)
                btnLearningOff.background = getDrawable(R.drawable.btn_color_gray)
            }

            2 -> {
                txtLearningTitle.text = getString(R.string.txt_set_mode_reference)
                btnLearningOn.background = getDrawable(R.drawable.btn_color_berry)
                btnLearningOff.background = getDrawable(R.drawable.btn_color_gray)
            }
        }

        // This handler switches 0 to 1 if needed, then always opens the learning popup, even when
        // the mode is already 1 or 2, so the user can choose between learning and reference.
        // Dismissing the popup with an outside touch runs neither popup handler, so glyphLearning
        // keeps the value set here.
        btnLearningOn.setOnClickListener {
            if(glyphLearning == 0) {
                glyphLearning = 1

                btnLearningOn.background = getDrawable(R.drawable.btn_color_berry)
                btnLearningOff.background = getDrawable(R.drawable.btn_color_gray)
            }

            popupWindow2.showAtLocation(it, Gravity.CENTER, 0, 0)
        }

        // Yes dismisses the popup, then selects reference mode: it stores 2 and shows
        // txt_set_mode_reference.
        btnYes2.setOnClickListener {
            popupWindow2.dismiss()

            txtLearningTitle.text = getString(R.string.txt_set_mode_reference)
            glyphLearning = 2
        }

        // No dismisses the popup, then selects plain learning mode: it stores 1 and shows
        // txt_set_mode_learning.
        btnNo2.setOnClickListener {
            popupWindow2.dismiss()

            txtLearningTitle.text = getString(R.string.txt_set_mode_learning)
            glyphLearning = 1
        }

        // Off clears the title and stores 0, starting from either on state.
        btnLearningOff.setOnClickListener {
            if(glyphLearning != 0) {
                glyphLearning = 0

                txtLearningTitle.text = ""
                btnLearningOn.background = getDrawable(R.drawable.btn_color_gray)
                btnLearningOff.background = getDrawable(R.drawable.btn_color_berry)
            }
        }


        // ------------------------
        // コードメモリー ----------
        // ------------------------
        val btnLearningGlyph = findViewById<Button>(R.id.btn_learning_glyph)
        val btnLearningSeq = findViewById<Button>(R.id.btn_learning_sequence)

        // The rate counter is reset first, then checkInterstitialDisp is read, so the flag
        // reflects the reset. The flag is passed on as the InterstitialDisp extra. The locals are
        // saved before startActivity. This screen is not finished here, unlike with the challenge
        // button.
        btnLearningGlyph.setOnClickListener {
            // ガチャ回数を規定回数リセットする
            appState.resetInterstitialRate()

            // 広告表示フラグ取得
            val disp = appState.checkInterstitialDisp()

            // メモリデータを格納する
            appState.setInitialVal(displayPos, vibration,
                checkTimer, burnTimer,
                noDataImg, lineColor, lineWeight,
                codeSharing, dotImage,
                setHackTime, setHackCount,
                launchActivation,
                glyphLearning, autoHide)

            val intentPlay = Intent(this, GlyphProgressActivity::class.java)
            intentPlay.putExtra("InterstitialDisp", disp)
            startActivity(intentPlay)
        }

        // This follows the same steps as the glyph button but opens GlyphSequenceActivity.
        btnLearningSeq.setOnClickListener {
            // ガチャ回数を規定回数リセットする
            appState.resetInterstitialRate()

            // 広告表示フラグ取得
            val disp = appState.checkInterstitialDisp()

            // メモリデータを格納する
            appState.setInitialVal(displayPos, vibration,
                checkTimer, burnTimer,
                noDataImg, lineColor, lineWeight,
                codeSharing, dotImage,
                setHackTime, setHackCount,
                launchActivation,
                glyphLearning, autoHide)

            val intentPlay = Intent(this, GlyphSequenceActivity::class.java)
            intentPlay.putExtra("InterstitialDisp", disp)
            startActivity(intentPlay)
        }


        // ------------------------
        // コードクリア ----------
        // ------------------------
        val btnLearningClear = findViewById<Button>(R.id.btn_learning_clear)

        // Clearing takes two steps. This handler only shows the confirmation popup centred on the
        // window, and btnYes below does the clearing.
        btnLearningClear.setOnClickListener {
            popupWindow.showAtLocation(it, Gravity.CENTER, 0, 0)
        }

        // This button is looked up in popupLayout, the clear-code popup, so it is a different view
        // from btnYes2.
        val btnYes = popupLayout.findViewById<Button>(R.id.btnYes)
        layoutDisplaySize.mSetLayoutProperty(btnYes, SetButton)

        // The handler dismisses the popup first, then clears both stored code lists through
        // initialInferList and initialSequenceList. This does not wait for any save of the locals.
        btnYes.setOnClickListener {
            popupWindow.dismiss()

            // コードメモリを初期化
            appState.initialInferList()
            appState.initialSequenceList()
        }

        val btnNo = popupLayout.findViewById<Button>(R.id.btnNo)
        layoutDisplaySize.mSetLayoutProperty(btnNo, SetButton)

        // No only closes the popup and leaves the stored lists untouched.
        btnNo.setOnClickListener {
            popupWindow.dismiss()
        }


        // ------------------------
        // コードの共有 ----------
        // ------------------------
        val btnSeqYes = findViewById<Button>(R.id.btn_seq_yes)
        val btnSeqNo = findViewById<Button>(R.id.btn_seq_no)

        // This second codeSharing pair is painted from the same starting value as btn_yes and
        // btn_no. Its handlers repaint only btnSeqYes and btnSeqNo, not the first pair.
        when(codeSharing) {
            0 -> {
                btnSeqYes.background = getDrawable(R.drawable.btn_color_gray)
                btnSeqNo.background = getDrawable(R.drawable.btn_color_berry)
            }

            1 -> {
                btnSeqYes.background = getDrawable(R.drawable.btn_color_berry)
                btnSeqNo.background = getDrawable(R.drawable.btn_color_gray)
            }
        }

        // This mirrors btnSharingOn, including the permission check and the save, but starts
        // SeqSharingFinishTimer with btnSeqYes.
        btnSeqYes.setOnClickListener {
            if(codeSharing == 0) {
                codeSharing = 1

                btnSeqYes.background = getDrawable(R.drawable.btn_color_berry)
                btnSeqNo.background = getDrawable(R.drawable.btn_color_gray)

                // パーミッション確認
                // 許可されていない場合は、アラートで通知
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // メモリデータを格納する
                    appState.setInitialVal(displayPos, vibration,
                        checkTimer, burnTimer,
                        noDataImg, lineColor, lineWeight,
                        codeSharing, dotImage,
                        setHackTime, setHackCount,
                        launchActivation,
                        glyphLearning, autoHide)

                    // ---------------
                    // アラート表示
                    // ---------------
                    // うぃんどに表示する文字列の取得
                    textAlert.setText(R.string.txt_ts_reboot)

                    val timer = SeqSharingFinishTimer(Ref.IntRef(), alertWindow, btnSeqYes, this)
                    timer.start()
                }
            }
        }

        // Off only resets codeSharing to 0 and repaints this pair.
        btnSeqNo.setOnClickListener {
            if(codeSharing != 0) {
                codeSharing = 0

                btnSeqYes.background = getDrawable(R.drawable.btn_color_gray)
                btnSeqNo.background = getDrawable(R.drawable.btn_color_berry)
            }
        }


        // ------------------------
        // コードプランリスト ----------
        // ------------------------
        // プレイリスト取得
        val playListData = appState.getPlayList()

        // The play lists are read once from appState into playListData and handed to the adapter
        // below.
        val recyclerPlayList = findViewById<RecyclerView>(R.id.recycler_playlist)
        layoutDisplaySize.mSetLayoutProperty(recyclerPlayList, SetPlayRecy)

        // アダプタの生成
        val listAdapter = PlayListAdapter(this) { listno ->
            // プレイリスト画面に切り替え
            val intentPlayList = Intent(this, PlayActivity::class.java)
            // The adapter's callback supplies a list number, which is passed on as the listno
            // extra to PlayActivity. This screen is not finished, and no setInitialVal call is
            // made on this path.
            intentPlayList.putExtra("listno", listno)
            startActivity(intentPlayList)
        }

        // アダプタにプレイリストデータを設定
        listAdapter.setPlayList(playListData)

        // アダプタを設定する
        recyclerPlayList.adapter = listAdapter
        // 水平リスト表示指定
        recyclerPlayList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false)
        // セパレータの指定
        val decorator = DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL)
        // The layout manager and the DividerItemDecoration both use the horizontal orientation.
        // The orientations have to match for the separators to be drawn between entries that sit
        // side by side.
        recyclerPlayList.addItemDecoration(decorator)


        // ------------------------
        // 閉じるボタン ----------
        // ------------------------
        val btnClose = findViewById<Button>(R.id.btn_close)
        layoutDisplaySize.mSetLayoutProperty(btnClose, SetButton)

        // This is the main exit. It saves the fourteen edited values through setInitialVal, sends
        // GLYPH_HACKER_SETTING_RETURN to this package only, then finishes. Because the save comes
        // before the broadcast, the values are already in appState when it is sent.
        btnClose.setOnClickListener {
            // メモリデータを格納する
            appState.setInitialVal(displayPos, vibration,
                checkTimer, burnTimer,
                noDataImg, lineColor, lineWeight,
                codeSharing, dotImage,
                setHackTime, setHackCount,
                launchActivation,
                glyphLearning, autoHide)

            // 設定変更Activityへブロードキャスト送信
            val intentReturnSetting = Intent()
            intentReturnSetting.action = "GLYPH_HACKER_SETTING_RETURN"
            intentReturnSetting.setPackage(baseContext.packageName)
            sendBroadcast(intentReturnSetting)

            // 設定変更Activity終了処理
            finish()
        }

    }

    // ----------------------------------------------
    // バージョン情報を取得
    // ----------------------------------------------
    fun getVersionName(context: Context): String {
        // Returns the versionName of the package named by the context argument. On
        // NameNotFoundException it prints the stack trace and returns the empty string it started
        // with.
        var version = ""

        try {
            // packageManager belongs to this activity, while the package name comes from the
            // context argument. onCreate passes this, so both refer to this app.
            version = packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return version
    }

    // ----------------------------------------------
    // バックキー処理
    // ----------------------------------------------
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // 設定変更Activityへブロードキャスト送信
        val intentReturnSetting = Intent()
        // Back sends the same GLYPH_HACKER_SETTING_RETURN broadcast as btnClose, limited to this
        // package. super is not called, so finish() is what closes the screen.
        intentReturnSetting.action = "GLYPH_HACKER_SETTING_RETURN"
        intentReturnSetting.setPackage(baseContext.packageName)
        sendBroadcast(intentReturnSetting)

        // 設定変更Activity終了処理
        finish()
    }

    // ----------------------------------------------
    // インストール情報
    // ----------------------------------------------
    @SuppressLint("WrongConstant")
    fun getAppInformation(): Int {
        val packageManager = packageManager
        // Lists installed packages together with their activity and service info. On newer Android
        // versions, the list only holds packages that the platform's package-visibility rules let
        // this app see.
        val packages = packageManager.getInstalledPackages(
            PackageManager.GET_ACTIVITIES or PackageManager.GET_SERVICES
        )

        // Ingressインストール確認
        for(packageInfo in packages) {
            // Packages without a launch intent are skipped, so only launchable apps can match.
            if(packageManager.getLaunchIntentForPackage(packageInfo.packageName) == null) {
                continue
            }

            // This is a substring match against the app_ingress string. The first launchable
            // package whose name contains it returns 1. If none does, the loop ends and 0 is
            // returned, which onCreate uses to disable the launch-link on button.
            if(packageInfo.packageName.contains(getString(R.string.app_ingress))) {
                return 1
            }
        }
        return 0
    }

}
