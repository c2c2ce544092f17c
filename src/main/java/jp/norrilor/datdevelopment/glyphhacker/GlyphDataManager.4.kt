package jp.norrilor.datdevelopment.glyphhacker

import android.app.Application
import android.content.Context
import java.net.NetworkInterface
import java.util.Collections
import java.util.Date

class GlyphDataManager : Application() {

    private lateinit var mRecvQue : RecvQueManager
    private lateinit var mSendQue : SendQueManager
    private lateinit var myDeviceAdrs : String
    private var mDisplayPos = 0
    private var mVibration = 0
    private var mCheckTimer = 0
    private var mCheckTimerDate : Date? = null
    private var mBurnTimer = 0
    private var mBurnTimerDate : Date? = null
    private var mNoDataImg = 0
    private var mLineColor = 0
    private var mLineWidth = 0
    private var mDotImage = 0
    private var mCodeShare = 0
    private var mTransmitMod = 0
    private var mTransmitPass = 0
    private var mSetHackTime =0
    private var mSetHackCount = 0
    private var mLinkAct = 0
    private var mLearning = 0
    private var mAutohide = 0
    private var mod1 = 0
    private var mod2 = 0
    private var mod3 = 0
    private var mod4 = 0
    private var portalLevel = 0
    private var mShowMode = 0
    private var mLoading = 0

    // 受信用キュークラス
    class RecvQueManager{
        private var mRecvList = arrayListOf<String>()
        fun init(){
            mRecvList.clear()
        }
        fun enque(recvmsg : String){
            mRecvList.add(recvmsg)
        }
        /**
         * FIFO. On an empty queue this returns "", which cannot be told apart from an enqueued
         * empty message.
         */
        fun deque() : String{
            var retstr = ""
            if (mRecvList.size > 0) {
                retstr = mRecvList[0]
                mRecvList.removeAt(0)
            }
            return retstr
        }
    }

    // 送信用キュークラス
    class SendQueManager{
        private var mSendList = arrayListOf<GlyphDataManager.SendDataPkg>()
        fun init(){
            mSendList.clear()
        }
        fun enque(sendpkg : GlyphDataManager.SendDataPkg){
            mSendList.add(sendpkg)
        }
        /**
         * On an empty queue this returns SendDataPkg("",0,""), which callers have to treat as
         * "nothing to send".
         */
        fun deque() : GlyphDataManager.SendDataPkg{
            var retpkg = GlyphDataManager.SendDataPkg("",0,"")
            if (mSendList.size > 0) {
                retpkg = mSendList[0]
                mSendList.removeAt(0)
            }
            return retpkg
        }
    }

