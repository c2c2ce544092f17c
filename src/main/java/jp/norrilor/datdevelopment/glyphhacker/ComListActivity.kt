/*
 * Runs a screen that lists marks and swaps them with a paired device over a Wi-Fi P2P group. Two
 * Handler loops poll every 100 ms. The send loop acts on the shared send state in GlyphDataManager
 * and hands queued packets to WiFiDirectService. The receive loop keeps one FileServerAsyncTask
 * listening, then reads the queued messages and moves the send state on. A message is a
 * comma-separated string whose first field is a SendData ordinal, so both devices step through
 * connect, kisyu, the code chunks and bye. Results come back as local broadcasts, which a receiver
 * shows in a short-lived popup.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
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
import jp.norrilor.datdevelopment.glyphhacker.GlyphDataManager.RecvState
import jp.norrilor.datdevelopment.glyphhacker.GlyphDataManager.SendData
import jp.norrilor.datdevelopment.glyphhacker.GlyphDataManager.SendState
import java.io.IOException
import java.net.ServerSocket
import java.net.Socket

/**
 * onCreate builds every view and starts both loops and the receiver; onDestroy stops the loops and
 * unregisters the receiver.
 */
class ComListActivity : AppCompatActivity() {

    private lateinit var interreceiver: BroadcastReceiver
    /**
     * Chunk index passed as indata to getSendData; reset to 0 when the send button starts a
     * transfer and incremented after each chunk is queued.
     */
    private var sendcnt = 0
    lateinit var wfmng: GlyphDataManager //WiFi P2P管理クラス
    private lateinit var jghandlerSend: Handler //送信用Handler
    private lateinit var jgrSend: Runnable //送信用Runnable
    private lateinit var jghandlerRecv: Handler //受信用Handler
    private lateinit var jgrRecv: Runnable //受信用Runnable
    /**
     * Reassigned each time the receive loop starts a listener, so cancelAccept only reaches the
     * most recent one.
     */
    private lateinit var fstask : FileServerAsyncTask
    /**
     * Selected tab: 1 unused list, 2 used list, 3 invalid list; it decides which SendData kind is
     * sent.
     */
    var listno = 0
    /**
     * RegCount and RcvCount add up the two numbers returned by setPasscodeRecv across every
     * codenext and code message, until the success popup shows and clears them.
     */
    var RegCount = 0
    var RcvCount = 0

