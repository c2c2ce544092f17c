/*
 * Lists the Wi-Fi P2P peers found by discovery and passes a tapped peer to the host activity. The
 * peers list is given by reference to WiFiPeerListAdapter, so onPeersAvailable and clearPeers
 * change it in place and then call notifyDataSetChanged to redraw. Each row shows the peer's name
 * and a code that getUniqueCode builds from its MAC address. onInitiateDiscovery shows a progress
 * popup that onPeersAvailable later dismisses. onPeersAvailable also sets the GlyphDataManager
 * connect flag that DeviceDetailFragment checks before it broadcasts.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.content.Context
import android.net.wifi.p2p.WifiP2pConfig
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pDeviceList
import android.net.wifi.p2p.WifiP2pManager
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.ListFragment

class DeviceListFragment : ListFragment(), WifiP2pManager.PeerListListener {
    private var mContentView: View? = null
    private var wfmng : GlyphDataManager? = null

    private lateinit var InputWindowProgress : PopupWindow
    private lateinit var InputLayoutProgress : View

    /**
     * The adapter keeps this same list object, so the list is mutated and never replaced.
     */
    private val peers = mutableListOf<WifiP2pDevice>()


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter is set after onCreateView; clearPeers and onPeersAvailable cast listAdapter,
        // so they throw if they run before onActivityCreated.
        listAdapter = WiFiPeerListAdapter(requireActivity().baseContext, R.layout.row_device, peers)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mContentView = inflater.inflate(R.layout.device_list, null)
        wfmng = requireActivity().application as GlyphDataManager
        val dispSize = LayoutDisplaySize(requireActivity().baseContext)
        InputLayoutProgress = inflater.inflate(R.layout.popup_progress, null)
        // Same popup setup as DeviceDetailFragment: it is built on the fragment view, its content
        // is swapped for the progress layout, it is sized by LayoutDisplaySize and it is focusable
        // so that Back reaches it.
        InputWindowProgress = PopupWindow(mContentView)
        InputWindowProgress.contentView = InputLayoutProgress
        InputWindowProgress.width = dispSize.mGetWidthWindowProgress()
        InputWindowProgress.height = dispSize.mGetHeightWindowProgress()
        InputWindowProgress.isOutsideTouchable = true
        InputWindowProgress.isFocusable = true
        return mContentView
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        // The adapter indexes peers directly, so position maps to the same device shown in that
        // row.
        val device = listAdapter!!.getItem(position) as WifiP2pDevice
        (activity as DeviceActionListener).showDetails(device)
    }

    /**
     * The local device goes both to the activity for display and to GlyphDataManager; a null
     * device is forwarded unchanged.
     */
    fun updateThisDevice(device: WifiP2pDevice?) {
        (activity as DeviceActionListener).showMyModel(device)
        wfmng!!.setmydevice(device)
    }

    override fun onPeersAvailable(peerList: WifiP2pDeviceList) {
        InputWindowProgress.dismiss()

        // Clearing before addAll replaces the whole list, so peers that vanished since the last
        // scan drop out.
        peers.clear()
        peers.addAll(peerList.deviceList)
        (listAdapter as WiFiPeerListAdapter).notifyDataSetChanged()
        // The flag is set on every peer result, even an empty one, and this enables the handling
        // in DeviceDetailFragment.onConnectionInfoAvailable.
        wfmng!!.setConnectflg(true)
        if (peers.size == 0) {
            return
        }
    }

    fun clearPeers() {
        peers.clear()
        (listAdapter as WiFiPeerListAdapter).notifyDataSetChanged()
    }

    /**
     * Empties the list without notifying the adapter, so rows already drawn stay until the next
     * notifyDataSetChanged; clearPeers does both steps.
     */
    fun initPeers() {
        peers.clear()
    }

    fun onInitiateDiscovery() {
        // Dismissed first because showAtLocation is ignored while the popup is already showing.
        InputWindowProgress.dismiss()
        val txtProgView = InputLayoutProgress.findViewById<TextView>(R.id.txtViewTextProgress)
        txtProgView.text = (getString(R.string.txt_find_message) + "\n" + getString(R.string.txt_press_back))
        InputWindowProgress.showAtLocation(mContentView, Gravity.CENTER, 0, 0)

    }

    /**
     * Callbacks the host activity provides; both fragments cast their activity to this type, so an
     * activity that lacks it causes ClassCastException.
     */
    interface DeviceActionListener {
        fun cancelDisconnect()

        fun connect(config: WifiP2pConfig?)

        fun disconnect()

        fun showDetails(device: WifiP2pDevice?)

        fun showList()

        fun showMyModel(device: WifiP2pDevice?)
    }

    private class WiFiPeerListAdapter(context: Context, textViewResourceId: Int,
                                      val items: List<WifiP2pDevice>) :
        ArrayAdapter<WifiP2pDevice>(context, textViewResourceId, items) {

        var mLayout = LayoutDisplaySize(context)

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var v = convertView
            // A recycled row is reused when one is passed in; row_device is inflated only when
            // there is none.
            if (v == null) {
                val vi = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                v = vi.inflate(R.layout.row_device, null)
            }
            val device = items[position]
            val imgview = v!!.findViewById<View>(R.id.icon)
            // The icon view is optional, and it is sized only when the row layout contains one.
            imgview?.let {
                mLayout.mSetLayoutProperty(it, LayoutDisplaySize.ViewParts.ComMainLstIcon)
            }

            val device_name = v.findViewById<View>(R.id.device_name) as TextView
            mLayout.mSetLayoutProperty(device_name, LayoutDisplaySize.ViewParts.ComMainLstText)
            device_name.text = device.deviceName

            val device_details = v.findViewById<View>(R.id.device_details) as TextView
            mLayout.mSetLayoutProperty(device_details, LayoutDisplaySize.ViewParts.ComMainLstText)
            device_details.text = getUniqueCode(device.deviceAddress)

            return v
        }

        /**
         * Splits the address on ':' and parses each part as hex. Each value modulo 30 picks a
         * glyph_code entry, followed by a space, and the sum of all parts modulo 30 picks one
         * final entry. For "02:1f" the parts are 2 and 31, giving entries 2 and 1, and the sum 33
         * gives entry 3. An address without ':' yields only entry 0, and a part that is not hex
         * throws NumberFormatException.
         */
        fun getUniqueCode(stradrs: String) : String{
            var retval: String = ""
            var total : Int = 0
            // Thirty entries, which matches the modulo 30 used for every index.
            val glyph_code = arrayOf("A", "9", "Z", "B",
                                     "8", "Y", "C", "2",
                                     "X", "D", "3", "W",
                                     "E", "4", "T", "F",
                                     "4", "R", "G", "6",
                                     "Q", "H", "7", "P",
                                     "K", "8", "N", "L",
                                     "9", "M")
            val tmplst = stradrs.split(":")
            if(tmplst.size > 1){
                for(item in tmplst){
                    val tmp = item.toInt(16)
                    total += tmp
                    retval += (glyph_code[tmp%30] + " ")
                }
            }
            retval += glyph_code[total%30]
            return retval
        }
    }
}
