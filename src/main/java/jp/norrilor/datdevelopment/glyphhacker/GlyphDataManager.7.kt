package jp.norrilor.datdevelopment.glyphhacker

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import java.util.ArrayList
import java.util.Date

class GlyphDataManager : Application() {
    /**
     * One slot of stored position and reward for a glyph.
     */
    class GlyphInferPosItem(var posx: Int,var posy:Int,var reward:Int)
    /**
     * The inference data for one glyph: 5 slots each of pos, last and vector.
     */
    class GlyphInferSourceItem(val pos:ArrayList<GlyphInferPosItem>,val last:ArrayList<GlyphInferPosItem>,val vector:ArrayList<GlyphInferVectorItem>)

    private var mGlyphList:ArrayList<GlyphCheckItem> = ArrayList<GlyphCheckItem>()
    private var mGlyphIngressList:ArrayList<GlyphCheckItem> = ArrayList<GlyphCheckItem>()               // get ingress category
    private var mGlyphHumanList:ArrayList<GlyphCheckItem> = ArrayList<GlyphCheckItem>()                 // get human category
    private var mGlyphTimeList:ArrayList<GlyphCheckItem> = ArrayList<GlyphCheckItem>()                  // get time category
    private var mGlyphAllList:ArrayList<GlyphCheckItem> = ArrayList<GlyphCheckItem>()                   // get all category
    private var mGlyphAntonSymList:ArrayList<GlyphCheckAntonymItem> = ArrayList<GlyphCheckAntonymItem>()        // Antonym list(symmetry)
    private var mGlyphAntonAsymList:ArrayList<GlyphCheckAntonymItem> = ArrayList<GlyphCheckAntonymItem>()       // Antonym list(asymmetry)
    private var mGlyphIndependentList:ArrayList<GlyphCheckItem> = ArrayList<GlyphCheckItem>()           // Independent list(Remaining)
    private var mGlyphIndependentListpart2:ArrayList<GlyphCheckItem> = ArrayList<GlyphCheckItem>()      // Independent list(Remaining part 2)
    private var mResultList:ArrayList<GlyphResultItem> = ArrayList<GlyphResultItem>()
    private val mResultList_MaxNum = 30
    private lateinit var eGlyphResultItem:GlyphResultItem
    private var result_question = 0
    private var result_correct = 0
    private var result_num = 0
    private var result_start = 0
    private var mGlyphInferData:ArrayList<GlyphInferSourceItem> = ArrayList<GlyphInferSourceItem>()
    private var mInterstitialRate = 0
    private lateinit var mInterstitialCheckDate:Date


    fun getCheckList():ArrayList<GlyphCheckItem>{
        return mGlyphList
    }

    fun getCheckListSize():Int{
        return mGlyphList.size
    }

    // sort list by category
    fun getSortCheckList(){
        // This placeholder is never read, because mLeftElm is only used once mLeftElmValid is
        // true.
        var mLeftElm:GlyphCheckItem = GlyphCheckItem("",0,"","","",0)
        var mLeftElmValid:Boolean = false
        mGlyphIngressList.clear()
        mGlyphHumanList.clear()
        mGlyphTimeList.clear()
        mGlyphAllList.clear()
        mGlyphAntonSymList.clear()
        mGlyphAntonAsymList.clear()
        mGlyphIndependentList.clear()
        mGlyphIndependentListpart2.clear()

        for( item in mGlyphList ){
            when (item.atr){
                1 -> mGlyphIngressList.add(item)
                2 -> mGlyphHumanList.add(item)
                3 -> mGlyphTimeList.add(item)
                4 -> mGlyphAllList.add(item)
                // Items with atr 5 pair up in list order: the first waits in mLeftElm, the next
                // one completes a GlyphCheckAntonymItem. The waiting flag is shared with atr 6, so
                // the pair goes to the list of whichever atr closes it. An item still waiting at
                // the end of the loop is added to no list.
                5 -> if( mLeftElmValid ){
                        val antonObj = GlyphCheckAntonymItem( mLeftElm, item )
                        mGlyphAntonSymList.add(antonObj)
                        mLeftElmValid = false
                    }else{
                        mLeftElm = item
                        mLeftElmValid = true
                    }
                6 -> if( mLeftElmValid ){
                    val antonObj = GlyphCheckAntonymItem( mLeftElm, item )
                    mGlyphAntonAsymList.add(antonObj)
                    mLeftElmValid = false
                }else{
                    mLeftElm = item
                    mLeftElmValid = true
                }
                7 -> mGlyphIndependentList.add(item)
                else -> mGlyphIndependentListpart2.add(item)
            }
        }
    }

