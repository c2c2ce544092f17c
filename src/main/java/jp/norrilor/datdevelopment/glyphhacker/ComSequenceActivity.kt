/*
 * Runs the screen where two devices in a Wi-Fi Direct group exchange their stored sequence lists.
 * It keeps the exchange state in the GlyphDataManager application object, which this activity,
 * ComSequenceSendRunnable and FileServerAsyncTask all read and write. Tapping send queues a
 * message through mSendDataWFDirect, and ComSequenceSendRunnable is posted on the main thread
 * alongside a 100 ms receive loop. The receive loop keeps one FileServerAsyncTask listening,
 * handles what it queued, moves the send state according to the message kind and reports sequence
 * results as package-local broadcasts to ComSequenceReceiver. The mSeqNo tab number is shared with
 * that receiver and the send runnable, and onDestroy removes both loops and unregisters the
 * receiver.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.p2p.WifiP2pInfo
import android.os.AsyncTask
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.io.IOException
import java.net.ServerSocket
import java.net.Socket
import kotlin.jvm.internal.Ref

class ComSequenceActivity : AppCompatActivity() {

    internal val SyncSendMessage : String = "ssmessage"
    internal val ACTION_SEND_MESSAGE = "jp.norrilor.datdevelopment.glyphhacker.SEND_MESSAGE"
    internal val EXTRAS_GROUP_OWNER_ADDRESS = "go_host"
    internal val EXTRAS_GROUP_OWNER_PORT = "go_port"

    /**
     * The application object, cast in onCreate. It holds the send and receive states, both queues,
     * the group info and the device info shared by this activity, its runnables and the listener
     * task.
     */
    internal lateinit var wfmng: GlyphDataManager

    /**
     * Both handlers are built with the default constructor on the UI thread, so they use the main
     * looper, and the receive loop may update views directly.
     */
    internal lateinit var jghandlerSend: Handler
    private lateinit var jgrSend: Runnable
    private lateinit var jghandlerRecv: Handler
    private lateinit var jgrRecv: Runnable

    /**
     * Registered at the end of onCreate and unregistered in onDestroy.
     */
    private lateinit var interreceiver: BroadcastReceiver

    /**
     * Assigned only by the receive loop once a group has formed, so btnBack checks isInitialized
     * before using it. Each new listener replaces the reference, so it always names the latest
     * task.
     */
    private lateinit var fstask: FileServerAsyncTask

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_com_sequence)

        wfmng = this.application as GlyphDataManager

        val mConstrain = findViewById<ConstraintLayout>(R.id.constraint_comsequence)
        val set  = ConstraintSet()
        val mLayout = LayoutDisplaySize(this)

        wfmng.initialState()
        // Each list is shown newest first
        val seqList1 = wfmng.getSequenceList(1)
        // The list is sorted ascending by time and then reversed, so items with equal time also
        // end up in the reverse of their stored order.
        seqList1.sortWith(compareBy { it.time })
        seqList1.reverse()
        val seqList2 = wfmng.getSequenceList(2)
        seqList2.sortWith(compareBy { it.time })
        seqList2.reverse()
        val seqList3 = wfmng.getSequenceList(3)
        seqList3.sortWith(compareBy { it.time })
        seqList3.reverse()
        val seqList4 = wfmng.getSequenceList(4)
        seqList4.sortWith(compareBy { it.time })
        seqList4.reverse()
        val seqList5 = wfmng.getSequenceList(5)
        seqList5.sortWith(compareBy { it.time })
        seqList5.reverse()
        // The tab shown; ComSequenceSendRunnable and ComSequenceReceiver read it too
        val mSeqNo = Ref.IntRef().apply { element = 1 }

        // One popup is reused for every alert. The send button's timer shows it after
        // mTxtViewAlert has been set, and ComSequenceReceiver receives the same popup and text
        // view.
        val mPopupView = layoutInflater.inflate(R.layout.popup_alert, null)
        val mPopupWindow = PopupWindow(this)
        mPopupWindow.contentView = mPopupView
        mPopupWindow.width = mLayout.mGetWidthWindowAlert()
        mPopupWindow.height = mLayout.mGetHeightWindowAlert()
        val mTxtViewAlert = mPopupView.findViewById<TextView>(R.id.txtViewAlert)

        // A touch outside closes it early. Being focusable, it takes key events, so back closes
        // the popup instead of reaching the activity.
        mPopupWindow.isOutsideTouchable = true
        mPopupWindow.isFocusable = true

        val layoutKisyu = findViewById<LinearLayout>(R.id.layout_kisyu)

        // Each clone/connect/applyTo round copies the current constraints, sets one view's margin
        // from LayoutDisplaySize and writes it back. The one set object is reused, so every clone
        // starts again from the layout's current state.
        set.clone(mConstrain)
        set.connect(layoutKisyu.id, ConstraintSet.TOP,
            ConstraintSet.PARENT_ID, ConstraintSet.TOP,
            mLayout.mGetPosLayoutProperty(
                LayoutDisplaySize.PosParts.ComListKisyu,
                LayoutDisplaySize.PosDir.Vertical
            )
        )
        set.applyTo(mConstrain)

        val txtViewMyInfo = findViewById<TextView>(R.id.txtViewMyInfo)
        mLayout.mSetLayoutProperty(txtViewMyInfo, LayoutDisplaySize.ViewParts.ComListTxtLng)
        val txtViewTitleMyKisyu = findViewById<TextView>(R.id.txtViewTitleMyKisyu)
        mLayout.mSetLayoutProperty(txtViewTitleMyKisyu, LayoutDisplaySize.ViewParts.ComListTxtTt)
        val txtViewTextMyKisyu = findViewById<TextView>(R.id.txtViewTextMyKisyu)
        mLayout.mSetLayoutProperty(txtViewTextMyKisyu, LayoutDisplaySize.ViewParts.ComListTxtTx)
        txtViewTextMyKisyu.text = wfmng.getMyDeviceInfo(1)
        val txtViewTitleMyAdrs = findViewById<TextView>(R.id.txtViewTitleMyAdrs)
        mLayout.mSetLayoutProperty(txtViewTitleMyAdrs, LayoutDisplaySize.ViewParts.ComListTxtTt)
        val txtViewTextMyAdrs = findViewById<TextView>(R.id.txtViewTextMyAdrs)
        mLayout.mSetLayoutProperty(txtViewTextMyAdrs, LayoutDisplaySize.ViewParts.ComListTxtTx)
        txtViewTextMyAdrs.text = wfmng.getMyDeviceInfo(2)

        val txtViewYourInfo = findViewById<TextView>(R.id.txtViewYourInfo)
        mLayout.mSetLayoutProperty(txtViewYourInfo, LayoutDisplaySize.ViewParts.ComListTxtLng)
        val txtViewTitleYourKisyu = findViewById<TextView>(R.id.txtViewTitleYourKisyu)
        mLayout.mSetLayoutProperty(txtViewTitleYourKisyu, LayoutDisplaySize.ViewParts.ComListTxtTt)
        val txtViewTextYourKisyu = findViewById<TextView>(R.id.txtViewTextYourKisyu)
        mLayout.mSetLayoutProperty(txtViewTextYourKisyu, LayoutDisplaySize.ViewParts.ComListTxtTx)
        txtViewTextYourKisyu.text = wfmng.getYourDeviceInfo(1)
        val txtViewTitleYourAdrs = findViewById<TextView>(R.id.txtViewTitleYourAdrs)
        mLayout.mSetLayoutProperty(txtViewTitleYourAdrs, LayoutDisplaySize.ViewParts.ComListTxtTt)
        val txtViewTextYourAdrs = findViewById<TextView>(R.id.txtViewTextYourAdrs)
        mLayout.mSetLayoutProperty(txtViewTextYourAdrs, LayoutDisplaySize.ViewParts.ComListTxtTx)
        txtViewTextYourAdrs.text = wfmng.getYourDeviceInfo(2)

        val txtViewTitleSend = findViewById<TextView>(R.id.txtViewTitleSend)
        mLayout.mSetLayoutProperty(txtViewTitleSend, LayoutDisplaySize.ViewParts.ComListTxt)

        set.clone(mConstrain)
        set.connect(txtViewTitleSend.id, ConstraintSet.TOP,
            ConstraintSet.PARENT_ID, ConstraintSet.TOP,
            mLayout.mGetPosLayoutProperty(
                LayoutDisplaySize.PosParts.ComListTxtTitle,
                LayoutDisplaySize.PosDir.Vertical
            ))
        set.connect(txtViewTitleSend.id, ConstraintSet.START,
            ConstraintSet.PARENT_ID, ConstraintSet.START,
            mLayout.mGetPosLayoutProperty(
                LayoutDisplaySize.PosParts.ComListTxtTitle,
                LayoutDisplaySize.PosDir.Horizontal
            ))
        set.applyTo(mConstrain)

        val txtViewTextSend = findViewById<TextView>(R.id.txtViewTextSend)
        mLayout.mSetLayoutProperty(txtViewTextSend, LayoutDisplaySize.ViewParts.ComListTxt)

        set.clone(mConstrain)
        set.connect(txtViewTextSend.id, ConstraintSet.TOP,
            ConstraintSet.PARENT_ID, ConstraintSet.TOP,
            mLayout.mGetPosLayoutProperty(
                LayoutDisplaySize.PosParts.ComListTxtText,
                LayoutDisplaySize.PosDir.Vertical
            ))
        set.connect(txtViewTextSend.id, ConstraintSet.START,
            ConstraintSet.PARENT_ID, ConstraintSet.START,
            mLayout.mGetPosLayoutProperty(
                LayoutDisplaySize.PosParts.ComListTxtText,
                LayoutDisplaySize.PosDir.Horizontal
            ))
        set.applyTo(mConstrain)

        txtViewTextSend.text = getString(R.string.btn_sequence_1)

        val btnSend = findViewById<Button>(R.id.btnSend)
        mLayout.mSetLayoutProperty(btnSend, LayoutDisplaySize.ViewParts.ComListBtn)

        set.clone(mConstrain)
        set.connect(btnSend.id, ConstraintSet.TOP,
            ConstraintSet.PARENT_ID, ConstraintSet.TOP,
            mLayout.mGetPosLayoutProperty(
                LayoutDisplaySize.PosParts.ComListButton,
                LayoutDisplaySize.PosDir.Vertical
            ))
        set.connect(btnSend.id, ConstraintSet.START,
            ConstraintSet.PARENT_ID, ConstraintSet.START,
            mLayout.mGetPosLayoutProperty(
                LayoutDisplaySize.PosParts.ComListButton,
                LayoutDisplaySize.PosDir.Horizontal
            ))
        set.applyTo(mConstrain)

        // The send button shows only while the tab on screen holds at least one sequence. Each tab
        // listener repeats this check for its own list.
        if (seqList1.size == 0) {
            btnSend.visibility = (View.INVISIBLE)
        } else {
            btnSend.visibility = (View.VISIBLE)
        }

        // A sequence is queued only while the receive state is state1 and the send state is
        // state1. Otherwise, or for a tab number outside 1 to 5, only the failure text is set, and
        // the alert is shown in every case.
        btnSend.setOnClickListener{
            if (wfmng.checkRecvState() == GlyphDataManager.RecvState.state1) {
                if (wfmng.checkSendState() == GlyphDataManager.SendState.state1) {
                    when (mSeqNo.element) {
                        1 -> {
                            mSendDataWFDirect(GlyphDataManager.SendData.seq1)
                            mTxtViewAlert.text = resources.getString(R.string.txt_ts_send_sequence)
                        }
                        2 -> {
                            mSendDataWFDirect(GlyphDataManager.SendData.seq2)
                            mTxtViewAlert.text = resources.getString(R.string.txt_ts_send_sequence)
                        }
                        3 -> {
                            mSendDataWFDirect(GlyphDataManager.SendData.seq3)
                            mTxtViewAlert.text = resources.getString(R.string.txt_ts_send_sequence)
                        }
                        4 -> {
                            mSendDataWFDirect(GlyphDataManager.SendData.seq4)
                            mTxtViewAlert.text = resources.getString(R.string.txt_ts_send_sequence)
                        }
                        5 -> {
                            mSendDataWFDirect(GlyphDataManager.SendData.seq5)
                            mTxtViewAlert.text = resources.getString(R.string.txt_ts_send_sequence)
                        }
                        else -> {
                            mTxtViewAlert.text = resources.getString(R.string.txt_ts_send_seq_failure)
                        }
                    }
                } else {
                    mTxtViewAlert.text = resources.getString(R.string.txt_ts_send_seq_failure)
                }
            } else {
                mTxtViewAlert.text = resources.getString(R.string.txt_ts_send_seq_failure)
            }

            // Shows the alert for a short time and blocks the button meanwhile
            var tickCount = 0
            // The timer runs for 2000 ms with 100 ms ticks. tickCount makes only the first tick
            // disable the button and show the popup, and onFinish undoes both.
            val timer = object: CountDownTimer(2000, 100) {

                override fun onTick(millisUntilFinished: Long) {
                    if (tickCount == 0) {
                        btnSend.isEnabled = false
                        mPopupWindow.showAtLocation(btnSend, Gravity.CENTER, 0, 0)
                    }
                    tickCount++
                }

                // Runs once after the 2000 ms even if a touch outside has already closed the
                // popup, so the button is enabled again on every path.
                override fun onFinish() {
                    mPopupWindow.dismiss()
                    btnSend.isEnabled = true
                }
            }
            timer.start()
        }

        val menuspace = findViewById<View>(R.id.menu_space)
        mLayout.mSetLayoutProperty(menuspace, LayoutDisplaySize.ViewParts.ComTopSpace)

        val btnBack = findViewById<Button>(R.id.btnBack)
        mLayout.mSetLayoutProperty(btnBack, LayoutDisplaySize.ViewParts.ComTopBtn)

        btnBack.setOnClickListener{
            // Queues bye for the peer. When no group info exists, mSendDataWFDirect returns
            // without queuing anything.
            mSendDataWFDirect(GlyphDataManager.SendData.bye)
            wfmng.setSendState(GlyphDataManager.SendState.state6)
            // Stops the listener task that is waiting for a message. Without a group none has
            // started, and the send loop that leaves on state6 does not run: the screen closes at
            // once.
            if (::fstask.isInitialized) fstask.cancelAccept() else finish()
        }

        val layoutseq = findViewById<LinearLayout>(R.id.layout_seq_title)
        mLayout.mSetLayoutProperty(layoutseq, LayoutDisplaySize.ViewParts.SeqLayout)

        set.clone(mConstrain)
        set.connect(layoutseq.id, ConstraintSet.START,
            ConstraintSet.PARENT_ID, ConstraintSet.START,
            mLayout.mGetPosLayoutProperty(
                LayoutDisplaySize.PosParts.SeqRecy,
                LayoutDisplaySize.PosDir.Horizontal
            ))
        set.applyTo(mConstrain)

        val txtViewTitleRank = findViewById<TextView>(R.id.txtViewTitleRank)
        mLayout.mSetLayoutProperty(txtViewTitleRank, LayoutDisplaySize.ViewParts.SeqLyTitleNo)
        val txtViewTitleGlyphSequence = findViewById<TextView>(R.id.txtViewTitleGlyphSequence)
        mLayout.mSetLayoutProperty(txtViewTitleGlyphSequence, LayoutDisplaySize.ViewParts.SeqLyTitleSeq)
        val txtViewTitleTime = findViewById<TextView>(R.id.txtViewTitleTime)
        mLayout.mSetLayoutProperty(txtViewTitleTime, LayoutDisplaySize.ViewParts.SeqLyTitleTime)

        val recyclerSequence = findViewById<RecyclerView>(R.id.recycler_sequence)
        mLayout.mSetLayoutProperty(recyclerSequence, LayoutDisplaySize.ViewParts.SeqRecyCom)

        set.clone(mConstrain)
        set.connect(recyclerSequence.id, ConstraintSet.START,
            ConstraintSet.PARENT_ID, ConstraintSet.START,
            mLayout.mGetPosLayoutProperty(
                LayoutDisplaySize.PosParts.SeqRecy,
                LayoutDisplaySize.PosDir.Horizontal
            ))
        set.applyTo(mConstrain)

        // The click callback is empty. The adapter starts on list 1 to match mSeqNo, and the tab
        // listeners swap its list in place.
        val adapter = GlyphSequenceComAdapter(this) {}
        adapter.setSequenceList(seqList1)
        recyclerSequence.adapter = adapter
        recyclerSequence.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerSequence.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        val layoutsequence = findViewById<LinearLayout>(R.id.layout_sequence)

        set.clone(mConstrain)
        set.connect(layoutsequence.id, ConstraintSet.START,
            ConstraintSet.PARENT_ID, ConstraintSet.START,
            mLayout.mGetPosLayoutProperty(
                LayoutDisplaySize.PosParts.SeqLayout,
                LayoutDisplaySize.PosDir.Horizontal
            ))
        set.applyTo(mConstrain)

        val txtViewSequence1 = findViewById<TextView>(R.id.txtViewSequence1)
        val txtViewSequence2 = findViewById<TextView>(R.id.txtViewSequence2)
        val txtViewSequence3 = findViewById<TextView>(R.id.txtViewSequence3)
        val txtViewSequence4 = findViewById<TextView>(R.id.txtViewSequence4)
        val txtViewSequence5 = findViewById<TextView>(R.id.txtViewSequence5)

        // This is the first of five tab listeners, all alike. Each does nothing if its tab is
        // already shown. Otherwise it sets mSeqNo, which the send button, ComSequenceSendRunnable
        // and ComSequenceReceiver read, then highlights its own label, swaps the adapter's list,
        // and sets the send label and the send button's visibility.
        txtViewSequence1.setOnClickListener{
            if (mSeqNo.element != 1) {
                mSeqNo.element = 1

                txtViewSequence1.setTextColor(resources.getColor(R.color.colorWhite))
                txtViewSequence2.setTextColor(resources.getColor(R.color.colorGray))
                txtViewSequence3.setTextColor(resources.getColor(R.color.colorGray))
                txtViewSequence4.setTextColor(resources.getColor(R.color.colorGray))
                txtViewSequence5.setTextColor(resources.getColor(R.color.colorGray))

                adapter.setSequenceList(seqList1)
                adapter.notifyDataSetChanged()

                txtViewTextSend.setText(R.string.btn_sequence_1)
                if (seqList1.size == 0) {
                    btnSend.visibility = (View.INVISIBLE)
                } else {
                    btnSend.visibility = (View.VISIBLE)
                }
            }
        }

        txtViewSequence2.setOnClickListener{
            if (mSeqNo.element != 2) {
                mSeqNo.element = 2

                txtViewSequence1.setTextColor(resources.getColor(R.color.colorGray))
                txtViewSequence2.setTextColor(resources.getColor(R.color.colorWhite))
                txtViewSequence3.setTextColor(resources.getColor(R.color.colorGray))
                txtViewSequence4.setTextColor(resources.getColor(R.color.colorGray))
                txtViewSequence5.setTextColor(resources.getColor(R.color.colorGray))

                adapter.setSequenceList(seqList2)
                adapter.notifyDataSetChanged()

                txtViewTextSend.setText(R.string.btn_sequence_2)
                if (seqList2.size == 0) {
                    btnSend.visibility = (View.INVISIBLE)
                } else {
                    btnSend.visibility = (View.VISIBLE)
                }
            }
        }

        txtViewSequence3.setOnClickListener{
            if (mSeqNo.element != 3) {
                mSeqNo.element = 3

                txtViewSequence1.setTextColor(resources.getColor(R.color.colorGray))
                txtViewSequence2.setTextColor(resources.getColor(R.color.colorGray))
                txtViewSequence3.setTextColor(resources.getColor(R.color.colorWhite))
                txtViewSequence4.setTextColor(resources.getColor(R.color.colorGray))
                txtViewSequence5.setTextColor(resources.getColor(R.color.colorGray))

                adapter.setSequenceList(seqList3)
                adapter.notifyDataSetChanged()

                txtViewTextSend.setText(R.string.btn_sequence_3)
                if (seqList3.size == 0) {
                    btnSend.visibility = (View.INVISIBLE)
                } else {
                    btnSend.visibility = (View.VISIBLE)
                }
            }
        }

        txtViewSequence4.setOnClickListener{
            if (mSeqNo.element != 4) {
                mSeqNo.element = 4

                txtViewSequence1.setTextColor(resources.getColor(R.color.colorGray))
                txtViewSequence2.setTextColor(resources.getColor(R.color.colorGray))
                txtViewSequence3.setTextColor(resources.getColor(R.color.colorGray))
                txtViewSequence4.setTextColor(resources.getColor(R.color.colorWhite))
                txtViewSequence5.setTextColor(resources.getColor(R.color.colorGray))

                adapter.setSequenceList(seqList4)
                adapter.notifyDataSetChanged()

                txtViewTextSend.setText(R.string.btn_sequence_4)
                if (seqList4.size == 0) {
                    btnSend.visibility = (View.INVISIBLE)
                } else {
                    btnSend.visibility = (View.VISIBLE)
                }
            }
        }

        txtViewSequence5.setOnClickListener{
            if (mSeqNo.element != 5) {
                mSeqNo.element = 5

                txtViewSequence1.setTextColor(resources.getColor(R.color.colorGray))
                txtViewSequence2.setTextColor(resources.getColor(R.color.colorGray))
                txtViewSequence3.setTextColor(resources.getColor(R.color.colorGray))
                txtViewSequence4.setTextColor(resources.getColor(R.color.colorGray))
                txtViewSequence5.setTextColor(resources.getColor(R.color.colorWhite))

                adapter.setSequenceList(seqList5)
                adapter.notifyDataSetChanged()

                txtViewTextSend.setText(R.string.btn_sequence_5)
                if (seqList5.size == 0) {
                    btnSend.visibility = (View.INVISIBLE)
                } else {
                    btnSend.visibility = (View.VISIBLE)
                }
            }
        }

        wfmng.QueInit()
        jghandlerSend = Handler()
        // The send runnable gets this activity and the shared mSeqNo holder, so a tab change
        // reaches it without any further call.
        jgrSend = ComSequenceSendRunnable(this, mSeqNo)
        jghandlerSend.post(jgrSend)

        jghandlerRecv = Handler()
        // The receive loop runs on the main thread every 100 ms until onDestroy removes it. It
        // keeps a listener running while a group exists and handles at most one received message
        // per pass.
        jgrRecv = object : Runnable {
            override fun run() {

                // Without group info, or before the group has formed, a pass only reschedules
                // itself.
                var info: WifiP2pInfo? = wfmng.getwfinfo()

                if (info != null && info.groupFormed) {

                    // state0 means no listener is running. The state moves to state1 before the
                    // task starts, so the next pass does not start a second one. The task sets
                    // state0 again after an empty or non-bye message, which starts a new listener
                    // on the next pass. After bye it sets state2, and no new listener starts.
                    var curMode : GlyphDataManager.RecvState = wfmng.checkRecvState()
                    when (curMode) {
                        GlyphDataManager.RecvState.state0 -> {
                            wfmng.setRecvState(GlyphDataManager.RecvState.state1)
                            fstask = FileServerAsyncTask(wfmng)
                            fstask.execute()
                        }
                        else -> {
                        }
                    }
                    // An empty string is treated as no message.
                    var inRecvData = wfmng.RecvDeque()
                    if (inRecvData != "") {
                        var receiveString: List<String> = inRecvData.split(",")
                        // The text before the first comma must be a plain integer equal to a
                        // SendData ordinal; anything else becomes -1 and reaches the last branch.
                        // For example, "x,1" gives -1, and so does a sequence message written
                        // "n:data" with no comma before the colon; both end in a failure
                        // broadcast.
                        var topdata = receiveString[0].toIntOrNull() ?: -1

                        // On connect, the owner moves to state3 and the client to state1.
                        if (topdata == GlyphDataManager.SendData.connect.ordinal) {
                            if (wfmng.getIsOwner()) {
                                wfmng.setSendState(GlyphDataManager.SendState.state3)
                            } else {
                                wfmng.setSendState(GlyphDataManager.SendState.state1)
                            }
                        } else if (topdata == GlyphDataManager.SendData.kisyu.ordinal && receiveString.size >= 3) {
                            // Reached only by a kisyu message with at least three comma fields;
                            // one with fewer falls through to the failure branch. Fields 1 and 2
                            // become the peer's device entries 1 and 2 and are shown at once. The
                            // roles then move opposite to connect: the owner to state1, the client
                            // to state3.
                            wfmng.setYourDevice(1, receiveString[1])
                            wfmng.setYourDevice(2, receiveString[2])
                            txtViewTextYourKisyu.text = wfmng.getYourDeviceInfo(1)
                            txtViewTextYourAdrs.text = wfmng.getYourDeviceInfo(2)
                            if (wfmng.getIsOwner()) {
                                wfmng.setSendState(GlyphDataManager.SendState.state1)
                            } else {
                                wfmng.setSendState(GlyphDataManager.SendState.state3)
                            }
                        } else if (topdata == GlyphDataManager.SendData.seq1.ordinal && inRecvData.contains(":")) {
                            // A seq1 message must also contain a colon. Only the text between the
                            // first and second colon goes to setSequenceRecv, which returns
                            // "register,recv", and a missing or non-numeric part counts as 0. For
                            // example, "4,7" gives register_pass 4, recv_pass 7 and a success
                            // broadcast, while "4" leaves recv_pass 0 and gives a failure
                            // broadcast with no extras. The send state returns to state1 before
                            // the result is known.
                            wfmng.setSendState(GlyphDataManager.SendState.state1)
                            var recvData: List<String> = inRecvData.split(":")
                            var rtnData = wfmng.setSequenceRecv(1, recvData[1]).split(",")
                            var register_pass = rtnData.getOrNull(0)?.trim()?.toIntOrNull() ?: 0
                            var recv_pass = rtnData.getOrNull(1)?.trim()?.toIntOrNull() ?: 0

                            var intent = Intent()
                            if (recv_pass == 0) {
                                intent.action = "MESSAGE_PASS_RECV_FAILURE"
                            } else {
                                intent.action = "MESSAGE_PASS_RECV_SUCCESS"
                                intent.putExtra("recv_seqno", 1)
                                intent.putExtra("recv_pass", recv_pass)
                                intent.putExtra("register_pass", register_pass)
                            }
                            // Setting the package limits delivery to this app's receivers, such as
                            // the ComSequenceReceiver registered below.
                            intent.`package` = baseContext.packageName
                            sendBroadcast(intent)
                        } else if (topdata == GlyphDataManager.SendData.seq2.ordinal && inRecvData.contains(":")) {
                            // The same steps as for seq1, applied to list 2 and recv_seqno 2; seq3
                            // to seq5 follow the same pattern.
                            wfmng.setSendState(GlyphDataManager.SendState.state1)
                            var recvData: List<String> = inRecvData.split(":")
                            var rtnData = wfmng.setSequenceRecv(2, recvData[1]).split(",")
                            var register_pass = rtnData.getOrNull(0)?.trim()?.toIntOrNull() ?: 0
                            var recv_pass = rtnData.getOrNull(1)?.trim()?.toIntOrNull() ?: 0

                            var intent = Intent()
                            if (recv_pass == 0) {
                                intent.action = "MESSAGE_PASS_RECV_FAILURE"
                            } else {
                                intent.action = "MESSAGE_PASS_RECV_SUCCESS"
                                intent.putExtra("recv_seqno", 2)
                                intent.putExtra("recv_pass", recv_pass)
                                intent.putExtra("register_pass", register_pass)
                            }
                            intent.`package` = baseContext.packageName
                            sendBroadcast(intent)
                        } else if (topdata == GlyphDataManager.SendData.seq3.ordinal && inRecvData.contains(":")) {
                            wfmng.setSendState(GlyphDataManager.SendState.state1)
                            var recvData: List<String> = inRecvData.split(":")
                            var rtnData = wfmng.setSequenceRecv(3, recvData[1]).split(",")
                            var register_pass = rtnData.getOrNull(0)?.trim()?.toIntOrNull() ?: 0
                            var recv_pass = rtnData.getOrNull(1)?.trim()?.toIntOrNull() ?: 0

                            var intent = Intent()
                            if (recv_pass == 0) {
                                intent.action = "MESSAGE_PASS_RECV_FAILURE"
                            } else {
                                intent.action = "MESSAGE_PASS_RECV_SUCCESS"
                                intent.putExtra("recv_seqno", 3)
                                intent.putExtra("recv_pass", recv_pass)
                                intent.putExtra("register_pass", register_pass)
                            }
                            intent.`package` = baseContext.packageName
                            sendBroadcast(intent)
                        } else if (topdata == GlyphDataManager.SendData.seq4.ordinal && inRecvData.contains(":")) {
                            wfmng.setSendState(GlyphDataManager.SendState.state1)
                            var recvData: List<String> = inRecvData.split(":")
                            var rtnData = wfmng.setSequenceRecv(4, recvData[1]).split(",")
                            var register_pass = rtnData.getOrNull(0)?.trim()?.toIntOrNull() ?: 0
                            var recv_pass = rtnData.getOrNull(1)?.trim()?.toIntOrNull() ?: 0

                            var intent = Intent()
                            if (recv_pass == 0) {
                                intent.action = "MESSAGE_PASS_RECV_FAILURE"
                            } else {
                                intent.action = "MESSAGE_PASS_RECV_SUCCESS"
                                intent.putExtra("recv_seqno", 4)
                                intent.putExtra("recv_pass", recv_pass)
                                intent.putExtra("register_pass", register_pass)
                            }
                            intent.`package` = baseContext.packageName
                            sendBroadcast(intent)
                        } else if (topdata == GlyphDataManager.SendData.seq5.ordinal && inRecvData.contains(":")) {
                            wfmng.setSendState(GlyphDataManager.SendState.state1)
                            var recvData: List<String> = inRecvData.split(":")
                            var rtnData = wfmng.setSequenceRecv(5, recvData[1]).split(",")
                            var register_pass = rtnData.getOrNull(0)?.trim()?.toIntOrNull() ?: 0
                            var recv_pass = rtnData.getOrNull(1)?.trim()?.toIntOrNull() ?: 0

                            var intent = Intent()
                            if (recv_pass == 0) {
                                intent.action = "MESSAGE_PASS_RECV_FAILURE"
                            } else {
                                intent.action = "MESSAGE_PASS_RECV_SUCCESS"
                                intent.putExtra("recv_seqno", 5)
                                intent.putExtra("recv_pass", recv_pass)
                                intent.putExtra("register_pass", register_pass)
                            }
                            intent.`package` = baseContext.packageName
                            sendBroadcast(intent)
                        } else if (topdata == GlyphDataManager.SendData.bye.ordinal){
                            // A bye from the peer sets state6, the same state btnBack sets after
                            // queuing its own bye.
                            wfmng.setSendState(GlyphDataManager.SendState.state6)
                        } else {
                            // An unknown or malformed message resets the send state to state1 and
                            // reports failure.
                            wfmng.setSendState(GlyphDataManager.SendState.state1)
                            var intent = Intent()
                            intent.action = "MESSAGE_PASS_RECV_FAILURE"
                            intent.`package` = baseContext.packageName
                            sendBroadcast(intent)
                        }
                    }
                }

                // Rescheduled at the end of every pass, whether or not a group exists, so polling
                // continues until onDestroy removes the callback.
                jghandlerRecv.postDelayed(this, 100)
            }
        }
        jghandlerRecv.post(jgrRecv)

        // Registers only for the two actions that the receive loop broadcasts.
        val intentFilter = IntentFilter(). apply {
            addAction("MESSAGE_PASS_RECV_SUCCESS")
            addAction("MESSAGE_PASS_RECV_FAILURE")
        }
        // ComSequenceReceiver gets the same list objects, adapter, button, popup, alert text and
        // mSeqNo that the tab listeners use, so it can tell which tab is on screen.
        interreceiver = ComSequenceReceiver(mTxtViewAlert, seqList1, mSeqNo, adapter, btnSend,
            seqList2, seqList3, seqList4, seqList5, mPopupWindow)
        registerAppReceiver(interreceiver, intentFilter)


    }

    /**
     * Both loops are removed before the receiver is unregistered.
     */
    override fun onDestroy() {
        super.onDestroy()

        jghandlerSend.removeCallbacks(jgrSend)

        jghandlerRecv.removeCallbacks(jgrRecv)

        unregisterReceiver(interreceiver)
    }

    /**
     * Picks the target address and port from the group role and queues the message; it opens no
     * socket itself. Any SendData value can be passed, including bye from btnBack.
     */
    internal fun mSendDataWFDirect(sndno : GlyphDataManager.SendData){

        // Without group info there is nobody to send to, and nothing is sent.
        var info: WifiP2pInfo = wfmng.getwfinfo() ?: return

        // The group owner sends to the client's listening port, the client to the owner's
        if (info.isGroupOwner) {
            // 8988 is the port a client's FileServerAsyncTask listens on. The client branch below
            // targets 8989, the owner's listening port.
            var mcurmesage: String = wfmng.getSendData(sndno,0)
            // getIPadr() is set once FileServerAsyncTask has accepted the client's first message.
            // Before that the owner has nobody to send to and sends nothing; it can only answer
            // after the client has sent something.
            var mSend: GlyphDataManager.SendDataPkg = GlyphDataManager.SendDataPkg(wfmng.getIPadr() ?: return,8988, mcurmesage)
            wfmng.SendEnque(mSend)

        } else {
            var mcurmesage: String =  wfmng.getSendData(sndno,0)
            // The client always has the owner's address from the group info, so it can send before
            // anything has been received.
            var mSend: GlyphDataManager.SendDataPkg = GlyphDataManager.SendDataPkg(info.groupOwnerAddress.hostAddress,8989, mcurmesage)
            wfmng.SendEnque(mSend)
        }
    }

    /**
     * Back does nothing here, so the screen is left only through btnBack, which queues bye and
     * stops the listener first.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
    }

    /**
     * A one-shot listener: each run accepts a single connection, reads one message, queues it and
     * ends. The receive loop starts a new one when the receive state returns to state0.
     */
    private class FileServerAsyncTask(wfmng: GlyphDataManager) : AsyncTask<Void, Void, String>()
    {
        private val syncwfm = wfmng

        /**
         * The raw message, checked for bye in onPostExecute. It is set on every run that returns a
         * non-empty result, which the !! there relies on.
         */
        private var putmoji: String? = null
        // Kept here so that cancelAccept can close it and end a waiting accept
        @Volatile private var serverSocket : ServerSocket? = null

        /**
         * cancel(true) only interrupts the thread, and a blocked accept does not return on
         * interrupt. Closing the socket makes accept throw, and doInBackground catches that. After
         * a cancel, AsyncTask calls onCancelled instead of onPostExecute, so the receive state
         * stays as it was.
         */
        fun cancelAccept() {
            cancel(true)
            try { serverSocket?.close() } catch (e: IOException) { }
        }

        /**
         * Runs on a background thread. The owner listens on 8989 and the client on 8988, matching
         * the ports mSendDataWFDirect targets.
         */
        override fun doInBackground(vararg params: Void?): String {
            var result = ""
            var client      : Socket? = null
            try {
                if(syncwfm.getIsOwner()){
                    serverSocket = ServerSocket(8989)
                }else{
                    serverSocket = ServerSocket(8988)
                }

                // Blocks until the peer connects or cancelAccept closes the socket.
                client = serverSocket!!.accept()

                // The sender's address is stored for replies. For the owner this is how it learns
                // the client's address, which mSendDataWFDirect needs before it can send anything.
                var ipadr = client.inetAddress.hostAddress
                syncwfm.setIPadr(ipadr)

                val stream = client.getInputStream()
                // The sender closes after its message, so the message is all up to the end
                val recvbyte = stream.readBytes()
                stream.close()

                // The bytes are decoded as UTF-8 and queued as they are. An empty message gives an
                // empty result, which onPostExecute treats like a failed run.
                var recvmessage: String = recvbyte.toString(Charsets.UTF_8)
                putmoji = recvmessage
                syncwfm.RecvEnque(recvmessage)
                result = recvmessage

            } catch (e: IOException) {
            } finally {
                // Any IOException from binding, accepting, reading or a close by cancelAccept
                // leaves the result empty. Both sockets are closed here on every path, which frees
                // the port for the next task.
                try{
                    client?.close()
                    serverSocket?.close()
                } catch(e: IOException){
                }
            }
            return result

        }

        override fun onPreExecute() {
        }

        /**
         * Runs on the main thread after a run that was not cancelled. An empty result sets state0,
         * so a new listener starts on the next pass. A bye sets state2, after which no listener
         * starts. Any other message sets state0.
         */
        override fun onPostExecute(result: String?) {
            if ((result == null) || (result == "")) {
                syncwfm.setRecvState(GlyphDataManager.RecvState.state0)
            } else if (putmoji!!.split(",")[0].toIntOrNull() == GlyphDataManager.SendData.bye.ordinal) {
                syncwfm.setRecvState(GlyphDataManager.RecvState.state2)
            } else {
                syncwfm.setRecvState(GlyphDataManager.RecvState.state0)
            }
        }

    }

}
