/*
 * Shows one Wi-Fi P2P peer's details and starts a connection to it. onCreateView builds the view
 * and a progress popup. The host activity fills or clears the two text fields through showDetails
 * and resetViews. The match button builds a push-button WPS config for the peer held by the
 * GlyphDataManager application object and passes it to the activity's connect.
 * onConnectionInfoAvailable then closes the popup and, if the connect flag is set, stores the info
 * and broadcasts a package-scoped action. Both buttons cast the activity to
 * DeviceListFragment.DeviceActionListener, so the host must implement it.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.content.Intent
import android.net.wifi.WpsInfo
import android.net.wifi.p2p.WifiP2pConfig
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pInfo
import android.net.wifi.p2p.WifiP2pManager
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.Fragment

class DeviceDetailFragment : Fragment(), WifiP2pManager.ConnectionInfoListener {
    /**
     * This field and wfmng are set in onCreateView and read with !!, so showDetails, resetViews
     * and the connection callback throw NullPointerException if they run before the view exists.
     */
    private var mContentView: View? = null
    private var wfmng: GlyphDataManager? = null
    /**
     * Progress popup that the match button shows and onConnectionInfoAvailable dismisses; it is
     * lateinit, so that callback must not arrive before onCreateView.
     */
    private lateinit var InputWindowProgress : PopupWindow
    private lateinit var InputLayoutProgress : View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mContentView = inflater.inflate(R.layout.device_detail, null)
        wfmng = requireActivity().application as GlyphDataManager
        val dispSize = LayoutDisplaySize(requireActivity().baseContext)
        val imgview = mContentView!!.findViewById<ImageView>(R.id.imgViewIcon)
        dispSize.mSetLayoutProperty(imgview, LayoutDisplaySize.ViewParts.ComMainLstIcon)

        val device_name = mContentView!!.findViewById<TextView>(R.id.device_name)
        dispSize.mSetLayoutProperty(device_name, LayoutDisplaySize.ViewParts.ComMainLstText)
        val device_details = mContentView!!.findViewById<TextView>(R.id.device_details)
        dispSize.mSetLayoutProperty(device_details, LayoutDisplaySize.ViewParts.ComMainLstText)

        InputLayoutProgress = inflater.inflate(R.layout.popup_progress, null)
        // The popup is created with the fragment view as its content, then the next line swaps in
        // the inflated progress layout.
        InputWindowProgress = PopupWindow(mContentView)
        InputWindowProgress.contentView = InputLayoutProgress
        InputWindowProgress.width = dispSize.mGetWidthWindowProgress()
        InputWindowProgress.height = dispSize.mGetHeightWindowProgress()
        val txtProgView = InputLayoutProgress.findViewById<TextView>(R.id.txtViewTextProgress)
        // Focusable so the popup receives key input such as Back, which its prompt text asks the
        // user to press.
        InputWindowProgress.isOutsideTouchable = true
        InputWindowProgress.isFocusable = true

        val matchButton = mContentView!!.findViewById<View>(R.id.btnMatch)
        dispSize.mSetLayoutProperty(matchButton, LayoutDisplaySize.ViewParts.CommainLstButton)
        matchButton.setOnClickListener{
            // The stored device is dereferenced with !!, so a peer must already be held in
            // GlyphDataManager when the button is pressed.
            val dev = wfmng!!.getwfdevice()
            val config = WifiP2pConfig()
            config.deviceAddress = dev!!.deviceAddress
            // PBC selects WPS push-button setup, so no PIN is entered.
            config.wps.setup = WpsInfo.PBC
            // showAtLocation does nothing while the popup is already showing, so it is dismissed
            // first and a repeated press shows it afresh.
            InputWindowProgress.dismiss()
            txtProgView.text = getString(R.string.txt_press_back)
            InputWindowProgress.showAtLocation(mContentView, Gravity.CENTER, 0, 0)

            (activity as DeviceListFragment.DeviceActionListener).connect(config)
        }

        val cancelButton = mContentView!!.findViewById<View>(R.id.btnCancel)
        dispSize.mSetLayoutProperty(cancelButton, LayoutDisplaySize.ViewParts.CommainLstButton)
        cancelButton.setOnClickListener{
            (activity as DeviceListFragment.DeviceActionListener).showList()
        }

        return mContentView
    }


    override fun onConnectionInfoAvailable(info: WifiP2pInfo) {
        InputWindowProgress.dismiss()

        // The flag is set to true in DeviceListFragment.onPeersAvailable; while it is false, the
        // info is dropped and no broadcast is sent.
        if(wfmng!!.getConnectflg()) {
            wfmng!!.setwfinfo(info)
            val intent = Intent()
            intent.setAction("GLYPHHACKER_ACTIVITY_CHANGE")
            // setPackage limits delivery of the broadcast to receivers in this app's own package.
            intent.setPackage(requireContext().packageName)
            requireActivity().sendBroadcast(intent)
        }
    }

    fun showDetails(device: WifiP2pDevice) {
        // requireView throws IllegalStateException if the fragment has no view yet.
        requireView().visibility = View.VISIBLE
        val deviceNameView = mContentView!!.findViewById<View>(R.id.device_name) as TextView
        deviceNameView.text = device.deviceName

        val deviceDetailsView = mContentView!!.findViewById<View>(R.id.device_details) as TextView
        // The details line shows the string that wfmng.getUniqueCode returns for the peer's
        // address, not the raw address.
        deviceDetailsView.text = wfmng!!.getUniqueCode(device.deviceAddress)
    }

    fun resetViews() {
        val deviceNameView = mContentView!!.findViewById<View>(R.id.device_name) as TextView
        // Both fields are reset to the R.string.empty resource so that no earlier peer's data
        // stays on screen.
        deviceNameView.setText(R.string.empty)
        val deviceDetailsView = mContentView!!.findViewById<View>(R.id.device_details) as TextView
        deviceDetailsView.setText(R.string.empty)
    }
}
