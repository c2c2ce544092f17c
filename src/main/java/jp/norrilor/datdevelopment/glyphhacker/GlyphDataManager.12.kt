package jp.norrilor.datdevelopment.glyphhacker

import android.app.Application
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pInfo
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * Application subclass holding state shared across the app's screens for the life of the process:
 * glyph trace slots, the video list, Wi-Fi Direct peer details and send/receive states.
 */
class GlyphDataManager : Application() {

    //グリフ軌道座標初期化
    fun initialGlyphTraceData() {
        // The first call builds exactly five trace slots. Later calls zero those same objects in
        // place, so item references held elsewhere stay valid and the slot count never changes.
        if (mTraceInit == 0) {
            mGlyphTraceData.clear()
            mGlyphTraceData.add(GlyphTraceSourceItem(GlyphInferPosItem(0, 0, 0),GlyphInferPosItem(0, 0, 0),GlyphInferVectorItem("", 0, 0, 0)))
            mGlyphTraceData.add(GlyphTraceSourceItem(GlyphInferPosItem(0, 0, 0),GlyphInferPosItem(0, 0, 0),GlyphInferVectorItem("", 0, 0, 0)))
            mGlyphTraceData.add(GlyphTraceSourceItem(GlyphInferPosItem(0, 0, 0),GlyphInferPosItem(0, 0, 0),GlyphInferVectorItem("", 0, 0, 0)))
            mGlyphTraceData.add(GlyphTraceSourceItem(GlyphInferPosItem(0, 0, 0),GlyphInferPosItem(0, 0, 0),GlyphInferVectorItem("", 0, 0, 0)))
            mGlyphTraceData.add(GlyphTraceSourceItem(GlyphInferPosItem(0, 0, 0),GlyphInferPosItem(0, 0, 0),GlyphInferVectorItem("", 0, 0, 0)))
            mTraceInit = 1
        } else {
            // Every field is reset here, including the reward values that setGlyphTraceData never
            // writes.
            for (glyphTraceSourceItem in mGlyphTraceData) {
                glyphTraceSourceItem.pos.posx = 0
                glyphTraceSourceItem.pos.posy = 0
                glyphTraceSourceItem.pos.reward = 0
                glyphTraceSourceItem.last.posx = 0
                glyphTraceSourceItem.last.posy = 0
                glyphTraceSourceItem.last.reward = 0
                glyphTraceSourceItem.vector.strvect = ""
                glyphTraceSourceItem.vector.vectsum = 0
                glyphTraceSourceItem.vector.vectnum = 0
                glyphTraceSourceItem.vector.reward = 0
            }
        }
    }

    //グリフ軌道座標設定
    //@param seqno 順番
    //@param posx 座標x
    //@param posy 座標y
    //@param lastx 末端x
    //@param lasty 末端y
    //@param strvect ベクタ文字列
    //@param vectsum 末端-始点のベクトル長さ
    //@param vectnum ベクトル数
    fun setGlyphTraceData(seqno: Int, posx: Int, posy: Int, lastx: Int, lasty: Int,strvect: String, vectsum: Int, vectnum: Int) {
        // seqno must not be negative. Values at or above the slot count (five after
        // initialisation, zero before it) are ignored without any signal. The reward fields are
        // left untouched.
        if (mGlyphTraceData.size > seqno) {
            mGlyphTraceData[seqno].pos.posx = posx
            mGlyphTraceData[seqno].pos.posy = posy
            mGlyphTraceData[seqno].last.posx = lastx
            mGlyphTraceData[seqno].last.posy = lasty
            mGlyphTraceData[seqno].vector.strvect = strvect
            mGlyphTraceData[seqno].vector.vectsum = vectsum
            mGlyphTraceData[seqno].vector.vectnum = vectnum
        }
    }

