package jp.norrilor.datdevelopment.glyphhacker

import android.view.View
import kotlin.jvm.internal.Ref

class SettingActivityExternalSyntheticLambda24(
    val glyphDataManager: GlyphDataManager,
    val intRef: Ref.IntRef,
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
    val settingActivity: SettingActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Argument order must match the SettingActivity method. The IntRef cells are shared by
        // reference, so anything written there is kept after the click.
        SettingActivity.`$r8$lambda$yCGqU92HKe_GMuoBTtRKApH1j4U`(glyphDataManager, intRef, intRef2, intRef3, intRef4, intRef5, intRef6, intRef7, intRef8, intRef9, intRef10, intRef11, intRef12, intRef13, intRef14, settingActivity, view)
    }
}
