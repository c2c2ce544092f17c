/*
 * Reacts to the two lock messages by setting the alert text, reloading the adapter from
 * GlyphDataManager's list and showing the alert popup.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView

/**
 * PasscodeListActivity's receiver for a row's lock toggle on the unused list. It redraws the list,
 * so the row takes or loses the lock colour, and tells the new state in the alert popup. A tap
 * outside the popup closes it.
 */
class LockStateReceiver(
    private val txtViewAlert: TextView,
    private val listAdapter: ComListAdapter,
    private val mGlyphDM: GlyphDataManager,
    private val popupAlert: PopupWindow,
    private val btnDelete: Button
) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or any other action reaches else and returns, so nothing is redrawn or
        // shown.
        when (intent?.action) {
            "MESSAGE_PASS_LOCK_OPEN" -> txtViewAlert.setText(R.string.txt_ts_lock_open)
            "MESSAGE_PASS_LOCK_CLOSE" -> txtViewAlert.setText(R.string.txt_ts_lock_close)
            else -> return
        }
        // The adapter's data is replaced with the manager's current list, and then every row is
        // refreshed rather than a single position.
        listAdapter.setComList(mGlyphDM.getComList())
        listAdapter.notifyDataSetChanged()
        // btnDelete only supplies the window; the popup sits in its middle.
        popupAlert.showAtLocation(btnDelete, Gravity.CENTER, 0, 0)
    }
}
