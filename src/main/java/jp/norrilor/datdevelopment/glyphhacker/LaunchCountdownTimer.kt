/*
 * Runs three seconds with one-second ticks. It shows the service's launch popup once, then
 * dismisses it and starts the named activity if mLaunchFlg is set.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.content.Intent
import android.os.CountDownTimer
import android.view.Gravity

class LaunchCountdownTimer (private val service: LayerService, private val packageName: String, private val className: String) :
        CountDownTimer(3000,1000) {
    /**
     * Set to 1 after the first tick, so the popup is shown only once.
     */
    var firstflg = 0

    override fun onTick(millisUntilFinished: Long) {
        // show the launch popup only on the first tick
        if (firstflg == 0) {
            service.InputWindowLaunch.showAtLocation(service.view, Gravity.CENTER, 0, 0)
            firstflg = 1
        }
    }
    override fun onFinish() {
        service.InputWindowLaunch.dismiss()
        if(service.mLaunchFlg) {
            val intent = Intent()
            intent.setClassName(packageName, className)
            // Needed because the activity is started from a service, not an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            service.startActivity(intent)
        }
    }
}
