/*
 * Runs the learning overlay as a started service. onCreate takes the correction record from
 * GlyphDataManager, and onStartCommand draws a window over other apps that pairs each hacked row's
 * captured glyph with the glyph recognised for it. Tapping a recognised glyph stores its row in a
 * shared IntRef and opens a popup of glyph lists, whose selectors replace that row's image and
 * write into mInferCorrect. The end button records the corrected sequence, broadcasts a restart
 * and stops the service, and onDestroy then closes the popup and removes the overlay.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.PixelFormat
import android.os.Build
import android.os.IBinder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Ref

/**
 * Learning overlay, started by MainActivity on GLYPH_CAPTURE_NEXT_LEARNING. The glyph pickers
 * (HumanGlyphSelector and the others) write the chosen glyph numbers into mInferCorrect.
 */
class LayerServiceLearning : Service() {

    /**
     * Public and lateinit so that the selectors can write to it; it is assigned in onCreate, which
     * runs before onStartCommand and before any selector exists.
     */
    lateinit var mInferCorrect: GlyphDataManager.GlyphInferItem

    private lateinit var view: ViewGroup
    private lateinit var wm: WindowManager
    private lateinit var inputWindowLearning: PopupWindow

    override fun onCreate() {
        super.onCreate()
        val manager = application as GlyphDataManager
        // Read once: every read of glyphInferCorrect clears it.
        mInferCorrect = manager.glyphInferCorrect
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val inflater = LayoutInflater.from(this)
        val display = LayoutDisplaySize(this)
        val manager = application as GlyphDataManager
        // 結果画面で推測したグリフ
        val glyphInfer = manager.getGlyphInfer()

        // Overlays use TYPE_APPLICATION_OVERLAY from API 26; older releases need
        // TYPE_SYSTEM_ALERT.
        val TYPE = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        }
        else {
            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        }
        // NOT_FOCUSABLE keeps key input with the app underneath, and NOT_TOUCH_MODAL lets touches
        // outside the overlay reach the windows behind it.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            TYPE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            PixelFormat.TRANSLUCENT)
        // Gravity.TOP places the wrap-content window at the top edge of the screen.
        params.gravity = Gravity.TOP
        // The window manager is taken from the application context, and onDestroy uses the same
        // one to remove the view.
        wm = application.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        // Inflated with no parent because the window manager, not a view tree, hosts it.
        view = inflater.inflate(R.layout.learning, null) as ViewGroup
        display.mSetLayoutProperty(view.findViewById<TextView>(R.id.txtViewLearningTitle), LayoutDisplaySize.ViewParts.LearningTxtTitle)
        display.mSetLayoutProperty(view.findViewById<View>(R.id.layout_learning), LayoutDisplaySize.ViewParts.LearningLayout)
        val btnEnd = view.findViewById<Button>(R.id.btnLearningEnd)
        display.mSetLayoutProperty(btnEnd, LayoutDisplaySize.ViewParts.LearningButton)

        val imgGlyphInfer1 = view.findViewById<ImageView>(R.id.imgGlyphInfer1)
        val imgGlyphInfer2 = view.findViewById<ImageView>(R.id.imgGlyphInfer2)
        val imgGlyphInfer3 = view.findViewById<ImageView>(R.id.imgGlyphInfer3)
        val imgGlyphInfer4 = view.findViewById<ImageView>(R.id.imgGlyphInfer4)
        val imgGlyphInfer5 = view.findViewById<ImageView>(R.id.imgGlyphInfer5)

        // グリフ選択ウィンドウ
        val popupView = inflater.inflate(R.layout.popup_learning, null)
        // Width and height come from LayoutDisplaySize's learning-layout getters.
        inputWindowLearning = PopupWindow(popupView, display.mGetWidthLearningLayout(), display.mGetHeightLearningLayout())
        inputWindowLearning.isOutsideTouchable = true
        // Focusable lets the popup take touches and the back key while it is shown; with outside
        // touch enabled, a tap outside closes it.
        inputWindowLearning.isFocusable = true

        // 選択中の行 (1..5): the pickers read it when a glyph is picked
        val glyphNo = Ref.IntRef()
        // assets is shared by the row images here and by every selector.
        val assets = resources.assets

