package jp.norrilor.datdevelopment.glyphhacker

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Result screen of a five-question challenge. GlyphQuestionActivity starts it, with no extras,
 * after storing the tally with setResultItem. Showing the result comes with the challenge issue;
 * for now it opens as an empty screen.
 */
class GlyphJudgeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
