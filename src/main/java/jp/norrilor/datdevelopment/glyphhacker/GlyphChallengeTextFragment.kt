/*
 * Runs one timed multiple-choice glyph question: a glyph's text is shown and the user picks which
 * of three asset images matches it. onCreateView loads the check list from the GlyphDataManager
 * application object, sizes and positions the views, and wires the three answer taps. startView,
 * which needs the view to exist, picks one correct and two distinct wrong items and places them in
 * a random slot order. It then chains three CountDownTimers: the title for about one second, a
 * three-second answer window with a countdown image, and about one second of blinking on the
 * correct slot. The result goes to the activity through QuestionTextListener.showList, and tapflg
 * and btnidx carry state between the timers and the tap listeners.
 */
package jp.norrilor.datdevelopment.glyphhacker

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
 * Argument keys that newInstance writes and onCreate reads back from the arguments bundle.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class GlyphChallengeTextFragment : Fragment() {

    private var param1: String? = null
    private var param2: String? = null
    /**
     * Root view assigned in onCreateView; startView reads it, so startView must run only after the
     * view has been created.
     */
    private lateinit var mContextView:View
    private lateinit var mGlyphData : GlyphDataManager
    /**
     * Question candidates: each item's glyphtext1 is the text shown, and its rid is the asset path
     * of its image.
     */
    private var mGlyphList = arrayListOf<GlyphCheckItem>()

    /**
     * Nonzero only during the answer window; the tap listeners ignore every tap while it is 0.
     */
    var tapflg = 0
    /**
     * Selected slot, 1 to 3, or 0 when nothing was tapped; the last tap in the window wins, and
     * the value is compared with the correct slot when the window ends.
     */
    var btnidx = 0

    /**
     * The host activity implements this to receive each result: the correct item's asset path and
     * text, plus 1 for a correct pick or 0 otherwise.
     */
    interface QuestionTextListener{
        fun showList(glyphrid: String, glyphtext: String,judgeval: Int)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments is null when the fragment is built without newInstance, and both params then
        // stay null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mContextView = inflater.inflate(R.layout.fragment_glyphchallenge_text, container, false)
        mGlyphData = requireActivity().application as GlyphDataManager

        // Loaded when the view is created; every index that startView draws comes from this list.
        mGlyphList = mGlyphData.getCheckList()
        //レイアウト調整クラス
        val mDisp = LayoutDisplaySize(requireActivity())
        val mLayoutConstraint = mContextView.findViewById<ConstraintLayout>(R.id.constraint_glyphtext)
        val mConstraint = ConstraintSet()
        val txtViewTitle = mContextView.findViewById<TextView>(R.id.txtViewTitle)
        mDisp.mSetLayoutProperty(
            txtViewTitle,
            LayoutDisplaySize.ViewParts.QuestTitle
        )

        // The countdown image is sized here and later shows count3, count2, count1 or the blank
        // image.
        val imgViewCount = mContextView.findViewById<ImageView>(R.id.imgViewCountDown)
        mDisp.mSetLayoutProperty(
            imgViewCount,
            LayoutDisplaySize.ViewParts.QuestViewCountDown
        )

        val txtGlyph = mContextView.findViewById<TextView>(R.id.txtViewGlyph)
        mDisp.mSetLayoutProperty(
            txtGlyph,
            LayoutDisplaySize.ViewParts.QuestTextMain
        )

        // The clone copies the layout's current constraints, so only the glyph text's top and
        // start links change, using margins LayoutDisplaySize computes for this display.
        mConstraint.clone(mLayoutConstraint)
        mConstraint.connect(txtGlyph.id,ConstraintSet.TOP,ConstraintSet.PARENT_ID,ConstraintSet.TOP,
            mDisp.mGetPosLayoutProperty(LayoutDisplaySize.PosParts.QuestTextMain,LayoutDisplaySize.PosDir.Vertical))
        mConstraint.connect(txtGlyph.id,ConstraintSet.START,ConstraintSet.PARENT_ID,ConstraintSet.START,
            mDisp.mGetPosLayoutProperty(LayoutDisplaySize.PosParts.QuestTextMain,LayoutDisplaySize.PosDir.Horizontal))
        mConstraint.applyTo(mLayoutConstraint)

        val linearAnswer = mContextView.findViewById<LinearLayout>(R.id.layout_answer)
        mDisp.mSetLayoutProperty(
            linearAnswer,
            LayoutDisplaySize.ViewParts.QuestLay
        )

        // Cloned again after applyTo so that the answer row's links are added on top of the layout
        // as it was just updated.
        mConstraint.clone(mLayoutConstraint)
        mConstraint.connect(linearAnswer.id,ConstraintSet.TOP,ConstraintSet.PARENT_ID,ConstraintSet.TOP,
            mDisp.mGetPosLayoutProperty(LayoutDisplaySize.PosParts.QuestLay,LayoutDisplaySize.PosDir.Vertical))
        mConstraint.connect(linearAnswer.id,ConstraintSet.START,ConstraintSet.PARENT_ID,ConstraintSet.START,
            mDisp.mGetPosLayoutProperty(LayoutDisplaySize.PosParts.QuestLay,LayoutDisplaySize.PosDir.Horizontal))
        mConstraint.applyTo(mLayoutConstraint)

        val imgViewAnswer1 = mContextView.findViewById<ImageView>(R.id.imgViewAnswer1)
        mDisp.mSetLayoutProperty(
            imgViewAnswer1,
            LayoutDisplaySize.ViewParts.QuestTextAnswer
        )
        val imgViewAnswer2 = mContextView.findViewById<ImageView>(R.id.imgViewAnswer2)
        mDisp.mSetLayoutProperty(
            imgViewAnswer2,
            LayoutDisplaySize.ViewParts.QuestTextAnswer
        )
        val imgViewAnswer3 = mContextView.findViewById<ImageView>(R.id.imgViewAnswer3)
        mDisp.mSetLayoutProperty(
            imgViewAnswer3,
            LayoutDisplaySize.ViewParts.QuestTextAnswer
        )

        // Each tap counts only while tapflg is nonzero; it records its slot in btnidx and marks
        // that slot selected while resetting the other two, so at most one slot shows the select
        // background.
        imgViewAnswer1.setOnClickListener{
            if(tapflg != 0){
                btnidx = 1
                imgViewAnswer1.setBackgroundResource(R.drawable.btn_quest_select)
                imgViewAnswer2.setBackgroundResource(R.drawable.btn_quest_default)
                imgViewAnswer3.setBackgroundResource(R.drawable.btn_quest_default)
            }
        }
        imgViewAnswer2.setOnClickListener{
            if(tapflg != 0){
                btnidx = 2
                imgViewAnswer1.setBackgroundResource(R.drawable.btn_quest_default)
                imgViewAnswer2.setBackgroundResource(R.drawable.btn_quest_select)
                imgViewAnswer3.setBackgroundResource(R.drawable.btn_quest_default)
            }
        }
        imgViewAnswer3.setOnClickListener{
            if(tapflg != 0){
                btnidx = 3
                imgViewAnswer1.setBackgroundResource(R.drawable.btn_quest_default)
                imgViewAnswer2.setBackgroundResource(R.drawable.btn_quest_default)
                imgViewAnswer3.setBackgroundResource(R.drawable.btn_quest_select)
            }
        }
        return mContextView
    }

    fun startView(no:Int){

        // Closes input and clears the previous pick before a new question begins.
        tapflg = 0
        btnidx = 0

        val txtTitle = mContextView.findViewById<TextView>(R.id.txtViewTitle)
        // A number outside 1 to 5 leaves the previous question's title text in place.
        when(no){
            1 -> txtTitle.text=   getString(R.string.txt_question_first)
            2 -> txtTitle.text=   getString(R.string.txt_question_second)
            3 -> txtTitle.text=   getString(R.string.txt_question_third)
            4 -> txtTitle.text=   getString(R.string.txt_question_fourth)
            5 -> txtTitle.text=   getString(R.string.txt_question_fifth)
        }

        // The title must be made visible again because the title timer's onFinish sets it to GONE.
        txtTitle.visibility = View.VISIBLE

        val imgViewCount = mContextView.findViewById<ImageView>(R.id.imgViewCountDown)
        // The countdown image is blank until the answer window opens.
        imgViewCount.setImageResource(R.drawable.unvisible)

        val txtGlyph = mContextView.findViewById<TextView>(R.id.txtViewGlyph)
        val imgViewAnswer1 = mContextView.findViewById<ImageView>(R.id.imgViewAnswer1)
        // All three slots go back to the default background, away from the previous question's
        // select or correct look.
        imgViewAnswer1.setBackgroundResource(R.drawable.btn_quest_default)
        val imgViewAnswer2 = mContextView.findViewById<ImageView>(R.id.imgViewAnswer2)
        imgViewAnswer2.setBackgroundResource(R.drawable.btn_quest_default)
        val imgViewAnswer3 = mContextView.findViewById<ImageView>(R.id.imgViewAnswer3)
        imgViewAnswer3.setBackgroundResource(R.drawable.btn_quest_default)

        //リスト決定
        val rand = Random()

        // The list needs at least three items: with fewer, the redraw loops below never end, and
        // an empty list makes nextInt throw IllegalArgumentException.
        val idx_answer = rand.nextInt(mGlyphList.count())
        txtGlyph.text = mGlyphList[idx_answer].glyphtext1

        //リストから3つため選択
        var idx_wrong1 = rand.nextInt(mGlyphList.count())
        // Redrawing until the indices differ ensures the three images come from three distinct
        // list positions.
        while(idx_wrong1 == idx_answer){
            idx_wrong1 = rand.nextInt(mGlyphList.count())
        }

        var idx_wrong2 = rand.nextInt(mGlyphList.count())
        while(idx_wrong2 == idx_answer || idx_wrong2== idx_wrong1){
            idx_wrong2 = rand.nextInt(mGlyphList.count())
        }


        //ランダムで選択肢を決める
        val wNo = rand.nextInt(6)
        // Images are read from the app's assets, using each item's rid as the file path.
        val assets = resources.getAssets()
        // wNo fixes the slot of the correct image: 0 or 1 put it in slot 1, 2 or 3 in slot 2, and
        // 4 or 5 in slot 3, and each pair differs only in the order of the two wrong images. For
        // example, wNo 3 shows wrong2, then the answer, then wrong1. The judging and blinking code
        // below use the same mapping.
        when(wNo){
            0 ->{
                try {
                    // use closes the asset stream after decoding; if opening or reading the asset
                    // throws, this slot shows the glyph000 drawable instead.
                    assets.open(mGlyphList[idx_answer].rid).use { inputStream ->
                        val bmp = BitmapFactory.decodeStream(inputStream)
                        imgViewAnswer1.setImageBitmap(bmp)
                    }
                }catch(e: Exception){
                    imgViewAnswer1.setImageResource(R.drawable.glyph000)
                }
                // Each slot is loaded in its own try, so one unreadable asset falls back only in
                // that slot.
                try {
                    assets.open(mGlyphList[idx_wrong1].rid).use { inputStream ->
                        val bmp = BitmapFactory.decodeStream(inputStream)
                        imgViewAnswer2.setImageBitmap(bmp)
                    }
                }catch(e: Exception){
                    imgViewAnswer2.setImageResource(R.drawable.glyph000)
                }
                try {
                    assets.open(mGlyphList[idx_wrong2].rid).use { inputStream ->
                        val bmp = BitmapFactory.decodeStream(inputStream)
                        imgViewAnswer3.setImageBitmap(bmp)
                    }
                }catch(e: Exception){
                    imgViewAnswer3.setImageResource(R.drawable.glyph000)
                }
            }
            // Same answer slot as case 0, but with the two wrong images in swapped order.
            1 ->{
                try {
                    assets.open(mGlyphList[idx_answer].rid).use { inputStream ->
                        val bmp = BitmapFactory.decodeStream(inputStream)
                        imgViewAnswer1.setImageBitmap(bmp)
                    }
                }catch(e: Exception){
                    imgViewAnswer1.setImageResource(R.drawable.glyph000)
                }
                try {
                    assets.open(mGlyphList[idx_wrong2].rid).use { inputStream ->
                        val bmp = BitmapFactory.decodeStream(inputStream)
                        imgViewAnswer2.setImageBitmap(bmp)
                    }
                }catch(e: Exception){
                    imgViewAnswer2.setImageResource(R.drawable.glyph000)
                }
                try {
                    assets.open(mGlyphList[idx_wrong1].rid).use { inputStream ->
                        val bmp = BitmapFactory.decodeStream(inputStream)
                        imgViewAnswer3.setImageBitmap(bmp)
                    }
                }catch(e: Exception){
                    imgViewAnswer3.setImageResource(R.drawable.glyph000)
                }
            }
            // Here the answer sits in slot 2, so only btnidx 2 is judged correct.
            2 ->{
                try {
                    assets.open(mGlyphList[idx_wrong1].rid).use { inputStream ->
                        val bmp = BitmapFactory.decodeStream(inputStream)
                        imgViewAnswer1.setImageBitmap(bmp)
                    }
                }catch(e: Exception){
                    imgViewAnswer1.setImageResource(R.drawable.glyph000)
                }
                try {
                    assets.open(mGlyphList[idx_answer].rid).use { inputStream ->
                        val bmp = BitmapFactory.decodeStream(inputStream)
                        imgViewAnswer2.setImageBitmap(bmp)
                    }
                }catch(e: Exception){
                    imgViewAnswer2.setImageResource(R.drawable.glyph000)
                }
                try {
                    assets.open(mGlyphList[idx_wrong2].rid).use { inputStream ->
                        val bmp = BitmapFactory.decodeStream(inputStream)
                        imgViewAnswer3.setImageBitmap(bmp)
                    }
                }catch(e: Exception){
                    imgViewAnswer3.setImageResource(R.drawable.glyph000)
                }
            }
            3 ->{
                try {
                    assets.open(mGlyphList[idx_wrong2].rid).use { inputStream ->
                        val bmp = BitmapFactory.decodeStream(inputStream)
                        imgViewAnswer1.setImageBitmap(bmp)
                    }
                }catch(e: Exception){
                    imgViewAnswer1.setImageResource(R.drawable.glyph000)
                }
                try {
                    assets.open(mGlyphList[idx_answer].rid).use { inputStream ->
                        val bmp = BitmapFactory.decodeStream(inputStream)
                        imgViewAnswer2.setImageBitmap(bmp)
                    }
                }catch(e: Exception){
                    imgViewAnswer2.setImageResource(R.drawable.glyph000)
                }
                try {
                    assets.open(mGlyphList[idx_wrong1].rid).use { inputStream ->
                        val bmp = BitmapFactory.decodeStream(inputStream)
                        imgViewAnswer3.setImageBitmap(bmp)
                    }
                }catch(e: Exception){
                    imgViewAnswer3.setImageResource(R.drawable.glyph000)
                }
            }
            // Here the answer sits in slot 3, so only btnidx 3 is judged correct.
            4 ->{
                try {
                    assets.open(mGlyphList[idx_wrong1].rid).use { inputStream ->
                        val bmp = BitmapFactory.decodeStream(inputStream)
                        imgViewAnswer1.setImageBitmap(bmp)
                    }
                }catch(e: Exception){
                    imgViewAnswer1.setImageResource(R.drawable.glyph000)
                }
                try {
                    assets.open(mGlyphList[idx_wrong2].rid).use { inputStream ->
                        val bmp = BitmapFactory.decodeStream(inputStream)
                        imgViewAnswer2.setImageBitmap(bmp)
                    }
                }catch(e: Exception){
                    imgViewAnswer2.setImageResource(R.drawable.glyph000)
                }
                try {
                    assets.open(mGlyphList[idx_answer].rid).use { inputStream ->
                        val bmp = BitmapFactory.decodeStream(inputStream)
                        imgViewAnswer3.setImageBitmap(bmp)
                    }
                }catch(e: Exception){
                    imgViewAnswer3.setImageResource(R.drawable.glyph000)
                }
            }
            5 ->{
                try {
                    assets.open(mGlyphList[idx_wrong2].rid).use { inputStream ->
                        val bmp = BitmapFactory.decodeStream(inputStream)
                        imgViewAnswer1.setImageBitmap(bmp)
                    }
                }catch(e: Exception){
                    imgViewAnswer1.setImageResource(R.drawable.glyph000)
                }
                try {
                    assets.open(mGlyphList[idx_wrong1].rid).use { inputStream ->
                        val bmp = BitmapFactory.decodeStream(inputStream)
                        imgViewAnswer2.setImageBitmap(bmp)
                    }
                }catch(e: Exception){
                    imgViewAnswer2.setImageResource(R.drawable.glyph000)
                }
                try {
                    assets.open(mGlyphList[idx_answer].rid).use { inputStream ->
                        val bmp = BitmapFactory.decodeStream(inputStream)
                        imgViewAnswer3.setImageBitmap(bmp)
                    }
                }catch(e: Exception){
                    imgViewAnswer3.setImageResource(R.drawable.glyph000)
                }
            }
            else ->{
                try {
                    assets.open(mGlyphList[idx_answer].rid).use { inputStream ->
                        val bmp = BitmapFactory.decodeStream(inputStream)
                        imgViewAnswer1.setImageBitmap(bmp)
                    }
                }catch(e: Exception){
                    imgViewAnswer1.setImageResource(R.drawable.glyph000)
                }
                try {
                    assets.open(mGlyphList[idx_wrong1].rid).use { inputStream ->
                        val bmp = BitmapFactory.decodeStream(inputStream)
                        imgViewAnswer2.setImageBitmap(bmp)
                    }
                }catch(e: Exception){
                    imgViewAnswer2.setImageResource(R.drawable.glyph000)
                }
                try {
                    assets.open(mGlyphList[idx_wrong2].rid).use { inputStream ->
                        val bmp = BitmapFactory.decodeStream(inputStream)
                        imgViewAnswer3.setImageBitmap(bmp)
                    }
                }catch(e: Exception){
                    imgViewAnswer3.setImageResource(R.drawable.glyph000)
                }
            }
        }


        //タイトル表示後にカウントダウンし、正解を点滅表示する
        object : CountDownTimer(1000, 300) {
            /**
             * The title timer's ticks do nothing; after about one second it hides the title and
             * opens the answer window by setting tapflg.
             */
            override fun onFinish() {
                txtTitle.visibility = View.GONE
                var mvalue = 0
                tapflg=1
                // Ticks about every 800 ms, starting at once; mvalue counts the ticks, so the
                // first three show count3, count2 and count1 and any later tick shows the blank
                // image.
                object : CountDownTimer(3000, 800) {
                    override fun onTick(millisUntilFinished: Long) {
                        when(mvalue){
                            0 -> imgViewCount.setImageResource(R.drawable.count3)
                            1 -> imgViewCount.setImageResource(R.drawable.count2)
                            2 -> imgViewCount.setImageResource(R.drawable.count1)
                            else -> imgViewCount.setImageResource(R.drawable.unvisible)
                        }
                        mvalue++
                    }
                    override fun onFinish() {

                        // The image is blanked here as well, since the ticks may end while a count
                        // image is still shown.
                        imgViewCount.setImageResource(R.drawable.unvisible)
                        // Input closes before judging, so a tap after this point cannot change
                        // btnidx.
                        tapflg = 0

                        var judgeval = 0
                        // judgeval is 1 only when btnidx equals the slot holding the answer for
                        // this wNo; for wNo 4 that is slot 3, and with no tap (btnidx 0) it stays
                        // 0.
                        when(wNo){
                            0, 1 ->{
                                if(btnidx == 1) judgeval = 1
                            }
                            2, 3 ->{
                                if(btnidx == 2) judgeval = 1
                            }
                            4,5 ->{
                                if(btnidx == 3) judgeval = 1
                            }
                        }

                        var fval = 0
                        // The blink timer ticks about every 200 ms, and fval counts its ticks.
                        object : CountDownTimer(1000, 200) {

                            /**
                             * as? turns this into a no-op when the fragment is detached or the
                             * activity does not implement QuestionTextListener.
                             */
                            override fun onFinish() {
                                (activity as? QuestionTextListener)?.showList(mGlyphList[idx_answer].rid,mGlyphList[idx_answer].glyphtext1,judgeval)
                            }
                            /**
                             * The correct slot alternates: even ticks show the correct background,
                             * and odd ticks restore select if the user picked that slot or default
                             * otherwise, so the first tick always shows correct.
                             */
                            override fun onTick(millisUntilFinished: Long) {
                                when(wNo){
                                    0,1 ->{
                                        if(fval % 2 == 0) imgViewAnswer1.setBackgroundResource(R.drawable.btn_quest_correct)
                                        else{
                                            if(btnidx == 1) imgViewAnswer1.setBackgroundResource(R.drawable.btn_quest_select)
                                            else imgViewAnswer1.setBackgroundResource(R.drawable.btn_quest_default)
                                        }
                                    }
                                    2,3 ->{
                                        if(fval % 2 == 0) imgViewAnswer2.setBackgroundResource(R.drawable.btn_quest_correct)
                                        else{
                                            if(btnidx == 2) imgViewAnswer2.setBackgroundResource(R.drawable.btn_quest_select)
                                            else imgViewAnswer2.setBackgroundResource(R.drawable.btn_quest_default)
                                        }
                                    }
                                    4,5 ->{
                                        if(fval % 2 == 0) imgViewAnswer3.setBackgroundResource(R.drawable.btn_quest_correct)
                                        else{
                                            if(btnidx == 3) imgViewAnswer3.setBackgroundResource(R.drawable.btn_quest_select)
                                            else imgViewAnswer3.setBackgroundResource(R.drawable.btn_quest_default)
                                        }
                                    }
                                }
                                fval++
                            }
                        }.start()
                    }
                }.start()
            }
            /**
             * Only the title timer's onFinish is used.
             */
            override fun onTick(millisUntilFinished: Long) {
            }
        }.start()
    }


    companion object {
        /**
         * Lets Java callers use GlyphChallengeTextFragment.newInstance without naming the
         * companion.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            GlyphChallengeTextFragment().apply {
                // The strings go into the arguments bundle, which the fragment system keeps when
                // it recreates the fragment, and onCreate reads them back.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
