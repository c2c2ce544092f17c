package jp.norrilor.datdevelopment.glyphhacker

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * Learning overlay, started by MainActivity on GLYPH_CAPTURE_NEXT_LEARNING. The glyph pickers
 * (HumanGlyphSelector and the others) write the chosen glyph numbers into mInferCorrect.
 */
class LayerServiceLearning : Service() {

    lateinit var mInferCorrect: GlyphDataManager.GlyphInferItem

    override fun onCreate() {
        super.onCreate()
        val manager = application as GlyphDataManager
        // Read once: every read of glyphInferCorrect clears it.
        mInferCorrect = manager.glyphInferCorrect
    }

    override fun onBind(intent: Intent): IBinder? {
        // Binding is not supported; the service is only started.
        return null
    }
}
