/*
 * Builds a read-only screen from the application-wide GlyphDataManager. Each of several check
 * lists is shown as one horizontally scrolling RecyclerView row, with a title showing how many
 * items it holds. LayoutDisplaySize supplies the size of each view and the margins that place the
 * total title and the scroll container. When checkInterstitialDisp() returns nonzero, the lists
 * are hidden and the back button is locked through btnflg while an interstitial ad loads. The
 * lists come back and the button unlocks when the ad is dismissed, fails to show or fails to load.
 * The device back action is always ignored, so the on-screen button is the only exit.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ScrollView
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

class GlyphCheckActivity : AppCompatActivity() {

    /**
     * Gate for the on-screen back button: 0 lets it finish the activity, and 1 blocks it. It is
     * set to 1 only when the ad path starts, and every ad outcome below sets it back to 0.
     */
    var btnflg = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_glyphcheck)

        // The cast requires the application class to be GlyphDataManager; any other application
        // class throws ClassCastException here before any view is set up.
        val glyphdat = application as GlyphDataManager

        // One helper instance sizes every view below and supplies the pixel margins for the two
        // constraint edits.
        val ldp = LayoutDisplaySize(this)

        //レイアウトのインスタンス
        val layout = findViewById<ConstraintLayout>(R.id.constraint_check)
        //整形書き換え
        val constraintSet = ConstraintSet()

        // 戻るボタン
        val btnBack = findViewById<Button>(R.id.btn_back)
        // Sizing is applied before the listener so the button has its final dimensions even while
        // the ad path keeps it disabled.
        ldp.mSetLayoutProperty(btnBack, LayoutDisplaySize.ViewParts.MainButton)
        btnBack.setOnClickListener {
            // A tap while btnflg is 1 is simply dropped, not queued, so the user must tap again
            // once the lists reappear.
            if (btnflg == 0)
                finish()
        }

        // admob表示パート（仮）
        val txtViewAdview = findViewById<TextView>(R.id.txtViewAdview)
        ldp.mSetLayoutProperty(txtViewAdview, LayoutDisplaySize.ViewParts.TsAdview)
        // Starts hidden; only the ad branch makes this placeholder visible, and it is hidden again
        // as soon as loading succeeds or fails.
        txtViewAdview.visibility = View.GONE

        // category合計
        val txtViewTop = findViewById<TextView>(R.id.txtViewCheckTitle)
        ldp.mSetLayoutProperty(txtViewTop, LayoutDisplaySize.ViewParts.CheckTopTitle)
        val txtViewTotal = findViewById<TextView>(R.id.txtViewGlyphTotal)
        ldp.mSetLayoutProperty(txtViewTotal, LayoutDisplaySize.ViewParts.CheckTitle)
        // Cloning first copies every existing constraint of the layout, so the two connects below
        // change only the total title's top and start edges when applied.
        constraintSet.clone(layout)
        // Pins the title's top to the parent's top with the vertical margin from
        // LayoutDisplaySize; the horizontal value is used the same way for the start edge below.
        constraintSet.connect(
            txtViewTotal.id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP,
            ldp.mGetPosLayoutProperty(
                LayoutDisplaySize.PosParts.CheckTitle,
                LayoutDisplaySize.PosDir.Vertical
            )
        )
        constraintSet.connect(
            txtViewTotal.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START,
            ldp.mGetPosLayoutProperty(
                LayoutDisplaySize.PosParts.CheckTitle,
                LayoutDisplaySize.PosDir.Horizontal
            )
        )
        constraintSet.applyTo(layout)
        // Title text is the resource string followed by the manager's count, so a count of 120
        // yields the string plus "(120)".
        txtViewTotal.text = getString(R.string.title_glyph_total) + "(" + glyphdat.getCheckListSize() + ")"

        // recycler保有スクロールパート
        val layoutCheckSV = findViewById<ScrollView>(R.id.layout_check)
        ldp.mSetLayoutProperty(layoutCheckSV, LayoutDisplaySize.ViewParts.CheckLy)
        // Re-cloning reloads the layout, which already holds the title's applied constraints, so
        // applying again keeps them while adding the scroll container's position.
        constraintSet.clone(layout)
        constraintSet.connect(
            layoutCheckSV.id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP,
            ldp.mGetPosLayoutProperty(
                LayoutDisplaySize.PosParts.CheckLy,
                LayoutDisplaySize.PosDir.Vertical
            )
        )
        constraintSet.connect(
            layoutCheckSV.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START,
            ldp.mGetPosLayoutProperty(
                LayoutDisplaySize.PosParts.CheckLy,
                LayoutDisplaySize.PosDir.Horizontal
            )
        )
        constraintSet.applyTo(layout)

        // 外勤
        val glyphIngressCheck = glyphdat.getIngressList()
        val recyclerViewIngressCheck = findViewById<RecyclerView>(R.id.recycler_glyphingress)
        ldp.mSetLayoutProperty(recyclerViewIngressCheck, LayoutDisplaySize.ViewParts.CheckRecy)
        // The empty click handler makes taps on items do nothing here; the adapter is used only
        // for display.
        val checkIngressAdapter = GlyphCheckAdapter(this@GlyphCheckActivity) {}
        checkIngressAdapter.setCheckList(glyphIngressCheck)
        recyclerViewIngressCheck.adapter = checkIngressAdapter
        // Horizontal orientation makes each category a single sideways-scrolling row stacked
        // inside the vertical ScrollView.
        recyclerViewIngressCheck.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The horizontal divider decoration draws a separator between adjacent items along the
        // row.
        recyclerViewIngressCheck.addItemDecoration(
            DividerItemDecoration(
                this@GlyphCheckActivity,
                DividerItemDecoration.HORIZONTAL
            )
        )
        val txtViewIngress = findViewById<TextView>(R.id.txtViewGlyphIngress)
        ldp.mSetLayoutProperty(txtViewIngress, LayoutDisplaySize.ViewParts.CheckTitle)
        // Counts come from the list actually handed to the adapter, so the title always matches
        // the row's item count.
        txtViewIngress.text =
            getString(R.string.title_glyph_ingress) + "(" + glyphIngressCheck.size + ")"

        // 人類語
        val glyphHumanCheck = glyphdat.getHumanList()
        val recyclerViewHumanCheck = findViewById<RecyclerView>(R.id.recycler_glyphhuman)
        ldp.mSetLayoutProperty(recyclerViewHumanCheck, LayoutDisplaySize.ViewParts.CheckRecy)
        val checkHumanAdapter = GlyphCheckAdapter(this@GlyphCheckActivity) {}
        checkHumanAdapter.setCheckList(glyphHumanCheck)
        recyclerViewHumanCheck.adapter = checkHumanAdapter
        recyclerViewHumanCheck.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerViewHumanCheck.addItemDecoration(
            DividerItemDecoration(
                this@GlyphCheckActivity,
                DividerItemDecoration.HORIZONTAL
            )
        )
        val txtViewHuman = findViewById<TextView>(R.id.txtViewGlyphHuman)
        ldp.mSetLayoutProperty(txtViewHuman, LayoutDisplaySize.ViewParts.CheckTitle)
        // Same pattern as the previous category: the list is fetched once, given to the adapter,
        // and its size is shown in the title.
        txtViewHuman.text = getString(R.string.title_glyph_human) + "(" + glyphHumanCheck.size + ")"

        // 未来語他
        val glyphTimeCheck = glyphdat.getTimeList()
        val recyclerViewTimeCheck = findViewById<RecyclerView>(R.id.recycler_glyphtime)
        ldp.mSetLayoutProperty(recyclerViewTimeCheck, LayoutDisplaySize.ViewParts.CheckRecy)
        val checkTimeAdapter = GlyphCheckAdapter(this@GlyphCheckActivity) {}
        checkTimeAdapter.setCheckList(glyphTimeCheck)
        recyclerViewTimeCheck.adapter = checkTimeAdapter
        recyclerViewTimeCheck.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerViewTimeCheck.addItemDecoration(
            DividerItemDecoration(
                this@GlyphCheckActivity,
                DividerItemDecoration.HORIZONTAL
            )
        )
        val txtViewTime = findViewById<TextView>(R.id.txtViewGlyphTime)
        ldp.mSetLayoutProperty(txtViewTime, LayoutDisplaySize.ViewParts.CheckTitle)
        txtViewTime.text = getString(R.string.title_glyph_time) + "(" + glyphTimeCheck.size + ")"

        // ALL Combination
        val glyphAllCheck = glyphdat.getAllList()
        val recyclerViewAllCheck = findViewById<RecyclerView>(R.id.recycler_glyphall)
        ldp.mSetLayoutProperty(recyclerViewAllCheck, LayoutDisplaySize.ViewParts.CheckRecy)
        val checkAllAdapter = GlyphCheckAdapter(this@GlyphCheckActivity) {}
        // Each adapter receives its list through setCheckList before it is attached, so the row
        // has its data on the first layout pass.
        checkAllAdapter.setCheckList(glyphAllCheck)
        recyclerViewAllCheck.adapter = checkAllAdapter
        recyclerViewAllCheck.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerViewAllCheck.addItemDecoration(
            DividerItemDecoration(
                this@GlyphCheckActivity,
                DividerItemDecoration.HORIZONTAL
            )
        )
        val txtViewAll = findViewById<TextView>(R.id.txtViewGlyphAll)
        ldp.mSetLayoutProperty(txtViewAll, LayoutDisplaySize.ViewParts.CheckTitle)
        txtViewAll.text = getString(R.string.title_glyph_all) + "(" + glyphAllCheck.size + ")"

        // 反対語の取得チェックリスト
        val arraylistAntoSym = glyphdat.getAntonSymList()
        val recyclerViewAntoSymCheck = findViewById<RecyclerView>(R.id.recycler_glyphantosymmetry)

        // The antonym adapter takes a two-argument click handler, and both arguments are ignored
        // here.
        val checkAntoSymAdapter = GlyphCheckAntonymAdapter(this@GlyphCheckActivity) { _, _ -> }
        checkAntoSymAdapter.setCheckList(arraylistAntoSym)
        recyclerViewAntoSymCheck.adapter = checkAntoSymAdapter
        recyclerViewAntoSymCheck.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerViewAntoSymCheck.addItemDecoration(
            DividerItemDecoration(
                this@GlyphCheckActivity,
                DividerItemDecoration.HORIZONTAL
            )
        )
        val txtViewAntonymSym = findViewById<TextView>(R.id.txtViewGlyphAntonymSymmetry)
        ldp.mSetLayoutProperty(txtViewAntonymSym, LayoutDisplaySize.ViewParts.CheckTitle)
        // Each element of this list counts as two in the title, so 15 elements display as "(30)".
        txtViewAntonymSym.text =
            getString(R.string.title_glyph_antonym_symmetry) + "(" + (arraylistAntoSym.size * 2) + ")"

        // 反対語の非対称取得チェックリスト
        val arrayListAntoAsym = glyphdat.getAntonAsymList()
        val recyclerViewAntoAsymCheck = findViewById<RecyclerView>(R.id.recycler_glyphantoasymmetry)

        val checkAntoAsymAdapter = GlyphCheckAntonymAdapter(this@GlyphCheckActivity) { _, _ -> }
        checkAntoAsymAdapter.setCheckList(arrayListAntoAsym)
        recyclerViewAntoAsymCheck.adapter = checkAntoAsymAdapter
        recyclerViewAntoAsymCheck.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerViewAntoAsymCheck.addItemDecoration(
            DividerItemDecoration(
                this@GlyphCheckActivity,
                DividerItemDecoration.HORIZONTAL
            )
        )
        val txtViewAntonymAsym = findViewById<TextView>(R.id.txtViewGlyphAntonymAsymmetry)
        ldp.mSetLayoutProperty(txtViewAntonymAsym, LayoutDisplaySize.ViewParts.CheckTitle)
        txtViewAntonymAsym.text =
            getString(R.string.title_glyph_antonym_asymmetry) + "(" + (arrayListAntoAsym.size * 2) + ")"

        // 単語取得チェック
        // リスト単語数大ページ対策分割
        val independentList = glyphdat.getIndependentList(1)
        // The single-word list is fetched as two parts, 1 and 2, and each part gets its own row;
        // the title below sums both parts.
        val independentList2 = glyphdat.getIndependentList(2)

        val recyclerViewIndeCheck = findViewById<RecyclerView>(R.id.recycler_glyphindependent)
        ldp.mSetLayoutProperty(recyclerViewIndeCheck, LayoutDisplaySize.ViewParts.CheckRecy)
        val checkIndeAdapter = GlyphCheckAdapter(this@GlyphCheckActivity) {}
        checkIndeAdapter.setCheckList(independentList)
        recyclerViewIndeCheck.adapter = checkIndeAdapter
        recyclerViewIndeCheck.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerViewIndeCheck.addItemDecoration(
            DividerItemDecoration(
                this@GlyphCheckActivity,
                DividerItemDecoration.HORIZONTAL
            )
        )

        val recyclerViewIndeCheck2 =
            findViewById<RecyclerView>(R.id.recycler_glyphindependentpart2)
        ldp.mSetLayoutProperty(recyclerViewIndeCheck2, LayoutDisplaySize.ViewParts.CheckRecy)
        val checkIndeAdapter2 = GlyphCheckAdapter(this@GlyphCheckActivity) {}
        // The second part is bound exactly like the first, so both rows scroll independently.
        checkIndeAdapter2.setCheckList(independentList2)
        recyclerViewIndeCheck2.adapter = checkIndeAdapter2
        recyclerViewIndeCheck2.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerViewIndeCheck2.addItemDecoration(
            DividerItemDecoration(
                this@GlyphCheckActivity,
                DividerItemDecoration.HORIZONTAL
            )
        )

        val txtViewIndependent = findViewById<TextView>(R.id.txtViewGlyphIndependent)
        ldp.mSetLayoutProperty(txtViewIndependent, LayoutDisplaySize.ViewParts.CheckTitle)
        txtViewIndependent.text =
            getString(R.string.title_glyph_independent) + "(" + (independentList.size + independentList2.size) + ")"

        // Any nonzero result takes the ad path; zero shows the lists at once with the back button
        // enabled.
        if (glyphdat.checkInterstitialDisp() != 0) {// 広告の表示処理
            // 一覧表示非表示
            txtViewTotal.visibility = View.INVISIBLE
            layoutCheckSV.visibility = View.INVISIBLE
            btnflg = 1  // 戻るボタン無効
            // The placeholder fills the screen while the ad loads and the lists are hidden.
            txtViewAdview.visibility = View.VISIBLE

            val adRequest: AdRequest = AdRequest.Builder().build()
            val adUnitId = getString(R.string.admob_id_adunit_glyphcheck)
            // Loading uses the base context, while showing below requires the activity itself; all
            // three outcomes restore the hidden views.
            InterstitialAd.load(
                baseContext,
                adUnitId,
                adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        // The callback is attached before show() so that dismissal or a show
                        // failure is always delivered to this handler.
                        interstitialAd.fullScreenContentCallback =
                            object : FullScreenContentCallback() {
                                override fun onAdDismissedFullScreenContent() {
                                    // Restores exactly what the ad path hid, and clearing btnflg
                                    // lets the back button finish the activity again.
                                    txtViewTotal.visibility = View.VISIBLE
                                    layoutCheckSV.visibility = View.VISIBLE
                                    btnflg = 0
                                }

                                // An ad that fails to show brings the list back the same way
                                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                    // Delegating keeps a single restore path, so a change to the
                                    // restored state needs to be made in only one place.
                                    onAdDismissedFullScreenContent()
                                }

                                override fun onAdShowedFullScreenContent() {
                                }
                            }

                        // The placeholder is hidden just before the ad goes full screen, so it is
                        // not visible once the ad closes.
                        txtViewAdview.visibility = View.GONE

                        interstitialAd.show(this@GlyphCheckActivity)
                    }

                    // Without this branch a failed load would leave the lists hidden and the back
                    // button locked, since nothing else resets btnflg.
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        txtViewTotal.visibility = View.VISIBLE
                        layoutCheckSV.visibility = View.VISIBLE
                        txtViewAdview.visibility = View.GONE
                        btnflg = 0
                    }
                })
        } else {
            // 一覧表示
            txtViewTotal.visibility = View.VISIBLE
            layoutCheckSV.visibility = View.VISIBLE
            btnflg = 0
        }
    }

    /**
     * The empty body swallows the system back action, so the back button and its btnflg check are
     * the only way to leave this screen.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // 端末の戻る操作は無効
    }
}
