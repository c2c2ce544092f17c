package jp.norrilor.datdevelopment.glyphhacker

import android.app.Application
import android.graphics.Bitmap
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pInfo
import java.util.ArrayList
import java.util.Date

class GlyphDataManager: Application() {

    var eGlyphResultItem:GlyphResultItem? = null

    var mTraceInit = 0
    var mRecvQue: RecvQueManager? = null
    var mSendQue: SendQueManager? = null
    var mCodeShare = 0
    var mShowMode = 0
    var mDisplayPos = 0
    var mTransmitPass = 0
    var mTransmitMod = 0

    private var mBurnTimer = 0
    private var mBurnTimerDate: Date? = null
    private var mCheckTimer = 0
    private var mCheckTimerDate: Date? = null
    private var mConnectflg = false
    private var mDevice: WifiP2pDevice? = null
    private var mInfo: WifiP2pInfo? = null
    private var mIPadr: String? = null
    private var mLinkAct = 0
    private var mLoading = 0
    private var mNoDataImg = 0
    private var result_correct = 0
    private var result_num = 0
    private var result_question = 0
    private var result_start = 0

    private var mPlayInf = ArrayList<PlayListItem>()
    private var myDeviceName = ""
    private var myDeviceAdrs = ""
    private var yourDeviceName = ""
    private var yourDeviceAdrs = ""
    private var mRecvState = RecvState.state0
    private var mSendState = SendState.state0

    /**
     * A slot holds one of these "no" values, and 0 means an empty slot. Any other value is counted
     * by neither getHackTime nor getHackCountAll.
     */
    enum class ModItems constructor(val no:Int, val itemname:String) {
        cHS(1,"HS(C)"),
        rHS(2,"HS(R)"),
        vrHS(3,"HS(VR)"),
        cMH(4,"MH(C)"),
        rMH(5,"MH(R)"),
        vrMH(6,"MH(VR)")
    }

    private val PortalLevelMax = 8     //8
    /**
     * Starts at the maximum level, so getHackRow() gives 5 until the level changes.
     */
    private var portalLevel = PortalLevelMax
    private var mAutohide = 0
    private var mLearning = 0
    private var mSetHackTime = 0
    private var mSetHackCount = 0
    private var mLineColor = 0
        private set
    private var mLineWidth = 0
        private set
    private var mDotImage = 0
        private set
    private var mVibration = 0
        private set

    private var mod1 = 0
        private set
    private var mod2 = 0
        private set
    private var mod3 = 0
        private set
    private var mod4 = 0
        private set

    /**
     * Slot numbers outside 1..4 are ignored and leave every slot unchanged.
     */
    fun setMod(no:Int, mod:Int){
        if(no == 1){ mod1 = mod }
        else if(no == 2){ mod2 = mod }
        else if(no == 3){ mod3 = mod }
        else if(no == 4){ mod4 = mod }
    }
    fun clearMod(){
        mod1 = 0
        mod2 = 0
        mod3 = 0
        mod4 = 0
        // Needed so that the settings tied to empty slots reset together with the slots.
        setModState()
    }
    /**
     * When all four slots hold 0, mSetHackTime and mSetHackCount go back to 0, so both the hack
     * time and the hack count use their default bases.
     */
    fun setModState(){
        if(mod1 == 0 && mod2 == 0 && mod3 == 0 && mod4 == 0){
            mSetHackTime = 0
            mSetHackCount = 0
        }
        else{
            val cnstMaxUpgrade = 4
            var modcount = 0
            var mHackTimeLoss = 0
            if(mod1 == ModItems.cHS.no){
                if( modcount < cnstMaxUpgrade ) mHackTimeLoss += 20
                modcount += 1
            }
            else if(mod1 == ModItems.rHS.no){
                if( modcount < cnstMaxUpgrade ) mHackTimeLoss += 20
                modcount += 1
            }

            if(mod2 == ModItems.cHS.no){
                if( modcount < cnstMaxUpgrade ) mHackTimeLoss += 20
                modcount += 1
            }
            else if(mod2 == ModItems.rHS.no){
                if( modcount < cnstMaxUpgrade ) mHackTimeLoss += 20
                modcount += 1
            }

            if(mod3 == ModItems.cHS.no){
                if( modcount < cnstMaxUpgrade ) mHackTimeLoss += 20
                modcount += 1
            }
            else if(mod3 == ModItems.rHS.no){
                if( modcount < cnstMaxUpgrade ) mHackTimeLoss += 20
                modcount += 1
            }

            if(mod4 == ModItems.cHS.no){
                if( modcount < cnstMaxUpgrade ) mHackTimeLoss += 20
                modcount += 1
            }
            else if(mod4 == ModItems.rHS.no){
                if( modcount < cnstMaxUpgrade ) mHackTimeLoss += 20
                modcount += 1
            }
        }
    }


