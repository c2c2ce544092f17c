package jp.norrilor.datdevelopment.glyphhacker

import android.app.Application

class GlyphDataManager : Application() {

    /**
     * This is one outgoing message with its destination. The queue uses an empty ipadr and port 0
     * to mean nothing was queued.
     */
    class SendDataPkg (val ipadr : String,val port : Int,val msg : String)

    /*enum*/
    enum class ModItems(val no: Int){
        cHS(1),rHS(2),vrHS(3),cMH(4),rMH(5),vrMH(6)
    }

    enum class SendState{
        state0,state1,state2,state3,state4,state5,state6
    }

    /**
     * The wire code of each message is its ordinal here, not a fixed number (connect=0, code=2,
     * codeunused=3, codeused=4, seq1..seq5=6..10, codenext=11, coderesp=12), so reordering or
     * inserting entries changes what is sent.
     */
    enum class SendData{
        connect,kisyu,code,codeunused,codeused,bye,seq1,seq2,seq3,seq4,seq5,codenext,coderesp
    }

    enum class RecvState{
        state0,state1,state2,state3
    }

    /*Que*/
    class SendQueManager{

        private var mSendList = ArrayList<SendDataPkg>()

        fun init(){
            mSendList.clear()
        }

        fun enque(sendpkg : SendDataPkg){
            mSendList.add(sendpkg)
        }

        /**
         * FIFO order is kept by taking the head, and removeAt(0) shifts every remaining element.
         * An empty queue returns the placeholder ("", 0, ""), so callers must check for it and not
         * treat it as a real package.
         */
        fun deque() : SendDataPkg{
            var temp =SendDataPkg("",0,"")

            if (mSendList.size > 0) {
                temp = mSendList[0]
                mSendList.removeAt(0)
            }

            return temp
        }

    }

    class RecvQueManager{

        private var mRecvList = ArrayList<String>()

        fun init(){
            mRecvList.clear()
        }

        fun enque(recvmsg: String){
            mRecvList.add(recvmsg)
        }

        /**
         * An empty queue returns "", which looks the same as a received empty message.
         */
        fun deque() : String{
            var temp = ""

            if (mRecvList.size > 0) {
                temp = mRecvList[0]
                mRecvList.removeAt(0)
            }

            return temp
        }

    }

    /**
     * Both queues are lateinit, so they must be assigned before QueInit or any Enque/Deque call.
     * Until then, Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var mSendQue: SendQueManager
    private lateinit var mRecvQue: RecvQueManager

    /**
     * This clears pending messages in both directions. Anything already queued and not yet
     * dequeued is dropped.
     */
    fun QueInit(){
        mSendQue.init()
        mRecvQue.init()
    }

    fun SendEnque(pkg : SendDataPkg){
        mSendQue.enque(pkg)
    }

    fun SendDeque() : SendDataPkg{
        return mSendQue.deque()
    }

    fun RecvEnque(msg : String){
        mRecvQue.enque(msg)
    }

    fun RecvDeque() : String{
        return mRecvQue.deque()
    }

    /*メッセージデータ*/

