// Stands in for the phone's Wi-Fi Direct (android.net.wifi.p2p.WifiP2pManager and the system's
// WIFI_P2P_*_ACTION broadcasts): a Robolectric shadow that finds the peers and forms the group it is
// set up with. The group owner's address is this machine (127.0.0.1), so two copies of the program,
// one owner and one client, can exchange over loopback. Compiled with the tests and the start only.
package jp.norrilor.datdevelopment.glyphhacker

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.p2p.WifiP2pConfig
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pDeviceList
import android.net.wifi.p2p.WifiP2pGroup
import android.net.wifi.p2p.WifiP2pInfo
import android.net.wifi.p2p.WifiP2pManager
import android.os.Handler
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiP2pManager
import java.net.InetAddress

/**
 * The device's Wi-Fi Direct, as set up by the system properties (the start passes them with -D):
 *  - `p2p.name`: this device's name;
 *  - `p2p.peers`: the devices a search finds, `NAME` or `NAME@ADDRESS`, separated by commas;
 *  - `p2p.owner`: `true` if this device becomes the group owner once a group forms, else it is the client.
 * P2P is on. A search reports the peers after a second; connect to one of them forms the group a
 * second later. Wi-Fi Direct's push-button setup is pressed on both phones: each side's user
 * taps the other and connects. removeGroup ends the group. The state lives in [Companion]: tests
 * set it in their @Before.
 */
@Implements(WifiP2pManager::class)
class DeviceWifiP2p : ShadowWifiP2pManager() {

    companion object {
        const val OWNER_ADDRESS = "127.0.0.1"
        var name = "This phone"
        var address = "02:00:00:00:00:00"
        var peers = listOf<WifiP2pDevice>()
        var owner = false
        /** The formed group, null while there is none. */
        var group: WifiP2pInfo? = null
        /** How long a search and a group's forming take, in ms. */
        var delay = 1000L

        /** Back to the settings given by the system properties, with no group. */
        fun reset() {
            name = System.getProperty("p2p.name").orEmpty().ifBlank { "This phone" }
            peers = System.getProperty("p2p.peers").orEmpty().split(",").map { it.trim() }
                .filter { it.isNotEmpty() }.mapIndexed { i, spec -> peer(spec.substringBefore("@"),
                    spec.substringAfter("@", "").ifEmpty { "02:00:00:00:01:%02x".format(i + 1) }) }
            owner = System.getProperty("p2p.owner") == "true"
            group = null
            delay = 1000L
        }

        fun peer(name: String, address: String) = WifiP2pDevice().also {
            it.deviceName = name
            it.deviceAddress = address
            it.status = WifiP2pDevice.AVAILABLE
        }

        init { reset() }
    }

    private val main = Handler(Looper.getMainLooper())
    private val app: Context get() = RuntimeEnvironment.getApplication()

    private fun thisDevice() = peer(name, address).also {
        it.status = if (group != null) WifiP2pDevice.CONNECTED else WifiP2pDevice.AVAILABLE
    }

    private fun done(listener: WifiP2pManager.ActionListener?, ok: Boolean) {
        // Every failure reports ERROR, where the platform's manager may also answer BUSY or
        // P2P_UNSUPPORTED. Callbacks come on the main looper here, whatever looper the channel was
        // initialised with.
        if (listener != null) main.post { if (ok) listener.onSuccess() else listener.onFailure(WifiP2pManager.ERROR) }
    }