    private var mInterstitialRate = 5
    private var mInterstitialCheckDate:Date?=null
    private var mInterstitialCount = 0
    private val InterstitialDispOdds = 10   //dispay odds
    private val InterstitialDispCount = 5


    fun getInterstitialRate():Int{
        return InterstitialDispOdds
    }
    fun getInterstitialDispCount():Int{
        return InterstitialDispCount
    }
    fun getCheckCount():Int{
        return mInterstitialCount
    }
    class GlyphElmItem constructor(var glyphno: Int, var rsid: String)

    class GlyphInferItem constructor(var pos:GlyphElmItem, var last:GlyphElmItem, var vector:GlyphElmItem, var place:GlyphElmItem, var result:GlyphElmItem)
    private var mGlyphInfer = GlyphInferItem(
        GlyphElmItem(0,""),
        GlyphElmItem(0,""),
        GlyphElmItem(0,""),
        GlyphElmItem(0,""),
        GlyphElmItem(0,"") )
    //perfect correct item
    private var mGlyphInferCorrect = GlyphInferItem(
        GlyphElmItem(0,""),
        GlyphElmItem(0,""),
        GlyphElmItem(0,""),
        GlyphElmItem(0,""),
        GlyphElmItem(0,"") )

    //check status item
    private var mGlyphInferSequence = GlyphInferItem(
        GlyphElmItem(0,""),
        GlyphElmItem(0,""),
        GlyphElmItem(0,""),
        GlyphElmItem(0,""),
        GlyphElmItem(0,"") )
    private var mGlyphInferSequence2 = GlyphInferItem(
        GlyphElmItem(0,""),
        GlyphElmItem(0,""),
        GlyphElmItem(0,""),
        GlyphElmItem(0,""),
        GlyphElmItem(0,"") )

    private var mGlyphSequence1ListNo = 0

    var mResultList = ArrayList<GlyphResultItem>()
    private var mGlyphSequence1List = ArrayList<GlyphSequenceItem>()
    private var mGlyphSequence2List = ArrayList<GlyphSequenceItem>()
    private var mGlyphSequence3List = ArrayList<GlyphSequenceItem>()
    private var mGlyphSequence4List = ArrayList<GlyphSequenceItem>()
    private var mGlyphSequence5List = ArrayList<GlyphSequenceItem>()
    private var mGlyphSequence2ListNo = 0
    private var mGlyphSequence3ListNo = 0
    private var mGlyphSequence4ListNo = 0
    private var mGlyphSequence5ListNo = 0


    class GlyphInferPosItem constructor(val pos:Int, val score:Int)
    class GlyphInferVectorItem constructor(val ref:Int, val vectanglenear:Int, val vectdist:Double, val score:Int)

    class GlyphInferSourceItem constructor(val pos:ArrayList<GlyphInferPosItem>, val last:ArrayList<GlyphInferPosItem>, val vector:ArrayList<GlyphInferVectorItem>)
    private var mGlyphInferData = ArrayList<GlyphInferSourceItem>()

