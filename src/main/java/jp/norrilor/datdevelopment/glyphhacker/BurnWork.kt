/*
 * Runs as a WorkManager worker that reads the stored burndate from the GlyphHacker preferences and
 * checks how many whole hours have passed since it. Once that count reaches four, it posts a
 * notification that opens MainActivity in burn mode and cancels further burn timer work. diffTime
 * turns the stored string into a Date through cgString2DateHHMM and then into hours, and doCheck
 * compares the result with the threshold. doWork reports success on every run, so only the cancel
 * calls end the schedule.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class BurnWork(appContext: Context, workerParams: WorkerParameters)
    : Worker(appContext, workerParams) {

    /**
     * Used both to create the channel and to tag the builder, so the two must match for the
     * notification to land in this channel.
     */
    private val CHANNEL_PUSH_ID = "GlyphHackerBurnTimer"
    private val CHANNEL_PUSH_NAME = "GlyphHackerBurnTimer"
    /**
     * A fixed ID, so a repeated post replaces the earlier burn notification instead of adding
     * another; it differs from CheckWork's 1009, so the two can be shown together.
     */
    val notificationBurnID = 1010

    override fun doWork(): Result {
        doCheck()
        return Result.success()
    }

    /**
     * Burnコードの入力から一定時間経過後にPush通知を表示し、タイマー処理を停止する
     */
    private fun doCheck() {
        // Whole hours, truncated: a gap of 3 h 59 min gives 3 and does nothing, and 4 h 0 min
        // fires.
        if (diffTime() >= 4) {
            //Push通知
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager = ContextCompat.getSystemService(
                    applicationContext,
                    NotificationManager::class.java
                ) as NotificationManager
                // Channels exist only from API 26, so older devices skip this block and take
                // vibration and visibility from the builder defaults.
                val notificationChannelPush = NotificationChannel(
                    CHANNEL_PUSH_ID,
                    CHANNEL_PUSH_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationChannelPush.enableVibration(true) //バイブレーションあり
                notificationChannelPush.vibrationPattern =
                    longArrayOf(0L, 300L, 200L, 300L) //バイブレーションのタイムチャート設定
                notificationChannelPush.setShowBadge(false)            // チャンネルのバッジを非表示
                notificationChannelPush.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC) // ロック画面上に表示
                notificationManager.createNotificationChannel(notificationChannelPush)
            }
            val notificationBuilder = NotificationCompat.Builder(applicationContext, CHANNEL_PUSH_ID)
            notificationBuilder.setSmallIcon(R.drawable.status_icon)
            notificationBuilder.setContentTitle(applicationContext.getString(R.string.app_name))

            val onClickPush = Intent(applicationContext, MainActivity::class.java)
                .apply {
                    putExtra("ShowMode", MainActivity.ShowMode.burn.mode)
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
            // Request code 104 and the same MainActivity target are also used in CheckWork, so
            // both resolve to one PendingIntent; FLAG_UPDATE_CURRENT makes the latest ShowMode
            // extra win, and FLAG_ONE_SHOT lets it fire once.
            val pendingIntent = PendingIntent.getActivity(
                applicationContext,
                104,
                onClickPush,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            notificationBuilder.addAction(
                0,
                applicationContext.getString(R.string.disp_mode),
                pendingIntent
            )
            notificationBuilder.setContentText(applicationContext.getString(R.string.push_burnout))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationBuilder.setChannelId(CHANNEL_PUSH_ID)
            }
            val notificationManagerCompat = NotificationManagerCompat.from(applicationContext)
            //通知ID設定
            notificationManagerCompat.notify(notificationBurnID, notificationBuilder.build())

            //タイマー処理の停止
            val wm = WorkManager.getInstance(applicationContext)
            // Cancels by both tag and unique name, so the timer stops whichever way it was
            // enqueued under the app_burn string.
            wm.cancelAllWorkByTag(applicationContext.getString(R.string.app_burn))
            wm.cancelUniqueWork(applicationContext.getString(R.string.app_burn))
        }
    }

    /**
     * burndateとデバイス日時との時間差（時間単位）
     */
    private fun diffTime(): Long {
        val spGlyph = applicationContext.getSharedPreferences(
            "GlyphHacker",
            Context.MODE_PRIVATE
        )
        // A missing key gives an empty string, which cgString2DateHHMM maps to null.
        val datecode = spGlyph.getString("burndate", "")
        val datePasscode = cgString2DateHHMM(datecode)
        //デバイスの日時を取得
        val dateNow = Date(System.currentTimeMillis())
        // A null or unparsable date counts as zero hours, so no notification is posted and nothing
        // is cancelled.
        val msDiff: Long = if (datePasscode == null) 0 else dateNow.time - datePasscode.time
        // Integer division truncates; for a stored 10:00 and a current time of 14:30, the gap is
        // 16,200,000 ms, which divided by 3,600,000 gives 4. A future date gives zero or a
        // negative number.
        return msDiff / (1000 * 60 * 60)
    }

    /**
     * "yy/MM/dd HH:mm"形式の文字列をDateに変換する（変換できない場合はnull）
     */
    fun cgString2DateHHMM(pattern: String? = "yy/MM/dd HH:mm"): Date? {
        // An empty string returns null before any parsing is tried.
        if (pattern == "") return null
        var format: SimpleDateFormat? = null
        try {
            format = SimpleDateFormat("yy/MM/dd HH:mm")
        } catch (e: IllegalArgumentException) {
        }
        var date: Date? = null
        if (format != null && pattern != null) {
            try {
                // ParseException is swallowed, so text that does not match yy/MM/dd HH:mm leaves
                // date null.
                date = format.parse(pattern)
            } catch (e: ParseException) {
            }
        }
        return date
    }
}