    //初期Play Inf生成
    fun getInitPlayInf() {
        // Clearing first means repeated calls rebuild the list instead of appending duplicates.
        mPlayInf.clear()

        var furl = ""

        run {
            var fid = 1
            var fsummary = this.getString(R.string.movie_summary01)
            var ftitle = this.getString(R.string.movie_title01)
            furl = this.getString(R.string.movie_url01)
            var fvid = this.getString(R.string.movie_vid01)

            val fslist = PlayListItem(fid,
                    "movie/thumbnail_app_part" + fid.toString() + ".png",//サムネイル
                    fsummary,//動画概説
                    ftitle,//動画タイトル
                    furl,//動画URL
                    fvid//動画ID
            )
            mPlayInf.add(fslist)
        }
        run {
            var fid = 2
            var fsummary = this.getString(R.string.movie_summary02)
            var ftitle = this.getString(R.string.movie_title02)
            furl = this.getString(R.string.movie_url02)
            var fvid = this.getString(R.string.movie_vid02)

            val fslist = PlayListItem(fid,
                    "movie/thumbnail_app_part" + fid.toString() + ".png",//サムネイル
                    fsummary,//動画概説
                    ftitle,//動画タイトル
                    furl,//動画URL
                    fvid//動画ID
            )
            mPlayInf.add(fslist)
        }
        run {
            var fid = 3
            var fsummary = this.getString(R.string.movie_summary03)
            var ftitle = this.getString(R.string.movie_title03)
            furl = this.getString(R.string.movie_url03)
            var fvid = this.getString(R.string.movie_vid03)

            val fslist = PlayListItem(fid,
                    "movie/thumbnail_app_part" + fid.toString() + ".png",//サムネイル
                    fsummary,//動画概説
                    ftitle,//動画タイトル
                    furl,//動画URL
                    fvid//動画ID
            )
            mPlayInf.add(fslist)
        }
        // This entry is added fourth, so list positions do not match fid. It also reuses the part4
        // thumbnail instead of deriving one from its fid.
        run {
            var fid = 15
            var fsummary = this.getString(R.string.movie_summary15)
            var ftitle = this.getString(R.string.movie_title15)
            furl = this.getString(R.string.movie_url15)
            var fvid = this.getString(R.string.movie_vid15)

            val fslist = PlayListItem(fid,
                    "movie/thumbnail_app_part4.png",//サムネイル
                    fsummary,//動画概説
                    ftitle,//動画タイトル
                    furl,//動画URL
                    fvid//動画ID
            )
            mPlayInf.add(fslist)
        }

        // From here on, thumbnails are numbered fid - 3. For example, fid 4 gives
        // thumbnail_zero_part1.png and fid 14 gives thumbnail_zero_part11.png.
        run {
            var fid = 4
            var fsummary = this.getString(R.string.movie_summary04)
            var ftitle = this.getString(R.string.movie_title04)
            furl = this.getString(R.string.movie_url04)
            var fvid = this.getString(R.string.movie_vid04)

            val fslist = PlayListItem(fid,
                    "movie/thumbnail_zero_part" + (fid - 3).toString() + ".png",//サムネイル
                    fsummary,//動画概説
                    ftitle,//動画タイトル
                    furl,//動画URL
                    fvid//動画ID
            )
            mPlayInf.add(fslist)
        }

        run {
            var fid = 5
            var fsummary = this.getString(R.string.movie_summary05)
            var ftitle = this.getString(R.string.movie_title05)
            furl = this.getString(R.string.movie_url05)
            var fvid = this.getString(R.string.movie_vid05)

            val fslist = PlayListItem(fid,
                    "movie/thumbnail_zero_part" + (fid - 3).toString() + ".png",//サムネイル
                    fsummary,//動画概説
                    ftitle,//動画タイトル
                    furl,//動画URL
                    fvid//動画ID
            )
            mPlayInf.add(fslist)
        }

        run {
            var fid = 6
            var fsummary = this.getString(R.string.movie_summary06)
            var ftitle = this.getString(R.string.movie_title06)
            furl = this.getString(R.string.movie_url06)
            var fvid = this.getString(R.string.movie_vid06)

            val fslist = PlayListItem(fid,
                    "movie/thumbnail_zero_part" + (fid - 3).toString() + ".png",//サムネイル
                    fsummary,//動画概説
                    ftitle,//動画タイトル
                    furl,//動画URL
                    fvid//動画ID
            )
            mPlayInf.add(fslist)
        }

        run {
            var fid = 7
            var fsummary = this.getString(R.string.movie_summary07)
            var ftitle = this.getString(R.string.movie_title07)
            furl = this.getString(R.string.movie_url07)
            var fvid = this.getString(R.string.movie_vid07)

            val fslist = PlayListItem(fid,
                    "movie/thumbnail_zero_part" + (fid - 3).toString() + ".png",//サムネイル
                    fsummary,//動画概説
                    ftitle,//動画タイトル
                    furl,//動画URL
                    fvid//動画ID
            )
            mPlayInf.add(fslist)
        }

        run {
            var fid = 8
            var fsummary = this.getString(R.string.movie_summary08)
            var ftitle = this.getString(R.string.movie_title08)
            furl = this.getString(R.string.movie_url08)
            var fvid = this.getString(R.string.movie_vid08)

            val fslist = PlayListItem(fid,
                    "movie/thumbnail_zero_part" + (fid - 3).toString() + ".png",//サムネイル
                    fsummary,//動画概説
                    ftitle,//動画タイトル
                    furl,//動画URL
                    fvid//動画ID
            )
            mPlayInf.add(fslist)
        }

        run {
            var fid = 9
            var fsummary = this.getString(R.string.movie_summary09)
            var ftitle = this.getString(R.string.movie_title09)
            furl = this.getString(R.string.movie_url09)
            var fvid = this.getString(R.string.movie_vid09)

            val fslist = PlayListItem(fid,
                    "movie/thumbnail_zero_part" + (fid - 3).toString() + ".png",//サムネイル
                    fsummary,//動画概説
                    ftitle,//動画タイトル
                    furl,//動画URL
                    fvid//動画ID
            )
            mPlayInf.add(fslist)
        }

        run {
            var fid = 10
            var fsummary = this.getString(R.string.movie_summary10)
            var ftitle = this.getString(R.string.movie_title10)
            furl = this.getString(R.string.movie_url10)
            var fvid = this.getString(R.string.movie_vid10)

            val fslist = PlayListItem(fid,
                    "movie/thumbnail_zero_part" + (fid - 3).toString() + ".png",//サムネイル
                    fsummary,//動画概説
                    ftitle,//動画タイトル
                    furl,//動画URL
                    fvid//動画ID
            )
            mPlayInf.add(fslist)
        }

        run {
            var fid = 11
            var fsummary = this.getString(R.string.movie_summary11)
            var ftitle = this.getString(R.string.movie_title11)
            furl = this.getString(R.string.movie_url11)
            var fvid = this.getString(R.string.movie_vid11)

            val fslist = PlayListItem(fid,
                    "movie/thumbnail_zero_part" + (fid - 3).toString() + ".png",//サムネイル
                    fsummary,//動画概説
                    ftitle,//動画タイトル
                    furl,//動画URL
                    fvid//動画ID
            )
            mPlayInf.add(fslist)
        }

        run {
            var fid = 12
            var fsummary = this.getString(R.string.movie_summary12)
            var ftitle = this.getString(R.string.movie_title12)
            furl = this.getString(R.string.movie_url12)
            var fvid = this.getString(R.string.movie_vid12)

            val fslist = PlayListItem(fid,
                    "movie/thumbnail_zero_part" + (fid - 3).toString() + ".png",//サムネイル
                    fsummary,//動画概説
                    ftitle,//動画タイトル
                    furl,//動画URL
                    fvid//動画ID
            )
            mPlayInf.add(fslist)
        }

        run {
            var fid = 13
            var fsummary = this.getString(R.string.movie_summary13)
            var ftitle = this.getString(R.string.movie_title13)
            furl = this.getString(R.string.movie_url13)
            var fvid = this.getString(R.string.movie_vid13)

            val fslist = PlayListItem(fid,
                    "movie/thumbnail_zero_part" + (fid - 3).toString() + ".png",//サムネイル
                    fsummary,//動画概説
                    ftitle,//動画タイトル
                    furl,//動画URL
                    fvid//動画ID
            )
            mPlayInf.add(fslist)
        }

        run {
            var fid = 14
            var fsummary = this.getString(R.string.movie_summary14)
            var ftitle = this.getString(R.string.movie_title14)
            furl = this.getString(R.string.movie_url14)
            var fvid = this.getString(R.string.movie_vid14)

            val fslist = PlayListItem(fid,
                    "movie/thumbnail_zero_part" + (fid - 3).toString() + ".png",//サムネイル
                    fsummary,//動画概説
                    ftitle,//動画タイトル
                    furl,//動画URL
                    fvid//動画ID
            )
            mPlayInf.add(fslist)
        }
    }

