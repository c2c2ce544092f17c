/*
 * Looks up the chosen video in the application's play list and fills the title and summary views,
 * sizing both and the play button through LayoutDisplaySize. Tapping play hands the URL to
 * whichever app the system picks for ACTION_VIEW, then finishes this screen.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * Video screen, started from SettingActivity's play list with the extra "listno" (the row's
 * index in GlyphDataManager.getPlayList()). It shows the video's title and summary; the play
 * button opens the video's URL and closes this screen.
 */
class PlayActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play)

        // 表示位置・サイズなど設定
        val layoutDisplaySize = LayoutDisplaySize(this)
        // Application クラスを取得
        val appState = (application as GlyphDataManager)

        // 選択された動画
        val listno = intent.getIntExtra("listno", 0)
        // A missing extra gives 0, which selects the first entry of the list.
        val playItem = appState.getPlayList()[listno]

        // 動画タイトル
        val textTitle = findViewById<TextView>(R.id.txtViewTitlePlay)
        layoutDisplaySize.mSetLayoutProperty(textTitle, LayoutDisplaySize.ViewParts.PlayTxtTitle)
        // The title and summary come from the same playItem, so they always describe one video.
        textTitle.text = playItem.title

        // 動画概説
        val textSummary = findViewById<TextView>(R.id.txtViewTextPlay)
        layoutDisplaySize.mSetLayoutProperty(textSummary, LayoutDisplaySize.ViewParts.PlayTxtText)
        textSummary.text = playItem.summary

        // 再生ボタン
        val btnPlay = findViewById<Button>(R.id.btn_play)
        layoutDisplaySize.mSetLayoutProperty(btnPlay, LayoutDisplaySize.ViewParts.PlayButton)

        btnPlay.setOnClickListener {
            // 動画URLを開く
            val intentView = Intent(Intent.ACTION_VIEW, Uri.parse(playItem.url))
            // The URL string is parsed as it is stored, with no checks, and the handling app is
            // chosen by the system.
            startActivity(intentView)

            // 当画面を終了
            finish()
        }
    }
}