        // 各行: 取り込んだグリフと推測したグリフ; rows after the hack row stay hidden
        for (row in 1..5) {
            val imgCapture = view.findViewById<ImageView>(when (row) {
                1 -> R.id.imgGlyphCapture1
                2 -> R.id.imgGlyphCapture2
                3 -> R.id.imgGlyphCapture3
                4 -> R.id.imgGlyphCapture4
                else -> R.id.imgGlyphCapture5
            })
            // infer is the recognised glyph for this row; its rsid names the asset shown beside
            // the capture.
            val (imgInfer, infer) = when (row) {
                1 -> imgGlyphInfer1 to glyphInfer.glyph1
                2 -> imgGlyphInfer2 to glyphInfer.glyph2
                3 -> imgGlyphInfer3 to glyphInfer.glyph3
                4 -> imgGlyphInfer4 to glyphInfer.glyph4
                else -> imgGlyphInfer5 to glyphInfer.glyph5
            }
            display.mSetLayoutProperty(imgCapture, LayoutDisplaySize.ViewParts.LearningLyTxt)
            display.mSetLayoutProperty(imgInfer, LayoutDisplaySize.ViewParts.LearningLyView)
            // getHackRow is the number of rows in use: with 3, rows 4 and 5 are hidden and,
            // through continue, get no image and no click listener.
            if (row > manager.getHackRow()) {
                imgCapture.visibility = View.INVISIBLE
                imgInfer.visibility = View.INVISIBLE
                continue
            }
            // A row without a captured glyph shows getGlyphNoData's bitmap instead.
            imgCapture.setImageBitmap(manager.getGlyph(row) ?: manager.getGlyphNoData(row))
            try {
                // use closes the asset stream after decoding or after a failure.
                assets.open(infer.rsid).use { imgInfer.setImageBitmap(BitmapFactory.decodeStream(it)) }
            } catch (e: Exception) {
                // 推測なし
                imgInfer.setImageResource(R.drawable.glyph000)
            }
            imgInfer.setOnClickListener {
                // The row number must be stored before the popup opens, since the selectors read
                // glyphNo only when a glyph is picked.
                glyphNo.element = row
                inputWindowLearning.showAtLocation(view, Gravity.CENTER, 0, 0)
            }
        }