    /**
     * Extra keys and action read by WiFiDirectService; the address key carries the peer's address
     * in both directions, not only the group owner's.
     */
    private val SyncSendMessage = "ssmessage"
    private val ACTION_SEND_MESSAGE = "jp.norrilor.datdevelopment.glyphhacker.SEND_MESSAGE"
    private val EXTRAS_GROUP_OWNER_ADDRESS = "go_host"
    private val EXTRAS_GROUP_OWNER_PORT = "go_port"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_com_list)

        // アプリケーションの取得
        wfmng = application as GlyphDataManager
        val mainLayout = findViewById<ConstraintLayout>(R.id.constraint_comlist)
        val cst = ConstraintSet()
        val context: Context = this
        val disp = LayoutDisplaySize( context )
        listno = 1
        wfmng.initialState()

        //PopupWindow付きアラート通知
        val inflater = layoutInflater
        val Alertlayout = inflater.inflate(R.layout.popup_alert, null)
        val popup = PopupWindow(context)
        popup.contentView = Alertlayout
        popup.width = disp.mGetWidthWindowAlert()
        popup.height = disp.mGetHeightWindowAlert()
        val txtViewAlert = Alertlayout.findViewById<TextView>(R.id.txtViewAlert)
        // With both set, a tap outside the popup also closes it before the timer does.
        popup.isOutsideTouchable = true
        popup.isFocusable = true

        //私的帳号：常に表示
        val kisyuLayout = findViewById<LinearLayout>(R.id.layout_kisyu)
        // Each block clones the current constraints, pins a view to the parent's top or start at
        // an offset from LayoutDisplaySize, and applies it; cloning again each time keeps the
        // constraints applied before.
        cst.clone(mainLayout)
        cst.connect(kisyuLayout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID,ConstraintSet.TOP, disp.mGetPosLayoutProperty(LayoutDisplaySize.PosParts.ComListKisyu, LayoutDisplaySize.PosDir.Vertical) )
        cst.applyTo(mainLayout)
        val txtViewMyInfo = findViewById<TextView>(R.id.txtViewMyInfo)
        disp.mSetLayoutProperty( txtViewMyInfo, LayoutDisplaySize.ViewParts.ComListTxtLng )
        val txtViewTitleMyKisyu = findViewById<TextView>(R.id.txtViewTitleMyKisyu)
        disp.mSetLayoutProperty( txtViewTitleMyKisyu, LayoutDisplaySize.ViewParts.ComListTxtTt )
        val txtViewTextMyKisyu = findViewById<TextView>(R.id.txtViewTextMyKisyu)
        disp.mSetLayoutProperty( txtViewTextMyKisyu, LayoutDisplaySize.ViewParts.ComListTxtTx )
        txtViewTextMyKisyu.text = wfmng.getMyDeviceInfo(1)
        val txtViewTitleMyAdrs = findViewById<TextView>(R.id.txtViewTitleMyAdrs)
        disp.mSetLayoutProperty( txtViewTitleMyAdrs, LayoutDisplaySize.ViewParts.ComListTxtTt )
        val txtViewTextMyAdrs = findViewById<TextView>(R.id.txtViewTextMyAdrs)
        disp.mSetLayoutProperty( txtViewTextMyAdrs, LayoutDisplaySize.ViewParts.ComListTxtTx )
        txtViewTextMyAdrs.text = wfmng.getMyDeviceInfo(2)
        val txtViewYourInfo = findViewById<TextView>(R.id.txtViewYourInfo)
        disp.mSetLayoutProperty( txtViewYourInfo, LayoutDisplaySize.ViewParts.ComListTxtLng )
        val txtViewTitleYourKisyu = findViewById<TextView>(R.id.txtViewTitleYourKisyu)
        disp.mSetLayoutProperty( txtViewTitleYourKisyu, LayoutDisplaySize.ViewParts.ComListTxtTt )
        val txtViewTextYourKisyu = findViewById<TextView>(R.id.txtViewTextYourKisyu)
        disp.mSetLayoutProperty( txtViewTextYourKisyu, LayoutDisplaySize.ViewParts.ComListTxtTx )
        txtViewTextYourKisyu.text = wfmng.getYourDeviceInfo(1)
        val txtViewTitleYourAdrs = findViewById<TextView>(R.id.txtViewTitleYourAdrs)
        disp.mSetLayoutProperty( txtViewTitleYourAdrs, LayoutDisplaySize.ViewParts.ComListTxtTt )
        val txtViewTextYourAdrs = findViewById<TextView>(R.id.txtViewTextYourAdrs)
        disp.mSetLayoutProperty( txtViewTextYourAdrs, LayoutDisplaySize.ViewParts.ComListTxtTx )
        txtViewTextYourAdrs.text = wfmng.getYourDeviceInfo(2)

        //登録マーク一覧Titleビュー
        val titleLayout = findViewById<LinearLayout>(R.id.layout_title)
        disp.mSetLayoutProperty( titleLayout, LayoutDisplaySize.ViewParts.ComListLbl )
        cst.clone(mainLayout)
        cst.connect(titleLayout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID,ConstraintSet.TOP, disp.mGetPosLayoutProperty(LayoutDisplaySize.PosParts.ComListLbl, LayoutDisplaySize.PosDir.Vertical) )
        cst.connect(titleLayout.id, ConstraintSet.START, ConstraintSet.PARENT_ID,ConstraintSet.START, disp.mGetPosLayoutProperty(LayoutDisplaySize.PosParts.ComListLbl, LayoutDisplaySize.PosDir.Horizontal) )
        cst.applyTo(mainLayout)
        val txtViewListTitleNo = findViewById<TextView>(R.id.txtViewListTitleNo)
        disp.mSetLayoutProperty( txtViewListTitleNo, LayoutDisplaySize.ViewParts.ComListLstNo )
        val txtViewListTitlePasscode = findViewById<TextView>(R.id.txtViewListTitlePasscode)
        disp.mSetLayoutProperty( txtViewListTitlePasscode, LayoutDisplaySize.ViewParts.ComListLstItem )
        val txtViewListTitleDate = findViewById<TextView>(R.id.txtViewListTitleDate)
        disp.mSetLayoutProperty( txtViewListTitleDate, LayoutDisplaySize.ViewParts.ComListLstItem )

        //登録マークデータ取得
        val pslist = wfmng.getComList()

        //一覧
        val listView = findViewById<RecyclerView>(R.id.recycler_com)
        // Item clicks do nothing on this screen.
        val listAdapter = ComListAdapter(context, { com -> })
        listAdapter.setComList( pslist )
        listView.adapter = listAdapter
        listView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        listView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        // Sizes the RecyclerView from the item count, so it is sized for the list loaded here.
        disp.mSetLayoutPropertyComList( listView, pslist.count() ) //Set List
        cst.clone(mainLayout)
        cst.connect(listView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID,ConstraintSet.TOP, disp.mGetPosLayoutProperty(LayoutDisplaySize.PosParts.ComListLst, LayoutDisplaySize.PosDir.Vertical) )
        cst.connect(listView.id, ConstraintSet.START, ConstraintSet.PARENT_ID,ConstraintSet.START, disp.mGetPosLayoutProperty(LayoutDisplaySize.PosParts.ComListLst, LayoutDisplaySize.PosDir.Horizontal) )
        cst.applyTo(mainLayout)

        //送信用Titleビュー
        val txtViewTitleSend = findViewById<TextView>(R.id.txtViewTitleSend)
        disp.mSetLayoutProperty( txtViewTitleSend, LayoutDisplaySize.ViewParts.ComListTxt )
        cst.clone(mainLayout)
        cst.connect(txtViewTitleSend.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID,ConstraintSet.TOP, disp.mGetPosLayoutProperty(LayoutDisplaySize.PosParts.ComListTxtTitle, LayoutDisplaySize.PosDir.Vertical) )
        cst.connect(txtViewTitleSend.id, ConstraintSet.START, ConstraintSet.PARENT_ID,ConstraintSet.START, disp.mGetPosLayoutProperty(LayoutDisplaySize.PosParts.ComListTxtTitle, LayoutDisplaySize.PosDir.Horizontal) )
        cst.applyTo(mainLayout)
        //送信用Textビュー
        val txtViewTextSend = findViewById<TextView>(R.id.txtViewTextSend)
        disp.mSetLayoutProperty( txtViewTextSend, LayoutDisplaySize.ViewParts.ComListTxt )
        cst.clone(mainLayout)
        cst.connect(txtViewTextSend.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID,ConstraintSet.TOP, disp.mGetPosLayoutProperty(LayoutDisplaySize.PosParts.ComListTxtText, LayoutDisplaySize.PosDir.Vertical) )
        cst.connect(txtViewTextSend.id, ConstraintSet.START, ConstraintSet.PARENT_ID,ConstraintSet.START, disp.mGetPosLayoutProperty(LayoutDisplaySize.PosParts.ComListTxtText, LayoutDisplaySize.PosDir.Horizontal) )
        cst.applyTo(mainLayout)
        txtViewTextSend.text = getString( R.string.txt_unused )
        //送信ボタン
        val btnSend = findViewById<Button>(R.id.btnSend)
        disp.mSetLayoutProperty( btnSend, LayoutDisplaySize.ViewParts.ComListBtn )
        cst.clone(mainLayout)
        cst.connect(btnSend.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID,ConstraintSet.TOP, disp.mGetPosLayoutProperty(LayoutDisplaySize.PosParts.ComListButton, LayoutDisplaySize.PosDir.Vertical) )
        cst.connect(btnSend.id, ConstraintSet.START, ConstraintSet.PARENT_ID,ConstraintSet.START, disp.mGetPosLayoutProperty(LayoutDisplaySize.PosParts.ComListButton, LayoutDisplaySize.PosDir.Horizontal) )
        cst.applyTo(mainLayout)
        //リスト数チェックして送信有無を決める判定
        if( wfmng.getComListNum() == 0 ){
            btnSend.visibility = View.GONE //非表示
        } else {
            //個数0以上の場合：どこかが選択されている
            if( wfmng.checkSendCode() == false ){
                btnSend.visibility = View.GONE //非表示
            } else {
                //選択がある
                btnSend.visibility = View.VISIBLE //表示
            }
        }
        //送信ボタンのイベント追加
        btnSend.setOnClickListener {
            // A send starts only if this device's listener is up (RecvState.state1) and no
            // exchange is in progress (SendState.state1); otherwise the popup reports failure.
            if( wfmng.checkRecvState() == RecvState.state1 ) {
                //通信送信の受付可能な場合のみ
                if ( wfmng.checkSendState() == SendState.state1 ) {
                    sendcnt = 0
                    // Queues chunk 0 of the list for the current tab; sendcnt becomes 1, so a
                    // later coderesp request sends chunk 1. On tab 3 nothing is sent.
                    when( listno ){
                        1 -> {
                            mSendDataWFDirect(SendData.codeunused, sendcnt)
                            txtViewAlert.text = getResources().getString(R.string.txt_ts_send_pass)
                            sendcnt++
                        }
                        2 -> {
                            mSendDataWFDirect(SendData.codeused, sendcnt)
                            txtViewAlert.text = getResources().getString(R.string.txt_ts_send_pass)
                            sendcnt++
                        }
                        else -> {
                            txtViewAlert.text = getResources().getString(R.string.txt_ts_send_failure)
                        }
                    }
                } else {
                    txtViewAlert.text = getResources().getString(R.string.txt_ts_send_failure)
                }
            } else {
                txtViewAlert.text = getResources().getString(R.string.txt_ts_send_failure)
            }
            //alert on
            //Popup待ちの制御
            var displaycnt = 0
            // The first tick fires as soon as the timer starts and shows the popup; onFinish
            // closes it about 1.2 s later, and the other ticks do nothing.
            object : CountDownTimer(1200, 300) {
                override fun onFinish() {
                    popup.dismiss()
                }
                override fun onTick(millisUntilFinished: Long) {
                    displaycnt++
                    if( displaycnt == 1 ) {
                        popup.showAtLocation(
                            btnSend,
                            Gravity.CENTER,
                            0,
                            0
                        )
                    }
                }
            }.start()
        }

        //メニューBar
        val menuLayout = findViewById<LinearLayout>(R.id.layout_menu)
        cst.clone(mainLayout)
        cst.connect(menuLayout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID,ConstraintSet.TOP, disp.mGetPosLayoutProperty(LayoutDisplaySize.PosParts.ComListMenu, LayoutDisplaySize.PosDir.Vertical) )
        cst.applyTo(mainLayout)
        val txtUnused = findViewById<TextView>(R.id.txtUnused)
        disp.mSetLayoutProperty( txtUnused, LayoutDisplaySize.ViewParts.PasscodeListButtonMenu )
        txtUnused.setTextColor(resources.getColor(R.color.colorWhite) )
        val txtUsed = findViewById<TextView>(R.id.txtUsed)
        disp.mSetLayoutProperty( txtUsed, LayoutDisplaySize.ViewParts.PasscodeListButtonMenu )
        txtUsed.setTextColor(resources.getColor(R.color.colorGray))
        val txtInvalid = findViewById<TextView>(R.id.txtInvalid)
        disp.mSetLayoutProperty( txtInvalid, LayoutDisplaySize.ViewParts.PasscodeListButtonMenu )
        txtInvalid.setTextColor(resources.getColor(R.color.colorGray))

        txtUnused.setOnClickListener {
            listno = 1
            txtUnused.setTextColor(resources.getColor(R.color.colorWhite) )
            txtUsed.setTextColor(resources.getColor(R.color.colorGray))
            txtInvalid.setTextColor(resources.getColor(R.color.colorGray))
            val pslist = wfmng.getComList()
            listAdapter.setComList( pslist )
            listAdapter.notifyDataSetChanged()
            txtViewTitleSend.text = getString( R.string.title_sendcode )
            txtViewTextSend.text = getString( R.string.txt_unused )
            if( wfmng.getComListNum() == 0 ){
                btnSend.visibility = View.GONE //非表示
            } else {
                //個数0以上の場合：どこかが選択されている
                if( wfmng.checkSendCode() == false ){
                    btnSend.visibility = View.GONE //非表示
                } else {
                    //選択がある
                    btnSend.visibility = View.VISIBLE //表示
                }
            }
        }
        txtUsed.setOnClickListener {
            listno = 2
            txtUnused.setTextColor(resources.getColor(R.color.colorGray))
            txtUsed.setTextColor(resources.getColor(R.color.colorWhite) )
            txtInvalid.setTextColor(resources.getColor(R.color.colorGray))
            val pslist = wfmng.getUsedList()
            listAdapter.setComList( pslist )
            listAdapter.notifyDataSetChanged()
            txtViewTitleSend.text = getString( R.string.title_sendcode )
            txtViewTextSend.text = getString( R.string.txt_used )
            // Unlike the unused tab, the used tab shows the button whenever its list is non-empty,
            // with no selection check.
            if( wfmng.getUsedListNum() == 0 ){
                btnSend.visibility = View.GONE //非表示
            } else {
                btnSend.visibility = View.VISIBLE //表示
            }
        }
        txtInvalid.setOnClickListener {
            listno = 3
            txtUnused.setTextColor(resources.getColor(R.color.colorGray))
            txtUsed.setTextColor(resources.getColor(R.color.colorGray))
            txtInvalid.setTextColor(resources.getColor(R.color.colorWhite) )
            val pslist = wfmng.getInvalidList()
            listAdapter.setComList( pslist )
            listAdapter.notifyDataSetChanged()
            txtViewTitleSend.text = ""
            txtViewTextSend.text = ""
            // The invalid list can never be sent.
            btnSend.visibility = View.GONE //非表示
        }

        //手帳に戻ると通信を切断する処理が必要

        //Back Space
        val txtViewBackSpace = findViewById<View>(R.id.menu_space)
        disp.mSetLayoutProperty( txtViewBackSpace, LayoutDisplaySize.ViewParts.ComTopSpace )

        //BackButton
        val btnBack = findViewById<Button>(R.id.btnBack)
        disp.mSetLayoutProperty( btnBack, LayoutDisplaySize.ViewParts.ComTopBtn )
        // Leaving this way queues bye to the peer and sets SendState.state6. The send loop then
        // opens ComMainActivity and finishes on its next tick.
        btnBack.setOnClickListener {
            //手帳画面に戻るボタンイベント
            mSendDataWFDirect(SendData.bye, 0 )
            wfmng.setSendState( SendState.state6 )
            // Without a group no listener has started, and the send loop that leaves on state6
            // does not run: the screen closes at once
            if (::fstask.isInitialized) fstask.cancelAccept() else finish()
        }

        //GlyphQueueを初期化する
        wfmng.QueInit()

        //送信用Handler
        jghandlerSend = Handler() //Handler ---------------------------------------------
        // Each state branch sets SendState.state1 before queueing, so a state is acted on once per
        // change. Queued packets are sent even after finish, because the rest of run still
        // executes.
        jgrSend = object : Runnable{
            override fun run() {
                //接続完了しているのかチェック
                val wfinfo = wfmng.getwfinfo()
                // Nothing is sent and no state changes until the P2P group is formed; the loop
                // still reposts itself.
                if( wfinfo!=null && wfinfo.groupFormed ){
                    val wfsstate = wfmng.checkSendState() //送信状態をチェックする
                    when( wfsstate ) {
                        // First tick after the group forms: only the client opens the handshake
                        // with connect, because the owner has no client address until the client's
                        // first message arrives.
                        SendState.state0 -> {
                            //サーバ用ステートにする
                            wfmng.setSendState(SendState.state1)
                            if( wfinfo.isGroupOwner ){
                                //グループオーナ側は何もしない
                            } else {
                                //クライアント側は送信（先にこっちを実行する）
                                mSendDataWFDirect(SendData.connect, 0 )
                            }
                        }
                        // Reached after a connect or kisyu message; replies with this device's own
                        // info.
                        SendState.state3 -> {
                            //私的情報を送付
                            wfmng.setSendState(SendState.state1)
                            mSendDataWFDirect(SendData.kisyu, 0 )
                        }
                        // The peer sent codenext, so ask it for the following chunk.
                        SendState.state4 -> {
                            //マーク情報のリクエストがあったので折返し送信
                            wfmng.setSendState(SendState.state1)
                            mSendDataWFDirect(SendData.coderesp, 0)
                        }
                        // The peer asked for more; sends the chunk numbered by sendcnt for the
                        // current tab, then advances it. On tab 3 nothing is queued.
                        SendState.state5 -> {
                            //マーク情報を送信
                            wfmng.setSendState(SendState.state1)
                            when( listno ){
                                1 -> {
                                    mSendDataWFDirect(SendData.codeunused, sendcnt)
                                    sendcnt++
                                }
                                2 -> {
                                    mSendDataWFDirect(SendData.codeused, sendcnt)
                                    sendcnt++
                                }
                            }
                        }
                        // Set by the back button or by a received bye. The bye packet queued by
                        // the back button is still dequeued below in this same run.
                        SendState.state6 -> {
                            //手帳画面に戻る
                            wfmng.setSendState(SendState.state1)
                            val intent: Intent = Intent(getBaseContext(), ComMainActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                            startActivity(intent)
                            finish()
                        }
                        else -> {}
                    }
                    //データ送信
                    val sdatapkg = wfmng.SendDeque() //送信データを送信
                    if( sdatapkg.ipadr != "" ){
                        //送信の場合
                        val intent = Intent(getBaseContext(), WiFiDirectService::class.java)
                        intent.action = ACTION_SEND_MESSAGE
                        intent.putExtra(EXTRAS_GROUP_OWNER_ADDRESS, sdatapkg.ipadr)
                        intent.putExtra(EXTRAS_GROUP_OWNER_PORT, sdatapkg.port)
                        intent.putExtra(SyncSendMessage, sdatapkg.msg )
                        startService(intent)
                    }
                }
                // Reposts itself, so the loop runs every 100 ms until onDestroy removes it.
                jghandlerSend.postDelayed(this, 100L )
            }
        } //Runnable
        jghandlerSend.post(jgrSend) //Start Timer run

        //受信用Handler
        jghandlerRecv = Handler() //Handler ---------------------------------------------
        // Keeps one listener alive and turns each received message into a send-state change that
        // the send loop acts on.
        jgrRecv = object : Runnable{
            override fun run() {
                //接続完了しているのかチェック
                val wfinfo = wfmng.getwfinfo()
                if( wfinfo!=null && wfinfo.groupFormed ){
                    //公開している場合
                    val wfrstate = wfmng.checkRecvState() //受信状態をチェックする
                    when( wfrstate ){
                        // Sets state1 before starting the task, so the next tick does not start a
                        // second listener. The task's onPostExecute returns the state to state0,
                        // so a new listener starts after each message or after a socket error.
                        RecvState.state0 -> {
                            //受信待ちを開始する
                            wfmng.setRecvState( RecvState.state1 )
                            fstask = FileServerAsyncTask(wfmng)
                            fstask.execute()
                        }
                        else -> {}
                    }
                    //データ受信
                    val rdata = wfmng.RecvDeque() //受信データを取り出し
                    // An empty string means no message is waiting. Otherwise the message is split
                    // on commas, and a first field that is not a number becomes -1 and falls to
                    // the failure branch.
                    if( rdata != "" ){
                        //データ受信の場合
                        val wfdpkg = rdata.split(",")
                        var rstr = wfdpkg[0].toIntOrNull() ?: -1
                        when( rstr ){
                            // Handshake trace: client sends connect; owner gets it and goes to
                            // state3, sending kisyu; client gets kisyu, shows it and goes to
                            // state3, sending its own kisyu; owner gets that and settles in
                            // state1.
                            SendData.connect.ordinal -> {
                                if( wfmng.getIsOwner() ){
                                    //GOは私的情報を送信する
                                    wfmng.setSendState(SendState.state3)
                                } else {
                                    //サーバ側にする
                                    wfmng.setSendState(SendState.state1)
                                }
                            }
                            SendData.kisyu.ordinal -> {
                                //接続対象の私的情報を表示して、送信を解除
                                if( wfdpkg.size > 2 ){
                                    wfmng.setYourDevice(1, wfdpkg[1])
                                    wfmng.setYourDevice(2, wfdpkg[2])
                                }
                                txtViewTextYourKisyu.text = wfmng.getYourDeviceInfo(1)
                                txtViewTextYourAdrs.text = wfmng.getYourDeviceInfo(2)
                                //クライアント側であれば私的情報を送信する
                                if( wfmng.getIsOwner() == false ){
                                    wfmng.setSendState(SendState.state3)
                                } else {
                                    //サーバ側にする
                                    wfmng.setSendState(SendState.state1)
                                }
                            }
                            // The final chunk of a transfer. This message and any earlier codenext
                            // chunks are counted, and the broadcast reports failure when none were
                            // received (RcvCount 0).
                            SendData.code.ordinal -> {
                                //受信処理
                                wfmng.setSendState(SendState.state1)
                                if( wfdpkg.size > 1 ){
                                    val rdmsg = wfmng.setPasscodeRecv( wfdpkg[1] )
                                    val rdans = rdmsg.split(",")
                                    RegCount += rdans[0].toInt()
                                    RcvCount += rdans[1].toInt()
                                }
                                val intent = Intent()
                                if( RcvCount == 0 ){
                                    intent.action = "MESSAGE_PASS_RECV_FAILURE";
                                } else {
                                    intent.action = "MESSAGE_PASS_RECV_SUCCESS";
                                }
                                intent.setPackage(getBaseContext().getPackageName());
                                sendBroadcast(intent);
                            }
                            // A chunk with more to follow: its counts are added, and state4 makes
                            // the send loop request the next one with coderesp.
                            SendData.codenext.ordinal -> {
                                //続きのマーク情報を受信して、次のリクエストを送る
                                wfmng.setSendState(SendState.state4)
                                if( wfdpkg.size > 1 ){
                                    val rdmsg = wfmng.setPasscodeRecv( wfdpkg[1] )
                                    val rdans = rdmsg.split(",")
                                    RegCount += rdans[0].toInt()
                                    RcvCount += rdans[1].toInt()
                                }
                            }
                            SendData.coderesp.ordinal -> {
                                //リクエストに応じてマーク情報を送信する
                                wfmng.setSendState(SendState.state5)
                            }
                            // The peer is leaving, so this screen returns to ComMainActivity too;
                            // its listener's onPostExecute also sets RecvState.state2, so no new
                            // listener starts.
                            SendData.bye.ordinal -> {
                                //相手が通信を終了したので手帳画面に戻る
                                wfmng.setSendState(SendState.state6)
                            }

                            else -> {
                                //未定義の場合は受信失敗を通知する
                                wfmng.setSendState(SendState.state1)
                                // Unknown message kinds leave the sender idle and show the failure
                                // popup.
                                val intent = Intent()
                                intent.setAction("MESSAGE_PASS_RECV_FAILURE");
                                intent.setPackage(getBaseContext().getPackageName());
                                sendBroadcast(intent);
                            }
                        }
                    }
                }
                jghandlerRecv.postDelayed(this, 100L )
            }
        } //Runnable
        jghandlerRecv.post(jgrRecv) //Start Timer run

        // Receives the result broadcasts from the code branch and from unknown messages.
        val filter = IntentFilter() //broadcast receiver for recv
        filter.addAction("MESSAGE_PASS_RECV_SUCCESS");
        filter.addAction("MESSAGE_PASS_RECV_FAILURE");
        interreceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == "MESSAGE_PASS_RECV_SUCCESS") {
                    // Example: RcvCount 3 and RegCount 2 gives the received text plus "( 3 )", a
                    // new line, then "2" and the plural string; RegCount 0 or 1 uses the singular
                    // string.
                    var outStr = context.getString( R.string.txt_ts_recv_pass ) + "( " + RcvCount + " )\n"
                    if( RegCount > 1 ){
                        outStr += RegCount
                        outStr += " " + context.getString( R.string.txt_ts_register_codes )
                    } else {
                        outStr += RegCount
                        outStr += " " + context.getString( R.string.txt_ts_register_code )
                    }
                    txtViewAlert.text = outStr
                    // Clears the counters so the next transfer counts from zero.
                    RegCount = 0
                    RcvCount = 0
                    // Only the unused list is reloaded, so the newly registered marks appear there
                    // and the send button can reappear.
                    if( listno == 1 ){
                        val pslist = wfmng.getComList()
                        listAdapter.setComList( pslist )
                        listAdapter.notifyDataSetChanged()
                        if( wfmng.getComListNum() != 0 ){
                            btnSend.visibility = View.VISIBLE //表示
                        }
                    }
                } else if (intent.action == "MESSAGE_PASS_RECV_FAILURE") {
                    txtViewAlert.text = context.getString( R.string.txt_ts_recv_failure )
                }
                //alert on
                //Popup待ちの制御
                var displaycnt = 0
                object : CountDownTimer(1200, 300) {
                    override fun onFinish() {
                        popup.dismiss()
                    }
                    override fun onTick(millisUntilFinished: Long) {
                        displaycnt++
                        if( displaycnt == 1 ) {
                            popup.showAtLocation(
                                btnSend,
                                Gravity.CENTER,
                                0,
                                0
                            )
                        }
                    }
                }.start()
            }
        }
        // Registration here is matched by unregisterReceiver in onDestroy.
        registerAppReceiver(interreceiver, filter)
    }//onCreate

    /**
     * Removing both runnables ends the polling loops; a listener task already running is not
     * stopped here.
     */
    override fun onDestroy(){
        super.onDestroy()
        //通信終了処理（画面終了時）
        jghandlerSend.removeCallbacks( jgrSend )
        jghandlerRecv.removeCallbacks( jgrRecv )
        unregisterReceiver(interreceiver);
    }

    /**
     * The system Back key does nothing, so the screen can only be left through btnBack or a
     * received bye.
     */
    override fun onBackPressed() {
        //Back処理を無効化
    }

    //データ送信処理
    private fun mSendDataWFDirect( sndno : SendData, indata : Int ){
        //送信イベントを行う
        val wfinfo = wfmng.getwfinfo() ?: return
        // Ports pair with FileServerAsyncTask: the owner listens on 8989 and sends to the client
        // on 8988; the client does the reverse.
        if( wfinfo.isGroupOwner ){
            //GOはクライアントに送信（クライアントの最初の受信前は宛先がないので送らない）
            val sdata = wfmng.getIPadr() ?: return
            val datapkg = GlyphDataManager.SendDataPkg( sdata, 8988, wfmng.getSendData( sndno, indata ) )
            wfmng.SendEnque( datapkg )
        } else {
            //クライアントはGOに送信
            val sdata = wfinfo.groupOwnerAddress.hostAddress
            val datapkg = GlyphDataManager.SendDataPkg( sdata, 8989, wfmng.getSendData( sndno, indata ) )
            wfmng.SendEnque( datapkg )
        }
    } //mSendDataWFDirect

    /**
     * A one-shot listener: it accepts a single connection, queues the text it reads, and leaves
     * the next step to the receive loop through the RecvState set in onPostExecute.
     */
    private class FileServerAsyncTask(private val syncwfm : GlyphDataManager) :
        AsyncTask<Void, Void, String>() {

        private lateinit var putmoji : String
        // Kept here so that cancelAccept can close it and end a waiting accept
        @Volatile private var serverSocket: ServerSocket?=null

        /**
         * Closing the socket makes a blocked accept throw IOException, so doInBackground ends and
         * returns an empty string.
         */
        fun cancelAccept() {
            cancel( true )
            try { serverSocket?.close() } catch (e: IOException) { }
        }

        /**
         * Returns the received text, or an empty string on any IOException, such as the port still
         * being in use or the socket being closed by cancelAccept.
         */
        override fun doInBackground(vararg params: Void?): String {
            var client: Socket? = null
            try {
                // The port follows the role: the owner listens on 8989, the client on 8988.
                if( syncwfm.getIsOwner() ){
                    serverSocket = ServerSocket( 8989 )
                } else {
                    serverSocket = ServerSocket( 8988 )
                }

                client = serverSocket!!.accept();
                val ipadr = client.inetAddress.hostAddress
                // The sender's address is recorded on every accepted connection; this is how the
                // owner learns the client address that mSendDataWFDirect needs.
                syncwfm.setIPadr( ipadr )
                val inputstream = client.getInputStream()
                // The sender closes after its message, so the message is all up to the end
                val buffer: ByteArray = inputstream.readBytes()
                if (inputstream != null) {
                    inputstream.close()
                }
                // UTF-8 must match the encoding the sender writes with.
                var recvstr = String(buffer, Charsets.UTF_8)
                putmoji = recvstr
                syncwfm.RecvEnque( putmoji )
            } catch (e: IOException) {
                try {
                    if( client!=null) client.close()
                    serverSocket?.close()
                } catch (e: IOException) {
                }
                return ""
            }
            try {
                if( client!=null) client.close()
                serverSocket?.close()
            } catch (e: IOException) {
            }
            return putmoji
        }

        override fun onPreExecute() {
        }

        /**
         * Runs only if the task was not cancelled. Empty results and ordinary messages put
         * RecvState back to state0, so the receive loop opens a new listener about 100 ms later.
         */
        override fun onPostExecute(result: String?) {
            if ( (result == null) || ( result == "" ) ){
                syncwfm.setRecvState( RecvState.state0 )
            } else {
                //受信データが切断通知の場合は受信を終了する
                val wfrecord = putmoji.split(",")
                val recvstr =  wfrecord[0].toIntOrNull() ?: -1
                // After bye, RecvState.state2 is set; the receive loop starts a listener only from
                // state0, so listening stops.
                if( recvstr == SendData.bye.ordinal ) {
                    syncwfm.setRecvState( RecvState.state2 )
                } else {
                    syncwfm.setRecvState(RecvState.state0)
                }
            }
        }
    }

}