    fun getPlayList(): ArrayList<PlayListItem> {
        // This is the live list, so changes made by callers are seen by everyone. getInitPlayInf
        // clears and refills this same object.
        return mPlayInf
    }

    fun cgDate2String(tmpdate: Date?): String? {

        // The formatter uses the default locale and time zone, so output depends on device
        // settings.
        var mysf = "yy/MM/dd"
        var mysdf: SimpleDateFormat? = null

        try {
            mysdf = SimpleDateFormat(mysf)
        }catch (e: IllegalArgumentException){
        }

        var date: String? = null
        // A null date, or a formatter that could not be built, gives null instead of a string.
        if (mysdf != null && tmpdate != null) {
            try {
                date = mysdf.format(tmpdate)
            } catch (e: ParseException) {
            }
        }

        return date
    }

    fun cgString2Date(pattern: String? = "yy/MM/dd"): Date? {

        // The parse format is always yy/MM/dd. The pattern argument is the text to parse, not a
        // format.
        var mysf = "yy/MM/dd"
        var mysdf: SimpleDateFormat? = null

        // Empty text gives null before any formatter is built.
        if (pattern == "") return null

        try {
            mysdf = SimpleDateFormat(mysf)
        }catch (e: IllegalArgumentException){

        }

        var date: Date? = null
        if (mysdf != null && pattern != null) {
            try {
                // Text that does not match the format gives null. A two-digit year is placed
                // within the window SimpleDateFormat uses: 80 years before to 20 years after the
                // time the formatter was created.
                date = mysdf.parse(pattern)
            } catch (e: ParseException) {

            }
        }

        return date
    }

