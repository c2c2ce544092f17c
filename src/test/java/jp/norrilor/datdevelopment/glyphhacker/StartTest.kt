/*
 * Tests the start and the overlay bar through AppHost. start() builds a host, may install the
 * game, writes the chosen settings between getInitialVal and initLoading, then launches. Each test
 * then acts through notifications, broadcasts, taps and clock moves, and checks windows, views,
 * notifications and WorkManager state. The extension helpers read the bar, a view's text and the
 * status notification's first action, which names the bar's next state. host stays nullable so
 * tearDown closes whichever host a test made last, even one built without start().
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.startup.InitializationProvider
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVibrator
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The start issue: MainActivity, the bar (LayerService), the cooldown timer, its workers and notifications. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * Overwritten by each new host; a test making two closes the first itself.
     */
    private var host: AppHost? = null

    @After
    fun tearDown() { host?.close() }

    /** The app with these settings saved (position, vibration, check timer, burn timer, link, auto-hide). */
    private fun start(position: Int = 0, vibration: Int = 0, checkTimer: Int = 0, burnTimer: Int = 0,
                      link: Int = 0, autoHide: Int = 0, allow: Boolean = true, game: Boolean = false): AppHost {
        val h = AppHost(allow)
        host = h
        if (game) h.installGame()
        h.app.getInitialVal()
        // Position, vibration, check timer and burn timer lead, link is twelfth and auto-hide
        // last; the other arguments are fixed.
        h.app.setInitialVal(position, vibration, checkTimer, burnTimer, 0, 0, 48, 0, 0, 0, 0, link, 0, autoHide)
        h.app.initLoading()
        h.launch()
        return h
    }

    private fun AppHost.bar(): View = layerService.view
    private fun AppHost.text(id: String) = (find(id) as TextView).text.toString()
    /**
     * The status notification is the only one with three actions; its first action reads
     * GLYPH_HACKER_LAYER_HIDE while the bar shows and GLYPH_HACKER_LAYER_SHOW while it is hidden.
     */
    private fun AppHost.statusButton() = shadowOf(notifications().single { it.actions?.size == 3 }.actions[0].actionIntent).savedIntent.action
    /**
     * setPackage keeps the broadcast to this app, and settle lets the app handle it before the
     * checks.
     */
    private fun AppHost.broadcast(action: String) { app.sendBroadcast(Intent(action).setPackage(app.packageName)); settle() }

    @Test
    fun theNotificationRequestAnsweredEmptyBesideTheLocationOneIsAskedAfterIt() {
        val h = AppHost().also { host = it }
        shadowOf(h.app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        // A saved sharing of 1 leads the start to ask for location, which is the request read
        // next.
        h.app.getSharedPreferences("GlyphHacker", Context.MODE_PRIVATE).edit().putInt("sharing", 1).commit()
        h.launch()
        val main = h.activities.map { it.get() }.filterIsInstance<MainActivity>().single()
        val location = shadowOf(main).lastRequestedPermission
        // Android takes one request at a time and answers one made beside it with nothing: here the notification's
        shadowOf(h.app).denyPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        // Granting location must make the app repeat the notification request it lost.
        main.onRequestPermissionsResult(location.requestCode, location.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val again = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(android.Manifest.permission.POST_NOTIFICATIONS), again.requestedPermissions.toList())
        // An empty answer must not finish MainActivity.
        main.onRequestPermissionsResult(again.requestCode, arrayOf(), IntArray(0))
        assertFalse(main.isFinishing)
    }

    @Test
    fun startAsksForThePermissionsThenShowsTheBarAndTheStatusNotification() {
        val h = start()
        assertTrue(Settings.canDrawOverlays(h.app))
        assertTrue(h.windows().contains(h.bar()))
        assertEquals(View.VISIBLE, h.bar().visibility)
        assertEquals("GLYPH_HACKER_LAYER_HIDE", h.statusButton())
        // Once the bar is up, MainActivity moves its task to the back.
        assertTrue(shadowOf(h.activities[0].get()).isTaskMovedToBack)
    }

    @Test
    fun refusedPermissionsCloseTheAppWithoutABar() {
        val h = start(allow = false)
        assertTrue(h.activities.isEmpty())
        assertTrue(h.windows().isEmpty())
    }

    @Test
    fun notificationButtonsHideShowOpenSettingsAndFinish() {
        val h = start()
        // Kept so the finish can be checked against this exact view.
        val bar = h.bar()
        h.notify("GLYPH_HACKER_LAYER_HIDE")
        assertEquals(View.GONE, h.bar().visibility)
        assertEquals("GLYPH_HACKER_LAYER_SHOW", h.statusButton())
        h.notify("GLYPH_HACKER_LAYER_SHOW")
        assertEquals(View.VISIBLE, h.bar().visibility)

        h.notify("GLYPH_HACKER_SETTING")
        assertTrue(h.activities.last().get() is SettingActivity)
        // Opening the settings hides the bar.
        assertEquals(View.GONE, h.bar().visibility)
        // show and hide act only while the bar is in its default mode
        h.broadcast("GLYPH_HACKER_LAYER_SHOW")
        assertEquals(View.GONE, h.bar().visibility)

        // Finish ends MainActivity, removes the bar's window and clears every notification.
        h.notify("GLYPH_HACKER_FINISH")
        assertFalse(h.activities.any { it.get() is MainActivity })
        assertFalse(h.windows().contains(bar))
        assertTrue(h.notifications().isEmpty())
    }

    @Test
    fun closingTheSystemDialogsHidesTheBarOnlyWithAutoHideOn() {
        val off = start()
        // The system dialogs broadcast leaves the bar alone with auto-hide off; with it on, the
        // bar hides and the status button turns to SHOW.
        off.broadcast(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        assertEquals(View.VISIBLE, off.bar().visibility)
        off.close()
        val on = start(autoHide = 1)
        on.broadcast(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        assertEquals(View.GONE, on.bar().visibility)
        assertEquals("GLYPH_HACKER_LAYER_SHOW", on.statusButton())
    }

    @Test
    fun sideBarsShowTurnedTextAndMinimiseToATab() {
        // Positions 1 and 2; the top bar's mods button, tested below, behaves otherwise.
        for (position in 1..2) {
            val h = start(position = position)
            assertTrue(h.find("txtViewCount") is VerticalTextView)
            // Minimising takes the bar's window away and leaves exactly two windows holding a
            // thumb or a mods view; tapping the thumb brings the bar back and removes every thumb
            // window.
            h.tap("imgViewMods")
            assertFalse(h.windows().contains(h.bar()))
            assertEquals(2, h.windows().count { it.findViewById<View>(R.id.imgViewThumb) != null || it.findViewById<View>(R.id.imgViewMods) != null })
            h.tap("imgViewThumb")
            assertTrue(h.windows().contains(h.bar()))
            assertNull(h.windows().firstOrNull { it.findViewById<View>(R.id.imgViewThumb) != null })
            h.close()
        }
    }

    @Test
    fun topBarButtonsOpenTheModsOverlay() {
        val h = start()
        h.tap("imgViewMods")
        // The top bar instead starts LayerServiceMods and hides the bar.
        assertTrue(h.services.containsKey(LayerServiceMods::class.java.name))
        assertEquals(View.GONE, h.bar().visibility)
    }

    @Test
    fun hackCountGoesDownOnATapAndBackToFullOnALongTap() {
        val h = start()
        // a tap takes one hack back, and from none used it wraps round to one hack left
        assertEquals("in 4 hacks", h.text("txtViewCount"))
        h.tap("txtViewCount")
        assertEquals("in 1 hacks", h.text("txtViewCount"))
        h.tap("txtViewCount")
        assertEquals("in 2 hacks", h.text("txtViewCount"))
        // A long tap resets to the full 4 from any count.
        h.hold("txtViewCount")
        assertEquals("in 4 hacks", h.text("txtViewCount"))
    }

    @Test
    fun theGreetingShowsForThreeSeconds() {
        val h = start()
        // A lambda, so the views are searched anew at each check.
        val greeting = { h.allViews().filterIsInstance<TextView>().any { it.text == h.app.getString(R.string.ts_hello) } }
        assertTrue(greeting())
        // 3.5 s clears the three seconds with room to spare.
        h.wait(3.5)
        assertFalse(greeting())
    }

    @Test
    fun linkActivationLaunchesTheGameAfterTheGreeting() {
        val h = start(link = 1, game = true)
        // 6.5 s is past the greeting; an intent without a component is printed whole, so a
        // mismatch shows what was sent.
        h.wait(6.5)
        assertEquals(listOf("com.example.ingress"), h.external.map { it.component?.packageName ?: it.toString() })
    }

    @Test
    fun theTimerCountsDownStopsAndResets() {
        // Vibration 0 is the on setting (btn_vib_off saves 1), so the end of the cooldown
        // vibrates.
        val h = start(vibration = 0)
        h.tap("btn_timer")
        h.wait(2.0)
        // Two seconds after the first tap reads 298.0, so the count starts from 300; stopping and
        // waiting 1 s leaves it there, and a long tap resets it to 0.
        assertEquals("298.0", h.text("txtViewTimer"))
        h.tap("btn_timer")
        h.wait(1.0)
        assertEquals("298.0", h.text("txtViewTimer"))
        h.hold("txtViewTimer")
        assertEquals("0", h.text("txtViewTimer"))
        // a full cooldown ends in "0" and a vibration
        h.tap("btn_timer")
        // 301 s passes the whole 300 s cooldown.
        h.wait(301.0)
        assertEquals("0", h.text("txtViewTimer"))
        assertTrue(shadowOf(h.app.getSystemService(android.os.Vibrator::class.java)).milliseconds > 0)
    }

    @Test
    fun theLastHackWarnsAndStartsBothWorkers() {
        val h = start(checkTimer = 1, burnTimer = 1)
        // the app's own WorkManager start: the manifest's androidx.startup provider, created as Android creates it
        WorkManagerImpl.setDelegate(null)
        val provider = h.app.packageManager.getProviderInfo(ComponentName(h.app, InitializationProvider::class.java), PackageManager.GET_META_DATA)
        Robolectric.buildContentProvider(InitializationProvider::class.java).create(provider)
        h.tap("txtViewCount")                       // wraps to 1 hack left
        assertEquals("in 1 hacks", h.text("txtViewCount"))
        // At one hack left the timer tap shows the Attention message and schedules both unique
        // works.
        h.tap("btn_timer")
        assertTrue(h.allViews().filterIsInstance<TextView>().any { it.text == h.app.getTsMessage(GlyphDataManager.MsgNo.Attention) })
        val wm = WorkManager.getInstance(h.app)
        // scheduled: waiting for its period, or already in its first one
        assertFalse(wm.getWorkInfosForUniqueWork(h.app.getString(R.string.app_name)).get().single().state.isFinished)
        assertFalse(wm.getWorkInfosForUniqueWork(h.app.getString(R.string.app_burn)).get().single().state.isFinished)
        // The warning is gone after 3.5 s.
        h.wait(3.5)
        assertFalse(h.allViews().filterIsInstance<TextView>().any { it.text == h.app.getTsMessage(GlyphDataManager.MsgNo.Attention) })
    }

    /** The check worker: nothing below 20 hours, hourly notices with a faster blink from 20 to 23, then it stops. */
    @Test
    fun theCheckWorkerFollowsTheHoursSinceTheHack() {
        val h = start(checkTimer = 1)
        val nm = h.app.getSystemService(NotificationManager::class.java)
        val wm = WorkManager.getInstance(h.app)
        fun runAfter(hours: Int) {
            // Stores, to the minute, the time that many hours and one minute ago (21 gives 21 h 1
            // min), then runs one CheckWork at once instead of waiting for the period.
            val date = SimpleDateFormat("yy/MM/dd HH:mm", Locale.getDefault()).format(Date(System.currentTimeMillis() - hours * 3600_000L - 60_000L))
            h.app.getSharedPreferences("GlyphHacker", Context.MODE_PRIVATE).edit().putString("checkdate", date).commit()
            wm.enqueue(OneTimeWorkRequest.from(CheckWork::class.java))
            h.settle()
        }
        runAfter(19)
        // Notices use id 1009; at 19 hours there is none, and at 21 the text is push_check22.
        assertNull(shadowOf(nm).getNotification(1009))
        runAfter(21)
        assertEquals(h.app.getString(R.string.push_check22), shadowOf(nm).getNotification(1009).extras.getString("android.text"))
        val button = h.bar().findViewById<View>(R.id.btn_timer)
        // The timer button's background resource changes within 3 s, which is the blink.
        val before = shadowOf(button.background).createdFromResId
        h.wait(3.0)
        assertTrue(shadowOf(button.background).createdFromResId != before)
        // its button opens MainActivity with ShowMode 4, which takes the notice away
        shadowOf(nm).getNotification(1009).actions[0].actionIntent.send()
        h.settle()
        assertNull(shadowOf(nm).getNotification(1009))
        // At 24 hours every work under app_name ends cancelled.
        h.tap("btn_timer")
        runAfter(24)
        assertTrue(wm.getWorkInfosForUniqueWork(h.app.getString(R.string.app_name)).get().all { it.state == WorkInfo.State.CANCELLED })
    }

    @Test
    fun theBurnWorkerNoticesFromFourHours() {
        val h = start(burnTimer = 1)
        val nm = h.app.getSystemService(NotificationManager::class.java)
        fun runAfter(hours: Int) {
            // Same dating as the check worker's test, written to burndate.
            val date = SimpleDateFormat("yy/MM/dd HH:mm", Locale.getDefault()).format(Date(System.currentTimeMillis() - hours * 3600_000L - 60_000L))
            h.app.getSharedPreferences("GlyphHacker", Context.MODE_PRIVATE).edit().putString("burndate", date).commit()
            WorkManager.getInstance(h.app).enqueue(OneTimeWorkRequest.from(BurnWork::class.java))
            h.settle()
        }
        // Id 1010: nothing at 3 hours, a notice at 4, and its button takes the notice away.
        runAfter(3)
        assertNull(shadowOf(nm).getNotification(1010))
        runAfter(4)
        shadowOf(nm).getNotification(1010).actions[0].actionIntent.send()
        h.settle()
        assertNull(shadowOf(nm).getNotification(1010))
    }

    @Test
    fun theInterstitialPathGivesTheBarBack() {
        val h = start()
        h.broadcast("GLYPH_HACKER_CHANGE_MODS")
        // Changing to the mods hides the bar; with the mods service destroyed, the restart
        // broadcast shows it again.
        assertEquals(View.GONE, h.bar().visibility)
        h.services.remove(LayerServiceMods::class.java.name)?.destroy()
        h.broadcast("GLYPH_HACKER_RESTART_INTERSTITIAL")
        assertEquals(View.VISIBLE, h.bar().visibility)
        // the ad screen: its stand-in loads no ad, and the bar comes back
        h.layerService.setView(false)
        h.app.startActivity(Intent(h.app, GlyphActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        h.settle()
        assertEquals(View.VISIBLE, h.bar().visibility)
    }
}
