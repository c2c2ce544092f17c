package jp.norrilor.datdevelopment.glyphhacker

import android.view.View
import android.widget.Button
import android.widget.TextView
import kotlin.jvm.internal.Ref

/**
 * Forwards each click to onSendClick. seqNoRef goes as the holder, not its value, so the callee
 * sees the sequence number current at click time.
 */
class ComSequenceClickListener(val seqNoRef: Ref.IntRef, val textView1: TextView, val activity: ComSequenceActivity, val textView2: TextView, val textView3: TextView, val textView4: TextView, val textView5: TextView, val adapter: GlyphSequenceComAdapter, val sequenceList: ArrayList<GlyphSequenceItem>, val textView6: TextView, val button: Button) : View.OnClickListener {
    override fun onClick(view: View?) {
        ComSequenceActivity.onSendClick(seqNoRef, textView1, activity, textView2, textView3, textView4, textView5, adapter, sequenceList, textView6, button, view)
    }
}