    /** The broadcasts a device keeps (sticky): P2P on, this device, the connection. */
    private fun announce() {
        @Suppress("DEPRECATION")
        app.sendStickyBroadcast(Intent(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION)
            .putExtra(WifiP2pManager.EXTRA_WIFI_STATE, WifiP2pManager.WIFI_P2P_STATE_ENABLED))
        @Suppress("DEPRECATION")
        app.sendStickyBroadcast(Intent(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION)
            .putExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE, thisDevice()))
        connectionChanged()
    }

    private fun connectionChanged() {
        val formed = group != null
        val network = ShadowNetworkInfo.newInstance(
            if (formed) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI_P2P, 0, true,
            if (formed) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED)
        val groupInfo = WifiP2pGroup().apply {
            if (formed) {
                setIsGroupOwner(DeviceWifiP2p.owner)
                setOwner(if (DeviceWifiP2p.owner) thisDevice() else peers.first { it.status == WifiP2pDevice.CONNECTED })
            }
        }
        @Suppress("DEPRECATION")
        app.sendStickyBroadcast(Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
            .putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, network)
            .putExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO, group ?: WifiP2pInfo())
            .putExtra(WifiP2pManager.EXTRA_WIFI_P2P_GROUP, groupInfo))
    }

    private fun peersChanged() {
        app.sendBroadcast(Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION)
            .putExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST, WifiP2pDeviceList(ArrayList(peers))))
    }

    @Implementation
    override fun initialize(context: Context?, looper: Looper?, listener: WifiP2pManager.ChannelListener?): WifiP2pManager.Channel {
        val channel = super.initialize(context, looper, listener)
        announce()
        return channel
    }

    @Implementation(minSdk = 29)
    protected fun requestDeviceInfo(c: WifiP2pManager.Channel?, listener: WifiP2pManager.DeviceInfoListener?) {
        val device = thisDevice()
        if (listener != null) main.post { listener.onDeviceInfoAvailable(device) }
    }

    @Implementation
    protected fun discoverPeers(c: WifiP2pManager.Channel?, listener: WifiP2pManager.ActionListener?) {
        // No permission is checked here, whereas the platform's discoverPeers needs location
        // access, or NEARBY_WIFI_DEVICES from Android 13.
        done(listener, true)
        if (peers.isNotEmpty()) main.postDelayed({ peersChanged() }, delay)
    }

    @Implementation
    protected fun requestPeers(c: WifiP2pManager.Channel?, listener: WifiP2pManager.PeerListListener?) {
        val list = WifiP2pDeviceList(ArrayList(peers))
        if (listener != null) main.post { listener.onPeersAvailable(list) }
    }

    @Implementation
    override fun connect(c: WifiP2pManager.Channel?, config: WifiP2pConfig?, listener: WifiP2pManager.ActionListener?) {
        val peer = peers.firstOrNull { it.deviceAddress == config?.deviceAddress }
        done(listener, peer != null && group == null)
        if (peer == null || group != null) return
        peer.status = WifiP2pDevice.INVITED
        main.postDelayed({
            if (peer.status != WifiP2pDevice.INVITED) return@postDelayed   // cancelled meanwhile
            // The group forms without the other phone answering; on real devices it forms only
            // once the invited peer accepts.
            peer.status = WifiP2pDevice.CONNECTED
            group = WifiP2pInfo().apply {
                groupFormed = true
                isGroupOwner = owner
                // Both roles get loopback, whereas a real group's owner address lies on the P2P
                // network interface.
                groupOwnerAddress = InetAddress.getByName(OWNER_ADDRESS)
            }
            peersChanged()
            announce()
        }, delay)
    }

    @Implementation
    protected fun cancelConnect(c: WifiP2pManager.Channel?, listener: WifiP2pManager.ActionListener?) {
        // only a connect still negotiating can be cancelled; a formed group stays
        val pending = peers.filter { it.status == WifiP2pDevice.INVITED }
        pending.forEach { it.status = WifiP2pDevice.AVAILABLE }
        done(listener, pending.isNotEmpty())
    }

    @Implementation
    override fun requestConnectionInfo(c: WifiP2pManager.Channel?, listener: WifiP2pManager.ConnectionInfoListener?) {
        val info = group ?: WifiP2pInfo()
        if (listener != null) main.post { listener.onConnectionInfoAvailable(info) }
    }

    @Implementation
    override fun removeGroup(c: WifiP2pManager.Channel?, listener: WifiP2pManager.ActionListener?) {
        val had = group != null
        done(listener, had)
        if (!had) return
        group = null
        peers.forEach { it.status = WifiP2pDevice.AVAILABLE }
        peersChanged()
        announce()
    }
}
