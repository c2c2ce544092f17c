package jp.norrilor.datdevelopment.glyphhacker

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Challenge hub screen. SettingActivity and LayerServiceMods start it, with no extras, after
 * resetting the interstitial rate. Its buttons (challenge, check list, results) come with the
 * challenge issue; for now it opens as an empty screen.
 */
class GlyphChallengeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
