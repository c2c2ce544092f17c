package jp.norrilor.datdevelopment.glyphhacker

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.NetworkInfo
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pManager

import androidx.core.content.ContextCompat

/**
 * A BroadcastReceiver that notifies of important wifi p2p events.
 */
class WiFiDirectGlyphReceiver(
    private val mManager: WifiP2pManager?,
    private val mChannel: WifiP2pManager.Channel,
    private val activity: ComGlyphActivity
) :
    BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION == action) {
            // Check to see if Wi-Fi is enabled and notify appropriate activity
            val state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1)
            if (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
                // Wifi P2P is enabled
                activity.setIsWifiP2pEnabled(true)
            } else {
                // Wi-Fi P2P is not enabled
                activity.setIsWifiP2pEnabled(false)
                // Any state other than enabled, including the -1 default when the extra is absent,
                // also clears the activity's data.
                activity.resetData()
            }
        } else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION == action) {
            // Call WifiP2pManager.requestPeers() to get a list of current peers
            val mPermission: Int = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
            // Without fine location permission the event is dropped and the peer list is not
            // refreshed.
            if (mPermission == PackageManager.PERMISSION_GRANTED) {
                // fine location のパーミッションが通っているとき
                if (mManager != null) {
                    // The fragment at frag_list must implement PeerListListener; the cast throws
                    // if it is absent or another type.
                    mManager.requestPeers(
                        mChannel, activity
                            .supportFragmentManager
                            .findFragmentById(R.id.frag_list) as WifiP2pManager.PeerListListener
                    )
                }
            }
        } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION == action) {

            // Respond to new connection or disconnections
            if (mManager == null) {
                return
            }

            // While retryflg is false, connection changes are ignored entirely, so a disconnect
            // does not reset data either.
            if (!activity.retryflg) return
            val networkInfo = intent.getParcelableExtra<NetworkInfo>(WifiP2pManager.EXTRA_NETWORK_INFO)
            // Assumes the broadcast always carries EXTRA_NETWORK_INFO; the !! throws otherwise.
            if (networkInfo!!.isConnected) {
                // we are connected with the other device, request connection
                // info to find group owner IP

                val fragment: DeviceDetailFragment = activity.supportFragmentManager
                    .findFragmentById(R.id.frag_detail) as DeviceDetailFragment
                mManager.requestConnectionInfo(mChannel, fragment)
            } else {
                // 接続が切れたときの動作
                activity.resetData()
            }

        } else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION == action) {
            // frag_list must be a DeviceListFragment here, which also has to satisfy the
            // PeerListListener cast above.
            val fragment: DeviceListFragment = activity.supportFragmentManager
                .findFragmentById(R.id.frag_list) as DeviceListFragment
            fragment.updateThisDevice(
                intent.getParcelableExtra<WifiP2pDevice>(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE)!!
            )
        }
    }

}
