/*
 * Shows a full-screen overlay window where the user picks up to four mods, the portal level and
 * the background transparency, then either starts the challenge screen or closes. onStartCommand
 * inflates the mods layout and a popup picker, reads the stored values from the application-level
 * GlyphDataManager, and sets listeners that write every change straight back to it. The shared
 * field modpos records which of the four slot images opened the popup, so the picker's handlers
 * know which slot to update and redraw. The overlay is added to the WindowManager at the end of
 * onStartCommand and removed in onDestroy. The button handlers built in clickListener save the mod
 * state, send package-restricted broadcasts and stop the service, which in turn removes the
 * overlay.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.text.format.DateFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

/**
 * 説明：
 * サービスを生成→GlyphDataManagerから画像・値を取得→
 * 画像・値をChipにセット→Chipのリスナーを設定
 */
class LayerServiceMods : Service(){

    // フィールド
    private lateinit var view : ViewGroup
    /**
     * Set in onStartCommand and read again in onDestroy to remove the overlay, so onDestroy relies
     * on onStartCommand having run first; otherwise this lateinit property is read before it is
     * set and throws.
     */
    private lateinit var wm : WindowManager
    // レイアウトパーツ
    private lateinit var params: WindowManager.LayoutParams
    // アプリケーションデータ
    lateinit var mGlyphDataManager : GlyphDataManager
    // スピナー用のデータ
    var spinnerItems = arrayOf("8", "7", "6", "5", "4", "3", "2", "1")
    // 選択中のChipの位置(1-4)
    private var modpos = 1
    // 背景の透過度の基準値
    private val defaultTransmit = 159

