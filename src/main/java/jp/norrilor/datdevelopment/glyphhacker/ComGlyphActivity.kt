/*
 * Drives Wi-Fi Direct peer discovery and connection from one screen, switching between a device
 * list fragment and a device detail fragment and routing every user message through in-app
 * broadcasts. onCreate builds the P2P manager and channel, sizes and positions the views through
 * LayoutDisplaySize, clears any existing group through initialconnect, and registers an internal
 * receiver. That receiver turns each GLYPHHACKER_* action into a short popup or, for the
 * activity-change action, hides both fragments and opens ComSequenceActivity. System P2P
 * broadcasts reach a WiFiDirectGlyphReceiver only between onResume and onPause. The fragments call
 * back through the DeviceActionListener methods, while the GlyphDataManager application object
 * holds the connect flag and the selected device that later calls read.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.wifi.p2p.WifiP2pConfig
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pManager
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

/**
 * Implements ChannelListener so the channel created by initialize reports loss to
 * onChannelDisconnected, and DeviceActionListener so the fragments send user actions to this
 * activity.
 */
class ComGlyphActivity: AppCompatActivity(), WifiP2pManager.ChannelListener, DeviceListFragment.DeviceActionListener {

    /**
     * Receives the four system P2P actions in onCreate and is reused for every registration in
     * onResume.
     */
    private val intentFilter = IntentFilter()
    /**
     * Replaced at most once, in onChannelDisconnected; every manager call made after that uses the
     * new channel.
     */
    private lateinit var channel: WifiP2pManager.Channel
    private lateinit var manager: WifiP2pManager
    /**
     * A new instance is built and registered on each onResume and unregistered on the matching
     * onPause.
     */
    private lateinit var receiver: BroadcastReceiver
    /**
     * Registered once in onCreate and unregistered in onDestroy, so alerts still arrive while the
     * activity is paused.
     */
    private lateinit var interreceiver: BroadcastReceiver
    private lateinit var wfmng: GlyphDataManager
    /**
     * Set true by the first channel loss; it decides which alert a later loss shows.
     */
    private var retryChannel = false
    var retryflg = true
    /**
     * Starts false and changes only through setIsWifiP2pEnabled; while it is false, the search
     * button sends only the off warning.
     */
    private var isWifiP2pEnabled = false
    private val NEARBY_PERMISSIONS_REQ_CODE: Int = 1003

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_com_main)

        // The cast throws ClassCastException unless the application class is a GlyphDataManager.
        // The connect flag that connect() sets is cleared on each creation.
        wfmng = application as GlyphDataManager
        wfmng.setConnectflg(false)

        val cnstlytopmenu = findViewById<ConstraintLayout>(R.id.constraint_com)
        val set = ConstraintSet()

        val context: Context = this@ComGlyphActivity
        val dsize = LayoutDisplaySize(context)

        // One popup is built here and reused by every alert; toastText is captured by the receiver
        // below, which only swaps its text.
        val alertLayout: View = layoutInflater.inflate(R.layout.popup_alert, null)
        val inputWindowAlert = PopupWindow(context)
        inputWindowAlert.contentView = alertLayout
        inputWindowAlert.width = dsize.mGetWidthWindowAlert()
        inputWindowAlert.height = dsize.mGetHeightWindowAlert()
        val toastText = alertLayout.findViewById<TextView>(R.id.txtViewAlert)
        // Outside-touchable and focusable, so a tap outside can close the alert before its timer
        // does.
        inputWindowAlert.setOutsideTouchable(true)
        inputWindowAlert.setFocusable(true)

        intentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION)
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION)
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION)

        manager = getSystemService(Context.WIFI_P2P_SERVICE) as WifiP2pManager
        // The main looper makes manager callbacks run on the UI thread, where they touch views
        // directly; passing this makes onChannelDisconnected the loss handler.
        channel = manager.initialize(context, mainLooper, this)

        // requestDeviceInfo exists only from API 29 and needs location permission; without it,
        // this device's info is not fetched here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
                manager.requestDeviceInfo(channel, object : WifiP2pManager.DeviceInfoListener {
                    override fun onDeviceInfoAvailable(wifiP2pDevice: WifiP2pDevice?) {
                        // The cast throws if frag_list is missing or is not a DeviceListFragment;
                        // the same holds for every fragment lookup below.
                        val fragment =
                            supportFragmentManager.findFragmentById(R.id.frag_list) as DeviceListFragment

                        fragment.updateThisDevice(wifiP2pDevice)
                    }
                })
            }
        }

        retryflg = true
        // Needs the channel created above, because it calls removeGroup to drop any group left
        // over before a search starts.
        initialconnect()

        val topspace = findViewById<View>(R.id.top_space)
        dsize.mSetLayoutProperty(topspace, LayoutDisplaySize.ViewParts.ComTopSpace)

        val closeButton = findViewById<Button>(R.id.btnClose)
        dsize.mSetLayoutProperty(closeButton, LayoutDisplaySize.ViewParts.ComTopBtn)
        closeButton.setOnClickListener { _ ->
            finish()
        }

        var txtview = findViewById<TextView>(R.id.txtViewTitleKisyuName)
        dsize.mSetLayoutProperty(txtview, LayoutDisplaySize.ViewParts.ComMainTxtTt)

        txtview = findViewById(R.id.txtViewTextKisyuName)
        dsize.mSetLayoutProperty(txtview, LayoutDisplaySize.ViewParts.ComMainTxtTx)

        txtview = findViewById(R.id.txtViewTitleKisyuAdrs)
        dsize.mSetLayoutProperty(txtview, LayoutDisplaySize.ViewParts.ComMainTxtTt)

        txtview = findViewById(R.id.txtViewTextKisyuAdrs)
        dsize.mSetLayoutProperty(txtview, LayoutDisplaySize.ViewParts.ComMainTxtTx)

        var lnrly = findViewById<LinearLayout>(R.id.layout_kisyu)
        // Each clone, connect and applyTo cycle copies the current constraints, sets one margin
        // from the display size and applies it back, so earlier cycles stay in place.
        set.clone(cnstlytopmenu)
        set.connect(lnrly.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP,
            dsize.mGetPosLayoutProperty(LayoutDisplaySize.PosParts.ComMainLyKisyu, LayoutDisplaySize.PosDir.Vertical))
        set.applyTo(cnstlytopmenu)

        val searchButton = findViewById<Button>(R.id.btnSearch)
        dsize.mSetLayoutProperty(searchButton, LayoutDisplaySize.ViewParts.ComMainButton)
        set.clone(cnstlytopmenu)
        set.connect(searchButton.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP,
            dsize.mGetPosLayoutProperty(LayoutDisplaySize.PosParts.ComMainBtnSearch, LayoutDisplaySize.PosDir.Vertical))
        set.connect(searchButton.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START,
            dsize.mGetPosLayoutProperty(LayoutDisplaySize.PosParts.ComMainBtnSearch, LayoutDisplaySize.PosDir.Horizontal))
        set.applyTo(cnstlytopmenu)
        searchButton.setOnClickListener { _ ->
            retryflg = true
            // Without P2P enabled no discovery is attempted; the warning goes through the same
            // broadcast path as the other alerts.
            if (!isWifiP2pEnabled) {
                val intent = Intent()
                intent.setAction("GLYPHHACKER_TOAST_WARNING")
                intent.setPackage(baseContext.packageName)
                sendBroadcast(intent)
            } else {
                var fragment = supportFragmentManager
                    .findFragmentById(R.id.frag_list) as DeviceListFragment
                // Old peers are cleared first so that a new search never shows a stale list.
                fragment.clearPeers()

                fragment.onInitiateDiscovery()
                // onSuccess only means discovery started; found peers arrive later as the
                // peers-changed broadcast to the registered receiver, which is why it is left
                // empty.
                manager.discoverPeers(channel, object : WifiP2pManager.ActionListener{
                    override fun onSuccess() {

                    }

                    override fun onFailure(reasonCode: Int) {
                        alertConnectFailure()
                    }

                })
            }
        }

        val fragmentlyout = findViewById<ConstraintLayout>(R.id.constraint_frag)
        dsize.mSetLayoutProperty(fragmentlyout, LayoutDisplaySize.ViewParts.ComMainFragment)
        set.clone(cnstlytopmenu)
        set.connect(fragmentlyout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP,
            dsize.mGetPosLayoutProperty(LayoutDisplaySize.PosParts.ComMainFragment, LayoutDisplaySize.PosDir.Vertical))
        set.connect(fragmentlyout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START,
            dsize.mGetPosLayoutProperty(LayoutDisplaySize.PosParts.ComMainFragment, LayoutDisplaySize.PosDir.Horizontal))
        set.applyTo(cnstlytopmenu)

        // NEARBY_WIFI_DEVICES exists only from API 33. The result reaches
        // onRequestPermissionsResult, which only calls super, so a refusal does not change this
        // screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.NEARBY_WIFI_DEVICES)
                != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.NEARBY_WIFI_DEVICES),
                    NEARBY_PERMISSIONS_REQ_CODE)
            }
        }

        // These are app-defined actions; every sender in this class limits its intent to this
        // package with setPackage.
        val filter = IntentFilter()
        filter.addAction("GLYPHHACKER_ACTIVITY_CHANGE")
        filter.addAction("GLYPHHACKER_TOAST_CONNECTFAILURE")
        filter.addAction("GLYPHHACKER_TOAST_WARNING")
        filter.addAction("GLYPHHACKER_TOAST_CHANNELLOST")
        filter.addAction("GLYPHHACKER_TOAST_PREMANENTLY")
        filter.addAction("GLYPHHACKER_TOAST_ABORTING")
        filter.addAction("GLYPHHACKER_TOAST_REQUESTFAILURE")


        interreceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Both fragments are hidden before the sequence screen is started with NEW_TASK
                // and CLEAR_TOP, so this screen shows neither fragment afterwards.
                if (intent.action == "GLYPHHACKER_ACTIVITY_CHANGE") {
                    val fragment = supportFragmentManager.findFragmentById(R.id.frag_detail) as DeviceDetailFragment
                    fragment.requireView().setVisibility(View.GONE)
                    val fragment_list = supportFragmentManager.findFragmentById(R.id.frag_list) as DeviceListFragment
                    fragment_list.requireView().setVisibility(View.GONE)

                    var sequenceIntent = Intent(baseContext, ComSequenceActivity::class.java)
                    sequenceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    sequenceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(sequenceIntent)
                } else {

                    // The filter admits only these six alert actions besides the activity change,
                    // so one branch always sets the text.
                    if (intent.action == "GLYPHHACKER_TOAST_CONNECTFAILURE") {
                        toastText.text = getString(R.string.p2p_connect_failure)
                    } else if (intent.action == "GLYPHHACKER_TOAST_WARNING") {
                        toastText.text = getString(R.string.p2p_off_warning)
                    } else if (intent.action == "GLYPHHACKER_TOAST_CHANNELLOST") {
                        toastText.text = getString(R.string.p2p_channel_lost)
                    } else if (intent.action == "GLYPHHACKER_TOAST_PREMANENTLY") {
                        toastText.text = getString(R.string.p2p_channel_premanently)
                    } else if (intent.action == "GLYPHHACKER_TOAST_ABORTING") {
                        toastText.text = getString(R.string.p2p_aborting)
                    } else if (intent.action == "GLYPHHACKER_TOAST_REQUESTFAILURE") {
                        toastText.text = getString(R.string.p2p_requestfailure)
                    }

                    // Show the alert popup on the first tick and close it when the timer ends
                    var alertcnt = 0
                    object :CountDownTimer(1200,300) {
                        override fun onTick(millisUntilFinished: Long) {
                            // With a 1200 ms run and 300 ms interval, ticks come at about 0, 300,
                            // 600 and 900 ms, so alertcnt runs from 1 to 4 and only the first tick
                            // shows the popup; onFinish closes it at about 1200 ms.
                            alertcnt++

                            if (alertcnt == 1) {
                                inputWindowAlert.showAtLocation(fragmentlyout, Gravity.CENTER, 0, 0)
                            }
                        }
                        override fun onFinish() {
                            inputWindowAlert.dismiss()
                        }
                    }.start()
                }
            }
        }

        registerAppReceiver(interreceiver, filter)


    }

    override fun onResume() {
        super.onResume()
        // Built with the channel current at resume time, so a channel replaced after a loss is
        // picked up on the next resume.
        receiver = WiFiDirectGlyphReceiver(manager, channel, this)
        registerReceiver(receiver, intentFilter)

    }

    override fun onPause() {
        super.onPause()
        unregisterReceiver(receiver)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults)
    }

    /**
     * Stores the P2P enabled state that the search button checks.
     */
    fun setIsWifiP2pEnabled(isWifiP2pEnabled: Boolean) {
        this.isWifiP2pEnabled = isWifiP2pEnabled
    }

    /**
     * Clears the peer list and the detail views; onChannelDisconnected calls it before a new
     * channel is made.
     */
    fun resetData() {
        var fragmentlist = supportFragmentManager
            .findFragmentById(R.id.frag_list) as DeviceListFragment
        fragmentlist.clearPeers()
        var detail = supportFragmentManager
            .findFragmentById(R.id.frag_detail) as DeviceDetailFragment
        detail.resetViews()
    }

    /**
     * A null device is ignored. Otherwise the device is stored in wfmng so cancelDisconnect can
     * read it later, then the list is hidden and the detail fragment is filled.
     */
    override fun showDetails(device: WifiP2pDevice?) {
        if (device != null) {
            wfmng.setwfdevice(device)
            var fragment = supportFragmentManager
                .findFragmentById(R.id.frag_list) as DeviceListFragment
            fragment.requireView().visibility = View.GONE
            var fragmentDetail = supportFragmentManager
                .findFragmentById(R.id.frag_detail) as DeviceDetailFragment
            fragmentDetail.showDetails(device)
        }
    }

    /**
     * The reverse of showDetails: the list becomes visible and the detail is hidden, with no data
     * reset.
     */
    override fun showList() {
        var fragment = supportFragmentManager
            .findFragmentById(R.id.frag_list) as DeviceListFragment
        fragment.requireView().visibility = View.VISIBLE
        var fragmentDetail = supportFragmentManager
            .findFragmentById(R.id.frag_detail) as DeviceDetailFragment
        fragmentDetail.requireView().visibility = View.GONE
    }

    /**
     * Only a non-null device updates the labels. The name comes from the device and the address
     * from wfmng, not from the device object.
     */
    override fun showMyModel(device: WifiP2pDevice?) {
        if (device != null) {
            val kisyuname = findViewById<TextView>(R.id.txtViewTextKisyuName)
            kisyuname.text = device.deviceName

            val kisyuadrs = findViewById<TextView>(R.id.txtViewTextKisyuAdrs)
            kisyuadrs.text = wfmng.getMyDeviceInfo(2)
        }
    }

    override fun connect(config: WifiP2pConfig?) {
        // The flag is set before the permission check, so it is true even when no request is sent.
        wfmng.setConnectflg(true)
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED) {
            // onSuccess only means the request was accepted; the connection itself is reported
            // later by the connection-changed broadcast, so only failure needs handling here.
            manager.connect(channel, config,object : WifiP2pManager.ActionListener {
                override fun onSuccess() {

                }

                override fun onFailure(reason: Int) {
                    alertConnectFailure()
                }
            })
        } else {
            // Without the permission no request can be made: the same alert as a failed one
            alertConnectFailure()
        }
    }

    /** The connect-failure alert, through the same broadcast path as the other alerts. */
    private fun alertConnectFailure() {
        val intent = Intent()
        intent.setAction("GLYPHHACKER_TOAST_CONNECTFAILURE")
        intent.setPackage(baseContext.packageName)
        sendBroadcast(intent)
    }

    /**
     * Resets the detail and shows a cleared list before removing the group. The detail fragment is
     * hidden only if removeGroup succeeds; on failure it stays visible with its views reset.
     */
    override fun disconnect() {
        var fragmentDetail =
            supportFragmentManager.findFragmentById(R.id.frag_detail) as DeviceDetailFragment
        fragmentDetail.resetViews()


        var fragmentList =
            supportFragmentManager.findFragmentById(R.id.frag_list) as DeviceListFragment
        fragmentList.clearPeers()
        fragmentList.requireView().visibility = View.VISIBLE
        manager.removeGroup(channel,object : WifiP2pManager.ActionListener {
            override fun onSuccess() {
                fragmentDetail.requireView().visibility = View.GONE
            }
            override fun onFailure(reasonCode: Int) {

            }
        })
    }

    /**
     * Differs from disconnect only in calling initPeers instead of clearPeers; onCreate calls it
     * once the channel exists.
     */
    fun initialconnect() {
        var fragmentDetail =
            supportFragmentManager.findFragmentById(R.id.frag_detail) as DeviceDetailFragment
        fragmentDetail.resetViews()


        var fragmentList =
            supportFragmentManager.findFragmentById(R.id.frag_list) as DeviceListFragment
        fragmentList.initPeers()
        fragmentList.requireView().visibility = View.VISIBLE

        manager.removeGroup(channel,object : WifiP2pManager.ActionListener {
            override fun onSuccess() {
                fragmentDetail.requireView().visibility = View.GONE
            }
            override fun onFailure(reasonCode: Int) {

            }
        })
    }

    /**
     * The first channel loss shows the channel-lost alert, clears the list and detail views, and
     * calls initialize once more with this activity as the listener, whose channel is used from
     * then on. retryChannel is never cleared in this class, so every later loss only shows the
     * permanent-loss alert.
     */
    override fun onChannelDisconnected() {
        if (!retryChannel) {
            val intent = Intent()
            intent.setAction("GLYPHHACKER_TOAST_CHANNELLOST")
            intent.setPackage(baseContext.packageName)
            sendBroadcast(intent)
            resetData()
            retryChannel = true
            channel = manager.initialize(baseContext, mainLooper,this)
        } else {
            val intent = Intent()
            intent.setAction("GLYPHHACKER_TOAST_PREMANENTLY")
            intent.setPackage(baseContext.packageName)
            sendBroadcast(intent)
        }
    }

    override fun cancelDisconnect() {
        // The cast throws if no device was stored by showDetails. The status checked is that of
        // the stored object.
        var device = wfmng.getwfdevice() as WifiP2pDevice

        // A connected device is fully disconnected. An available or invited one has its pending
        // request cancelled, and any other status does nothing.
        if (device.status == WifiP2pDevice.CONNECTED) {
            disconnect()
        } else if (device.status == WifiP2pDevice.AVAILABLE ||
                   device.status == WifiP2pDevice.INVITED) {
            // Success shows the aborting alert, and failure shows the request-failure alert.
            manager.cancelConnect(channel, object : WifiP2pManager.ActionListener {
                override fun onSuccess() {
                    val intent = Intent()
                    intent.setAction("GLYPHHACKER_TOAST_ABORTING")
                    intent.setPackage(baseContext.packageName)
                    sendBroadcast(intent)
                }

                override fun onFailure(reasonCode: Int) {
                    val intent = Intent()
                    intent.setAction("GLYPHHACKER_TOAST_REQUESTFAILURE")
                    intent.setPackage(baseContext.packageName)
                    sendBroadcast(intent)

                }
            })
        }
    }

    /**
     * The alert receiver is unregistered first, so the cancel below cannot trigger a popup. Any
     * pending connect is cancelled, and its result is ignored.
     */
    override fun onDestroy() {
        unregisterReceiver(interreceiver)
        manager.cancelConnect(channel, object : WifiP2pManager.ActionListener {
            override fun onSuccess() {

            }

            override fun onFailure(reasonCode: Int) {

            }

        })
        super.onDestroy()
    }
}
