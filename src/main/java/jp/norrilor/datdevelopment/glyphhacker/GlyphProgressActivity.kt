/*
 * Shows a glyph progress screen from the check list and infer list held by the application object.
 * It counts the infer items that have any positive reward, sizes an overall bar and an "n/total"
 * label from that count, and fills a RecyclerView with per-glyph rows through
 * GlyphProgressAdapter. Sizes and left offsets come from LayoutDisplaySize; offsets are applied by
 * cloning the root ConstraintLayout's constraints, changing one start margin and applying them
 * back. When the intent extra "InterstitialDisp" is nonzero, an interstitial ad loads and the
 * close button does nothing until an ad callback sets btnflg back to 0.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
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

class GlyphProgressActivity : AppCompatActivity() {
    /**
     * Close-button gate: 0 lets the button finish the activity, and any other value blocks it; it
     * starts from the intent extra and only the ad callbacks reset it.
     */
    private var btnflg:Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_glyphprogress)

        btnflg = intent.getIntExtra("InterstitialDisp",0)

        // The cast needs the app's Application class to be GlyphDataManager, otherwise it throws
        // ClassCastException.
        val data = application as GlyphDataManager
        val mGlyphCheckList = data.getCheckList()
        val mGlyphInferList = data.getInferList()
        val mContext = this@GlyphProgressActivity
        val setLayoutSize = LayoutDisplaySize(mContext)
        val ctl = this.findViewById<ConstraintLayout>(R.id.constraint_progress)
        val mContSet = ConstraintSet()

        //adview
        val txtAdview = this.findViewById<TextView>(R.id.txtViewAdview)   //広告バナー
        setLayoutSize.mSetLayoutProperty(txtAdview,LayoutDisplaySize.ViewParts.TsAdview)
        // The banner text starts hidden and is shown only while an interstitial ad is loading
        // below.
        txtAdview.visibility = View.GONE

        //伝承率全体
        val layoutTotalProgress = this.findViewById<LinearLayout>(R.id.layout_totalprogress)
        setLayoutSize.mSetLayoutProperty(layoutTotalProgress, LayoutDisplaySize.ViewParts.ProgressTotalView)
        // clone takes the layout's current constraints so that connect changes only this view's
        // start margin, and applyTo writes them back; the same three steps repeat for each
        // positioned view.
        mContSet.clone(ctl)
        mContSet.connect(layoutTotalProgress.id,ConstraintSet.START,ConstraintSet.PARENT_ID, ConstraintSet.START, setLayoutSize.mGetPosLayoutProperty(LayoutDisplaySize.PosParts.ProgressLayout,LayoutDisplaySize.PosDir.Horizontal))
        mContSet.applyTo(ctl)

        val layoutTotalProgressLy = findViewById<LinearLayout>(R.id.layout_progress_progress)
        setLayoutSize.mSetLayoutProperty(layoutTotalProgressLy, LayoutDisplaySize.ViewParts.ProgressTotalLy)

        val txtTotalProgress = this.findViewById<TextView>(R.id.txtViewTextProgress)
        val txtTotalProgress2 = this.findViewById<TextView>(R.id.txtViewTextTotalProgress)
        setLayoutSize.mSetLayoutProperty(txtTotalProgress2,LayoutDisplaySize.ViewParts.ProgressTotalText)
        var totalrewardCnt = 0
        // An item counts once if any reward in pos, last or vector is above 0. For example, pos
        // [0,0], last [0] and vector [30] still counts.
        for (item in mGlyphInferList) {
            var reward_fl = false
            for (item2 in item.pos) {
                if (item2.reward > 0) {
                    reward_fl = true
                }
            }
            for (item2 in item.last) {
                if (item2.reward > 0) {
                    reward_fl = true
                }
            }
            for (item2 in item.vector) {
                if (item2.reward > 0) {
                    reward_fl = true
                }
            }
            if (reward_fl) totalrewardCnt++
        }
        // Integer percent of the check list size, truncated: 7 of 20 gives 35. An empty check list
        // makes this divide by zero and throw ArithmeticException.
        val totalrewardrate = (totalrewardCnt * 100) / mGlyphCheckList.size
        val param1 = txtTotalProgress.layoutParams
        // Multiplying before dividing keeps integer precision: a total width of 600 at 35 percent
        // gives a bar 210 wide.
        param1.width = setLayoutSize.mGetWidthProgressTotalLayout() * totalrewardrate / 100
        txtTotalProgress.layoutParams = param1
        txtTotalProgress2.text =
            totalrewardCnt.toString() + "/" + mGlyphCheckList.size

        val layoutProgress = this.findViewById<LinearLayout>(R.id.layout_progress)
        setLayoutSize.mSetLayoutProperty(layoutProgress, LayoutDisplaySize.ViewParts.ProgressLayout)
        mContSet.clone(ctl)
        mContSet.connect(layoutProgress.id,ConstraintSet.START,ConstraintSet.PARENT_ID, ConstraintSet.START, setLayoutSize.mGetPosLayoutProperty(LayoutDisplaySize.PosParts.ProgressLayout,LayoutDisplaySize.PosDir.Horizontal))
        mContSet.applyTo(ctl)

        val txtLyGlyphNo = this.findViewById<TextView>(R.id.txtViewTitleLyGlyphNo)
        setLayoutSize.mSetLayoutProperty(txtLyGlyphNo,LayoutDisplaySize.ViewParts.ProgressLyTitleNo)
        val txtLyGlyph = this.findViewById<TextView>(R.id.txtViewTitleLyGlyph)
        setLayoutSize.mSetLayoutProperty(txtLyGlyph,LayoutDisplaySize.ViewParts.ProgressLyTitleGlyph)
        val txtLyProgress = this.findViewById<TextView>(R.id.txtViewTitleLyProgress)
        setLayoutSize.mSetLayoutProperty(txtLyProgress,LayoutDisplaySize.ViewParts.ProgressLyTitleProgress)
        val txtLyRate = this.findViewById<TextView>(R.id.txtViewTitleLyRate)
        setLayoutSize.mSetLayoutProperty(txtLyRate,LayoutDisplaySize.ViewParts.ProgressLyTitleRate)

        val mRecyclerView = this.findViewById<RecyclerView>(R.id.recycler_progress)
        setLayoutSize.mSetLayoutProperty(mRecyclerView,LayoutDisplaySize.ViewParts.ProgressRecy)

        mContSet.clone(ctl)
        mContSet.connect(mRecyclerView.id,ConstraintSet.START,ConstraintSet.PARENT_ID, ConstraintSet.START, setLayoutSize.mGetPosLayoutProperty(LayoutDisplaySize.PosParts.ProgressRecy,LayoutDisplaySize.PosDir.Horizontal))
        mContSet.applyTo(ctl)


        //adapter生成とセット
        val adapter = GlyphProgressAdapter(mContext) {
        }
        // The adapter pairs both lists by position, so they must line up and the check list must
        // be at least as long as the infer list.
        adapter.setGlyphInferList(mGlyphInferList,mGlyphCheckList)

        mRecyclerView.adapter = adapter

        mRecyclerView.layoutManager = LinearLayoutManager(mContext,
            LinearLayoutManager.VERTICAL,false)
        mRecyclerView.addItemDecoration(DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL))

        //終了ボタン
        val btnClose = this.findViewById<Button>(R.id.btnClose)
        setLayoutSize.mSetLayoutProperty(btnClose,LayoutDisplaySize.ViewParts.SetButton)
        btnClose.setOnClickListener {
            // While an ad is pending (btnflg nonzero), taps on close are ignored.
            if (btnflg == 0) {
                finish()
            }
        }

        if(btnflg != 0) {
            //admobインタースティシャル広告
            txtAdview.visibility = View.VISIBLE
            // Loading is asynchronous, so the close button stays blocked until one of the
            // callbacks below runs.
            InterstitialAd.load(
                baseContext,
                this.getString(R.string.admob_id_adunit_glyphprogress),
                AdRequest.Builder().build(),
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(ad: InterstitialAd) {
                        ad.fullScreenContentCallback =
                            object : FullScreenContentCallback() {
                                override fun onAdDismissedFullScreenContent() {
                                    // Closing the ad re-enables the close button.
                                    btnflg = 0
                                }

                                // An ad that fails to show re-enables it too
                                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                    onAdDismissedFullScreenContent()
                                }

                                override fun onAdShowedFullScreenContent() {
                                }
                            }

                        // The loading text is hidden before the full-screen ad covers the screen.
                        txtAdview.visibility = View.GONE
                        ad.show(this@GlyphProgressActivity)
                    }

                    // If the ad fails to load, the user is not blocked: the close button is
                    // re-enabled without showing an ad.
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        txtAdview.visibility = View.GONE
                        btnflg = 0
                    }
                })
        }
    }

    /**
     * Back is swallowed, so the close button, with its btnflg gate, is the only way to leave this
     * screen.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        //何もしないだけ
    }

}
