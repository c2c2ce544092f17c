package jp.norrilor.datdevelopment.glyphhacker

import android.view.View
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView
import kotlin.jvm.internal.Ref

class SettingActivityExternalSyntheticLambda31(
    val intRef: Ref.IntRef,
    val button: Button,
    val settingActivity: SettingActivity,
    val button2: Button,
    val glyphDataManager: GlyphDataManager,
    val intRef2: Ref.IntRef,
    val intRef3: Ref.IntRef,
    val intRef4: Ref.IntRef,
    val intRef5: Ref.IntRef,
    val intRef6: Ref.IntRef,
    val intRef7: Ref.IntRef,
    val intRef8: Ref.IntRef,
    val intRef9: Ref.IntRef,
    val intRef10: Ref.IntRef,
    val intRef11: Ref.IntRef,
    val intRef12: Ref.IntRef,
    val intRef13: Ref.IntRef,
    val intRef14: Ref.IntRef,
    val textView: TextView,
    val popupWindow: PopupWindow
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Forwards the captured values and the clicked view in the order the SettingActivity
        // method declares. The IntRef cells are shared, so anything it writes stays visible to
        // every holder of the same cell.
        SettingActivity.`$r8$lambda$48fmAWTaXgED_qYyXTxLqsbKxSM`(intRef, button, settingActivity, button2, glyphDataManager, intRef2, intRef3, intRef4, intRef5, intRef6, intRef7, intRef8, intRef9, intRef10, intRef11, intRef12, intRef13, intRef14, textView, popupWindow, view)
    }
}