    // -----------------------------------------------------------
    //  初期値設定
    // -----------------------------------------------------------
    fun getInitialVal() {
        // Runs only once until initLoading() resets mLoading. mLoading is set to 1 only after
        // every list and both queues are built.
        if (mLoading == 0){
            val sharedPrefs = getSharedPreferences("GlyphHacker", Context.MODE_PRIVATE)
            // アプリの設定値
            mDisplayPos = sharedPrefs.getInt("display_pos", 0)
            mVibration = sharedPrefs.getInt("vibration", 0)
            mCheckTimer = sharedPrefs.getInt("checktimer", 0)
            mCheckTimerDate = cgString2DateHHMM(sharedPrefs.getString("checkdate", ""))
            mBurnTimer = sharedPrefs.getInt("burntimer", 0)
            mBurnTimerDate = cgString2DateHHMM(sharedPrefs.getString("burndate", ""))
            mNoDataImg = sharedPrefs.getInt("noimage", 0)
            mLineColor = sharedPrefs.getInt("linecolor", 0)
            // A stored line width falls back to 48, and the portal level below falls back to 8.
            // Every other setting defaults to 0.
            mLineWidth = sharedPrefs.getInt("linewidth", 48)
            mDotImage = sharedPrefs.getInt("dotimage", 0)
            mCodeShare = sharedPrefs.getInt("sharing", 0)
            mTransmitMod = sharedPrefs.getInt("transmit_mod", 0)
            mTransmitPass = sharedPrefs.getInt("transmit_pass", 0)
            mSetHackTime = sharedPrefs.getInt("hack_time",0)
            mSetHackCount = sharedPrefs.getInt("hack_count",0)
            mLinkAct = sharedPrefs.getInt("linkactivation",0)
            mLearning = sharedPrefs.getInt("learning",0)
            mAutohide = sharedPrefs.getInt("autohide",0)
            // ポータルのMOD状態
            mod1 = sharedPrefs.getInt("mod_no1", 0)
            mod2 = sharedPrefs.getInt("mod_no2", 0)
            mod3 = sharedPrefs.getInt("mod_no3", 0)
            mod4 = sharedPrefs.getInt("mod_no4", 0)
            portalLevel = sharedPrefs.getInt("mod_level", 8)
            // 端末を一意に識別するコードの作成
            val chkAdrs = sharedPrefs.getString("device_adrs","")
            // A null or empty stored address both count as unset. The new address is written with
            // commit() so it is on disk before loading goes on, and later launches reuse it even
            // if wlan0 changes.
            if (chkAdrs == null) {
                myDeviceAdrs = getDeviceAdrs() // 端末アドレスが設定されていないのでwlan0のMACアドレスから取得する
                val editor = sharedPrefs.edit()
                editor.putString("device_adrs", myDeviceAdrs)
                editor.commit()
            } else if (chkAdrs == ""){
                myDeviceAdrs = getDeviceAdrs() // 端末アドレスが設定されていないのでwlan0のMACアドレスから取得する
                val editor = sharedPrefs.edit()
                editor.putString("device_adrs", myDeviceAdrs)
                editor.commit()
            } else {
                myDeviceAdrs = chkAdrs
            }
            // The preference keeps the raw address. The code shown to the user is derived again on
            // every load.
            myDeviceAdrs = getUniqueCode(myDeviceAdrs)
            // ハッキングリスト画面用リスト
            getInitComList()
            // 未読リスト画面用リスト
            getInitUsedList()
            // 無効リスト画面用リスト、変数
            getInitInvalidList()
            // 断片チェック画面用リスト、変数
            getInitCheckListAll()
            // ハック結果リスト
            getInitResultList()
            // ハック結果での推測結果リスト
            getInitInferList()
            // シーケンスデータ
            getInitSequenceList()
            // プレイ情報
            getInitPlayInf()
            //  送信用のキューの初期化
            mSendQue = SendQueManager()
            mSendQue.init()
            //  受信用のキューの初期化
            mRecvQue = RecvQueManager()
            mRecvQue.init()
            // 初期化済
            mLoading = 1
        }
    }

    //  初回のデバイス固有のアドレス取得
    fun getDeviceAdrs():String{
        // getMacAddr returns "" when wlan0 has no hardware address, and "02:00:00:00:00:00" when
        // wlan0 is absent or listing fails. Both cases end up as the same fixed address.
        var deviceadrs = getMacAddr()
        if (deviceadrs == "") {
            deviceadrs = "02:00:00:00:00:00"
        } else {
            if (deviceadrs != "02:00:00:00:00:00"){
                // Adds 2 to the first octet, e.g. "a4:..." gives 0xa4=164, +2 = 166, so "a6:...".
                // The substring calls expect the 17-character "xx:xx:xx:xx:xx:xx" form. The octet
                // stays two digits only up to 0xfd.
                var xxxx = Integer.parseInt(deviceadrs.substring(0,2),16)
                xxxx += 2
                deviceadrs = java.lang.String.format("%02x", xxxx) + deviceadrs.substring(2,17)
            }
        }
        return deviceadrs
    }