    fun cgDate2StringHHMM(tmpdate: Date?): String? {

        // Same rules as cgDate2String, with hours (24-hour clock) and minutes added.
        var mysf = "yy/MM/dd HH:mm"
        var mysdf: SimpleDateFormat? = null

        try {
            mysdf = SimpleDateFormat(mysf)
        }catch (e: IllegalArgumentException){

        }
        var date: String? = null
        if (mysdf != null && tmpdate != null) {
            try {
                date = mysdf.format(tmpdate)
            } catch (e: ParseException) {

            }
        }

        return date
    }

    fun cgString2DateHHMM(pattern: String? = "yy/MM/dd HH:mm"): Date? {

        // Same rules as cgString2Date. The input must also carry HH:mm, or null is returned.
        var mysf = "yy/MM/dd HH:mm"
        var mysdf: SimpleDateFormat? = null

        if (pattern == "") return null

        try {
            mysdf = SimpleDateFormat(mysf)
        }catch (e: IllegalArgumentException){

        }

        var date: Date? = null
        if (mysdf != null && pattern != null) {
            try {
                date = mysdf.parse(pattern)
            } catch (e: ParseException) {

            }
        }

        return date
    }

    //90.Wi-fi direct等設定用メソッド郡******************************************************

    //対向デバイス
    private var mDevice:WifiP2pDevice? = null
    //connectionフラグ
    private var mConnectflg:Boolean = false
    //connection情報
    private var mInfo:WifiP2pInfo? = null
    //IPアドレス
    private var mIPadr:String? = null

    //自デバイス名・アドレス
    private var myDeviceName:String = ""
    private var myDeviceAdrs:String = ""
    //対向デバイス名・アドレス
    private var yourDeviceName:String = ""
    private var yourDeviceAdrs:String = ""

    fun setwfdevice(dvc:WifiP2pDevice?){
        if(dvc != null){
            // A null device is ignored and the previous peer is kept. A non-null one overwrites
            // any name or address set through setYourDevice.
            mDevice = dvc
            yourDeviceName = mDevice!!.deviceName
            yourDeviceAdrs = mDevice!!.deviceAddress
        }
    }

    fun getwfdevice(): WifiP2pDevice? {
        return mDevice
    }

