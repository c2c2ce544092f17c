/*
 * Dismisses the service's toast popup after three seconds. Its 300 ms ticks do nothing.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.os.CountDownTimer

class PopupDismissTimer (private val service: LayerService) :
        CountDownTimer(3000,300) {

    override fun onTick(millisUntilFinished: Long) {

    }
    override fun onFinish() {
        service.InputWindowToast.dismiss()
    }
}