    fun getIngressList():ArrayList<GlyphCheckItem>{
        return mGlyphIngressList
    }

    fun getHumanList():ArrayList<GlyphCheckItem>{
        return mGlyphHumanList
    }

    fun getTimeList():ArrayList<GlyphCheckItem>{
        return mGlyphTimeList
    }

    fun getAllList():ArrayList<GlyphCheckItem>{
        return mGlyphAllList
    }

    fun getAntonSymList():ArrayList<GlyphCheckAntonymItem>{
        return mGlyphAntonSymList
    }

    fun getAntonAsymList():ArrayList<GlyphCheckAntonymItem>{
        return mGlyphAntonAsymList
    }

    /**
     * Any value other than 1 returns the part 2 list.
     */
    fun getIndependentList(no:Int):ArrayList<GlyphCheckItem>{
        return if( 1==no ){
            mGlyphIndependentList
        }else{
            mGlyphIndependentListpart2
        }
    }



    // get previous result list from sharedpref
    fun getInitResultList(){

        // get data
        val settings: SharedPreferences = this.getSharedPreferences("GlyphHackerListResult" ,Context.MODE_PRIVATE)
        // Defaults to 5 when nothing has been saved.
        mInterstitialRate = settings.getInt("interstitial_rate" , 5)
        var tmpstr = settings.getString("interstitial_date", "")

        // With no saved date, the check date becomes now.
        if( tmpstr!="" && tmpstr!=null ){
            mInterstitialCheckDate = cgString2DateHHMM(tmpstr)
        }else{
            mInterstitialCheckDate = Date(System.currentTimeMillis())
        }

        mResultList.clear()

        result_question = settings.getInt("question_num", 0)
        result_correct = settings.getInt("correct_num", 0)
        result_num = settings.getInt("list_num", 0)
        // result_start is the next slot to write. Once the list has wrapped, it is also the oldest
        // entry.
        result_start = settings.getInt("list_start", 0)      // circular list

        if( 0!=result_num ){

            // Entries are stored under keys 1..list_num, in slot order rather than time order.
            for( i in 1..result_num){
                val tmpdate = settings.getString("result_date${i}", "")
                val rsltcorrect = settings.getInt("result_correct${i}", 0 )
                val rsltquestion = settings.getInt("result_question${i}", 0)
                val tmprslt = GlyphResultItem(cgString2DateHHMM(tmpdate),rsltcorrect, rsltquestion)
                mResultList.add(tmprslt)
            }
        }

    }



    fun setResultItem(rsltcorrect:Int,rsltquestion:Int){
        // The last result is kept for setResultListElm and the getResult* getters, which throw
        // until this has run once.
        eGlyphResultItem = GlyphResultItem(Date(System.currentTimeMillis()),rsltcorrect, rsltquestion)
        result_correct += rsltcorrect
        result_question += rsltquestion

        //save data in sharedpref
        val settings: SharedPreferences = this.getSharedPreferences("GlyphHackerListResult" ,Context.MODE_PRIVATE)
        val editor = settings.edit()
        editor.putInt("question_num" , result_question)
        editor.putInt("correct_num" , result_correct)
        // commit writes synchronously, so the running totals are on disk before this returns.
        editor.commit()
    }



    fun getTotalCorrectNum():Int {
        return result_correct
    }

