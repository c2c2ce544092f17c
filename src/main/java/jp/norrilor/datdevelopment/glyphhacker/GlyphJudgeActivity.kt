/*
 * Sizes and pins its views as the hub does, then runs in one of two modes chosen by the ResultList
 * extra. In result mode onCreate shows the stored tally. On first creation it also appends the
 * result to the history and passes the correct count to setInterstitialRate, whose answer picks
 * the message. rateResult is saved in onSaveInstanceState so that a recreated screen reuses it.
 * Both modes then list the history in a vertical RecyclerView whose click handler does nothing,
 * and only Close leaves, since back is ignored.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.os.Bundle
import android.text.format.DateFormat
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

/**
 * Result screen of a five-question challenge. GlyphQuestionActivity starts it, with no extras,
 * after storing the tally with setResultItem: the result is shown, added to the history and
 * applied to the ad rate. The hub's list button starts it with "ResultList" = 1, and then only
 * the history is shown.
 */
class GlyphJudgeActivity : AppCompatActivity() {

    /**
     * setInterstitialRate's answer, kept so that a recreated screen neither stores the result
     * again nor loses the message.
     */
    private var rateResult = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_glyphjudge)

        // The result, the history and the rate all live in the GlyphDataManager application
        // object.
        val glyphdat = application as GlyphDataManager
        val ldp = LayoutDisplaySize(this)
        val layout = findViewById<ConstraintLayout>(R.id.constraint_judge)
        val constraintSet = ConstraintSet()

        val txtResult = findViewById<TextView>(R.id.txtViewJudgeResult)
        ldp.mSetLayoutProperty(txtResult, LayoutDisplaySize.ViewParts.JudgeTxtResult)
        val layoutJudge = findViewById<LinearLayout>(R.id.layout_judge)
        ldp.mSetLayoutProperty(layoutJudge, LayoutDisplaySize.ViewParts.JudgeLy)
        val txtDate = findViewById<TextView>(R.id.txtViewJudgeDate)
        ldp.mSetLayoutProperty(txtDate, LayoutDisplaySize.ViewParts.JudgeLyTxtDate)
        val txtCorrect = findViewById<TextView>(R.id.txtViewJudgeCorrect)
        ldp.mSetLayoutProperty(txtCorrect, LayoutDisplaySize.ViewParts.JudgeLyTxtResult)
        val txtQuestion = findViewById<TextView>(R.id.txtViewJudgeQuestion)
        ldp.mSetLayoutProperty(txtQuestion, LayoutDisplaySize.ViewParts.JudgeLyTxtResult)
        val txtRate = findViewById<TextView>(R.id.txtViewJudgeRate)
        ldp.mSetLayoutProperty(txtRate, LayoutDisplaySize.ViewParts.JudgeLyTxtResult)
        // The list takes the JudgeList size in both modes.
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_result)
        ldp.mSetLayoutProperty(recyclerView, LayoutDisplaySize.ViewParts.JudgeList)
        val btnClose = findViewById<Button>(R.id.btnClose)
        ldp.mSetLayoutProperty(btnClose, LayoutDisplaySize.ViewParts.SetButton)

        // Cloned after every size call above, so applyTo keeps those sizes.
        constraintSet.clone(layout)
        // Only the result text, the tally block and the list get positions here; Close keeps the
        // place the layout file gives it.
        for ((view, part) in listOf(
            txtResult to LayoutDisplaySize.PosParts.JudgeTxtResult,
            layoutJudge to LayoutDisplaySize.PosParts.JudgeLy,
            recyclerView to LayoutDisplaySize.PosParts.JudgeList
        )) {
            constraintSet.connect(view.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP,
                ldp.mGetPosLayoutProperty(part, LayoutDisplaySize.PosDir.Vertical))
            constraintSet.connect(view.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START,
                ldp.mGetPosLayoutProperty(part, LayoutDisplaySize.PosDir.Horizontal))
        }
        constraintSet.applyTo(layout)

        // A missing extra reads as 0, which means result mode.
        if (intent.getIntExtra("ResultList", 0) != 0) {
            // 履歴のみ表示
            txtResult.text = getString(R.string.btn_challenge_list)
            // INVISIBLE keeps the block's space, so the history list stays where the ConstraintSet
            // put it.
            layoutJudge.visibility = View.INVISIBLE
        } else {
            // 今回の結果
            val correct = glyphdat.getResultCorrectNum()
            val question = glyphdat.getResultQuestionNum()
            val date = glyphdat.getResultDate()
            // With no stored date the date view keeps its layout text.
            if (date != null) {
                txtDate.text = DateFormat.format(getString(R.string.txt_format_date), date)
            }
            txtCorrect.text = correct.toString()
            txtQuestion.text = "/" + question
            // Integer percentage: 3 correct of 5 gives 300 / 5 = 60.
            txtRate.text = (correct * 100 / question).toString() + getString(R.string.txt_rate)

            // The result joins the history and moves the ad rate once, when the screen is first
            // made.
            if (savedInstanceState == null) {
                glyphdat.setResultListElm()
                // The history append comes before the rate change, and both are skipped on
                // recreation, so rotating the screen cannot count the result twice.
                rateResult = glyphdat.setInterstitialRate(correct)
            } else {
                // onSaveInstanceState always writes this key; a missing key would read as 0 and
                // show the limit message.
                rateResult = savedInstanceState.getInt("RateResult")
            }
            // Codes 1 to 4 each have their own message; 0 or any other value shows the limit
            // message.
            txtResult.text = when (rateResult) {
                1 -> getString(R.string.txt_judge_rate_less)
                2 -> getString(R.string.txt_judge_rate_much_less)
                3 -> getString(R.string.txt_judge_rate_same)
                4 -> getString(R.string.txt_judge_rate_more)
                else -> getString(R.string.txt_judge_rate_limit)
            }
        }

        // 履歴（最新5件）: setResultListElm has run, so the start index is the oldest slot, as
        // GlyphResultAdapter expects.
        val adapter = GlyphResultAdapter(this) {}
        adapter.setResultList(glyphdat.getResultList(), glyphdat.getResultListStart())
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        btnClose.setOnClickListener {
            // finish returns to the screen below; when that is the hub, its onResume re-reads the
            // totals and the rate.
            finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written in both modes; in history mode it stays 0 and is never read.
        outState.putInt("RateResult", rateResult)
    }

    // 端末の戻る操作は無効
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
    }
}