    class GlyphInferResultItem constructor(val glyphno:Int, val pos_refindx:Int, val last_refindx:Int, val vect_refindx:Int, val match_pt:Int)
    private var mInfresult1 = ArrayList<GlyphInferResultItem>()
    private var mInfresult2 = ArrayList<GlyphInferResultItem>()
    private var mInfresult3 = ArrayList<GlyphInferResultItem>()
    private var mInfresult4 = ArrayList<GlyphInferResultItem>()
    private var mInfresult5 = ArrayList<GlyphInferResultItem>()

    private var mGlyphAntonSymList = ArrayList<GlyphCheckAntonymItem>()
    private var mGlyphAntonAsymList = ArrayList<GlyphCheckAntonymItem>()
    private var mGlyphIndependentList = ArrayList<GlyphCheckItem>()
    private var mGlyphIndependentListpart2 = ArrayList<GlyphCheckItem>()
    private var mGlyphTraceData = ArrayList<GlyphTraceSourceItem>()
    class GlyphTraceSourceItem constructor(val pos:GlyphInferPosItem, val last:GlyphInferPosItem, val vector:GlyphInferVectorItem)


    private val mComList_MaxNum = 200
    fun getMComList_MaxNum():Int{return mComList_MaxNum}
    private val mUsedList_MaxNum = 200
    fun getMUsedList_MaxNum():Int{return mUsedList_MaxNum}
    private val mInvalidList_MaxNum = 800
    fun getMInvalidList_MaxNum():Int{return mInvalidList_MaxNum}
    private val mResultList_MaxNum = 5

    //disp data
    var mComList = ArrayList<ComListItem>()
    var mUsedList = ArrayList<ComListItem>()
    var mInvalidList = ArrayList<ComListItem>()
    var mGlyphList = ArrayList<GlyphCheckItem>()
    var mGlyphIngressList = ArrayList<GlyphCheckItem>()
    var mGlyphHumanList = ArrayList<GlyphCheckItem>()
    var mGlyphTimeList = ArrayList<GlyphCheckItem>()
    var mGlyphAllList = ArrayList<GlyphCheckItem>()

    //set time data
    private val cnstDefaultHackTime: Long = 300000 //5m
    /**
     * Value in milliseconds, like cnstDefaultHackTime.
     */
    private val cnstExceptionHackTime: Long =  90000 //1m30s

    //set hack count data
    private val cnstDefaultHackCount = 4
    /**
     * Used as the base count whenever mSetHackCount is not 0.
     */
    private val cnstExceptionHackCount = 16