    // ひとつのメソッド
    // データをChipにセットし
    // Chip・Button・ImageButton・Spinnerのリスナーを設定する
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int{

        // ユーティリティ系
        val inflater = LayoutInflater.from(this)
        // Gives the popup its width and height and, through mSetLayoutProperty, applies the size
        // for each named part (ViewParts) to the views sized below.
        val mWindow = LayoutDisplaySize(this)
        // The cast only succeeds when the running Application instance is a GlyphDataManager;
        // every read and write of slot, level, transparency and timer data in this class goes
        // through this one object.
        mGlyphDataManager = application as GlyphDataManager

        // ウィンドウの設定
        val TYPE: Int
        // From Android O on, overlays must use TYPE_APPLICATION_OVERLAY. Older releases use the
        // TYPE_SYSTEM_ALERT.
        TYPE = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        }
        else {
            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        }
        // MATCH_PARENT in both directions makes the overlay cover the screen. FLAG_NOT_FOCUSABLE
        // keeps key and input-method focus away from the overlay, and TRANSLUCENT lets the
        // semi-transparent background show what lies beneath it.
        params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            TYPE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            PixelFormat.TRANSLUCENT)
        // The WindowManager is taken from the application context and kept in wm so that onDestroy
        // can remove the same view it added.
        wm = application.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // ビューの設定
        view = inflater.inflate(R.layout.mods, null) as ViewGroup
        // ボタンのリスナーを設定
        clickListener().invoke(view)

        // Chipをタップした際に表示するウィンドウの設定
        val layout = inflater.inflate(R.layout.popupwindow_mods, null)
        // The picker popup has the full window size and is focusable and outside-touchable, so a
        // touch outside its content dismisses it without changing any slot.
        val inputWindow = PopupWindow(baseContext)
        inputWindow.contentView = layout
        inputWindow.setWidth(mWindow.mGetWidthWindow())
        inputWindow.setHeight(mWindow.mGetHeightWindow())
        // A background drawable is set so the popup has a frame to draw on, together with the
        // outside-touch dismissal set below.
        inputWindow.setBackgroundDrawable(getDrawable(R.drawable.popup_background))
        inputWindow.isOutsideTouchable = true
        inputWindow.isFocusable = true

        // 背景の透過度 -> 取得＆変更
        var transmit = mGlyphDataManager.getTransmitMod()
        // The background alpha is defaultTransmit minus the stored value, with white RGB, so a
        // higher value gives a more see-through backdrop. For example, a value of 0 gives alpha
        // 159 and a value of 100 gives alpha 59.
        val layout_mods = view.findViewById<ConstraintLayout>(R.id.layout_mods)
        layout_mods.setBackgroundColor(Color.argb(defaultTransmit - transmit, 255, 255, 255))

        val imgBtnAds = view.findViewById<ImageButton>(R.id.imgBtnAds)
        mWindow.mSetLayoutProperty(imgBtnAds, LayoutDisplaySize.ViewParts.ModAdsView)

        // 透過度スペース
        val viewSeekTmp = view.findViewById<View>(R.id.space_seekbarfront)
        mWindow.mSetLayoutProperty(viewSeekTmp, LayoutDisplaySize.ViewParts.SeekbarScreenSpace)
        val viewSeekTmp2 = view.findViewById<View>(R.id.space_seekbarback)
        mWindow.mSetLayoutProperty(viewSeekTmp2, LayoutDisplaySize.ViewParts.SeekbarScreenSpace)
        // データを取得→透過度(SeekBar)をセット
        val screenSeekBar = view.findViewById<SeekBar>(R.id.seekBarScreen)
        mWindow.mSetLayoutProperty(screenSeekBar, LayoutDisplaySize.ViewParts.SeekbarScreen)
        // The stored value is applied before the listener is attached, so setting the start
        // position does not trigger a save.
        screenSeekBar.progress = transmit
        // リスナーを設定
        screenSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            // Runs for both user and programmatic changes, since fromUser is not checked, and
            // saves every step at once rather than waiting for the drag to end.
            override fun onProgressChanged(seekbar: SeekBar?, progress: Int, fromUser: Boolean)
            {
                // 透過度を変更・計算後保存
                transmit = progress
                mGlyphDataManager.setTransmitMod(transmit)

                // Uses the same defaultTransmit minus value rule as the first draw, so the
                // backdrop and the stored value stay in step while dragging.
                layout_mods.setBackgroundColor(Color.argb(defaultTransmit - transmit, 255, 255, 255))
            }

            override fun onStartTrackingTouch(seek: SeekBar?) {
            }

            override fun onStopTrackingTouch(seek: SeekBar?) {
            }
        })

        // Mods(Chip)-1
        val imgViewMod1 = view.findViewById<ImageView>(R.id.imgViewMod1)
        // データを取得→画像をセット
        imgViewMod1.setImageBitmap(mGlyphDataManager.getModImage(1))
        // Each of the four slots follows the same pattern: its image comes from getModImage with
        // the slot number, a tap opens the picker for that slot, and a long press clears it.
        mWindow.mSetLayoutProperty(imgViewMod1, LayoutDisplaySize.ViewParts.ModView)
        // 選択ウィンドウリスナーを設定
        imgViewMod1.setOnClickListener()
        {
            // リスナーで取得
            modpos = 1
            // ウィンドウを表示
            inputWindow.showAtLocation(layout_mods, Gravity.CENTER, 0, 0)
        }
        // 画像をクリアに切り替えるリスナーを設定
        imgViewMod1.setOnLongClickListener()
        {
            // Writing 0 is how a slot is marked empty; the image is switched to getEmptyImage
            // without reading the slot data back.
            mGlyphDataManager.setMod(1, 0)
            imgViewMod1.setImageBitmap(mGlyphDataManager.getEmptyImage())
            // Returning true consumes the long press, so the click listener does not also fire and
            // open the picker.
            true
        }

        // Mods(Chip)-2
        val imgViewMod2 = view.findViewById<ImageView>(R.id.imgViewMod2)
        // データを取得→画像をセット
        imgViewMod2.setImageBitmap(mGlyphDataManager.getModImage(2))
        mWindow.mSetLayoutProperty(imgViewMod2, LayoutDisplaySize.ViewParts.ModView)
        // 選択ウィンドウリスナーを設定
        imgViewMod2.setOnClickListener()
        {
            // modpos must be set before the popup is shown, because the picker handlers read it
            // only when an item is tapped.
            modpos = 2
            inputWindow.showAtLocation(layout_mods, Gravity.CENTER, 0, 0)
        }
        // 画像をクリアに切り替えるリスナーを設定
        imgViewMod2.setOnLongClickListener()
        {
            mGlyphDataManager.setMod(2, 0)
            imgViewMod2.setImageBitmap(mGlyphDataManager.getEmptyImage())
            true
        }

        // Mods(Chip)-3
        val imgViewMod3 = view.findViewById<ImageView>(R.id.imgViewMod3)
        // データを取得→画像をセット
        imgViewMod3.setImageBitmap(mGlyphDataManager.getModImage(3))
        mWindow.mSetLayoutProperty(imgViewMod3, LayoutDisplaySize.ViewParts.ModView)
        // 選択ウィンドウリスナーを設定
        imgViewMod3.setOnClickListener()
        {
            // As with the other slots, this tap only records slot 3 and opens the popup; nothing
            // is saved until a picker item is chosen.
            modpos = 3
            inputWindow.showAtLocation(layout_mods, Gravity.CENTER, 0, 0)
        }
        // 画像をクリアに切り替えるリスナーを設定
        imgViewMod3.setOnLongClickListener()
        {
            mGlyphDataManager.setMod(3, 0)
            imgViewMod3.setImageBitmap(mGlyphDataManager.getEmptyImage())
            true
        }

        // Mods(Chip)-4
        val imgViewMod4 = view.findViewById<ImageView>(R.id.imgViewMod4)
        // データを取得→画像をセット
        imgViewMod4.setImageBitmap(mGlyphDataManager.getModImage(4))
        mWindow.mSetLayoutProperty(imgViewMod4, LayoutDisplaySize.ViewParts.ModView)
        // 選択ウィンドウリスナーを設定
        imgViewMod4.setOnClickListener()
        {
            // Slot 4 is the last value modpos takes; the picker handlers' when blocks cover
            // exactly 1 to 4.
            modpos = 4
            inputWindow.showAtLocation(layout_mods, Gravity.CENTER, 0, 0)
        }
        // 画像をクリアに切り替えるリスナーを設定
        imgViewMod4.setOnLongClickListener()
        {
            mGlyphDataManager.setMod(4, 0)
            imgViewMod4.setImageBitmap(mGlyphDataManager.getEmptyImage())
            true
        }

        // Mods-Space
        val view_space1 = view.findViewById<View>(R.id.view_space1)
        // view_space1 and view_space4 get the vertical spacer size and the rest get the horizontal
        // one, which sets the gaps around the four slot images.
        mWindow.mSetLayoutProperty(view_space1, LayoutDisplaySize.ViewParts.ModViewSpaceVertical)
        val view_space2 = view.findViewById<View>(R.id.view_space2)
        mWindow.mSetLayoutProperty(view_space2, LayoutDisplaySize.ViewParts.ModViewSpaceHorizontal)
        val view_space3 = view.findViewById<View>(R.id.view_space3)
        mWindow.mSetLayoutProperty(view_space3, LayoutDisplaySize.ViewParts.ModViewSpaceHorizontal)
        val view_space4 = view.findViewById<View>(R.id.view_space4)
        mWindow.mSetLayoutProperty(view_space4, LayoutDisplaySize.ViewParts.ModViewSpaceVertical)
        val view_spacemod1 = view.findViewById<View>(R.id.view_spacemod1)
        mWindow.mSetLayoutProperty(view_spacemod1, LayoutDisplaySize.ViewParts.ModViewSpaceHorizontal)
        val view_spacemod2 = view.findViewById<View>(R.id.view_spacemod2)
        mWindow.mSetLayoutProperty(view_spacemod2, LayoutDisplaySize.ViewParts.ModViewSpaceHorizontal)
        val view_spacemod3 = view.findViewById<View>(R.id.view_spacemod3)
        mWindow.mSetLayoutProperty(view_spacemod3, LayoutDisplaySize.ViewParts.ModViewSpaceHorizontal)
        val view_spacemod4 = view.findViewById<View>(R.id.view_spacemod4)
        mWindow.mSetLayoutProperty(view_spacemod4, LayoutDisplaySize.ViewParts.ModViewSpaceHorizontal)
        val view_spacemod5 = view.findViewById<View>(R.id.view_spacemod5)
        mWindow.mSetLayoutProperty(view_spacemod5, LayoutDisplaySize.ViewParts.ModViewSpaceHorizontal)
        val view_spacemod6 = view.findViewById<View>(R.id.view_spacemod6)
        mWindow.mSetLayoutProperty(view_spacemod6, LayoutDisplaySize.ViewParts.ModViewSpaceHorizontal)

        // Chip選択ウィンドウ、各画像にリスナーを設定
        val imgModcHS = layout.findViewById<ImageView>(R.id.imgModcHS)
        // Each picker item writes its ModItems number into the slot held by modpos, redraws only
        // that slot's image from the stored data, and dismisses the popup. The when block has no
        // else branch, so a modpos outside 1 to 4 would still be saved but no image would change.
        mWindow.mSetLayoutProperty(imgModcHS, LayoutDisplaySize.ViewParts.ModSelect)
        imgModcHS.setOnClickListener()
        {
            mGlyphDataManager.setMod(modpos, GlyphDataManager.ModItems.cHS.no)
            // For example, after a tap on slot 3 modpos is 3, so only imgViewMod3 is redrawn, with
            // the image for cHS.
            when (modpos)
            {
                1 -> imgViewMod1.setImageBitmap(mGlyphDataManager.getModImage(modpos))
                2 -> imgViewMod2.setImageBitmap(mGlyphDataManager.getModImage(modpos))
                3 -> imgViewMod3.setImageBitmap(mGlyphDataManager.getModImage(modpos))
                4 -> imgViewMod4.setImageBitmap(mGlyphDataManager.getModImage(modpos))
            }
            inputWindow.dismiss()
        }

        val imgModrHS = layout.findViewById<ImageView>(R.id.imgModrHS)
        mWindow.mSetLayoutProperty(imgModrHS, LayoutDisplaySize.ViewParts.ModSelect)
        imgModrHS.setOnClickListener()
        {
            mGlyphDataManager.setMod(modpos, GlyphDataManager.ModItems.rHS.no)
            when (modpos)
            {
                1 -> imgViewMod1.setImageBitmap(mGlyphDataManager.getModImage(modpos))
                2 -> imgViewMod2.setImageBitmap(mGlyphDataManager.getModImage(modpos))
                3 -> imgViewMod3.setImageBitmap(mGlyphDataManager.getModImage(modpos))
                4 -> imgViewMod4.setImageBitmap(mGlyphDataManager.getModImage(modpos))
            }
            inputWindow.dismiss()
        }

        // Same write, redraw and dismiss sequence as the other items, with only the ModItems entry
        // differing.
        val imgModvrHS = layout.findViewById<ImageView>(R.id.imgModvrHS)
        mWindow.mSetLayoutProperty(imgModvrHS, LayoutDisplaySize.ViewParts.ModSelect)
        imgModvrHS.setOnClickListener()
        {
            mGlyphDataManager.setMod(modpos, GlyphDataManager.ModItems.vrHS.no)
            when (modpos)
            {
                1 -> imgViewMod1.setImageBitmap(mGlyphDataManager.getModImage(modpos))
                2 -> imgViewMod2.setImageBitmap(mGlyphDataManager.getModImage(modpos))
                3 -> imgViewMod3.setImageBitmap(mGlyphDataManager.getModImage(modpos))
                4 -> imgViewMod4.setImageBitmap(mGlyphDataManager.getModImage(modpos))
            }
            inputWindow.dismiss()
        }

        val imgModcMH = layout.findViewById<ImageView>(R.id.imgModcMH)
        mWindow.mSetLayoutProperty(imgModcMH, LayoutDisplaySize.ViewParts.ModSelect)
        imgModcMH.setOnClickListener()
        {
            mGlyphDataManager.setMod(modpos, GlyphDataManager.ModItems.cMH.no)
            when (modpos)
            {
                1 -> imgViewMod1.setImageBitmap(mGlyphDataManager.getModImage(modpos))
                2 -> imgViewMod2.setImageBitmap(mGlyphDataManager.getModImage(modpos))
                3 -> imgViewMod3.setImageBitmap(mGlyphDataManager.getModImage(modpos))
                4 -> imgViewMod4.setImageBitmap(mGlyphDataManager.getModImage(modpos))
            }
            inputWindow.dismiss()
        }

        val imgModrMH = layout.findViewById<ImageView>(R.id.imgModrMH)
        mWindow.mSetLayoutProperty(imgModrMH, LayoutDisplaySize.ViewParts.ModSelect)
        imgModrMH.setOnClickListener()
        {
            mGlyphDataManager.setMod(modpos, GlyphDataManager.ModItems.rMH.no)
            when (modpos)
            {
                1 -> imgViewMod1.setImageBitmap(mGlyphDataManager.getModImage(modpos))
                2 -> imgViewMod2.setImageBitmap(mGlyphDataManager.getModImage(modpos))
                3 -> imgViewMod3.setImageBitmap(mGlyphDataManager.getModImage(modpos))
                4 -> imgViewMod4.setImageBitmap(mGlyphDataManager.getModImage(modpos))
            }
            inputWindow.dismiss()
        }

        // The last of the six mod items; imgModAny below follows the same flow with the value 0.
        val imgModvrMH = layout.findViewById<ImageView>(R.id.imgModvrMH)
        mWindow.mSetLayoutProperty(imgModvrMH, LayoutDisplaySize.ViewParts.ModSelect)
        imgModvrMH.setOnClickListener()
        {
            mGlyphDataManager.setMod(modpos, GlyphDataManager.ModItems.vrMH.no)
            when (modpos)
            {
                1 -> imgViewMod1.setImageBitmap(mGlyphDataManager.getModImage(modpos))
                2 -> imgViewMod2.setImageBitmap(mGlyphDataManager.getModImage(modpos))
                3 -> imgViewMod3.setImageBitmap(mGlyphDataManager.getModImage(modpos))
                4 -> imgViewMod4.setImageBitmap(mGlyphDataManager.getModImage(modpos))
            }
            inputWindow.dismiss()
        }

        // データをクリアに
        val imgModAny = layout.findViewById<ImageView>(R.id.imgModany)
        mWindow.mSetLayoutProperty(imgModAny, LayoutDisplaySize.ViewParts.ModSelect)
        imgModAny.setOnClickListener()
        {
            // Stores 0, the same empty value a long press writes, but redraws through getModImage
            // instead of getEmptyImage, so the picture shown for an empty slot comes from the
            // manager.
            mGlyphDataManager.setMod(modpos, 0)
            when (modpos)
            {
                1 -> imgViewMod1.setImageBitmap(mGlyphDataManager.getModImage(modpos))
                2 -> imgViewMod2.setImageBitmap(mGlyphDataManager.getModImage(modpos))
                3 -> imgViewMod3.setImageBitmap(mGlyphDataManager.getModImage(modpos))
                4 -> imgViewMod4.setImageBitmap(mGlyphDataManager.getModImage(modpos))
            }
            inputWindow.dismiss()
        }

        // 選択Chipウィンドウのスペース
        val view_space11  = layout.findViewById<View>(R.id.view_space11 )
        // All twelve spacers in the picker get the same ModSelectSpace size.
        mWindow.mSetLayoutProperty(view_space11, LayoutDisplaySize.ViewParts.ModSelectSpace)
        val view_space12  = layout.findViewById<View>(R.id.view_space12 )
        mWindow.mSetLayoutProperty(view_space12, LayoutDisplaySize.ViewParts.ModSelectSpace)
        val view_space13  = layout.findViewById<View>(R.id.view_space13 )
        mWindow.mSetLayoutProperty(view_space13, LayoutDisplaySize.ViewParts.ModSelectSpace)
        val view_space14  = layout.findViewById<View>(R.id.view_space14 )
        mWindow.mSetLayoutProperty(view_space14, LayoutDisplaySize.ViewParts.ModSelectSpace)
        val view_space21  = layout.findViewById<View>(R.id.view_space21 )
        mWindow.mSetLayoutProperty(view_space21, LayoutDisplaySize.ViewParts.ModSelectSpace)
        val view_space22  = layout.findViewById<View>(R.id.view_space22 )
        mWindow.mSetLayoutProperty(view_space22, LayoutDisplaySize.ViewParts.ModSelectSpace)
        val view_space23  = layout.findViewById<View>(R.id.view_space23 )
        mWindow.mSetLayoutProperty(view_space23, LayoutDisplaySize.ViewParts.ModSelectSpace)
        val view_space24  = layout.findViewById<View>(R.id.view_space24 )
        mWindow.mSetLayoutProperty(view_space24, LayoutDisplaySize.ViewParts.ModSelectSpace)
        val view_space31  = layout.findViewById<View>(R.id.view_space31 )
        mWindow.mSetLayoutProperty(view_space31, LayoutDisplaySize.ViewParts.ModSelectSpace)
        val view_space32  = layout.findViewById<View>(R.id.view_space32 )
        mWindow.mSetLayoutProperty(view_space32, LayoutDisplaySize.ViewParts.ModSelectSpace)
        val view_space33  = layout.findViewById<View>(R.id.view_space33 )
        mWindow.mSetLayoutProperty(view_space33, LayoutDisplaySize.ViewParts.ModSelectSpace)
        val view_space34  = layout.findViewById<View>(R.id.view_space34 )
        mWindow.mSetLayoutProperty(view_space34, LayoutDisplaySize.ViewParts.ModSelectSpace)

        // Spinner(レベル選択Spinner)に候補をセット
        val adapter = SpinnerAdapter(
            applicationContext,
            R.layout.layout_row_level,
            spinnerItems)
        // spinnerItems runs from "8" down to "1", so the index for a level is size minus level.
        // For example, level 8 gives index 0 and level 1 gives index 7.
        val spinner = view.findViewById<Spinner>(R.id.spinner_level)
        spinner.adapter = adapter
        // 現在のレベルをSpinnerの選択肢に表示
        spinner.setSelection(spinnerItems.size - mGlyphDataManager.getPortalLevel())
        // リスナーを設定
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Reverses the index mapping by parsing the item text. For example, position 2 holds
            // "6", so level 6 is saved. The Spinner can also report the initial selection here,
            // which writes the current level back unchanged.
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            )
            {
                // アイテムがクリックされた時に呼ばれる
                mGlyphDataManager.setPortalLevel(spinnerItems[position].toInt())
            }
            // No selection leaves the stored level as it was.
            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        val txtViewTitleCheckTimer = view.findViewById<TextView>(R.id.txtViewTitleCheckTimer)
        mWindow.mSetLayoutProperty(txtViewTitleCheckTimer, LayoutDisplaySize.ViewParts.SetCheckTitle)
        // データを取得→設定されていればチェックタイマーをセット
        val txtViewTxtCheckTimer = view.findViewById<TextView>(R.id.txtViewTxtCheckTimer)
        mWindow.mSetLayoutProperty(txtViewTxtCheckTimer, LayoutDisplaySize.ViewParts.SetCheckText)
        // A formatted date appears only when the manager holds one; otherwise the text view keeps
        // whatever its layout defines.
        val timerDate = mGlyphDataManager.getCheckTimerDate()
        if(timerDate != null)
            txtViewTxtCheckTimer.text = DateFormat.format(getString(R.string.txt_format_date), timerDate)

        // ボタン選択時にリスナーを設定
        val btnEnd = view.findViewById<Button>(R.id.btn_end)
        // Only sizing is done here, because the End and Challenge click handlers were already
        // attached by clickListener near the start of the method.
        mWindow.mSetLayoutProperty(btnEnd, LayoutDisplaySize.ViewParts.MainButton)
        val btnChallenge = view.findViewById<Button>(R.id.btn_challenge)
        mWindow.mSetLayoutProperty(btnChallenge, LayoutDisplaySize.ViewParts.ModButton)

        // ビューを最前面に表示
        wm.addView(view, params)

        // The superclass result is returned unchanged, so restart behaviour after the process is
        // killed is the Service default.
        return super.onStartCommand(intent, flags, startId)
    }

    // オーバーライドするメソッド
    override fun onBind(intent: Intent): IBinder?
    {
        // Returning null means the service can only be started, not bound.
        return null
    }

    override fun onDestroy()
    {
        // Removing the view here is what makes stopSelf in the button handlers also close the
        // overlay.
        super.onDestroy()
        // サービス終了時、ビューを削除
        wm.removeView(view)
    }

    // ボタン・ImageButtonのリスナーを設定する
    private fun clickListener(): View.() -> Unit = {
        setOnLongClickListener { false }

        // チャレンジ画面へ
        val btnChallenge = view.findViewById<Button>(R.id.btn_challenge)
        btnChallenge.setOnClickListener {
            // Saves the mod state, resets the interstitial rate, sends GLYPH_HACKER_SET_MODS
            // limited to this app's package, then opens GlyphChallengeActivity.
            // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called from a Service
            // context, not an Activity. stopSelf comes last so that all of this runs while the
            // overlay still exists.
            mGlyphDataManager.setModState()
            mGlyphDataManager.resetInterstitialRate()
            val intent = Intent()
            intent.action = "GLYPH_HACKER_SET_MODS"
            intent.setPackage(baseContext.packageName)
            sendBroadcast(intent)
            val intentChallenge = Intent(baseContext, GlyphChallengeActivity::class.java)
            intentChallenge.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intentChallenge)
            stopSelf()
        }

        // 設定を保存して終了
        val btnEnd = findViewById<Button>(R.id.btn_end)
        btnEnd.setOnClickListener {
            // Unlike the challenge button, this button sends GLYPH_HACKER_RESTART after
            // GLYPH_HACKER_SET_MODS and starts no activity. Both broadcasts are limited to this
            // app's package.
            mGlyphDataManager.setModState()
            val intent = Intent()
            intent.action = "GLYPH_HACKER_SET_MODS"
            intent.setPackage(baseContext.packageName)
            sendBroadcast(intent)
            val intentRestart = Intent()
            intentRestart.action = "GLYPH_HACKER_RESTART"
            intentRestart.setPackage(baseContext.packageName)
            sendBroadcast(intentRestart)
            stopSelf()
        }

        // 広告ページを開いて終了
        val imgBtnAds = view.findViewById<ImageButton>(R.id.imgBtnAds)
        imgBtnAds.setOnClickListener {
            // The page address comes from a string resource and is opened with ACTION_VIEW in a
            // new task. After that, the handler saves the state and sends the same two broadcasts
            // in the same order as the End button before the service stops.
            val url = getString(R.string.btn_adsview)
            val intentView = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intentView.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intentView)
            mGlyphDataManager.setModState()
            val intent = Intent()
            intent.action = "GLYPH_HACKER_SET_MODS"
            intent.setPackage(baseContext.packageName)
            sendBroadcast(intent)
            val intentRestart = Intent()
            intentRestart.action = "GLYPH_HACKER_RESTART"
            intentRestart.setPackage(baseContext.packageName)
            sendBroadcast(intentRestart)
            stopSelf()
        }
    }
}
