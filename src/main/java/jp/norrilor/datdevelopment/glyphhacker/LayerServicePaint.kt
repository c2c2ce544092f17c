package jp.norrilor.datdevelopment.glyphhacker

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * Glyph drawing overlay, started by MainActivity on GLYPH_HACKER_CHANGE_GLYPH.
 */
class LayerServicePaint : Service() {

    override fun onBind(intent: Intent): IBinder? {
        // Binding is not supported; the service is only started.
        return null
    }
}
