/*
 * Same countdown as the sequence-sharing timer, anchored on btnYes: 3 seconds in 300 ms steps,
 * then the popup is dismissed, GLYPH_HACKER_FINISH is broadcast within this package and the
 * SettingActivity finishes.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.content.Intent
import android.os.CountDownTimer
import android.view.Gravity
import android.widget.Button
import android.widget.PopupWindow
import kotlin.jvm.internal.Ref

class SharingFinishTimer : CountDownTimer {
    /**
     * Caller-owned tick counter; the popup shows only on the tick that makes it exactly 1.
     */
    private var count: Ref.IntRef
    private var inputWindowToast:PopupWindow
    private var btnYes:Button
    private var activity:SettingActivity

    constructor(count:Ref.IntRef,
                inputWindowToast:PopupWindow,
                btnYes: Button,
                activity:SettingActivity
    ): super(3000, 300) {
        this.count = count
        this.inputWindowToast = inputWindowToast
        this.btnYes = btnYes
        this.activity = activity
    }

    override fun onTick(millisUntilFinished: Long) {
        // 最初のティックで通知ウィンドウを表示
        count.element++
        if (count.element==1) {
            inputWindowToast.showAtLocation(
                btnYes,
                Gravity.CENTER, 0, 0
            )
        }

    }

    override fun onFinish() {
        // Dismissed before finish(), so the popup's window is not left attached to a destroyed
        // activity.
        inputWindowToast.dismiss()
        //ブロードキャスト発行
        val i = Intent()
        i.action = "GLYPH_HACKER_FINISH"
        i.setPackage(activity.baseContext.packageName)
        activity.sendBroadcast(i)
        activity.finish()
    }
}