    fun  getSendData(no:SendData,indata:Int)  : String{
        var temp : String = ""
        var usrmsg : String = ""

        // The code and codenext values have no branch and fall through to the empty else, so they
        // return "". Every other message starts with "<ordinal>," and, except the seq messages,
        // ends with ",".
        when (no) {
            SendData.connect -> {
                usrmsg = SendData.connect.ordinal.toString() + ","
            }
            SendData.kisyu -> {
                // The format is "1,<info 1>,<info 2>,". A comma inside either value would shift
                // the fields that follow.
                temp = getMyDeviceInfo(1) +","+ getMyDeviceInfo(2)
                usrmsg = SendData.kisyu.ordinal.toString() + ","
                usrmsg = usrmsg + temp
                usrmsg = usrmsg + ","
            }
            SendData.codeunused -> {
                usrmsg = ""
                temp = ""
                // indata selects the block of codes starting at indata*50; codenext is sent while more codes follow
                when (indata) {
                    0 -> {
                        // Only a list of more than 50 entries gets codenext, so a list of exactly
                        // 50 goes out whole under code. Locked entries (flgLock != 0) still use up
                        // one of the 50 slots, so a page can carry fewer than 50 codes.
                        if (mComList.size > 50) {
                            for (i in 0 until 50) {
                                if (mComList[i].flgLock == 0) {
                                    if (usrmsg != "") {
                                        usrmsg = usrmsg + "#"
                                    }
                                    usrmsg = usrmsg + mComList[i].passcode
                                }
                            }
                            temp = SendData.codenext.ordinal.toString() + ","
                        } else {
                            for (item in mComList) {
                                if (item.flgLock == 0) {
                                    if (usrmsg != "") {
                                        usrmsg = usrmsg + "#"
                                    }
                                    usrmsg = usrmsg + item.passcode
                                }
                            }
                            temp = SendData.code.ordinal.toString() + ","
                        }
                    }
                    1 -> {
                        if (mComList.size > 100) {
                            for (i in 50 until 100) {
                                if (mComList[i].flgLock == 0) {
                                    if (usrmsg != "") {
                                        usrmsg = usrmsg + "#"
                                    }
                                    usrmsg = usrmsg + mComList[i].passcode
                                }
                            }
                            temp = SendData.codenext.ordinal.toString() + ","
                        } else {
                            // When the list has 50 entries or fewer, this range is empty and the
                            // result is just "2,,". For example, with 120 unlocked codes, indata 0
                            // and 1 each give "11,c1#…#c50," with the matching codes, and indata 2
                            // gives "2,c101#…#c120,".
                            for (i in 50..mComList.size - 1) {
                                if (mComList[i].flgLock == 0) {
                                    if (usrmsg != "") {
                                        usrmsg = usrmsg + "#"
                                    }
                                    usrmsg = usrmsg + mComList[i].passcode
                                }
                            }
                            temp = SendData.code.ordinal.toString() + ","
                        }
                    }
                    2 -> {
                        if (mComList.size > 150) {
                            for (i in 100 until 150) {
                                if (mComList[i].flgLock == 0) {
                                    if (usrmsg != "") {
                                        usrmsg = usrmsg + "#"
                                    }
                                    usrmsg = usrmsg + mComList[i].passcode
                                }
                            }
                            temp = SendData.codenext.ordinal.toString() + ","
                        } else {
                            for (i in 100..mComList.size - 1) {
                                if (mComList[i].flgLock == 0) {
                                    if (usrmsg != "") {
                                        usrmsg = usrmsg + "#"
                                    }
                                    usrmsg = usrmsg + mComList[i].passcode
                                }
                            }
                            temp = SendData.code.ordinal.toString() + ","
                        }
                    }
                    3 -> {
                        // The last page has no upper bound, so every entry from index 150 to the
                        // end goes into one message.
                        for (i in 150..mComList.size - 1) {
                            if (mComList[i].flgLock == 0) {
                                if (usrmsg != "") {
                                    usrmsg = usrmsg + "#"
                                }
                                usrmsg = usrmsg + mComList[i].passcode
                            }
                        }
                        temp = SendData.code.ordinal.toString() + ","
                    }
                    else -> {
                        for (item in mComList) {
                            if (item.flgLock == 0) {
                                if (usrmsg != "") {
                                    usrmsg = usrmsg + "#"
                                }
                                usrmsg = usrmsg + item.passcode
                            }
                        }
                        temp = SendData.code.ordinal.toString() + ","
                    }
                }
                // The page marker (codenext or code) is prepended only after the body is built,
                // because the body length decides which marker is used.
                usrmsg = temp + usrmsg
                usrmsg = usrmsg + ","
            }
            SendData.codeused -> {
                usrmsg = ""
                temp = ""
                // indata selects the block of codes starting at indata*50; codenext is sent while more codes follow
                when (indata) {
                    0 -> {
                        // This paging matches codeunused but reads mUsedList, so both lists are
                        // cut into blocks of 50 the same way.
                        if (mUsedList.size > 50) {
                            for (i in 0 until 50) {
                                if (mUsedList[i].flgLock == 0) {
                                    if (usrmsg != "") {
                                        usrmsg = usrmsg + "#"
                                    }
                                    usrmsg = usrmsg + mUsedList[i].passcode
                                }
                            }
                            temp = SendData.codenext.ordinal.toString() + ","
                        } else {
                            for (item in mUsedList) {
                                if (item.flgLock == 0) {
                                    if (usrmsg != "") {
                                        usrmsg = usrmsg + "#"
                                    }
                                    usrmsg = usrmsg + item.passcode
                                }
                            }
                            temp = SendData.code.ordinal.toString() + ","
                        }
                    }
                    1 -> {
                        if (mUsedList.size > 100) {
                            for (i in 50 until 100) {
                                if (mUsedList[i].flgLock == 0) {
                                    if (usrmsg != "") {
                                        usrmsg = usrmsg + "#"
                                    }
                                    usrmsg = usrmsg + mUsedList[i].passcode
                                }
                            }
                            temp = SendData.codenext.ordinal.toString() + ","
                        } else {
                            for (i in 50..mUsedList.size - 1) {
                                if (mUsedList[i].flgLock == 0) {
                                    if (usrmsg != "") {
                                        usrmsg = usrmsg + "#"
                                    }
                                    usrmsg = usrmsg + mUsedList[i].passcode
                                }
                            }
                            temp = SendData.code.ordinal.toString() + ","
                        }
                    }
                    2 -> {
                        if (mUsedList.size > 150) {
                            for (i in 100 until 150) {
                                if (mUsedList[i].flgLock == 0) {
                                    if (usrmsg != "") {
                                        usrmsg = usrmsg + "#"
                                    }
                                    usrmsg = usrmsg + mUsedList[i].passcode
                                }
                            }
                            temp = SendData.codenext.ordinal.toString() + ","
                        } else {
                            for (i in 100..mUsedList.size - 1) {
                                if (mUsedList[i].flgLock == 0) {
                                    if (usrmsg != "") {
                                        usrmsg = usrmsg + "#"
                                    }
                                    usrmsg = usrmsg + mUsedList[i].passcode
                                }
                            }
                            temp = SendData.code.ordinal.toString() + ","
                        }
                    }
                    3 -> {
                        for (i in 150..mUsedList.size - 1) {
                            if (mUsedList[i].flgLock == 0) {
                                if (usrmsg != "") {
                                    usrmsg = usrmsg + "#"
                                }
                                usrmsg = usrmsg + mUsedList[i].passcode
                            }
                        }
                        temp = SendData.code.ordinal.toString() + ","
                    }
                    else -> {
                        for (item in mUsedList) {
                            if (item.flgLock == 0) {
                                if (usrmsg != "") {
                                    usrmsg = usrmsg + "#"
                                }
                                usrmsg = usrmsg + item.passcode
                            }
                        }
                        temp = SendData.code.ordinal.toString() + ","
                    }
                }
                usrmsg = temp + usrmsg
                usrmsg = usrmsg + ","
            }
            SendData.coderesp -> {
                usrmsg = SendData.coderesp.ordinal.toString() + ","
            }
            SendData.bye -> {
                usrmsg = SendData.bye.ordinal.toString() + ","
            }
            // Sequence messages wrap their body in colons instead of ending with a comma:
            // "6,:a#b:". An empty list gives "6,::".
            SendData.seq1 -> {
                usrmsg = ""
                for (item in mGlyphSequence1List) {
                    if (usrmsg != "") {
                        usrmsg = usrmsg + "#"
                    }
                    usrmsg = usrmsg + item.glyphsequence
                }
                temp = SendData.seq1.ordinal.toString() + ","
                temp = temp + ":"
                usrmsg = temp + usrmsg
                usrmsg = usrmsg + ":"
            }
            SendData.seq2 -> {
                usrmsg = ""
                for (item in mGlyphSequence2List) {
                    if (usrmsg != "") {
                        usrmsg = usrmsg + "#"
                    }
                    usrmsg = usrmsg + item.glyphsequence
                }
                temp = SendData.seq2.ordinal.toString() + ","
                temp = temp + ":"
                usrmsg = temp + usrmsg
                usrmsg = usrmsg + ":"
            }
            SendData.seq3 -> {
                usrmsg = ""
                for (item in mGlyphSequence3List) {
                    if (usrmsg != "") {
                        usrmsg = usrmsg + "#"
                    }
                    usrmsg = usrmsg + item.glyphsequence
                }
                temp = SendData.seq3.ordinal.toString() + ","
                temp = temp + ":"
                usrmsg = temp + usrmsg
                usrmsg = usrmsg + ":"
            }
            SendData.seq4 -> {
                usrmsg = ""
                for (item in mGlyphSequence4List) {
                    if (usrmsg != "") {
                        usrmsg = usrmsg + "#"
                    }
                    usrmsg = usrmsg + item.glyphsequence
                }
                temp = SendData.seq4.ordinal.toString() + ","
                temp = temp + ":"
                usrmsg = temp + usrmsg
                usrmsg = usrmsg + ":"
            }
            SendData.seq5 -> {
                usrmsg = ""
                for (item in mGlyphSequence5List) {
                    if (usrmsg != "") {
                        usrmsg = usrmsg + "#"
                    }
                    usrmsg = usrmsg + item.glyphsequence
                }
                temp = SendData.seq5.ordinal.toString() + ","
                temp = temp + ":"
                usrmsg = temp + usrmsg
                usrmsg = usrmsg + ":"
            }
            else -> {
            }
        }

        return usrmsg
    }