    fun setYourDevice(no:Int,strinf:String){
        // 1 sets the peer name and 2 sets the peer address. Any other number changes nothing.
        when(no){
            1 -> yourDeviceName = strinf
            2 -> yourDeviceAdrs = strinf
        }
    }

    fun setmydevice(dvc: WifiP2pDevice?){
        if(dvc != null){
            // Only the name is taken from the device. The stored address is left as it was.
            myDeviceName = dvc.deviceName
        }
    }

    fun getMyDeviceInfo(no:Int): String {

        // 1 returns the name, 2 returns the address, and any other number returns an empty string.
        when(no){
            1 -> return myDeviceName
            2 -> return myDeviceAdrs
            else -> return ""
        }
    }

    fun getYourDeviceInfo(no:Int): String {
        when(no){
            1 -> return yourDeviceName
            2 -> return yourDeviceAdrs
            else -> return ""
        }
    }

    fun setwfinfo(inf: WifiP2pInfo?){
        mInfo = inf
    }

    fun getwfinfo(): WifiP2pInfo? {
        return mInfo
    }

    fun getIsOwner(): Boolean{
        // With no connection info stored, this device is reported as not being group owner.
        if(mInfo != null){
            return mInfo!!.isGroupOwner
         }else return false
    }

    fun setIPadr(adr: String){
        mIPadr = adr
    }

    fun getIPadr(): String? {
        return mIPadr
    }

    fun setConnectflg(flg: Boolean){
        mConnectflg = flg
    }

    fun getConnectflg(): Boolean {
        return mConnectflg
    }


    enum class RecvState{state0,state1,state2,state3}
    enum class SendState{state0,state1,state2,state3,state4,state5,state6}

    //状態初期化
    fun initialState(){
        //受信状態初期化
        mRecvState = RecvState.state0
        //状態コード初期化
        mSendState = SendState.state0
    }
    //受信Activity状態設定
    fun setRecvState(stt: RecvState){
        mRecvState = stt
    }
    //受信Activity状態確認
    fun checkRecvState(): RecvState {
        return mRecvState
    }
    //受信状態
    private var mRecvState: RecvState = RecvState.state0

    //状態コード設定
    fun setSendState(stt: SendState){
        mSendState = stt
    }
    //状態コード参照
    fun checkSendState(): SendState {
        return mSendState
    }
    //送信状態
    private var mSendState: SendState = SendState.state0



    //状態コードチェック(送信制御用)
    fun checkSendCode(): Boolean {
        // True as soon as one entry has flgLock 0. An empty list gives false.
        for (temp in mComList) {
            if (temp.flgLock == 0) {
                return true
            }
        }
        return false
    }
    //情報送信フラグ取得(送信制御用)
    fun getComListLock(pos: Int): Int {
        // pos must be a valid index, or the list access throws.
        return mComList[pos].flgLock
    }
    //情報送信フラグ設定(送信制御用)
    fun setComListLock(pos: Int): Int {
        var lock:Int = 0

        // Toggles between 0 and 1 and returns the new value. Any value other than 0 becomes 0.
        if (mComList[pos].flgLock == 0) {
            mComList[pos].flgLock = 1
            lock = 1
        }else{
            mComList[pos].flgLock = 0
            lock = 0
        }

        // Runs after the toggle, using the index after pos.
        setInitComListElmOnly(pos+1)

        return lock
    }

    //通信状態リスト
    private var mComList: ArrayList<ComListItem> = ArrayList()

    //動画リスト
    private var mPlayInf: ArrayList<PlayListItem> = ArrayList()


    //グリフ瞬間座標クラス
    class GlyphInferPosItem(
            public var posx: Int,
            public var posy: Int,
            public var reward: Int
    )
    //グリフ軌道座標クラス
    class GlyphTraceSourceItem(
            val pos:GlyphInferPosItem,
            val last:GlyphInferPosItem,
            val vector:GlyphInferVectorItem
    )

    //グリフ軌道設定データセット
    private var mGlyphTraceData: ArrayList<GlyphTraceSourceItem> = ArrayList()

    //初期化判断用フラグ
    private var mTraceInit: Int = 0

}