    fun getMacAddr(): String {
        try {
            val all: List<NetworkInterface> = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (nif in all) {
                if (!nif.getName().equals("wlan0", ignoreCase = true)) continue
                val macBytes = nif.hardwareAddress ?: return ""
                val res1 = StringBuilder()
                for (b in macBytes) {
                    // A negative Byte is formatted as its unsigned value, so each octet is always
                    // two hex digits.
                    res1.append(String.format("%02x:", b))
                }
                if (res1.length > 0) {
                    res1.deleteCharAt(res1.length - 1)
                }
                return res1.toString()
            }
        } catch (ex: Exception) {
        }
        return "02:00:00:00:00:00"
    }

    //  デバイスアドレスからユニークなコードを取得
    fun getUniqueCode(stradrs: String) : String {
        val keisu = arrayOf("A","9","Z","B","8","Y","C","2","X","D","3","W","E","4","T","F","4","R","G","6","Q","H","7","P","K","8","N","L","9","M")
        val bytes = stradrs.split(":")
        var retstr = ""
        var datetime = 0
        if (bytes.size > 1) {
            bytes.forEach {
                val xxxx = Integer.parseInt(it,16)
                retstr += keisu[xxxx % 30]+" "
                datetime += xxxx
            }
        }
        retstr += keisu[datetime % 30]
        return retstr
    }

    //============================================================================================
    //  セッティング関連データ
    //============================================================================================

    fun getDisplayPos() : Int {
        return mDisplayPos
    }
    fun getVibration() : Int {
        return mVibration
    }
    fun getCheckTimer() : Int {
        return mCheckTimer
    }
    fun getCheckTimerDate() : Date? {
        return mCheckTimerDate
    }
    /**
     * The in-memory Date keeps full precision, but only the HHMM string form is persisted.
     */
    fun setCheckTimerDate(){
        mCheckTimerDate = Date(System.currentTimeMillis())
        val sharedPrefs = getSharedPreferences("GlyphHacker", Context.MODE_PRIVATE)
        val editor = sharedPrefs.edit()
        editor.putString("checkdate",cgDate2StringHHMM(mCheckTimerDate!!))
        editor.apply()
    }
    fun checkdiffTime() : Long{
        val currenttime = Date(System.currentTimeMillis())
        var retval = 0L
        if (mCheckTimerDate!= null) {
           // Whole hours since the last check, truncated, e.g. 150 minutes gives 2. Returns 0 when
           // no check time has been set.
           retval = ((currenttime.time - mCheckTimerDate!!.time) / (60 * 60 * 1000)).toLong()
        }
        return retval
    }
    fun getBurnTimer() : Int {
        return mBurnTimer
    }
    fun getBurnTimerDate() : Date? {
        return mBurnTimerDate
    }
    fun setBurnTimerDate(){
        mBurnTimerDate = Date(System.currentTimeMillis())
        val sharedPrefs = getSharedPreferences("GlyphHacker", Context.MODE_PRIVATE)
        val editor = sharedPrefs.edit()
        editor.putString("burndate",cgDate2StringHHMM(mBurnTimerDate!!))
        editor.apply()
    }
    fun getNoDataImg() : Int {
        return mNoDataImg
    }
    fun getLineColor() : Int {
        return mLineColor
    }
    fun getLineWidth() : Int {
        return mLineWidth
    }
    fun getDotImage() : Int {
        return mDotImage
    }
    fun getCodeSharing() : Int {
        return mCodeShare
    }
    /**
     * Kept in memory only. The next load takes "sharing" from preferences again.
     */
    fun setCodeSharing(setval : Int){
        mCodeShare = setval
    }
    fun getTransmitMod() : Int {
        return mTransmitMod
    }
    fun setTransmitMod(setval : Int){
        mTransmitMod = setval
        val sharedPrefs = getSharedPreferences("GlyphHacker", Context.MODE_PRIVATE)
        val editor = sharedPrefs.edit()
        editor.putInt("transmit_mod",mTransmitMod)
        editor.apply()
    }
    fun getTransmitPass() : Int {
        return mTransmitPass
    }
    fun setTransmitPass(setval : Int){
        mTransmitPass = setval
        val sharedPrefs = getSharedPreferences("GlyphHacker", Context.MODE_PRIVATE)
        val editor = sharedPrefs.edit()
        editor.putInt("transmit_pass",mTransmitPass)
        editor.apply()
    }
    fun getSetHackTime() : Int {
        return mSetHackTime
    }
    fun getSetHackCount() : Int {
        return mSetHackCount
    }
    fun getLinkActivation() : Int {
        return mLinkAct
    }
    fun getGlyphLearning() : Int {
        return mLearning
    }
    fun getAutoHide() : Int {
        return mAutohide
    }

