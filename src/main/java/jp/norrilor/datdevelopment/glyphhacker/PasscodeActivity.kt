package jp.norrilor.datdevelopment.glyphhacker

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Passcode screen, started from MainActivity (GLYPH_HACKER_PASSCODE_NEXT,
 * GLYPH_HACKER_SETTING_PASSCODE) and from PasscodeListActivity's back button, with no extras.
 * Its screen comes with the passcode issue.
 */
class PasscodeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