    fun getTotalQuestionNum():Int {
        return result_question
    }

    fun getResultDate():Date {
        return eGlyphResultItem.challenge_date
    }

    fun getResultCorrectNum():Int {
        return eGlyphResultItem.number_correct
    }

    fun getResultQuestionNum():Int {
        return eGlyphResultItem.number_question
    }


    /**
     * This needs setResultItem to have run first, or the lateinit eGlyphResultItem throws.
     */
    fun setResultListElm(){
        val settings: SharedPreferences = this.getSharedPreferences("GlyphHackerListResult" ,Context.MODE_PRIVATE)
        val editor = settings.edit()

        // Circular buffer of at most 30 results. Before it is full, result_start equals the list
        // size, so the item just appended sits at index result_start. Once full, the slot at
        // result_start, the oldest entry, is overwritten in place.
        if( mResultList.size>=mResultList_MaxNum ){
            mResultList[result_start].challenge_date = eGlyphResultItem.challenge_date
            mResultList[result_start].number_correct = eGlyphResultItem.number_correct
            mResultList[result_start].number_question = eGlyphResultItem.number_question
        }else{
            mResultList.add(eGlyphResultItem)
        }

        // save only one item
        editor.putString("result_date${result_start+1}", cgDate2StringHHMM(mResultList[result_start].challenge_date))
        editor.putInt("result_correct${result_start+1}", mResultList[result_start].number_correct)
        editor.putInt("result_question${result_start+1}", mResultList[result_start].number_question)

        // The prefix increment updates result_start before the compare, so it wraps to 0 once it
        // reaches 30.
        result_start = if( ++result_start >= mResultList_MaxNum ){
            0
        }else{
            result_start
        }

        editor.putInt("list_num", mResultList.size)
        editor.putInt("list_start" , result_start)
        editor.apply()
    }

    fun getResultListStart():Int{
        return result_start
    }

    fun getResultList():ArrayList<GlyphResultItem>{
        return mResultList
    }


    fun getInitInferList(){

        // get data
        val settings: SharedPreferences = this.getSharedPreferences("GlyphHackerListInfer" ,Context.MODE_PRIVATE)

        // initialize data
        mGlyphInferData.clear()

        // One entry per glyph, by index in mGlyphList, so that list must be filled first. An empty
        // list loads nothing.
        for( k in 0..((mGlyphList.size)-1)){
            var tmpPosObj:ArrayList<GlyphInferPosItem> = ArrayList()
            tmpPosObj.clear()
            // Each glyph has 5 pos, 5 last and 5 vector slots, keyed "_slot_glyph", both 1-based.
            // Missing keys read as 0 or "", matching what initialInferList saves.
            for( i in 1..5){
                val tmpx = settings.getInt("glyphinfer_posx_${i}_${k+1}", 0)
                val tmpy = settings.getInt("glyphinfer_posy_${i}_${k+1}", 0)
                val tmpreward = settings.getInt("glyphinfer_posreward_${i}_${k+1}", 0)
                tmpPosObj.add(GlyphInferPosItem(tmpx,tmpy,tmpreward))
            }

            var tmpLastObj:ArrayList<GlyphInferPosItem> = ArrayList()
            tmpLastObj.clear()
            for( i in 1..5){
                val tmpx = settings.getInt("glyphinfer_lastx_${i}_${k+1}", 0)
                val tmpy = settings.getInt("glyphinfer_lasty_${i}_${k+1}", 0)
                val tmpreward = settings.getInt("glyphinfer_lastreward_${i}_${k+1}", 0)
                tmpLastObj.add(GlyphInferPosItem(tmpx,tmpy,tmpreward))
            }

            var tmpVectObj:ArrayList<GlyphInferVectorItem> = ArrayList()
            tmpVectObj.clear()
            for( i in 1..5){
                val tmpstrvect = settings.getString("glyphinfer_vector_${i}_${k+1}", "")
                val tmpvectsum = settings.getInt("glyphinfer_vectsum_${i}_${k+1}", 0)
                val tmpvectnum = settings.getInt("glyphinfer_vectnum_${i}_${k+1}", 0)
                val tmpvectreward = settings.getInt("glyphinfer_vectreward_${i}_${k+1}", 0)
                tmpVectObj.add(GlyphInferVectorItem(tmpstrvect!!,tmpvectsum,tmpvectnum,tmpvectreward))
            }


            val tmpobj = GlyphInferSourceItem(tmpPosObj, tmpLastObj, tmpVectObj)
            mGlyphInferData.add(tmpobj)
        }
    }