        // 分類ごとのグリフ一覧
        val ingresslist = manager.getIngressList()
        val humanlist = manager.getHumanList()
        val timelist = manager.getTimeList()
        val alllist = manager.getAllList()
        val antonsymlist = manager.getAntonSymList()
        val antonasymlist = manager.getAntonAsymList()
        val independentlist = manager.getIndependentList(1)
        val independentlistpart2 = manager.getIndependentList(2)
        // Every selector gets the same glyphNo, image views, service and popup, so all eight lists
        // fill the same five slots.
        val adapters = listOf(
            R.id.recycler_glyphingress to GlyphCheckAdapter(this, IngressGlyphSelector(glyphNo, assets, ingresslist, imgGlyphInfer1, this, imgGlyphInfer2, imgGlyphInfer3, imgGlyphInfer4, imgGlyphInfer5, inputWindowLearning)).apply { setCheckList(ingresslist) },
            R.id.recycler_glyphhuman to GlyphCheckAdapter(this, HumanGlyphSelector(glyphNo, assets, humanlist, imgGlyphInfer1, this, imgGlyphInfer2, imgGlyphInfer3, imgGlyphInfer4, imgGlyphInfer5, inputWindowLearning)).apply { setCheckList(humanlist) },
            R.id.recycler_glyphtime to GlyphCheckAdapter(this, TimeGlyphSelector(glyphNo, assets, timelist, imgGlyphInfer1, this, imgGlyphInfer2, imgGlyphInfer3, imgGlyphInfer4, imgGlyphInfer5, inputWindowLearning)).apply { setCheckList(timelist) },
            R.id.recycler_glyphall to GlyphCheckAdapter(this, AllGlyphSelector(glyphNo, assets, alllist, imgGlyphInfer1, this, imgGlyphInfer2, imgGlyphInfer3, imgGlyphInfer4, imgGlyphInfer5, inputWindowLearning)).apply { setCheckList(alllist) },
            R.id.recycler_glyphantosymmetry to GlyphCheckAntonymAdapter(this, AntonSymSelectAction(glyphNo, assets, antonsymlist, imgGlyphInfer1, this, imgGlyphInfer2, imgGlyphInfer3, imgGlyphInfer4, imgGlyphInfer5, inputWindowLearning)).apply { setCheckList(antonsymlist) },
            R.id.recycler_glyphantoasymmetry to GlyphCheckAntonymAdapter(this, AntonAsymSelectAction(glyphNo, assets, antonasymlist, imgGlyphInfer1, this, imgGlyphInfer2, imgGlyphInfer3, imgGlyphInfer4, imgGlyphInfer5, inputWindowLearning)).apply { setCheckList(antonasymlist) },
            R.id.recycler_glyphindependent to GlyphCheckAdapter(this, IndependentGlyphSelector(glyphNo, assets, independentlist, imgGlyphInfer1, this, imgGlyphInfer2, imgGlyphInfer3, imgGlyphInfer4, imgGlyphInfer5, inputWindowLearning)).apply { setCheckList(independentlist) },
            R.id.recycler_glyphindependentpart2 to GlyphCheckAdapter(this, IndependentPart2GlyphSelector(glyphNo, assets, independentlistpart2, imgGlyphInfer1, this, imgGlyphInfer2, imgGlyphInfer3, imgGlyphInfer4, imgGlyphInfer5, inputWindowLearning)).apply { setCheckList(independentlistpart2) })
        // Each list's RecyclerView is looked up in the popup's view, not in the overlay's.
        for ((id, adapter) in adapters) {
            val recyclerView = popupView.findViewById<RecyclerView>(id)
            // The antonym lists are two glyphs high and keep their own height, as in the glyph list screen.
            if (adapter is GlyphCheckAdapter) {
                display.mSetLayoutProperty(recyclerView, LayoutDisplaySize.ViewParts.CheckRecy)
            }
            recyclerView.adapter = adapter
            // The lists scroll sideways, with dividers between glyphs.
            recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL))
        }

        // 学習して終了
        btnEnd.setOnClickListener {
            // setGlyphInferReward is called before the sequence is built, whether or not a
            // sequence is recorded.
            manager.setGlyphInferReward()
            // 正しいグリフ列を記録: a slot left alone keeps the recognised glyph; a row with neither is not recorded
            val sequence = (1..manager.getHackRow()).map { row ->
                val (correct, inferred) = when (row) {
                    1 -> mInferCorrect.glyph1 to glyphInfer.glyph1
                    2 -> mInferCorrect.glyph2 to glyphInfer.glyph2
                    3 -> mInferCorrect.glyph3 to glyphInfer.glyph3
                    4 -> mInferCorrect.glyph4 to glyphInfer.glyph4
                    else -> mInferCorrect.glyph5 to glyphInfer.glyph5
                }
                // Example with getHackRow 3: picked glyphnos 0, 12, 0 and recognised 5, 7, 9 give
                // 5, 12, 9.
                if (correct.glyphno != 0) correct.glyphno else inferred.glyphno
            }
            // With no hack rows the range 1..0 is empty and nothing is stored, and a single 0 left
            // in any row also skips storing. The list is saved as comma-joined numbers, such as
            // 5,12,9.
            if (sequence.isNotEmpty() && sequence.all { it != 0 }) {
                manager.setSequenceList(manager.getHackRow(), sequence.joinToString(","))
            }
            val endIntent = Intent()
            // The broadcast goes only to this package; stopSelf then leads to onDestroy, which
            // takes the overlay down.
            endIntent.action = "GLYPH_HACKER_RESTART_INTERSTITIAL"
            endIntent.setPackage(baseContext.packageName)
            sendBroadcast(endIntent)
            stopSelf()
        }

        // ビューを最前面に表示
        wm.addView(view, params)

        // Returns Service's default start result.
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent): IBinder? {
        // Binding is not supported; the service is only started.
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        // The popup is dismissed before the overlay view it was shown over is removed.
        inputWindowLearning.dismiss()
        wm.removeView(view)
    }
}
