/*
 * Shows the popup centred on the send button at the first of its 300 ms ticks and dismisses it
 * after 1200 ms.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.os.CountDownTimer
import android.view.Gravity
import android.widget.Button
import android.widget.PopupWindow
import kotlin.jvm.internal.Ref

class ComSequenceToastTimer internal constructor(private val count: Ref.IntRef, private val inputWindowToast: PopupWindow,
                                         private val sendButton: Button) : CountDownTimer(1200, 300) {
    override fun onTick(millisUntilFinished: Long) {
        // 表示時間中にポップアップ表示を行う（1回だけ）
        this.count.element++
        if(this.count.element == 1) {
            this.inputWindowToast.showAtLocation(this.sendButton, Gravity.CENTER, 0, 0)
        }
    }

    override fun onFinish() {
        this.inputWindowToast.dismiss()
    }
}