    /**
     * Stores every setting except the transmit values and the two timer dates, which are persisted
     * by their own setters.
     */
    fun setInitialVal(i_position: Int, i_vib: Int, i_timer: Int, i_burntimer: Int,
                      i_noimage: Int, i_linecolor: Int, i_linewidth: Int, i_share: Int,
                      i_dotimage: Int, i_hacktime: Int, i_hackcount: Int, i_linkactivation: Int,
                      i_learning: Int, i_autohide: Int) {

        mDisplayPos = i_position
        mVibration = i_vib
        mCheckTimer = i_timer
        mBurnTimer = i_burntimer
        mNoDataImg = i_noimage
        mLineColor = i_linecolor
        mLineWidth = i_linewidth
        mDotImage = i_dotimage
        mCodeShare = i_share
        mSetHackTime = i_hacktime
        mSetHackCount = i_hackcount
        mLinkAct = i_linkactivation
        mLearning = i_learning
        mAutohide = i_autohide

        val sharedPrefs = getSharedPreferences("GlyphHacker", Context.MODE_PRIVATE)
        val editor = sharedPrefs.edit()
        editor.putInt("display_pos", mDisplayPos)
        editor.putInt("vibration", mVibration)
        editor.putInt("checktimer", mCheckTimer)
        editor.putInt("burntimer", mBurnTimer)
        editor.putInt("noimage", mNoDataImg)
        editor.putInt("linecolor", mLineColor)
        editor.putInt("linewidth", mLineWidth)
        editor.putInt("dotimage", mDotImage)
        editor.putInt("sharing", mCodeShare)
        editor.putInt("hack_time",mSetHackTime)
        editor.putInt("hack_count",mSetHackCount)
        editor.putInt("linkactivation",mLinkAct)
        editor.putInt("learning",mLearning)
        editor.putInt("autohide",mAutohide)
        editor.apply()
    }

    //============================================================================================
    //  端末状態関連データ
    //============================================================================================

    fun setModState(){
        val sharedPrefs = getSharedPreferences("GlyphHacker", Context.MODE_PRIVATE)
        val editor = sharedPrefs.edit()
        editor.putInt("mod_no1", mod1)
        editor.putInt("mod_no2", mod2)
        editor.putInt("mod_no3", mod3)
        editor.putInt("mod_no4", mod4)
        editor.putInt("mod_level", portalLevel)
        editor.apply()
    }

    //============================================================================================
    //  モード変更に関するもの
    //============================================================================================
    fun setShowMode(showmode : Int){
        mShowMode = showmode
    }
    fun getShowMode() : Int{
        return mShowMode
    }
    fun getLoading() : Int{
        return mLoading
    }
    fun initLoading(){
        mLoading = 0
    }

    //============================================================================================
    //  トランスミッション用のメッセージに関して
    //============================================================================================
    enum class MsgNo(private val no : Int){
        Hello(1),
        PortalSet(2),
        PortalState(3),
        Attention(4),
        BurnOut(5);
        fun getNo() = no
    }
    fun getTsMessage(no : MsgNo) : String{
        var message = ""
        when(no){
            MsgNo.Hello -> {
                message = resources.getString(R.string.ts_hello)
            }
            MsgNo.PortalSet -> {
                message = resources.getString(R.string.ts_portalset)
            }
            // The level is put between fixed text pieces. The ts_portal3 ending is used when there
            // are no mods, and ts_portal2 plus the mod list otherwise.
            MsgNo.PortalState -> {
                val modstr = getModsSet()
                if (modstr == ""){
                    message = resources.getString(R.string.ts_portal1) + portalLevel + resources.getString(R.string.ts_portal3)
                } else {
                    message = resources.getString(R.string.ts_portal1) + portalLevel + resources.getString(R.string.ts_portal2) + modstr
                }
            }
            MsgNo.Attention -> {
                message = resources.getString(R.string.ts_attentin)
            }
            MsgNo.BurnOut -> {
                message = resources.getString(R.string.ts_burnout)
            }
        }
        return message
    }

