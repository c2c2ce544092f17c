package jp.norrilor.datdevelopment.glyphhacker

import android.app.Service
import android.content.BroadcastReceiver
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

// Tears down the service when it is destroyed, and shows or hides its overlay views
// depending on the display position.
class LayerService : Service() {

    private lateinit var checkreciever: BroadcastReceiver
    private lateinit var timer: CountDownTimer
    private lateinit var extimer: CountDownTimer
    private lateinit var mGlyphDataManager: GlyphDataManager
    private var thumbview: ViewGroup? = null
    private var minview: ViewGroup? = null
    private var mDisplayHide: Int = 0
    private lateinit var wm: WindowManager
    internal lateinit var view: ViewGroup


    override fun onDestroy() {
        super.onDestroy()
        // Every lateinit property used below must be set before destroy; reading an unset one
        // throws UninitializedPropertyAccessException.
        timer.cancel()
        extimer.cancel()
        unregisterReceiver(checkreciever)
        // In positions 1 and 2 a nonzero mDisplayHide means minview and thumbview are shown
        // instead of view, so only those two are removed.
        when (mGlyphDataManager.displayPos) {
            1,2 -> {
                if (mDisplayHide != 0) {
                    wm.removeView(minview)
                    wm.removeView(thumbview)
                    mDisplayHide = 0
                } else wm.removeView(view)
            }
            else -> wm.removeView(view)
        }
    }

    /**
     * True makes the active views VISIBLE, false makes them GONE so they take no layout space; a
     * null minview or thumbview is skipped.
     */
    fun setView(value:Boolean){
        if (value){
            when (mGlyphDataManager.displayPos) {
                1,2 -> {
                    if (mDisplayHide != 0 ) {
                        minview?.visibility = View.VISIBLE
                        thumbview?.visibility = View.VISIBLE
                    } else view.visibility = View.VISIBLE
                }
                else -> view.visibility = View.VISIBLE
            }
        }else{
            when (mGlyphDataManager.displayPos) {
                1,2 -> {
                    if (mDisplayHide != 0 ) {
                        minview?.visibility = View.GONE
                        thumbview?.visibility = View.GONE
                    } else view.visibility = View.GONE
                }
                else -> view.visibility = View.GONE
            }
        }
    }

}
