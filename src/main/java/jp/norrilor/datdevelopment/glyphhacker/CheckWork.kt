/*
 * Runs as a WorkManager worker that counts whole hours since the stored checkdate and, for hours
 * 20 through 23, posts a countdown notification and broadcasts a remaining-count value inside the
 * app package. At 24 hours or more it cancels the timer work registered under the app_name string
 * instead, and below 20 it does nothing. A missing or unparsable date counts as zero hours, so it
 * falls in that no-op range. doWork reports success on every run, so only the cancel branch ends
 * repeated runs.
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

class CheckWork(appContext: Context, workerParams: WorkerParameters)
    : Worker(appContext, workerParams) {

    private val CHANNEL_PUSH_ID = "GlyphHackerCheckTimer"
    private val CHANNEL_PUSH_NAME = "GlyphHackerCheckTimer"
    /**
     * A fixed ID, so each hourly post replaces the previous countdown notification instead of
     * stacking.
     */
    val notificationCheckID = 1009

    override fun doWork(): Result {
        doCheck()
        return Result.success()
    }

    /**
     * 残数毎のPUSH表示
     * 経過時間に応じたPush通知を表示し、24時間以上経過した場合はタイマー処理を停止する
     */
    private fun doCheck() {
        val diffHour: Long = diffTime()
        // Inclusive range: at 19 hours nothing happens, and 24 hours falls through to the cancel
        // branch.
        if (diffHour in 20..23) {
            //Push通知
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager = ContextCompat.getSystemService(
                    applicationContext,
                    NotificationManager::class.java
                ) as NotificationManager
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
                    putExtra(
                        "ShowMode", MainActivity.ShowMode.disp.mode
                    )
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
            // Shares request code 104 and target with BurnWork, so this post overwrites the
            // ShowMode extra of the same PendingIntent with disp mode.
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

            //残数毎の文章切り替え
            val intentCounter = Intent().apply {
                // The action is a plain string, so a receiver must register exactly this value to
                // get the count.
                action = "GLYPHHACK_CHECKTIMER_START"
                // Limits delivery to receivers in this app's own package.
                setPackage(applicationContext.packageName)
            }
            // dispdiv equals 24 minus diffHour, and the text resource is numbered diffHour plus
            // one; for example, hour 21 shows push_check22 and sends dispdiv 3. No else branch is
            // needed because the range check allows only these four values.
            when (diffHour) {
                20L -> {
                    notificationBuilder.setContentText(applicationContext.getString(R.string.push_check21))
                    intentCounter.putExtra("dispdiv", 4)
                }
                21L -> {
                    notificationBuilder.setContentText(applicationContext.getString(R.string.push_check22))
                    intentCounter.putExtra("dispdiv", 3)
                }
                22L -> {
                    notificationBuilder.setContentText(applicationContext.getString(R.string.push_check23))
                    intentCounter.putExtra("dispdiv", 2)
                }
                23L -> {
                    notificationBuilder.setContentText(applicationContext.getString(R.string.push_check24))
                    intentCounter.putExtra("dispdiv", 1)
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationBuilder.setChannelId(CHANNEL_PUSH_ID)
            }
            // The notification is posted before the broadcast, so both go out on the same run.
            val notificationManagerCompat = NotificationManagerCompat.from(applicationContext)
            //通知ID設定
            notificationManagerCompat.notify(notificationCheckID, notificationBuilder.build())
            //表示領域の変更
            applicationContext.sendBroadcast(intentCounter)
        } else if (diffHour >= 24) {
            //タイマー処理の停止
            val wm = WorkManager.getInstance(applicationContext)
            // Uses app_name as both tag and unique name, so the enqueuing code must use that same
            // string for this cancel to take effect.
            wm.cancelAllWorkByTag(applicationContext.getString(R.string.app_name))
            wm.cancelUniqueWork(applicationContext.getString(R.string.app_name))
        }
    }

    /**
     * checkdateとデバイス日時との時間差（時間単位）
     */
    private fun diffTime(): Long {
        val spGlyph = applicationContext.getSharedPreferences(
            "GlyphHacker",
            Context.MODE_PRIVATE
        )
        val datecode = spGlyph.getString("checkdate", "")
        val datePasscode = cgString2DateHHMM(datecode)
        //デバイスの日時を取得
        val dateNow = Date(System.currentTimeMillis())
        val msDiff: Long = if (datePasscode == null) 0 else dateNow.time - datePasscode.time
        return msDiff / (1000 * 60 * 60)
    }

    /**
     * "yy/MM/dd HH:mm"形式の文字列をDateに変換する（変換できない場合はnull）
     */
    fun cgString2DateHHMM(pattern: String? = "yy/MM/dd HH:mm"): Date? {
        if (pattern == "") return null
        var format: SimpleDateFormat? = null
        try {
            format = SimpleDateFormat("yy/MM/dd HH:mm")
        } catch (e: IllegalArgumentException) {
        }
        var date: Date? = null
        if (format != null && pattern != null) {
            try {
                date = format.parse(pattern)
            } catch (e: ParseException) {
            }
        }
        return date
    }
}
