/*
 * On creation it sets its layout, broadcasts an action limited to its own package, and finishes at
 * once without staying on screen.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class GlyphActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_glyph)

        val intent = Intent()
        intent.setAction("GLYPH_HACKER_RESTART_INTERSTITIAL_LEARNING")
        intent.setPackage(baseContext.packageName)
        sendBroadcast(intent)
        finish()
    }
}
