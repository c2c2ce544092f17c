/*
 * Counts down 3 seconds in 300 ms ticks to show a notice and then shut down. The first tick shows
 * the popup centred in btnSeqYes's window. onFinish dismisses it, broadcasts GLYPH_HACKER_FINISH
 * within this package and finishes the SettingActivity.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.content.Intent
import android.os.CountDownTimer
import android.view.Gravity
import android.widget.Button
import android.widget.PopupWindow
import kotlin.jvm.internal.Ref

class SeqSharingFinishTimer : CountDownTimer {
    /**
     * Owned by the caller; only the tick that raises it to 1 shows the popup, so a counter passed
     * in above 0 means the popup never appears.
     */
    private var count: Ref.IntRef
    private var inputWindowToast:PopupWindow
    private var btnSeqYes:Button
    private var activity:SettingActivity

    constructor(count:Ref.IntRef,
                inputWindowToast:PopupWindow,
                btnSeqYes: Button,
                activity:SettingActivity
    ): super(3000, 300) {
        // The timer's length and interval are fixed in the super call, so each instance always
        // runs for 3000 ms.
        this.count = count
        this.inputWindowToast = inputWindowToast
        this.btnSeqYes = btnSeqYes
        this.activity = activity
    }

    override fun onTick(millisUntilFinished: Long) {
        // 最初のティックで通知ウィンドウを表示
        count.element ++
        if (count.element == 1) {
            inputWindowToast.showAtLocation(
                btnSeqYes,
                Gravity.CENTER, 0, 0
            )
        }
    }

    override fun onFinish() {
        // Dismiss before finish(). A popup still showing when the activity is destroyed leaks its
        // window.
        inputWindowToast.dismiss()

        //ブロードキャスト発行
        val i = Intent()
        i.action = "GLYPH_HACKER_FINISH"
        // Scoped to this package so only this app's receivers get the broadcast.
        i.setPackage(activity.baseContext.packageName)
        activity.sendBroadcast(i)

        //アプリ終了
        activity.finish()
    }
}
