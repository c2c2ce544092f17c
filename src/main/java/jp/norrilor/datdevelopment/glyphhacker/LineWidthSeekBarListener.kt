/*
 * Turns the line-width seek bar's final position into a width in points, then writes it and its
 * label back through shared references so the caller sees the new values. The width is the bar's
 * progress plus a fixed minimum, and the label is shown in the given TextView.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.widget.SeekBar
import android.widget.TextView
import kotlin.jvm.internal.Ref

/**
 * 線の太さを設定するセークバーが、
 * 変更されたら呼ばれるリスナ。
 */
public class LineWidthSeekBarListener : SeekBar.OnSeekBarChangeListener {
    /**
     * Shared with the caller; its element always holds the latest committed width.
     */
    private var mLineWidth: Ref.IntRef
    /**
     * Added to the progress, so progress 0 gives exactly this width; with a minimum of 1, progress
     * 3 gives 4.
     */
    private var minmumLineWidth: Int
    private var strpoint: Ref.ObjectRef<String>
    private var pointtext: TextView

    constructor(
        mLineWidth: Ref.IntRef,
        minmumLineWidth: Int,
        strpoint: Ref.ObjectRef<String>,
        pointtext: TextView
    ) {
        this.mLineWidth = mLineWidth
        this.minmumLineWidth = minmumLineWidth
        this.strpoint = strpoint
        this.pointtext = pointtext
    }

    /**
     * The width is committed only when the drag ends. Intermediate progress is ignored.
     */
    override fun onStopTrackingTouch(seekbar: SeekBar) {
        // つまみウィンドウ終了時の処理
        mLineWidth.element = seekbar.progress + minmumLineWidth
        // The label becomes, for example, "4pt".
        strpoint.element = mLineWidth.element.toString() + "pt"
        pointtext.text = strpoint.element
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // つまみウィンドウ変更時の処理（特に無し）
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        // つまみウィンドウ開始時の処理（特に無し）
    }
}
