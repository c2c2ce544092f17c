/*
 * Runs one timed multiple-choice glyph question inside a fragment and reports the result to the
 * hosting activity. onCreateView inflates and sizes the layout, pins the glyph image and answer
 * row with constraints, and wires three answer buttons that only react while tapflg is set. The
 * host calls startView for each question. It picks a correct entry and two decoys from the
 * application's list, shows the glyph, and shuffles the three texts onto the buttons. Three
 * chained CountDownTimers then show the title, open a countdown window for tapping, and flash the
 * correct button. The last timer hands the correct entry and a 0/1 score to
 * QuestionViewListener.showList.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.content.res.AssetManager
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import java.util.Random

/**
 * Bundle keys: newInstance writes these values and onCreate reads them back.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [GlyphChallengeViewFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class GlyphChallengeViewFragment : Fragment() {
    /**
     * Filled from the fragment arguments in onCreate.
     */
    private var param1: String? = null
    private var param2: String? = null

    /**
     * Starts empty and is replaced in onCreateView by the application's check list; startView
     * picks the answer and the two decoys from it by index.
     */
    private var mGlyphList = arrayListOf<GlyphCheckItem>()
    private lateinit var mGlyphData: GlyphDataManager
    /**
     * Root of the inflated layout; startView finds its child views through it, so startView must
     * only be called after onCreateView has run.
     */
    private lateinit var mContextView: View


    /**
     * The hosting activity implements this to receive each result: the correct entry's rid and
     * text, and judgeval, which is 1 when the player chose that entry and 0 otherwise.
     */
    interface QuestionViewListener {
        fun showList(glyphrid: String, glyphtext: String, judgeval: Int)
    }

    /**
     * Copies the values passed to newInstance out of the arguments bundle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }

    }

    /**
     * Gate for answer taps: clicks are ignored while this is 0, and startView sets it to 1 only
     * during the countdown window.
     */
    var tapflg: Int = 0
    /**
     * Chosen button, 0 for none and 1 to 3 for a button; startView resets it per question and the
     * judging step compares against it.
     */
    var btnidx: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mContextView = inflater.inflate(R.layout.fragment_glyphchallenge_view, container, false)

        // The cast requires the app's Application class to be GlyphDataManager; otherwise it
        // throws ClassCastException.
        mGlyphData = requireActivity().application as GlyphDataManager
        mGlyphList = mGlyphData.getCheckList()
        val layds = LayoutDisplaySize(requireActivity())
        val layoutView = mContextView.findViewById<ConstraintLayout>(R.id.constraint_glyphview)
        // One ConstraintSet is reused for both positioned views.
        val constraintSet = ConstraintSet()

        val txttitle = mContextView.findViewById<TextView>(R.id.txtViewTitle)
        layds.mSetLayoutProperty(txttitle, LayoutDisplaySize.ViewParts.QuestTitle)

        val imgcount = mContextView.findViewById<ImageView>(R.id.imgViewCountDown)
        layds.mSetLayoutProperty(imgcount, LayoutDisplaySize.ViewParts.QuestViewCountDown)

        val imgglyph = mContextView.findViewById<ImageView>(R.id.imgViewGlyph)
        layds.mSetLayoutProperty(imgglyph, LayoutDisplaySize.ViewParts.QuestViewMain)
        // Cloning takes the layout's current constraints, and the two connects pin the glyph
        // image's top and start edges to the parent with margins supplied by layds.
        constraintSet.clone(layoutView)
        constraintSet.connect(
            imgglyph.id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP,
            layds.mGetPosLayoutProperty(
                LayoutDisplaySize.PosParts.QuestViewMain,
                LayoutDisplaySize.PosDir.Vertical
            )
        )
        constraintSet.connect(
            imgglyph.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START,
            layds.mGetPosLayoutProperty(
                LayoutDisplaySize.PosParts.QuestViewMain,
                LayoutDisplaySize.PosDir.Horizontal
            )
        )
        // Writes the edited constraints back so the margins take effect.
        constraintSet.applyTo(layoutView)

        val layAnswerView = mContextView.findViewById<LinearLayout>(R.id.layout_answer)
        layds.mSetLayoutProperty(layAnswerView,LayoutDisplaySize.ViewParts.QuestLay)
        // Re-cloned so the set includes the glyph constraints just applied before the answer row
        // is pinned the same way.
        constraintSet.clone(layoutView)
        constraintSet.connect(
            layAnswerView.id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP,
            layds.mGetPosLayoutProperty(
                LayoutDisplaySize.PosParts.QuestLay,
                LayoutDisplaySize.PosDir.Vertical
            )
        )
        constraintSet.connect(
            layAnswerView.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START,
            layds.mGetPosLayoutProperty(
                LayoutDisplaySize.PosParts.QuestLay,
                LayoutDisplaySize.PosDir.Horizontal
            )
        )
        constraintSet.applyTo(layoutView)

        val txtanswer1 = mContextView.findViewById<TextView>(R.id.txtViewAnswer1)
        layds.mSetLayoutProperty(txtanswer1, LayoutDisplaySize.ViewParts.QuestTextAnswer)
        val txtanswer2 = mContextView.findViewById<TextView>(R.id.txtViewAnswer2)
        layds.mSetLayoutProperty( txtanswer2, LayoutDisplaySize.ViewParts.QuestTextAnswer)
        val txtanswer3 = mContextView.findViewById<TextView>(R.id.txtViewAnswer3)
        layds.mSetLayoutProperty(txtanswer3, LayoutDisplaySize.ViewParts.QuestTextAnswer)

        // All three listeners follow one pattern: record their own index in btnidx, highlight
        // themselves and reset the other two. At most one button looks selected, and a later tap
        // replaces an earlier choice.
        txtanswer1.setOnClickListener() {
            if (tapflg != 0) {
                btnidx = 1
                txtanswer1.setBackgroundResource(R.drawable.btn_quest_select)
                txtanswer2.setBackgroundResource(R.drawable.btn_quest_default)
                txtanswer3.setBackgroundResource(R.drawable.btn_quest_default)
            }

        }
        txtanswer2.setOnClickListener() {
            if (tapflg != 0) {
                btnidx = 2
                txtanswer1.setBackgroundResource(R.drawable.btn_quest_default)
                txtanswer2.setBackgroundResource(R.drawable.btn_quest_select)
                txtanswer3.setBackgroundResource(R.drawable.btn_quest_default)
            }

        }
        txtanswer3.setOnClickListener() {
            if (tapflg != 0) {
                btnidx = 3
                txtanswer1.setBackgroundResource(R.drawable.btn_quest_default)
                txtanswer2.setBackgroundResource(R.drawable.btn_quest_default)
                txtanswer3.setBackgroundResource(R.drawable.btn_quest_select)
            }

        }

        return mContextView
    }

    /**
     * 答えのリストをランダムにセット
     * @param no 発行した問題番号を入れる
     *
     */
    fun startView(no: Int) {
        // Clears the previous question's tap gate and choice.
        tapflg = 0
        btnidx = 0

        var disp_title = mContextView.findViewById<TextView>(R.id.txtViewTitle)

        // Question numbers 1 to 5 choose the title; any other number leaves the earlier text in
        // place.
        when (no) {
            1 -> disp_title.text = getString(R.string.txt_question_first)
            2 -> disp_title.text = getString(R.string.txt_question_second)
            3 -> disp_title.text = getString(R.string.txt_question_third)
            4 -> disp_title.text = getString(R.string.txt_question_fourth)
            5 -> disp_title.text = getString(R.string.txt_question_fifth)
        }
        disp_title.visibility = View.VISIBLE

        var imgcount = mContextView.findViewById<ImageView>(R.id.imgViewCountDown)
        // Blanks the countdown image left over from the previous round.
        imgcount.setImageResource(R.drawable.unvisible)

        var imgglyph = mContextView.findViewById<ImageView>(R.id.imgViewGlyph)
        var txtanswer1 = mContextView.findViewById<TextView>(R.id.txtViewAnswer1)
        txtanswer1.setBackgroundResource(R.drawable.btn_quest_default)
        var txtanswer2 = mContextView.findViewById<TextView>(R.id.txtViewAnswer2)
        txtanswer2.setBackgroundResource(R.drawable.btn_quest_default)
        var txtanswer3 = mContextView.findViewById<TextView>(R.id.txtViewAnswer3)
        txtanswer3.setBackgroundResource(R.drawable.btn_quest_default)

        var fward1 = 0
        var fward2 = 0

        var random = Random()
        // Index of the correct entry; Random.nextInt throws if the list is empty.
        val ansnum = random.nextInt(mGlyphList.size)
        val mngres: AssetManager = resources.assets
        try {
            // The entry's rid is used as an asset path, and use closes the stream. If opening or
            // decoding throws, the fallback image glyph000 is shown.
            mngres.open(mGlyphList[ansnum].rid).use { ins ->
                var imgres = BitmapFactory.decodeStream(ins)
                imgglyph.setImageBitmap(imgres)
            }
        } catch (e: Exception) {
            imgglyph.setImageResource(R.drawable.glyph000)
        }

        // Decoys are redrawn until all three indices differ, so the buttons show three different
        // entries. These loops only end if the list holds at least three entries.
        fward1 = random.nextInt(mGlyphList.size)
        while (fward1 == ansnum) {
            fward1 = random.nextInt(mGlyphList.size)
        }
        fward2 = random.nextInt(mGlyphList.size)
        while (fward2 == ansnum || fward2 == fward1) {
            fward2 = random.nextInt(mGlyphList.size)
        }
        // Picks one of six orderings. The correct entry lands on button 1 for 0 and 1, button 2
        // for 2 and 3, and button 3 for 4 and 5. For example, disppos 3 shows fward2, ansnum,
        // fward1, so button 2 is correct.
        var disppos = random.nextInt(6)
        when (disppos) {
            0 -> {
                txtanswer1.setText(mGlyphList[ansnum].glyphtext1)
                txtanswer2.setText(mGlyphList[fward1].glyphtext1)
                txtanswer3.setText(mGlyphList[fward2].glyphtext1)
            }
            1 -> {
                txtanswer1.setText(mGlyphList[ansnum].glyphtext1)
                txtanswer2.setText(mGlyphList[fward2].glyphtext1)
                txtanswer3.setText(mGlyphList[fward1].glyphtext1)
            }
            2 -> {
                txtanswer1.setText(mGlyphList[fward1].glyphtext1)
                txtanswer2.setText(mGlyphList[ansnum].glyphtext1)
                txtanswer3.setText(mGlyphList[fward2].glyphtext1)

            }
            3 -> {
                txtanswer1.setText(mGlyphList[fward2].glyphtext1)
                txtanswer2.setText(mGlyphList[ansnum].glyphtext1)
                txtanswer3.setText(mGlyphList[fward1].glyphtext1)
            }
            4 -> {
                txtanswer1.setText(mGlyphList[fward1].glyphtext1)
                txtanswer2.setText(mGlyphList[fward2].glyphtext1)
                txtanswer3.setText(mGlyphList[ansnum].glyphtext1)
            }
            5 -> {
                txtanswer1.setText(mGlyphList[fward2].glyphtext1)
                txtanswer2.setText(mGlyphList[fward1].glyphtext1)
                txtanswer3.setText(mGlyphList[ansnum].glyphtext1)
            }
        }
        // Three timers run strictly in order because each one starts in the previous one's
        // onFinish: 1 s of title display, a 3 s answer window, then a 1 s flash. startView returns
        // at once, and the result arrives later through the listener.
        object : CountDownTimer(1000, 300) {
            override fun onTick(millisUntilFinished: Long) {
                // No thing to do
            }

            override fun onFinish() {
                // The title disappears and taps start counting at the same moment.
                disp_title.visibility = View.GONE
                tapflg = 1
                // Counts ticks of the countdown timer to choose which digit image to show.
                var cntcnt = 0
                object : CountDownTimer(3000, 800) {
                    override fun onTick(millisUntilFinished: Long) {
                        // The post-increment shows count3, count2 and count1 on the first three
                        // ticks; any later tick before the finish blanks the image.
                        when (cntcnt++) {
                            0 -> imgcount.setImageResource(R.drawable.count3)
                            1 -> imgcount.setImageResource(R.drawable.count2)
                            2 -> imgcount.setImageResource(R.drawable.count1)
                            else -> imgcount.setImageResource(R.drawable.unvisible)
                        }

                    }

                    override fun onFinish() {
                        imgcount.setImageResource(R.drawable.unvisible)
                        // Taps are closed before judging so btnidx cannot change while the score
                        // is computed and shown.
                        tapflg = 0
                        var judgeval = 0
                        // Scores 1 only when the chosen button is the one disppos put the correct
                        // entry on. For example, disppos 4 needs btnidx 3, and no choice (btnidx
                        // 0) always scores 0.
                        when (disppos) {
                            0,1 -> {
                                if (btnidx == 1) {
                                    judgeval = 1
                                }
                            }
                            2,3 -> {
                                if (btnidx == 2) {
                                    judgeval = 1
                                }
                            }
                            4,5 -> {
                                if (btnidx == 3) {
                                    judgeval = 1
                                }
                            }

                        }
                        // Counts flash ticks so even and odd ticks alternate.
                        var flshcnt = 0
                        object : CountDownTimer(1000, 200) {
                            override fun onTick(millisUntilFinished: Long) {
                                // Even ticks paint the correct button with the correct drawable,
                                // and odd ticks restore its selected or default look, so it
                                // blinks. The other buttons are not touched, so a wrong choice
                                // stays highlighted during the flash.
                                when(disppos){
                                    0,1 ->{
                                        if(flshcnt % 2 == 0){
                                            txtanswer1.setBackgroundResource(R.drawable.btn_quest_correct)
                                        }else{
                                            if(btnidx==1){
                                                txtanswer1.setBackgroundResource(R.drawable.btn_quest_select)
                                            }else{
                                                txtanswer1.setBackgroundResource(R.drawable.btn_quest_default)
                                            }
                                        }
                                    }
                                    2,3 ->{
                                        if(flshcnt % 2 == 0){
                                            txtanswer2.setBackgroundResource(R.drawable.btn_quest_correct)
                                        }else{
                                            if(btnidx==2){
                                                txtanswer2.setBackgroundResource(R.drawable.btn_quest_select)
                                            }else{
                                                txtanswer2.setBackgroundResource(R.drawable.btn_quest_default)
                                            }
                                        }
                                    }
                                    4,5 ->{
                                        if(flshcnt % 2 == 0){
                                            txtanswer3.setBackgroundResource(R.drawable.btn_quest_correct)
                                        }else{
                                            if(btnidx==3){
                                                txtanswer3.setBackgroundResource(R.drawable.btn_quest_select)
                                            }else{
                                                txtanswer3.setBackgroundResource(R.drawable.btn_quest_default)
                                            }
                                        }
                                    }
                                }
                                flshcnt++

                            }

                            override fun onFinish() {
                                // 質問をしたアクティビティにコールバックを返す（先に答えのリストを呼び出し済の想定)
                                // The screen may have gone meanwhile (turned or left): nobody to answer
                                var activlis = activity as? QuestionViewListener ?: return
                                // Sends the correct entry, not the chosen one, and the outcome
                                // travels only in judgeval.
                                activlis.showList(mGlyphList[ansnum].rid,mGlyphList[ansnum].glyphtext1,judgeval)
                            }


                        }.start()
                    }


                }.start()

            }

        }.start()

    }

    /**
     * Factory that stores both strings in the arguments bundle.
     */
    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment GlyphChallengeViewFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            GlyphChallengeViewFragment().apply {
                // Fragment arguments are kept when the system recreates the fragment, so onCreate
                // can read these values back.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
