/*
 * Runs a Wi-Fi Direct pairing screen: it lays out its widgets through LayoutDisplaySize, discovers
 * peers with WifiP2pManager, and switches between a device list fragment and a device detail
 * fragment. The search button starts discovery. System Wi-Fi Direct events reach
 * WiFiDirectBroadcastReceiver, which is registered only between onResume and onPause. The
 * fragments call back through the DeviceActionListener methods (showDetails, showList, connect,
 * disconnect, cancelDisconnect). Status and failure messages travel as broadcasts limited to this
 * package, and interreceiver turns them into a short popup or a jump to ComListActivity. The
 * chosen device and a connect-start flag are stored in the GlyphDataManager application object.
 * onCreate must run before anything else, because manager, channel and wfmng are lateinit.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.wifi.p2p.WifiP2pConfig
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pManager
import android.net.wifi.p2p.WifiP2pManager.ActionListener
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

//--------------------------------------------------------------------------------------------------
//
// ComMainActivity（受信・発信機ペア設定・表示メイン）
//
//		１．デバイス名,MACアドレスを格納

//--------------------------------------------------------------------------------------------------
class ComMainActivity : AppCompatActivity(), WifiP2pManager.ChannelListener,
    DeviceListFragment.DeviceActionListener {

    /**
     * Holds the four system Wi-Fi Direct actions added in onCreate; every onResume reuses it to
     * register a new receiver.
     */
    private var intentFilter = IntentFilter()
    /**
     * Every manager call in this class passes this field. onChannelDisconnected replaces it once
     * with a newly initialized channel.
     */
    private lateinit var channel: WifiP2pManager.Channel
    /**
     * A new instance is built in each onResume and unregistered in onPause, so onPause always has
     * the instance from the matching onResume.
     */
    private lateinit var receiver: BroadcastReceiver
    private lateinit var manager: WifiP2pManager
    /**
     * Starts false and changes only through setIsWifiP2pEnabled. Until something sets it true, the
     * search button only raises the Wi-Fi Direct off warning.
     */
    private var isWifiP2pEnabled = false
    /**
     * False on the first channel loss, which triggers one reinitialization. It is set true then
     * and is not cleared in this class, so every later loss only shows the permanent-loss message.
     */
    private var retryChannel = false
    /**
     * Receives this app's own alert and screen-change broadcasts. Unlike receiver, it stays
     * registered from onCreate until onDestroy.
     */
    private lateinit var interreceiver: BroadcastReceiver
    /**
     * The application object cast to GlyphDataManager. It holds the connect flag and the device
     * chosen in showDetails, which cancelDisconnect reads back.
     */
    private lateinit var wfmng: GlyphDataManager
    /**
     * Set to true in onCreate and again on every search tap.
     */
    var retryflg = true

    /**
     * Request code passed with the NEARBY_WIFI_DEVICES permission request in onCreate.
     */
    private val NEARBY_PERMISSIONS_REQ_CODE = 1003


    //----------------------------------------------------------------------------------------------
    // 生成時処理
    //----------------------------------------------------------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        // Activityの生成
        super.onCreate(savedInstanceState)
        // Must come before every findViewById and findFragmentById below, including those inside
        // initialconnect, which reaches both fragments.
        setContentView(R.layout.activity_com_main)

        // Connect flag starts false here and becomes true only when connect() is called.
        wfmng = application as GlyphDataManager
        // Connect開始フラグ
        wfmng.setConnectflg(false)

        // 画面のレイアウトの取得
        val layout = findViewById<ConstraintLayout>(R.id.constraint_com)
        // コンストレイントセットの生成
        val set = ConstraintSet()

        //------------------------------------------------------------------------------------------
        // ToAST設定
        //  txtToastView : toastのテキスト表示部分
        //------------------------------------------------------------------------------------------
        val dispSize = LayoutDisplaySize(this)
        val inflaterToast = layoutInflater
        val viewToast: View = inflaterToast.inflate(R.layout.popup_alert, null)
        // One PopupWindow is built here and reused for every message; only its text changes. It is
        // outside-touchable and focusable, so a touch outside it can close it before the timer
        // does.
        val inputWindowToast = PopupWindow(this)
        inputWindowToast.contentView = viewToast
        inputWindowToast.width = dispSize.mGetWidthWindowAlert()
        inputWindowToast.height = dispSize.mGetHeightWindowAlert()
        // Captured by interreceiver, which overwrites its text before each popup is shown.
        val txttoast = viewToast.findViewById<View>(R.id.txtViewAlert) as TextView
        inputWindowToast.isOutsideTouchable = true
        inputWindowToast.isFocusable = true

        //------------------------------------------------------------------------------------------
        // WifiDirect機能のセットアップ
        //  intentF : Wi-Fi機能でのブロードキャスト時のビットコード
        //  manager : Wi-Fi機能制御クラスをシステムサービスより取得
        //  channel : Channelの設定
        //------------------------------------------------------------------------------------------
        // Wi-Fi機能でのブロードキャスト時のビットコード設定
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION)
        // These actions are the ones WiFiDirectBroadcastReceiver gets once it is registered with
        // intentFilter in onResume.
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION)
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION)

        // Wi-Fi機能制御クラスをシステムサービスより取得
        manager = getSystemService(WIFI_P2P_SERVICE) as WifiP2pManager

        // Channelの設定
        channel = manager.initialize(this, mainLooper, this)

        // 自機情報（名前）の取得
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            // Asks for this device's own info only on Android 10 and later, and only with fine
            // location granted. Otherwise nothing here fills in this device's entry in the list
            // fragment.
            if (ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                manager.requestDeviceInfo(
                    channel,
                    object: WifiP2pManager.DeviceInfoListener{
                        // The device may be null; it is handed to updateThisDevice unchanged, and
                        // the callback runs on mainLooper as given to initialize.
                        override fun onDeviceInfoAvailable(device: WifiP2pDevice?) {
                            // 自機名の描画
                            val fragment = supportFragmentManager.findFragmentById(R.id.frag_list) as DeviceListFragment
                            fragment.updateThisDevice(device)
                        }
                    }
                )
            }
        }

        //------------------------------------------------------------------------------------------
        // 画面コントロールオブジェクト定義とクリックイベント設定
        //  connectbtn : 接続開始ボタン
        //  backbtn : 戻るボタン
        //  consFrag : 機種リストのコンストレイントレイアウト
        //------------------------------------------------------------------------------------------
        // 再トライフラグ
        retryflg = true
        // 初期リセット
        initialconnect()

        // トップスペース
        var topspace = findViewById<View>(R.id.top_space)
        // Sizes the top spacer through LayoutDisplaySize, like the other ViewParts calls below; no
        // constraint is changed for it.
        dispSize.mSetLayoutProperty(topspace, LayoutDisplaySize.ViewParts.ComTopSpace)

        // 閉じるボタン
        val backbtn = findViewById<Button>(R.id.btnClose)
        dispSize.mSetLayoutProperty(backbtn, LayoutDisplaySize.ViewParts.ComTopBtn)

        // Sends the passcode-reset broadcast before finishing, the same two steps as
        // onBackPressed, so both ways of leaving behave alike.
        backbtn.setOnClickListener(View.OnClickListener {
                //----------------------------------------------------------------------------------
                // ブロードキャストを投げてComMainActivityを終了
                //----------------------------------------------------------------------------------
                val intentF = Intent()
                intentF.action = "GLYPH_HACKER_INITIAL_PASSCODE"
                // setPackage limits delivery to receivers inside this app's package; the same
                // pattern is used for every broadcast in this class.
                intentF.setPackage(baseContext.packageName)
                sendBroadcast(intentF)
                this.finish()
        })

        // 機種タイトルの表示
        var viewtt = findViewById<TextView>(R.id.txtViewTitleKisyuName)
        dispSize.mSetLayoutProperty(viewtt, LayoutDisplaySize.ViewParts.ComMainTxtTt)
        // 機種名の表示
        var viewtx = findViewById<TextView>(R.id.txtViewTextKisyuName)
        dispSize.mSetLayoutProperty(viewtx, LayoutDisplaySize.ViewParts.ComMainTxtTx)
        // MacADRSタイトルの表示
        var viewta = findViewById<TextView>(R.id.txtViewTitleKisyuAdrs)
        dispSize.mSetLayoutProperty(viewta, LayoutDisplaySize.ViewParts.ComMainTxtTt)
        // MacADRSの表示
        var viewax = findViewById<TextView>(R.id.txtViewTextKisyuAdrs)
        dispSize.mSetLayoutProperty(viewax, LayoutDisplaySize.ViewParts.ComMainTxtTx)
        // 機種表示レイアウト
        val lykisyu = findViewById<LinearLayout>(R.id.layout_kisyu)
        // Clones the layout's current constraints, changes only the top margin of the model
        // layout, and applies the result. Each later block clones again, so earlier applied
        // changes carry over.
        set.clone(layout)
        set.connect(lykisyu.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, dispSize.mGetPosLayoutProperty(LayoutDisplaySize.PosParts.ComMainLyKisyu, LayoutDisplaySize.PosDir.Vertical))
        set.applyTo(layout)

        // 接続開始ボタン
        val connectbtn = findViewById<Button>(R.id.btnSearch)
        // The search button gets both a top and a start margin from LayoutDisplaySize, so its
        // position is absolute within the parent.
        dispSize.mSetLayoutProperty(connectbtn, LayoutDisplaySize.ViewParts.ComMainButton)
        set.clone(layout)
        set.connect(connectbtn.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, dispSize.mGetPosLayoutProperty(LayoutDisplaySize.PosParts.ComMainBtnSearch, LayoutDisplaySize.PosDir.Vertical))
        set.connect(connectbtn.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, dispSize.mGetPosLayoutProperty(LayoutDisplaySize.PosParts.ComMainBtnSearch, LayoutDisplaySize.PosDir.Horizontal))
        set.applyTo(layout)
        // Each tap either warns or restarts discovery; there is no guard against tapping while a
        // discovery is already running.
        connectbtn.setOnClickListener(View.OnClickListener {
            //----------------------------------------------------------------------------------
            // 再トライ処理用
            //----------------------------------------------------------------------------------
            retryflg = true

            // With Wi-Fi Direct off, the warning goes through interreceiver, which shows
            // p2p_off_warning in the popup instead of calling discoverPeers.
            if (!isWifiP2pEnabled) {
                //------------------------------------------------------------------------------
                // WiFi Directが無効の場合(ブロードキャスト)
                //------------------------------------------------------------------------------
                val intentF = Intent()
                intentF.action = "GLYPHHACKER_TOAST_WARNING"
                intentF.setPackage(baseContext.packageName)
                sendBroadcast(intentF)
            } else {
                //------------------------------------------------------------------------------
                // Peerを更新、WiFiDirectを実行（Discoveryでのリスナーを登録）
                //------------------------------------------------------------------------------
                val fragmentList = supportFragmentManager.findFragmentById(R.id.frag_list) as DeviceListFragment
                // The old peer list is cleared before discovery, so only peers reported after this
                // tap are listed.
                fragmentList.clearPeers()
                fragmentList.onInitiateDiscovery()

                // Found peers arrive as WIFI_P2P_PEERS_CHANGED_ACTION through the receiver
                // registered in onResume, not through this listener. A failed discovery shows the
                // connect-failure popup.
                manager.discoverPeers(channel, object : ActionListener {
                    override fun onSuccess() {
                    }
                    override fun onFailure(reasonCode: Int) {
                        alertConnectFailure()
                    }
                })
            }
        })

        // AndroidDeviceリストフラグメントの描画処理
        var consFrag = findViewById<ConstraintLayout>(R.id.constraint_frag)
        // Besides being positioned here, consFrag is the anchor view the popup is shown against in
        // interreceiver.
        dispSize.mSetLayoutProperty(consFrag, LayoutDisplaySize.ViewParts.ComMainFragment)
        set.clone(layout)
        set.connect(consFrag.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, dispSize.mGetPosLayoutProperty(LayoutDisplaySize.PosParts.ComMainFragment, LayoutDisplaySize.PosDir.Vertical))
        set.connect(consFrag.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, dispSize.mGetPosLayoutProperty(LayoutDisplaySize.PosParts.ComMainFragment, LayoutDisplaySize.PosDir.Horizontal))
        set.applyTo(layout)

        //------------------------------------------------------------------------------------------
        // 権限チェック(Android 13/Tiramisu(安定板))
        //------------------------------------------------------------------------------------------
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, Manifest.permission.NEARBY_WIFI_DEVICES) != PackageManager.PERMISSION_GRANTED) {
            // Runs only on Android 13 and later when the permission is missing. The request is
            // asynchronous, so onCreate carries on without waiting for the answer.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.NEARBY_WIFI_DEVICES), NEARBY_PERMISSIONS_REQ_CODE);
        }

        //------------------------------------------------------------------------------------------
        // ブロードキャスト受信フィルターの生成
        //------------------------------------------------------------------------------------------
        // インテントフィルタの設定
        val intentfilter = IntentFilter()
        // ACTIVITY_CHANGE switches screens; the other six actions each pick one popup message.
        intentfilter.addAction("GLYPHHACKER_ACTIVITY_CHANGE")
        intentfilter.addAction("GLYPHHACKER_TOAST_CONNECTFAILURE")
        intentfilter.addAction("GLYPHHACKER_TOAST_WARNING")
        intentfilter.addAction("GLYPHHACKER_TOAST_CHANNELLOST")
        intentfilter.addAction("GLYPHHACKER_TOAST_PREMANENTLY")
        intentfilter.addAction("GLYPHHACKER_TOAST_ABORTING")
        intentfilter.addAction("GLYPHHACKER_TOAST_REQUESTFAILURE")

        //------------------------------------------------------------------------------------------
        // ブロードキャスト先処理の定義
        //------------------------------------------------------------------------------------------
        interreceiver = object : BroadcastReceiver() {
            // Runs on the main thread, so it can touch views and fragments directly.
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == "GLYPHHACKER_ACTIVITY_CHANGE") {
                    //----------------------------------------------------------------------------------
                    // 表示パネルを切り替える
                    //----------------------------------------------------------------------------------
                    // 現在の表示物フラグメントの非表示
                    val fragment = supportFragmentManager.findFragmentById(R.id.frag_detail) as DeviceDetailFragment
                    // Both fragments are hidden before ComListActivity starts, so neither shows if
                    // the user comes back to this activity.
                    fragment.requireView().visibility = View.GONE
                    val flist = supportFragmentManager.findFragmentById(R.id.frag_list) as DeviceListFragment
                    flist.requireView().visibility = View.GONE

                    //----------------------------------------------------------------------------------
                    // ComListActivityへ遷移する
                    //----------------------------------------------------------------------------------
                    // Intent
                    val intent = Intent(baseContext, ComListActivity::class.java)
                    // NEW_TASK with CLEAR_TOP means that if ComListActivity is already in the
                    // task, the activities above it are finished and that instance is reused.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                } else {
                    // The filter admits only these six actions in this branch, so each popup gets
                    // a matching text.
                    if (intent.action == "GLYPHHACKER_TOAST_CONNECTFAILURE") {
                        txttoast.setText(getString(R.string.p2p_connect_failure))
                    } else if (intent.action == "GLYPHHACKER_TOAST_WARNING") {
                        txttoast.setText(getString(R.string.p2p_off_warning))
                    } else if (intent.action == "GLYPHHACKER_TOAST_CHANNELLOST") {
                        txttoast.setText(getString(R.string.p2p_channel_lost))
                    } else if (intent.action == "GLYPHHACKER_TOAST_PREMANENTLY") {
                        txttoast.setText(getString(R.string.p2p_channel_premanently))
                    } else if (intent.action == "GLYPHHACKER_TOAST_ABORTING") {
                        txttoast.setText(getString(R.string.p2p_aborting))
                    } else if (intent.action == "GLYPHHACKER_TOAST_REQUESTFAILURE") {
                        txttoast.setText(getString(R.string.p2p_requestfailure))
                    }
                    //------------------------------------------------------------------------------
                    // ポップアップ表示処理
                    //------------------------------------------------------------------------------
                    var countUp = 0
                    // Counts down 1200 ms with 300 ms ticks. The first tick comes right after
                    // start and makes countUp 1, so the popup is shown once. Later ticks at about
                    // 300, 600 and 900 ms do nothing, and onFinish at about 1200 ms dismisses it.
                    val timer = object : CountDownTimer(1200, 300) {

                        override fun onTick(l: Long) {
                            countUp++
                            if(countUp == 1) {
                                inputWindowToast.showAtLocation(consFrag, Gravity.CENTER, 0, 0)
                            }
                        }
                        override fun onFinish() {
                            inputWindowToast.dismiss()
                        }
                    }
                    // Each broadcast starts its own timer and local counter, so separate messages
                    // do not share a count.
                    timer.start()
                }
            }
        }
        // interreceiver remains active while the activity is paused, so alerts sent from callbacks
        // are still handled then; onDestroy removes it.
        registerAppReceiver(interreceiver, intentfilter)
        // ここまでインテントフィルタ設定
    }

    //----------------------------------------------------------------------------------------------
    // Resume処理
    //----------------------------------------------------------------------------------------------
    override fun onResume() {
        super.onResume()
        // Receives manager, channel and this activity, so it is always built with the channel
        // current at resume time.
        receiver = WiFiDirectBroadcastReceiver(manager,channel,this)
        registerReceiver(receiver,intentFilter)
    }

    //----------------------------------------------------------------------------------------------
    // Pause処理
    //----------------------------------------------------------------------------------------------
    override fun onPause() {
        super.onPause()
        // After this, no Wi-Fi Direct system events reach the activity until the next onResume
        // registers a new receiver.
        unregisterReceiver(receiver)
    }

    //----------------------------------------------------------------------------------------------
    // BACKキーダウン処理
    //  処理：パスコード初期化のブロードキャストを投げて終了
    //----------------------------------------------------------------------------------------------
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Same passcode-reset broadcast and finish as the close button.
        val intentF = Intent()
        intentF.action = "GLYPH_HACKER_INITIAL_PASSCODE"
        intentF.setPackage(baseContext.packageName)
        sendBroadcast(intentF)
        this.finish()
    }

    //----------------------------------------------------------------------------------------------
    // Permission許可の結果取り扱い
    //----------------------------------------------------------------------------------------------
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    //----------------------------------------------------------------------------------------------
    // IS Wifi P2P Enabledセット処理
    //----------------------------------------------------------------------------------------------
    fun setIsWifiP2pEnabled(isWifiP2pEnabled: Boolean) {
        // Read only by the search button handler, to choose between the warning popup and
        // discoverPeers.
        this.isWifiP2pEnabled = isWifiP2pEnabled
    }

    //----------------------------------------------------------------------------------------------
    // Peersリストのリセット
    //----------------------------------------------------------------------------------------------
    fun resetData() {
        // Clears the list fragment's peers and resets the detail fragment's views;
        // onChannelDisconnected calls it on the first channel loss.
        val fragmentList = supportFragmentManager.findFragmentById(R.id.frag_list) as DeviceListFragment
        fragmentList.clearPeers()
        val fragmentDetails =  supportFragmentManager.findFragmentById(R.id.frag_detail) as DeviceDetailFragment
        fragmentDetails.resetViews()
    }

    //----------------------------------------------------------------------------------------------
    // Implementation：Detailフラグメント表示
    //----------------------------------------------------------------------------------------------
    override fun showDetails(device: WifiP2pDevice?) {
        // A null device is ignored, leaving both the stored device and the visible fragments
        // unchanged.
        if(device != null ) {
            // デバイスポイントの保存
            wfmng.setwfdevice(device)

            // 現在の表示物フラグメントを非表示に
            val fragment = supportFragmentManager.findFragmentById(R.id.frag_list) as DeviceListFragment
            // The list is hidden here and the detail fragment draws the device. showList does the
            // reverse.
            fragment.requireView().visibility = View.GONE
            // Detailのフラグメントを表示・描画
            val fragmentDetail = supportFragmentManager.findFragmentById(R.id.frag_detail) as DeviceDetailFragment
            fragmentDetail.showDetails(device)
        }
    }

    //----------------------------------------------------------------------------------------------
    // Implementation:フラグメント交換（リストの表示）
    //----------------------------------------------------------------------------------------------
    override fun showList() {
        // Makes the list visible and hides the detail fragment, undoing showDetails.
        val fragment = supportFragmentManager.findFragmentById(R.id.frag_list) as DeviceListFragment
        fragment.requireView().visibility = View.VISIBLE
        val fragmentDetail = supportFragmentManager.findFragmentById(R.id.frag_detail) as DeviceDetailFragment
        fragmentDetail.requireView().visibility = View.GONE
    }

    //----------------------------------------------------------------------------------------------
    // Implementation:接続中の（子供）機種情報の描画
    //----------------------------------------------------------------------------------------------
    override fun showMyModel(device: WifiP2pDevice?) {
        // The name comes from the device passed in, but the address text comes from wfmng rather
        // than from that device.
        if(device != null ) {
            val viewModelName = findViewById<TextView>(R.id.txtViewTextKisyuName)
            viewModelName.text = device.deviceName
            val viewMacAdrs = findViewById<TextView>(R.id.txtViewTextKisyuAdrs)
            viewMacAdrs.text = wfmng.getMyDeviceInfo(2)
        }
    }

    //----------------------------------------------------------------------------------------------
    // Implementation:接続処理
    //  Connect開始フラグを立ててP2P接続を要求する
    //----------------------------------------------------------------------------------------------
    @SuppressLint("MissingPermission")
    override fun connect(config: WifiP2pConfig?) {
        // Connect開始フラグ
        wfmng.setConnectflg(true)

        // Without location permission no request is made, and the failure popup shows.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The connect flag is already true here, even when the permission check fails and no
            // request is sent.
            manager.connect(
                channel,
                config,
                object : ActionListener {
                    // Only failure produces a popup. Connection results otherwise surface as
                    // WIFI_P2P_CONNECTION_CHANGED_ACTION through the receiver registered in
                    // onResume.
                    override fun onFailure(reason: Int) {
                        alertConnectFailure()
                    }
                    override fun onSuccess() {
                    }
                }
            )
        } else {
            alertConnectFailure()
        }
    }

    // 接続失敗のアラート: the same broadcast path as the other alerts
    private fun alertConnectFailure() {
        // Shared by discovery failure, connect failure and missing location permission; all three
        // show p2p_connect_failure through interreceiver.
        val intentFst = Intent()
        intentFst.action = "GLYPHHACKER_TOAST_CONNECTFAILURE"
        intentFst.setPackage(baseContext.packageName)
        sendBroadcast(intentFst)
    }

    //----------------------------------------------------------------------------------------------
    // Implementation:接続解除
    //----------------------------------------------------------------------------------------------
    @SuppressLint("MissingPermission")
    override fun disconnect() {
        // The views are reset and the list is shown at once, before the group removal finishes.
        var fragmentDetail = supportFragmentManager.findFragmentById(R.id.frag_detail) as DeviceDetailFragment
        fragmentDetail.resetViews()
        // リストMACの再表示
        var fragmentList = supportFragmentManager.findFragmentById(R.id.frag_list) as DeviceListFragment
        fragmentList.clearPeers()
        fragmentList.requireView().visibility = View.VISIBLE

        // The detail fragment is hidden only when removeGroup succeeds; a failure leaves the views
        // exactly as set just above.
        manager.removeGroup(channel, object : ActionListener {
            override fun onFailure(reasonCode: Int) {
            }
            override fun onSuccess() {
                fragmentDetail.requireView().visibility = View.GONE
            }
        })
    }

    //----------------------------------------------------------------------------------------------
    // Implementation:初期スクリーン時の接続処理(Disconnectと同じ)
    //----------------------------------------------------------------------------------------------
    fun initialconnect() {
        // Detailのフラグメントをリセット
        var fragmentDetail = supportFragmentManager.findFragmentById(R.id.frag_detail) as DeviceDetailFragment
        // Same steps as disconnect, except the list is set up with initPeers instead of
        // clearPeers. onCreate calls it to start from a state with no group.
        fragmentDetail.resetViews()
        // リストMACの再表示
        var fragmentList = supportFragmentManager.findFragmentById(R.id.frag_list) as DeviceListFragment
        fragmentList.initPeers()
        fragmentList.requireView().visibility = View.VISIBLE

        // Any group left from earlier is removed when the screen opens; a failure here is silent.
        manager.removeGroup(channel, object : ActionListener {
            override fun onFailure(reasonCode: Int) {
            }
            override fun onSuccess() {
                fragmentDetail.requireView().visibility = View.GONE
            }
        })
    }

    //----------------------------------------------------------------------------------------------
    // Implementation:Wi-Fiチャネル切断対応
    //  →Wi-Fi再スタートで回復するか試行
    //----------------------------------------------------------------------------------------------
    override fun onChannelDisconnected() {
        // 再トライするかどうかの分岐
        if (!retryChannel) {
            // First loss: show the channel-lost popup, clear both fragments, mark the retry as
            // used, then initialize a new channel.
            val intentFst = Intent()
            intentFst.action = "GLYPHHACKER_TOAST_CHANNELLOST"
            intentFst.setPackage(baseContext.packageName)
            sendBroadcast(intentFst)
            resetData()
            retryChannel = true
            // Receivers built earlier keep the channel object they were given; the next onResume
            // builds one with this new channel.
            channel = manager.initialize(baseContext, mainLooper, this)
        } else {
            val intentFst = Intent()
            // Later losses only show the permanent-loss message; no new channel is made.
            intentFst.action = "GLYPHHACKER_TOAST_PREMANENTLY"
            intentFst.setPackage(baseContext.packageName)
            sendBroadcast(intentFst)
        }
    }

    //----------------------------------------------------------------------------------------------
    // Implementation:Wi-Fi接続の切断処理(abstract)
    //----------------------------------------------------------------------------------------------
    @SuppressLint("MissingPermission")
    override fun cancelDisconnect() {
        //---------------------------------------------------------------------------------------
        // 状態別の処理の違いを加える
        //  getStatusで取得できるWi-Fiの状況は下記の5種類
        //      AVAILABLE: 未接続
        //      INVITED: 接続要求中
        //      CONNECTED: 繋がっている
        //      FAILED: 失敗
        //      UNAVAILABLE: 利用不能
        //---------------------------------------------------------------------------------------
        var device = wfmng.getwfdevice() as WifiP2pDevice
        // The cast throws if wfmng returns null, so this relies on showDetails having stored a
        // device first. Example: CONNECTED leads to disconnect, INVITED to cancelConnect, and
        // FAILED or UNAVAILABLE to no action.
        if(device.status == WifiP2pDevice.CONNECTED){
            // ０の時はCANCEL→Peersに戻す
            disconnect()
        } else if(device.status == WifiP2pDevice.AVAILABLE || device.status == WifiP2pDevice.INVITED){
            // ３の時,1のときは接続断差換え（待ってる状態を止める）
            manager.cancelConnect(channel, object: ActionListener{
                // A successful cancel shows p2p_aborting and stays on this screen.
                override fun onSuccess() {
                    // ToASTで状態が事態を伝える->Activity遷移はしない
                    val intentFst = Intent()
                    intentFst.action = "GLYPHHACKER_TOAST_ABORTING"
                    intentFst.setPackage(baseContext.packageName)
                    sendBroadcast(intentFst)
                }
                // A failed cancel shows p2p_requestfailure; the connection state is left as it is.
                override fun onFailure(reasonCode: Int) {
                    // ToASTで失敗を伝える
                    val intentFst = Intent()
                    intentFst.action = "GLYPHHACKER_TOAST_REQUESTFAILURE"
                    intentFst.setPackage(baseContext.packageName)
                    sendBroadcast(intentFst)
                }
            })
        }
    }

    //----------------------------------------------------------------------------------------------
    // 終了時処理
    //----------------------------------------------------------------------------------------------
    override fun onDestroy() {
        // The internal alert receiver goes first, then any pending P2P connect is cancelled. Both
        // results are ignored, since the activity is going away.
        unregisterReceiver(interreceiver)
        //----------------------------------------------------------------------------------
        // Activity終了時にP2P接続をキャンセルしておく
        //----------------------------------------------------------------------------------
        manager.cancelConnect(channel,
            object: WifiP2pManager.ActionListener{
                override fun onSuccess() {
                }
                override fun onFailure(reason: Int) {
                }
            })
        // super.onDestroy runs last, after the cancel request has been issued on the still-valid
        // channel.
        super.onDestroy()
    }
}
