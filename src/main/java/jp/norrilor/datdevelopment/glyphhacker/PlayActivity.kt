package jp.norrilor.datdevelopment.glyphhacker

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Video screen, started from SettingActivity's play list with the extra "listno" (the row's
 * index in GlyphDataManager.getPlayList()). Its screen comes with the settings issue.
 */
class PlayActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
