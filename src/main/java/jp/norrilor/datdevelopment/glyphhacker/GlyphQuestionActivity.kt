/*
 * Runs a five-question glyph quiz and lists each answer as it comes in. onCreate sizes and places
 * the score list, binds a score adapter to mScoreList, hides the result button, and picks at
 * random whether the image fragment or the text fragment asks the questions. Each answer returns
 * through showList, which counts correct answers, appends a row, and asks the chosen fragment for
 * the next question until the fifth has been answered; then it reveals the result button. The
 * button stores the counts on the application object, opens the judge activity and finishes this
 * one.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList
import java.util.Random

class GlyphQuestionActivity : AppCompatActivity(), GlyphChallengeViewFragment.QuestionViewListener, GlyphChallengeTextFragment.QuestionTextListener {

    /**
     * Number of answers whose judgeval was nonzero.
     */
    private var correct_count = 0
    /**
     * One-based number of the current question; it stays at 5 after the last answer, so 5 is what
     * setResultItem receives.
     */
    private var question_count = 1
    /**
     * Fixed for the whole quiz: 0 selects the text fragment, and 1 to 3 select the image fragment,
     * so image mode is chosen three times in four.
     */
    private var questptn  = 0

    private val mScoreList = ArrayList<GlyphScoreItem>()
    private lateinit var adapter: GlyphScoreAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_glyphquestion)

        val myApp = application as GlyphDataManager
        val context = this@GlyphQuestionActivity

        val mLayout_DisplaySize = LayoutDisplaySize(context)
        //ListView表示サイズの設定
        val conslayout = findViewById<ConstraintLayout>(R.id.constraint_question)
        val mConstraintSet: ConstraintSet = ConstraintSet()
        val recyclerView_Score = findViewById<RecyclerView>(R.id.recycler_score)
        mLayout_DisplaySize.mSetLayoutProperty(recyclerView_Score,LayoutDisplaySize.ViewParts.QuestList)
        // Cloning copies the layout's existing constraints, so applyTo changes only the list's top
        // and start connections and leaves the rest in place.
        mConstraintSet.clone(conslayout)
        mConstraintSet.connect(recyclerView_Score.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, mLayout_DisplaySize.mGetPosLayoutProperty(LayoutDisplaySize.PosParts.QuestList, LayoutDisplaySize.PosDir.Vertical))
        mConstraintSet.connect(recyclerView_Score.id, ConstraintSet.START,ConstraintSet.PARENT_ID, ConstraintSet.START, mLayout_DisplaySize.mGetPosLayoutProperty(LayoutDisplaySize.PosParts.QuestList, LayoutDisplaySize.PosDir.Horizontal))
        mConstraintSet.applyTo(conslayout)

        // The click callback is empty, so tapping a score row does nothing.
        adapter = GlyphScoreAdapter(context) {
        }

        // The adapter keeps this same list instance, so rows added in showList appear once the
        // adapter is notified.
        adapter.setScoreList(mScoreList)
        recyclerView_Score.adapter = adapter
        recyclerView_Score.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView_Score.addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )

        val btn_result = findViewById<Button>(R.id.btn_result)
        mLayout_DisplaySize.mSetLayoutProperty(btn_result,LayoutDisplaySize.ViewParts.MainButton)
        btn_result.setOnClickListener{
            myApp.setResultItem(correct_count,question_count)
            val intent = Intent(baseContext, GlyphJudgeActivity::class.java)
            startActivity(intent)
            finish()
        }
        // The button stays hidden until showList handles the fifth answer.
        btn_result.visibility = View.INVISIBLE

        // nextInt(4) returns 0 to 3.
        questptn = Random().nextInt(4)
        val mChallengeView = supportFragmentManager.findFragmentById(R.id.frag_challenge) as GlyphChallengeViewFragment
        val mChallengeText = supportFragmentManager.findFragmentById(R.id.frag_challengetext) as GlyphChallengeTextFragment
        // Only the fragment that asks questions stays visible; the other's view is set to GONE.
        if (questptn != 0 ) {
            mChallengeText.requireView().visibility = View.GONE
            mChallengeView.startView(question_count)
        } else {
            mChallengeView.requireView().visibility = View.GONE
            mChallengeText.startView(question_count)
        }
    }

    // Back navigation is disabled during a challenge
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
    }

    override fun showList(glyphrid: String, glyphtext: String, judgeval: Int){
        // Any nonzero judgeval counts as correct, which matches the correct or wrong label the
        // score adapter shows.
        if (judgeval != 0) {
            correct_count += 1
        }

        val item = GlyphScoreItem(glyphrid, glyphtext, judgeval)
        mScoreList.add(item)
        adapter.notifyDataSetChanged()

        // For example, answers 1 to 4 advance question_count to 2 through 5, and answer 5 falls
        // through to reveal the result button.
        if (question_count < 5) {
            question_count++
            if (questptn != 0 ) {
                val mChallengeView = supportFragmentManager.findFragmentById(R.id.frag_challenge) as GlyphChallengeViewFragment
                mChallengeView.startView(question_count)
            } else {
                val mChallengeText = supportFragmentManager.findFragmentById(R.id.frag_challengetext) as GlyphChallengeTextFragment
                mChallengeText.startView(question_count)
            }
        }else {
            val btn_result = findViewById<Button>(R.id.btn_result)
            btn_result.visibility = View.VISIBLE
        }
    }

}