    /**
     * Any setting other than 0 selects the shorter base, not only 1.
     */
    fun getTotalHackTime(setting:Int):Long{
        return if(setting == 0) cnstDefaultHackTime else cnstExceptionHackTime
    }
    /**
     * Returns how much the hack wait is shortened, not the remaining wait. Mods apply in a fixed
     * order, very rare then rare then common, whatever their slot. The first one applied uses the
     * strong factor and every later one the weaker factor, each on the time left so far. Integer
     * division truncates at every step. Example: base 300000 with very rare and rare:
     * 300000*30/100 = 90000, then 90000*75/100 = 67500, so it returns 300000 - 67500 = 232500.
     * With no heat sink it returns 0.
     */
    fun getHackTime():Long{
        var totaltime = if(mSetHackTime == 0) cnstDefaultHackTime else cnstExceptionHackTime
        var vrHScount = 0
        var rHScount = 0
        var cHScount = 0
        var loopcount = 0

        if(mod1 == ModItems.cHS.no){ cHScount += 1 }
        else if(mod1 == ModItems.rHS.no){ rHScount += 1 }
        else if(mod1 == ModItems.vrHS.no){ vrHScount += 1 }

        if(mod2 == ModItems.cHS.no){ cHScount += 1 }
        else if(mod2 == ModItems.rHS.no){ rHScount +=1 }
        else if(mod2 == ModItems.vrHS.no){ vrHScount += 1 }

        if(mod3 == ModItems.cHS.no){ cHScount += 1 }
        else if(mod3 == ModItems.rHS.no){ rHScount +=1 }
        else if(mod3 == ModItems.vrHS.no){ vrHScount += 1 }

        if(mod4 == ModItems.cHS.no){ cHScount += 1 }
        else if(mod4 == ModItems.rHS.no){ rHScount +=1 }
        else if(mod4 == ModItems.vrHS.no){ vrHScount += 1 }

        // A count of 0 gives the empty range 1..0, so the loop body does not run.
        for(i in 1..vrHScount){
            totaltime = if(loopcount == 0) (30L * totaltime ) / 100 else (65L * totaltime ) / 100
            loopcount += 1
        }
        for(i in 1..rHScount){
            totaltime = if(loopcount == 0) (50 * totaltime ) / 100 else (75L * totaltime ) / 100
            loopcount += 1
        }
        for(i in 1..cHScount){
            totaltime = if(loopcount == 0) (80 * totaltime ) / 100 else (90L * totaltime ) / 100
            loopcount += 1
        }

        return (if(mSetHackTime == 0) cnstDefaultHackTime else cnstExceptionHackTime)  - totaltime
    }
    private var mGlyphTime = 0L
    private var mGlyphTimePast = 0L
    private var mGlyphTimeRe = 0L
    /**
     * The result is clamped to be at least 0. Example with no mods on the default base: tm =
     * 100000 gives mGlyphTime = 200000 and a result of 300000 - 0 - 200000 - 0 = 100000.
     */
    fun setGlyphTime(tm: Long): Long{
        if(mSetHackTime == 0) {
            var tmp = cnstDefaultHackTime - tm
            // When the new value falls below the stored one, the stored value is first added to
            // mGlyphTimeRe, so it still counts in the result after the drop.
            if (tmp < mGlyphTime) {
                mGlyphTimeRe += mGlyphTime
            }
            mGlyphTime = tmp
            if (mGlyphTime < 0) {
                mGlyphTime = 0
            }
            // getHackTime() takes the same base as this branch because both read mSetHackTime.
            mGlyphTimePast = cnstDefaultHackTime - getHackTime() - mGlyphTime - mGlyphTimeRe
        }
        else{
            var tmp = cnstExceptionHackTime - tm
            if (tmp < mGlyphTime) {
                mGlyphTimeRe += mGlyphTime
            }
            mGlyphTime = tmp
            if (mGlyphTime < 0) {
                mGlyphTime = 0
            }
            mGlyphTimePast = cnstExceptionHackTime - getHackTime() - mGlyphTime - mGlyphTimeRe
        }

        if (mGlyphTimePast < 0) {
            mGlyphTimePast = 0
        }

        return mGlyphTimePast
    }
    fun clearGlyphTime(){
        mGlyphTime = 0
        mGlyphTimePast = 0
        mGlyphTimeRe = 0
    }
    fun getGlyphTimePast(): Long{
        return mGlyphTimePast
    }