    fun setInferList(idx:Int){

        // get data
        val settings: SharedPreferences = this.getSharedPreferences("GlyphHackerListInfer" ,Context.MODE_PRIVATE)
        val editor = settings.edit()

        // An index out of range writes nothing.
        if( 0<=idx && idx<mGlyphInferData.size ){
            // Each of pos, last and vector must hold at least 5 items, or this throws.
            for( i in 0..(5-1)){
                editor.putInt("glyphinfer_posx_${i+1}_${idx+1}", mGlyphInferData[idx].pos[i].posx)
                editor.putInt("glyphinfer_posy_${i+1}_${idx+1}", mGlyphInferData[idx].pos[i].posy)
                editor.putInt("glyphinfer_posreward_${i+1}_${idx+1}", mGlyphInferData[idx].pos[i].reward)
            }

            for( i in 0..(5-1)){
                editor.putInt("glyphinfer_lastx_${i+1}_${idx+1}", mGlyphInferData[idx].last[i].posx)
                editor.putInt("glyphinfer_lasty_${i+1}_${idx+1}", mGlyphInferData[idx].last[i].posy)
                editor.putInt("glyphinfer_lastreward_${i+1}_${idx+1}", mGlyphInferData[idx].last[i].reward)
            }

            for( i in 0..(5-1)){
                editor.putString("glyphinfer_vector_${i+1}_${idx+1}", mGlyphInferData[idx].vector[i].strvect)
                editor.putInt("glyphinfer_vectsum_${i+1}_${idx+1}", mGlyphInferData[idx].vector[i].vectsum)
                editor.putInt("glyphinfer_vectnum_${i+1}_${idx+1}", mGlyphInferData[idx].vector[i].vectnum)
                editor.putInt("glyphinfer_vectreward_${i+1}_${idx+1}", mGlyphInferData[idx].vector[i].reward)
            }
            editor.apply()
        }
    }

    /**
     * This applies once per glyph, not in a single batch.
     */
    fun setInferListAll(){
        for( i in 0..((mGlyphInferData.size)-1)){
            setInferList(i)
        }
    }

    fun getInferList():ArrayList<GlyphInferSourceItem>{
        return mGlyphInferData
    }



    /**
     * Resets every glyph to zeroed slots and saves them, overwriting any stored infer data.
     */
    fun initialInferList(){
        mGlyphInferData.clear()

        for( i in 0..((mGlyphList.size)-1)){
            var tmpPosObj:ArrayList<GlyphInferPosItem> = ArrayList()
            tmpPosObj.clear()
            for( k in 0..(5-1)){
                tmpPosObj.add(GlyphInferPosItem(0,0,0))
            }
            var tmpLastObj:ArrayList<GlyphInferPosItem> = ArrayList()
            tmpLastObj.clear()
            for( k in 0..(5-1)){
                tmpLastObj.add(GlyphInferPosItem(0,0,0))
            }
            var tmpVectObj:ArrayList<GlyphInferVectorItem> = ArrayList()
            tmpVectObj.clear()
            for( k in 0..(5-1)){
                tmpVectObj.add(GlyphInferVectorItem("",0,0,0))
            }
            val tmpobj = GlyphInferSourceItem(tmpPosObj, tmpLastObj, tmpVectObj)
            mGlyphInferData.add(tmpobj)
        }

        setInferListAll()
    }


}