    /**
     * getSendData reads these lists directly when it builds a message. Changes made before a call
     * are sent, and changes made after it are not.
     */
    var mComList  = ArrayList<ComListItem>()
    var mUsedList = ArrayList<ComListItem>()

    var mGlyphSequence1List = ArrayList<GlyphSequenceItem>()
    var mGlyphSequence2List = ArrayList<GlyphSequenceItem>()
    var mGlyphSequence3List = ArrayList<GlyphSequenceItem>()
    var mGlyphSequence4List = ArrayList<GlyphSequenceItem>()
    var mGlyphSequence5List = ArrayList<GlyphSequenceItem>()

    class GlyphElmItem(glyphno : Int, rsid : String){
        var glyphno: Int = glyphno
        var rsid   : String = rsid
    }

    class GlyphInferItem(glyph1 : GlyphElmItem,glyph2 : GlyphElmItem,glyph3 : GlyphElmItem,glyph4 : GlyphElmItem,glyph5 : GlyphElmItem){
        val glyph1 : GlyphElmItem = glyph1
        val glyph2 : GlyphElmItem = glyph2
        val glyph3 : GlyphElmItem = glyph3
        val glyph4 : GlyphElmItem = glyph4
        val glyph5 : GlyphElmItem = glyph5
    }

    class GlyphInferSourceItem(pos : ArrayList<GlyphInferPosItem>,last : ArrayList<GlyphInferPosItem>,vector : ArrayList<GlyphInferVectorItem>){
        val pos    : ArrayList<GlyphInferPosItem>    = pos
        val last    : ArrayList<GlyphInferPosItem>
                = last
        val vector : ArrayList<GlyphInferVectorItem> = vector
    }