    /**
     * Collapses duplicate mods into the earliest slot holding that value and adds up their counts.
     * Slots are compared from the back, so a later match merges its count into a slot that may
     * itself merge further forward. Example: mods (1,2,1,1). Slot 3 joins slot 2 (count 2), slot 2
     * joins slot 0 (count 3), and the result is "cHsx3,rHS".
     */
    fun getModsSet(): String {
        val modarray = arrayOf(mod1, mod2, mod3, mod4)
        val modcount = arrayListOf(1, 1, 1, 1)
        if (modarray[2] == modarray[3]) {
            modarray[3] = 0
            modcount[2] += modcount[3]
        } else if (modarray[1] == modarray[3]) {
            modarray[3] = 0
            modcount[1] += modcount[3]
        } else if (modarray[0] == modarray[3]) {
            modarray[3] = 0
            modcount[0] += modcount[3]
        }
        if (modarray[1] == modarray[2]) {
            modarray[2] = 0
            modcount[1] += modcount[2]
        } else if (modarray[0] == modarray[2]) {
            modarray[2] = 0
            modcount[0] += modcount[2]
        }
        if (modarray[0] == modarray[1]) {
            modarray[1] = 0
            modcount[0] += modcount[1]
        }
        var retstr = ""
        // Values outside 1..6, including slots cleared to 0 above, get no label and are left out.
        // An all-empty result is returned as "", which PortalState checks for.
        for (i in 0..3) {
            var valstr = when (modarray[i]) {
                1 -> "cHs"
                2 -> "rHS"
                3 -> "vrHS"
                4 -> "cMH"
                5 -> "rMH"
                6 -> "vrMH"
                else -> ""
            }
            if (valstr != "") {
                valstr = when (modcount[i]) {
                    2 -> "$valstr" + "x2"
                    3 -> "$valstr" + "x3"
                    4 -> "$valstr" + "x4"
                    else -> "$valstr"
                }
                if (retstr != "") {
                    valstr = ",$valstr"
                }
                retstr += valstr
            }
        }
        return retstr
    }



    //============================================================================================
    // ハッキングリストに関してのリスト
    //============================================================================================
    private lateinit var mComList: ArrayList<ComListItem>

    fun getInitComList() {
        val pref = getSharedPreferences("GlyphHackerListUnused", Context.MODE_PRIVATE)
        var codecount: Int
        mComList.clear()
        // Entries are stored 1-based as "pass_code1".."pass_codeN", with N in "list_num". When
        // list_num is 0 the list stays empty.
        codecount = pref.getInt("list_num", 0)
        if (codecount != 0) {
            for (i in 1..codecount) {
                val tmpcombo = pref.getString("pass_code" + i, "")
                val tmpdate = pref.getString("pass_date" + i, "")
                val comlock = pref.getInt("pass_lock" + i, 0)
                // A missing code is replaced by the txt_code_null text so the entry keeps its
                // position. Its date and lock are still read.
                if (tmpcombo != null) {
                    val comdate = cgString2Date(tmpdate)
                    val cmcd = ComListItem(tmpcombo, comdate, comlock)
                    mComList.add(cmcd)
                } else {
                    val tmpcbnl = getString(R.string.txt_code_null)
                    val comdate = cgString2Date(tmpdate)
                    val cmcd = ComListItem(tmpcbnl, comdate, comlock)
                    mComList.add(cmcd)
                }
            }
        }
    }

}
