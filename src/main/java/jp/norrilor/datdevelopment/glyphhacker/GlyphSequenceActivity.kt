/*
 * Shows saved glyph sequences in five groups in one RecyclerView list, and lets the user delete a
 * row after confirming it in a popup. onCreate copies each group's list from the GlyphDataManager
 * application object, sorts each copy newest first, and wires five number tabs that swap which
 * copy the shared adapter shows; selSeq records the current group. A tap on a row stores the
 * adapter's value in deleteno and opens the popup, and Yes removes the matching row from the
 * current copy and then from GlyphDataManager. When the launching intent asks for an interstitial
 * ad, btnflg stays nonzero until the ad is closed or fails, and Close and Share ignore clicks
 * meanwhile.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class GlyphSequenceActivity : AppCompatActivity() {

    /**
     * Value passed by the adapter for the last tapped row; btnYes compares it with each entry's
     * listno and hands it to deleteSequenceList. It stays -1 until a row is tapped.
     */
    private var deleteno = -1
    /**
     * Nonzero while an interstitial ad is pending or on screen, and Close and Share act only when
     * it is 0. It is set from the intent extra and reset to 0 by the ad callbacks.
     */
    var btnflg = 0

    /**
     * Left empty so the system back button does nothing here; this code leaves the screen only
     * through finish() in Close or Share.
     */
    @Deprecated("Deprecated in Java", ReplaceWith("Unit"))
    override fun onBackPressed()
    {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_glyphsequence)

        // A missing extra gives 0, which means no ad is loaded and the buttons work at once.
        btnflg = this.intent.getIntExtra("InterstitialDisp",0)
        // Launch value kept for the ad decision at the end of onCreate.
        val InterstitialDisp = btnflg
        // シーケンス1～5のリストを新しい順に並べる
        // Copies are sorted: GlyphDataManager's lists keep the order that their preference keys
        // follow, and deleteSequenceList removes the row from them as well.
        val gllsSequence = ArrayList(((this.application) as GlyphDataManager).getSequenceList(1))
        // sortBy is ascending and stable, so reverse gives newest first; for example times 5, 9, 7
        // sort to 5, 7, 9 and reverse to 9, 7, 5. Rows with equal time end up in the opposite of
        // their list order.
        gllsSequence.sortBy{ it.time }
        gllsSequence.reverse()
        val gllsSequence2 = ArrayList(((this.application) as GlyphDataManager).getSequenceList(2))
        gllsSequence2.sortBy{ it.time }
        gllsSequence2.reverse()
        val gllsSequence3 = ArrayList(((this.application) as GlyphDataManager).getSequenceList(3))
        gllsSequence3.sortBy{ it.time }
        gllsSequence3.reverse()
        val gllsSequence4 = ArrayList(((this.application) as GlyphDataManager).getSequenceList(4))
        gllsSequence4.sortBy{ it.time }
        gllsSequence4.reverse()
        val gllsSequence5 = ArrayList(((this.application) as GlyphDataManager).getSequenceList(5))
        gllsSequence5.sortBy{ it.time }
        gllsSequence5.reverse()


        // Number of the group the adapter now shows, 1 to 5. The tab listeners change it, and
        // btnYes uses it to pick both the copy and the stored group to delete from. It starts at 1
        // to match the list first given to the adapter.
        var selSeq =  1

        // DisplaySize取得（見栄え調整用）
        val displaysize = LayoutDisplaySize(this)

        // Create main layout
        val glyphsequence = findViewById<ConstraintLayout>(R.id.constraint_sequence)
        // One ConstraintSet is reused for every position tweak below.
        val constraintSet = ConstraintSet()


        // 消去確認ToDialog
        val checkView = layoutInflater.inflate(R.layout.popup_check, null)
        // Confirmation popup for deletion, built once and shown again for each row tap; its size
        // comes from LayoutDisplaySize.
        val checkWindow = PopupWindow(this)
        checkWindow.contentView = checkView
        checkWindow.width = displaysize.mGetWidthWindowCheck()
        checkWindow.height = displaysize.mGetHeightWindowCheck()

        val txtViewTextCheck = checkView.findViewById<TextView>(R.id.txtViewTextCheck)
        txtViewTextCheck.text = getString(R.string.ts_explain_delete_sequence)
        // Being outside-touchable and focusable lets a tap outside the popup, or the back key,
        // dismiss it without going through btnYes or btnNo.
        checkWindow.isOutsideTouchable = true
        checkWindow.isFocusable = true


        /*
           Admob配置
         */
        val txtViewAdview = (this.findViewById<TextView>(R.id.txtViewAdview)).apply {
            displaysize.mSetLayoutProperty(this,LayoutDisplaySize.ViewParts.TsAdview)
            // Hidden by default; it is made visible only while an ad is loading.
            visibility = View.GONE
        }

        /*
            Title設定
         */
        // sequencinfotitle表示
        val txtTitle = (this.findViewById<TextView>(R.id.txtViewTitleSequence)).apply {
            displaysize.mSetLayoutProperty(this,LayoutDisplaySize.ViewParts.SeqTxtTitle)
        }
        // Titleのposition調整
        val layoutTitle = (this.findViewById<LinearLayout>(R.id.layout_seq_title)).apply {
            displaysize.mSetLayoutProperty(this,LayoutDisplaySize.ViewParts.SeqLayout)
            // Cloning right before each connect picks up constraints applied earlier, so applyTo
            // does not undo them. The end id ConstraintSet.PARENT_ID pins the view to the parent's
            // start with the computed margin.
            constraintSet.clone(glyphsequence)
            // Uses the RecyclerView's horizontal offset (PosParts.SeqRecy), so the title row and
            // the list below start at the same x.
            constraintSet.connect(this.id,ConstraintSet.START,ConstraintSet.PARENT_ID,ConstraintSet.START,displaysize.mGetPosLayoutProperty(LayoutDisplaySize.PosParts.SeqRecy,LayoutDisplaySize.PosDir.Horizontal))
            constraintSet.applyTo(glyphsequence)
        }
        //Title表示
        val txtTitleNo = (findViewById<TextView>(R.id.txtViewTitleRank)).apply {
            displaysize.mSetLayoutProperty(this,LayoutDisplaySize.ViewParts.SeqLyTitleNo)
        }
        val txtTitleSEQ = (findViewById<TextView>(R.id.txtViewTitleGlyphSequence)).apply {
            displaysize.mSetLayoutProperty(this,LayoutDisplaySize.ViewParts.SeqLyTitleSeq)
        }
        val txtTitleTime = (findViewById<TextView>(R.id.txtViewTitleTime)).apply {
            displaysize.mSetLayoutProperty(this,LayoutDisplaySize.ViewParts.SeqLyTitleTime)
        }

        // リサイクルビューの作成
        val recyclerView = (findViewById<RecyclerView>(R.id.recycler_sequence)).apply {
            // The list gets the same start offset as the title row above.
            displaysize.mSetLayoutProperty(this,LayoutDisplaySize.ViewParts.SeqRecy)
            constraintSet.clone(glyphsequence)
            constraintSet.connect(this.id,ConstraintSet.START,ConstraintSet.PARENT_ID,ConstraintSet.START,displaysize.mGetPosLayoutProperty(LayoutDisplaySize.PosParts.SeqRecy,LayoutDisplaySize.PosDir.Horizontal))
            constraintSet.applyTo(glyphsequence)
        }
        // Runs on a row tap: the given value becomes deleteno and the popup opens centred over the
        // list. btnYes and btnNo both call initSelect before redrawing.
        val adapter = GlyphSequenceAdapter(this){position ->
            // 行を選択したときの処理
            deleteno = position
            checkWindow.showAtLocation(recyclerView, Gravity.CENTER,0,0)
        }
        // The adapter starts on group 1's copy. setSequenceList later swaps which copy it shows,
        // so a removal from the shown copy appears after notifyDataSetChanged.
        adapter.setSequenceList(gllsSequence)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false)
        val allborder = DividerItemDecoration(this,DividerItemDecoration.VERTICAL)
        // Draws a vertical-list divider between rows.
        recyclerView.addItemDecoration(allborder)

        //消去 ｷｬﾝｾﾙ
        val btnYes = checkView.findViewById<Button>(R.id.btnYes)
        displaysize.mSetLayoutProperty(btnYes,LayoutDisplaySize.ViewParts.SetButton)
        btnYes.setOnClickListener {
            // The popup is dismissed first, so it closes even when no row matches.
            checkWindow.dismiss()
            // 消去
            if(selSeq == 1){
                // Only the first entry whose listno equals deleteno is removed, and the break
                // stops iteration right after removeAt, before the loop steps over the changed
                // list. If nothing matches, the copy is unchanged. The other four branches repeat
                // this for their own copies.
                for ((num,name) in gllsSequence.withIndex()) {
                    if (name.listno == deleteno) {
                        gllsSequence.removeAt(num)
                        break
                    }
                }
            }else if(selSeq == 2){
                for ((num,name) in gllsSequence2.withIndex()) {
                    if (name.listno == deleteno) {
                        gllsSequence2.removeAt(num)
                        break
                    }
                }
            }else if(selSeq == 3){
                for ((num,name) in gllsSequence3.withIndex()) {
                    if (name.listno == deleteno) {
                        gllsSequence3.removeAt(num)
                        break
                    }
                }
            }else if(selSeq == 4){
                for ((num,name) in gllsSequence4.withIndex()) {
                    if (name.listno == deleteno) {
                        gllsSequence4.removeAt(num)
                        break
                    }
                }
            }else if(selSeq == 5){
                for ((num,name) in gllsSequence5.withIndex()) {
                    if (name.listno == deleteno) {
                        gllsSequence5.removeAt(num)
                        break
                    }
                }
            }

            // The local copy and GlyphDataManager are updated separately. Since the copies are
            // rebuilt from GlyphDataManager each time onCreate runs, the deleteSequenceList call
            // is what keeps the row gone when the screen is opened again.
            adapter.initSelect()
            adapter.notifyDataSetChanged()
            ((this.application) as GlyphDataManager).deleteSequenceList(selSeq,deleteno)
        }
        val btnNo = checkView.findViewById<Button>(R.id.btnNo)
        displaysize.mSetLayoutProperty(btnNo,LayoutDisplaySize.ViewParts.SetButton)
        btnNo.setOnClickListener {
            // Cancel leaves every list untouched; deleteno keeps its value until the next row tap
            // overwrites it.
            checkWindow.dismiss()
            // 無色にしてなにもしない
            adapter.initSelect()
            adapter.notifyDataSetChanged()
        }

        /*
            リサイクの上部にSequenceを表示
         */
        // sequenc;ナンバー表示
        val layoutSequence = (this.findViewById<LinearLayout>(R.id.layout_sequence)).apply {
            // Re-applies the title's layout property, then places the group tab row at its
            // computed top and start offsets.
            displaysize.mSetLayoutProperty(txtTitle,LayoutDisplaySize.ViewParts.SeqTxtTitle)
            constraintSet.clone(glyphsequence)
            constraintSet.connect(this.id,ConstraintSet.TOP,ConstraintSet.PARENT_ID,ConstraintSet.TOP,displaysize.mGetPosLayoutProperty(LayoutDisplaySize.PosParts.SeqLayout,LayoutDisplaySize.PosDir.Vertical))
            constraintSet.connect(this.id,ConstraintSet.START,ConstraintSet.PARENT_ID,ConstraintSet.START,displaysize.mGetPosLayoutProperty(LayoutDisplaySize.PosParts.SeqLayout,LayoutDisplaySize.PosDir.Horizontal))
            constraintSet.applyTo(glyphsequence)
        }
        //表示
        val txtViewSequence1 = findViewById<TextView>(R.id.txtViewSequence1)
        val txtViewSequence2 = findViewById<TextView>(R.id.txtViewSequence2)
        val txtViewSequence3 = findViewById<TextView>(R.id.txtViewSequence3)
        val txtViewSequence4 = findViewById<TextView>(R.id.txtViewSequence4)
        val txtViewSequence5 = findViewById<TextView>(R.id.txtViewSequence5)
        // Each tab listener ignores a click on the group already shown. Otherwise it paints its
        // own number white and the other four gray, stores the group in selSeq, and points the
        // adapter at that group's copy. The five listeners differ only in the number and the list.
        txtViewSequence1.setOnClickListener{
            if(selSeq != 1) {
                selSeq = 1
                txtViewSequence1.setTextColor(resources.getColor(R.color.colorWhite))
                txtViewSequence2.setTextColor(resources.getColor(R.color.colorGray))
                txtViewSequence3.setTextColor(resources.getColor(R.color.colorGray))
                txtViewSequence4.setTextColor(resources.getColor(R.color.colorGray))
                txtViewSequence5.setTextColor(resources.getColor(R.color.colorGray))
                adapter.setSequenceList(gllsSequence)
                adapter.notifyDataSetChanged()
            }
        }
        txtViewSequence2.setOnClickListener{
            if(selSeq != 2) {
                selSeq = 2
                txtViewSequence1.setTextColor(resources.getColor(R.color.colorGray))
                txtViewSequence2.setTextColor(resources.getColor(R.color.colorWhite))
                txtViewSequence3.setTextColor(resources.getColor(R.color.colorGray))
                txtViewSequence4.setTextColor(resources.getColor(R.color.colorGray))
                txtViewSequence5.setTextColor(resources.getColor(R.color.colorGray))
                adapter.setSequenceList(gllsSequence2)
                adapter.notifyDataSetChanged()
            }
        }
        txtViewSequence3.setOnClickListener{
            if(selSeq != 3) {
                selSeq = 3
                txtViewSequence1.setTextColor(resources.getColor(R.color.colorGray))
                txtViewSequence2.setTextColor(resources.getColor(R.color.colorGray))
                txtViewSequence3.setTextColor(resources.getColor(R.color.colorWhite))
                txtViewSequence4.setTextColor(resources.getColor(R.color.colorGray))
                txtViewSequence5.setTextColor(resources.getColor(R.color.colorGray))
                adapter.setSequenceList(gllsSequence3)
                adapter.notifyDataSetChanged()
            }
        }
        txtViewSequence4.setOnClickListener{
            if(selSeq != 4) {
                selSeq = 4
                txtViewSequence1.setTextColor(resources.getColor(R.color.colorGray))
                txtViewSequence2.setTextColor(resources.getColor(R.color.colorGray))
                txtViewSequence3.setTextColor(resources.getColor(R.color.colorGray))
                txtViewSequence4.setTextColor(resources.getColor(R.color.colorWhite))
                txtViewSequence5.setTextColor(resources.getColor(R.color.colorGray))
                adapter.setSequenceList(gllsSequence4)
                adapter.notifyDataSetChanged()
            }
        }
        txtViewSequence5.setOnClickListener{
            if(selSeq != 5) {
                selSeq = 5
                txtViewSequence1.setTextColor(resources.getColor(R.color.colorGray))
                txtViewSequence2.setTextColor(resources.getColor(R.color.colorGray))
                txtViewSequence3.setTextColor(resources.getColor(R.color.colorGray))
                txtViewSequence4.setTextColor(resources.getColor(R.color.colorGray))
                txtViewSequence5.setTextColor(resources.getColor(R.color.colorWhite))
                adapter.setSequenceList(gllsSequence5)
                adapter.notifyDataSetChanged()
            }
        }

        /*
            Button配置
         */
        // Close
        val btnClose = (findViewById<Button>(R.id.btnClose)).apply {
            displaysize.mSetLayoutProperty(this,LayoutDisplaySize.ViewParts.SetButton)
        }
        btnClose.setOnClickListener{
            // 広告表示時は無効にする
            if(btnflg == 0) {
                finish()
            }
        }
        // Share
        val btnShare: Button = (findViewById<Button>(R.id.btnShare)).apply {
            displaysize.mSetLayoutProperty(this, LayoutDisplaySize.ViewParts.SetButton)
        }

        // CodeSharingを行うか
        if (((this.application) as GlyphDataManager).getCodeSharing() == 0) {
            // INVISIBLE rather than GONE keeps the button's space in the layout, and an invisible
            // view receives no taps, so the listener below never fires then.
            btnShare.visibility = View.INVISIBLE
        }

        btnShare.setOnClickListener{
            // 広告表示時は無効にする
            if(btnflg == 0) {
                // With NEW_TASK plus CLEAR_TOP, an existing ComGlyphActivity in the task has the
                // activities above it cleared instead of being stacked again; this screen then
                // finishes itself.
                var iLinkShare = Intent(this, ComGlyphActivity::class.java).apply {
                    this.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    this.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
                startActivity(iLinkShare)
                finish()
            }
        }

        // admob呼び出し
        if(InterstitialDisp != 0) {
            // The notice is shown while the ad loads and hidden again when loading ends either
            // way.
            txtViewAdview.visibility = TextView.VISIBLE

            val adRequest = AdRequest.Builder().build()
            InterstitialAd.load(this.baseContext, getString(R.string.admob_id_adunit_glyphsequence), adRequest, object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    txtViewAdview.visibility = TextView.GONE
                    // Without an ad, the buttons are unlocked at once.
                    btnflg = 0
                }

                // The full-screen callback is attached before show(), so both dismissal and show
                // failure reach it.
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    // 広告表示
                    interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            // The buttons are unlocked after the user closes the ad, or when it
                            // fails to show.
                            btnflg = 0
                        }
                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            onAdDismissedFullScreenContent()
                        }
                        // Nothing happens when the ad appears; the buttons stay locked until it is
                        // dismissed.
                        override fun onAdShowedFullScreenContent() {}
                    }
                    txtViewAdview.visibility = TextView.GONE
                    // show needs an Activity, so the outer activity is named explicitly from
                    // inside the anonymous callback.
                    interstitialAd.show(this@GlyphSequenceActivity)
                }
            })
        }
    }
}