    private var mHackCount = 0
    /**
     * Despite the local name, this is a count: the base count plus a bonus per multi-hack. As with
     * getHackTime, very rare counts first, then rare, then common, and only the first one applied
     * gets the larger bonus. Example: default base 4 with one very rare and one common: 4 + 12 + 2
     * = 18.
     */
    fun getHackCountAll():Int{
        var totaltime = if(mSetHackCount == 0) cnstDefaultHackCount else cnstExceptionHackCount
        var vrMHcount = 0
        var rMHcount = 0
        var cMHcount = 0
        var loopcount = 0

        if(mod1 == ModItems.cMH.no){ cMHcount += 1 }
        else if(mod1 == ModItems.rMH.no){ rMHcount += 1 }
        else if(mod1 == ModItems.vrMH.no){ vrMHcount += 1 }

        if(mod2 == ModItems.cMH.no){ cMHcount += 1 }
        else if(mod2 == ModItems.rMH.no){ rMHcount +=1 }
        else if(mod2 == ModItems.vrMH.no){ vrMHcount += 1 }

        if(mod3 == ModItems.cMH.no){ cMHcount += 1 }
        else if(mod3 == ModItems.rMH.no){ rMHcount +=1 }
        else if(mod3 == ModItems.vrMH.no){ vrMHcount += 1 }

        if(mod4 == ModItems.cMH.no){ cMHcount += 1 }
        else if(mod4 == ModItems.rMH.no){ rMHcount +=1 }
        else if(mod4 == ModItems.vrMH.no){ vrMHcount += 1 }

        for(i in 1..vrMHcount){
            totaltime += if(loopcount == 0) 12 else 6
            loopcount += 1
        }
        for(i in 1..rMHcount){
            totaltime += if(loopcount == 0) 8 else 4
            loopcount += 1
        }
        for(i in 1..cMHcount){
            totaltime += if(loopcount == 0) 4 else 2
            loopcount += 1
        }
        return totaltime
    }


    /**
     * Levels above 8 or below 0 give row 0.
     */
    fun getHackRow():Int{
        return when(portalLevel){
            8 -> 5
            7,6 -> 4
            5,4,3 -> 3
            2 -> 2
            1,0 -> 1
            else -> 0
        }

    }

    /**
     * Rows 5 and 0 both fall to the else branch, so an out-of-range level still shows the
     * five-layer image.
     */
    fun getHackRowImage():Int{
        return when(getHackRow()){
            1 -> R.drawable.glyphlayer1
            2 -> R.drawable.glyphlayer2
            3 -> R.drawable.glyphlayer3
            4 -> R.drawable.glyphlayer4
            else -> R.drawable.glyphlayer5
        }
    }


    var mGlyphData1: Bitmap?=null
    var mGlyphData2: Bitmap?=null
    var mGlyphData3: Bitmap?=null
    var mGlyphData4: Bitmap?=null
    var mGlyphData5: Bitmap?=null
    var mGlyphDataEmpty: Bitmap?=null
    var mGlyphDataNoData: Bitmap?=null


    class GlyphSendItem constructor(val GlyphSeqList: ArrayList<GlyphSequenceItem>){
        fun getGlyphSequence(): ArrayList<GlyphSequenceItem> {
            return this.GlyphSeqList
        }
    }

    class SendDataPkg constructor(val ipaddress: String, val port:Int, val data: String)
    class GlyphResultDataPkg constructor(val data: String)

    enum class RecvState {
        state0,
        state1,
        state2,
        state3
    }
    enum class SendState {
        state0,
        state1,
        state2,
        state3,
        state4,
        state5,
        state6
    }

    class RecvQueManager
    {
        private var mRecvList = ArrayList<String>()
        fun init(){ mRecvList.clear() }
        fun enque(recvmsg:String){ mRecvList.add(recvmsg) }
        // FIFO order. An empty queue returns "", so the caller cannot tell it apart from a queued
        // empty message.
        fun deque():String{ var tmp = ""
            if(mRecvList.size > 0) { tmp = mRecvList[0]; mRecvList.removeAt(0) }
            return tmp
        }
    }
    class SendQueManager
    {
        private var mSendList = ArrayList<SendDataPkg>()
        fun init(){ mSendList.clear() }
        fun enque(sendpkg:SendDataPkg){ mSendList.add(sendpkg) }
        // On an empty queue this returns a package with an empty address, port 0 and empty data,
        // never null.
        fun deque():SendDataPkg{ var tmp = SendDataPkg("", 0, "")
            if(mSendList.size > 0) { tmp = mSendList[0]; mSendList.removeAt(0) }
            return tmp
        }
    }

}
