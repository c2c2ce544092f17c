/*
 * Builds the challenge hub. onCreate sizes each view through LayoutDisplaySize, pins the blocks to
 * absolute offsets with a ConstraintSet and wires the buttons, while onResume refreshes the totals
 * and the ad-rate gauge from the GlyphDataManager application object. The buttons start the
 * question, glyph check and judge screens. Back is ignored, so the only way out is Close, which
 * broadcasts a restart to this package and then finishes.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

/**
 * Challenge hub screen. SettingActivity and LayerServiceMods start it, with no extras, after
 * resetting the interstitial rate. It shows the challenge totals and the ad rate, and opens the
 * challenge, the glyph list and the result history. Closing it brings the bar back.
 */
class GlyphChallengeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewById below.
        setContentView(R.layout.activity_glyphchallenge)

        // One LayoutDisplaySize instance supplies every size and offset used below.
        val ldp = LayoutDisplaySize(this)
        val layout = findViewById<ConstraintLayout>(R.id.constraint_challenge)
        val constraintSet = ConstraintSet()

        // タイトル
        ldp.mSetLayoutProperty(findViewById<TextView>(R.id.txtViewChallengeTitle), LayoutDisplaySize.ViewParts.ChallengeTitle)

        // 成績（問題数・正解数・正解率）
        val layoutTotal = findViewById<LinearLayout>(R.id.layout_challenge)
        ldp.mSetLayoutProperty(layoutTotal, LayoutDisplaySize.ViewParts.ChallengeLy)
        ldp.mSetLayoutProperty(findViewById<TextView>(R.id.txtViewChallengeTitleQuestion), LayoutDisplaySize.ViewParts.ChallengeLyTitle)
        ldp.mSetLayoutProperty(findViewById<TextView>(R.id.txtViewChallengeTitleCorrect), LayoutDisplaySize.ViewParts.ChallengeLyTitle)
        ldp.mSetLayoutProperty(findViewById<TextView>(R.id.txtViewChallengeTitleRate), LayoutDisplaySize.ViewParts.ChallengeLyTitle)
        ldp.mSetLayoutProperty(findViewById<TextView>(R.id.txtViewChallengeQuestion), LayoutDisplaySize.ViewParts.ChallengeLyText)
        ldp.mSetLayoutProperty(findViewById<TextView>(R.id.txtViewChallengeCorrect), LayoutDisplaySize.ViewParts.ChallengeLyText)
        ldp.mSetLayoutProperty(findViewById<TextView>(R.id.txtViewChallengeRate), LayoutDisplaySize.ViewParts.ChallengeLyText)

        // 広告表示率（9段階）
        val layoutRate = findViewById<LinearLayout>(R.id.layout_challenge_rate)
        ldp.mSetLayoutProperty(layoutRate, LayoutDisplaySize.ViewParts.ChallengeLyRate)
        ldp.mSetLayoutProperty(findViewById<TextView>(R.id.txtViewChallengeAdRate), LayoutDisplaySize.ViewParts.ChallengeLyRateText)
        val layoutCells = findViewById<LinearLayout>(R.id.layout_challenge_rate_cells)
        ldp.mSetLayoutProperty(layoutCells, LayoutDisplaySize.ViewParts.ChallengeLyRateLy)
        // Each gauge cell gets the same size, whatever the number of cells in the layout.
        for (i in 0 until layoutCells.childCount) {
            ldp.mSetLayoutProperty(layoutCells.getChildAt(i), LayoutDisplaySize.ViewParts.ChallengeLyRateLyText)
        }

        // btnChallenge, btnCheck and btnList share the ChallengeBtn size, while Close takes
        // SetButton, the size the judge screen's Close also uses.
        val btnChallenge = findViewById<Button>(R.id.btnChallenge)
        ldp.mSetLayoutProperty(btnChallenge, LayoutDisplaySize.ViewParts.ChallengeBtn)
        val btnCheck = findViewById<Button>(R.id.btnCheck)
        ldp.mSetLayoutProperty(btnCheck, LayoutDisplaySize.ViewParts.ChallengeBtn)
        val btnList = findViewById<Button>(R.id.btnList)
        ldp.mSetLayoutProperty(btnList, LayoutDisplaySize.ViewParts.ChallengeBtn)
        val btnClose = findViewById<Button>(R.id.btnClose)
        ldp.mSetLayoutProperty(btnClose, LayoutDisplaySize.ViewParts.SetButton)

        // Cloned after every size call above, so applyTo keeps those sizes.
        constraintSet.clone(layout)
        // Each block is tied to the parent's top and start, so its place is set by the two margins
        // from mGetPosLayoutProperty rather than by any link between views.
        for ((view, part) in listOf(
            layoutTotal to LayoutDisplaySize.PosParts.ChallengeLy,
            layoutRate to LayoutDisplaySize.PosParts.ChallengeLyRate,
            btnChallenge to LayoutDisplaySize.PosParts.ChallengeBtnChallenge,
            btnCheck to LayoutDisplaySize.PosParts.ChallengeBtnCheck,
            btnList to LayoutDisplaySize.PosParts.ChallengeBtnList
        )) {
            // connect's margin is in pixels, so mGetPosLayoutProperty's values are used as pixel
            // offsets.
            constraintSet.connect(view.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP,
                ldp.mGetPosLayoutProperty(part, LayoutDisplaySize.PosDir.Vertical))
            constraintSet.connect(view.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START,
                ldp.mGetPosLayoutProperty(part, LayoutDisplaySize.PosDir.Horizontal))
        }
        // applyTo runs once, after all five blocks are connected.
        constraintSet.applyTo(layout)

        // チャレンジ（5問）
        btnChallenge.setOnClickListener {
            // The hub stays in the back stack, so returning to it runs onResume and shows updated
            // totals.
            startActivity(Intent(this, GlyphQuestionActivity::class.java))
        }
        // グリフ一覧
        btnCheck.setOnClickListener {
            startActivity(Intent(this, GlyphCheckActivity::class.java))
        }
        // 結果履歴: the judge screen shows only the history when it gets "ResultList".
        btnList.setOnClickListener {
            val intent = Intent(this, GlyphJudgeActivity::class.java)
            // Any nonzero value selects history mode, because the judge screen only checks that
            // the extra is not 0.
            intent.putExtra("ResultList", 1)
            startActivity(intent)
        }
        // MainActivity is still in setting or mods mode with the bar hidden, so it is told to
        // bring the bar back.
        btnClose.setOnClickListener {
            val intent = Intent()
            intent.action = "GLYPH_HACKER_RESTART"
            // setPackage keeps the broadcast inside this app.
            intent.setPackage(baseContext.packageName)
            sendBroadcast(intent)
            // finish follows the broadcast, so the hub closes whether or not anything receives it.
            finish()
        }
    }

    // The totals and the ad rate change while a challenge runs, so they are read on every return.
    override fun onResume() {
        super.onResume()
        // The application object must be GlyphDataManager, or the cast throws.
        val glyphdat = application as GlyphDataManager

        // Both totals are read once here and reused for the text and the rate.
        val question = glyphdat.getTotalQuestionNum()
        val correct = glyphdat.getTotalCorrectNum()
        findViewById<TextView>(R.id.txtViewChallengeQuestion).text = question.toString()
        findViewById<TextView>(R.id.txtViewChallengeCorrect).text = correct.toString()
        // Integer division truncates: 7 correct of 9 gives 700 / 9 = 77. With no questions yet the
        // rate shows 0 rather than dividing by zero.
        findViewById<TextView>(R.id.txtViewChallengeRate).text =
            (if (question == 0) 0 else correct * 100 / question).toString() + getString(R.string.txt_rate)

        // Rates 1 through 9 show the 90 down to 10 strings, as the settings screen does, and the
        // gauge fills one cell per 10.
        val rate = glyphdat.getInterstitialRate()
        // The 50 string is the fallback, so a rate outside 1 to 9 still shows text.
        var txtRate = getString(R.string.txt_adrate_50)
        when (rate) {
            1 -> txtRate = getString(R.string.txt_adrate_90)
            2 -> txtRate = getString(R.string.txt_adrate_80)
            3 -> txtRate = getString(R.string.txt_adrate_70)
            4 -> txtRate = getString(R.string.txt_adrate_60)
            5 -> txtRate = getString(R.string.txt_adrate_50)
            6 -> txtRate = getString(R.string.txt_adrate_40)
            7 -> txtRate = getString(R.string.txt_adrate_30)
            8 -> txtRate = getString(R.string.txt_adrate_20)
            9 -> txtRate = getString(R.string.txt_adrate_10)
        }
        findViewById<TextView>(R.id.txtViewChallengeAdRate).text = txtRate
        val layoutCells = findViewById<LinearLayout>(R.id.layout_challenge_rate_cells)
        for (i in 0 until layoutCells.childCount) {
            // Cells with index below 10 - rate take listSelect: rate 3 colours indexes 0 to 6,
            // rate 9 colours only index 0, and the rest are gray.
            layoutCells.getChildAt(i).setBackgroundResource(if (i < 10 - rate) R.color.listSelect else R.color.colorGray)
        }
    }

    // 端末の戻る操作は無効: Close is the way out, so that the bar comes back.
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
    }
}