    /**
     * The reference indexes are expected to point into the pos, last and vector lists of a
     * GlyphInferSourceItem.
     */
    class GlyphInferResultItem(glyphno: Int, pos_refindx : Int, last_refindx : Int,vect_refindx : Int,match_pt : Int) {
        val glyphno : Int = glyphno
        val pos_refindx : Int = pos_refindx
        val last_refindx: Int = last_refindx
        val vect_refindx: Int = vect_refindx
        val match_pt: Int = match_pt
    }

    class GlyphInferPosItem(posx : Int, posy : Int,reward : Int) {
        var posx  : Int = posx
        var posy  : Int = posy
        var reward: Int = reward
    }

    class GlyphInferVectorItem(strvect : String,vectsum : Int,vectnum : Int,reward : Int){
        var strvect : String = strvect
        var vectsum : Int = vectsum
        var vectnum : Int = vectnum
        var reward  : Int = reward
    }

    class GlyphTraceSourceItem(pos : GlyphInferPosItem,last : GlyphInferPosItem,vector : GlyphInferVectorItem){
        val pos : GlyphInferPosItem = pos
        val last : GlyphInferPosItem = last
        val vector : GlyphInferVectorItem = vector
    }

    /**
     * These message numbers start at 1 and are fixed by the constructor argument, so reordering
     * the entries does not change them.
     */
    enum class MsgNo(val no: Int) {
        Hello(1),
        PortalSet(2),
        PortalState(3),
        Attention(4),
        BurnOut(5)
    }

}
