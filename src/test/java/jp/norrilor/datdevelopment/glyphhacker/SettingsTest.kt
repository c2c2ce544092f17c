/*
 * Drives the settings screen through AppHost: settings() may write to the app's data, launches,
 * and opens the screen through the notification's settings action, after which each test taps
 * controls by resource id and checks what is saved, which screen is in front and how the bar
 * returns. btn_close saves every control, back keeps the saved values, and the buttons to other
 * screens save before opening them. tearDown closes h, so every test has to call settings() first
 * or the lateinit read throws.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.Manifest
import android.content.Intent
import android.text.format.DateFormat
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** The settings screen (from the notification's settings button) and its video list. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * Replaced by each settings() call; only the last host is closed by tearDown, so a test that
     * builds another one closes the earlier one itself.
     */
    private lateinit var h: AppHost

    @After
    fun tearDown() { h.close() }

    /** The app started, then the notification's settings button. */
    private fun settings(before: GlyphDataManager.() -> Unit = {}): AppHost {
        h = AppHost()
        // before runs with GlyphDataManager as receiver ahead of launch, so what it saves is in
        // place when the app and the screen first read it.
        h.app.before()
        h.launch()
        h.notify("GLYPH_HACKER_SETTING")
        assertTrue(front() is SettingActivity)
        return h
    }

    private fun front() = h.activities.last().get()
    /**
     * A listed activity that is finishing counts as closed.
     */
    private fun open(cls: Class<*>) = h.activities.any { it.get().javaClass == cls && !it.get().isFinishing }
    private fun text(id: String) = (h.find(id) as TextView).text.toString()
    private fun str(id: Int) = h.app.getString(id)
    /**
     * single() throws unless exactly one work has that unique name, so the work must be enqueued
     * before asking.
     */
    private fun state(name: String) = WorkManager.getInstance(h.app).getWorkInfosForUniqueWork(name).get().single().state
    private fun tapAll(vararg ids: String) = ids.forEach { h.tap(it) }

    @Test
    fun closeSavesEveryControlAndRebuildsTheBar() {
        // A stored interstitial_rate of 2 shows as the txt_adrate_80 text.
        settings { getSharedPreferences("GlyphHackerListResult", 0).edit().putInt("interstitial_rate", 2).commit() }
        assertEquals("Version 1.0", text("txtViewVersionSetting"))
        assertEquals(str(R.string.txt_adrate_80), text("txtViewTextChallengeRate"))
        tapAll("btn_display_left", "btn_hide_on", "btn_vib_off", "btn_time_exception", "btn_count_exception",
            "imgViewNoImage3", "btn_color4", "imgViewDotImage5", "btn_burntimer_on")
        (h.find("seekBar") as SeekBar).progress = 12
        // Progress 12, set above, reads 50pt, the same 50 that getLineWidth returns after closing.
        assertEquals("50pt", text("textView_LinePoint"))
        h.tap("btn_close")
        assertFalse(open(SettingActivity::class.java))
        val a = h.app
        // Taps map in order: left, hide on, vib off and both exceptions save 1, while
        // imgViewNoImage3, btn_color4 and imgViewDotImage5 save 2, 3 and 4, one below the number
        // in their ids.
        assertEquals(listOf(1, 1, 1, 1, 1, 2, 3, 50, 4, 1),
            listOf(a.getDisplayPos(), a.getAutoHide(), a.getVibration(), a.getSetHackTime(), a.getSetHackCount(),
                a.getNoDataImg(), a.getLineColor(), a.getLineWidth(), a.getDotImage(), a.getBurnTimer()))
        // GLYPH_HACKER_SETTING_RETURN: the bar comes back, rebuilt on the left
        assertEquals(View.VISIBLE, h.layerService.view.visibility)
        assertTrue(h.layerService.view.findViewById<View>(R.id.layout_count) != null)
        // The rebuilt view is attached to a window again, not only made visible.
        assertTrue(h.windows().contains(h.layerService.view))
    }

    @Test
    fun backDiscardsTheChangesAndBringsTheBarBack() {
        settings()
        tapAll("btn_display_right", "btn_vib_off", "btn_color2")
        h.back()
        assertFalse(open(SettingActivity::class.java))
        // The three settings changed before back still read 0, their value at start.
        assertEquals(listOf(0, 0, 0), listOf(h.app.getDisplayPos(), h.app.getVibration(), h.app.getLineColor()))
        assertEquals(0, h.app.getSharedPreferences("GlyphHacker", 0).getInt("display_pos", 0))
        assertEquals(View.VISIBLE, h.layerService.view.visibility)
        // the screen opens again from the notification
        h.notify("GLYPH_HACKER_SETTING")
        assertTrue(front() is SettingActivity)
    }

    @Test
    fun launchLinkCanOnlyBeSwitchedOnWhenTheGameIsInstalled() {
        // The twelfth argument, which StartTest's start() passes as link, is 1, yet the button
        // stays disabled without the game, and closing saves 0.
        settings { setInitialVal(0, 0, 0, 0, 0, 0, 48, 0, 0, 0, 0, 1, 0, 0) }
        assertFalse(h.find("btn_launch_on").isEnabled)
        h.tap("btn_close")
        assertEquals(0, h.app.getLinkActivation())

        h.installGame()
        h.notify("GLYPH_HACKER_SETTING")
        assertTrue(h.find("btn_launch_on").isEnabled)
        h.tap("btn_launch_on")
        h.tap("btn_close")
        assertEquals(1, h.app.getLinkActivation())
    }

    @Test
    fun timerSwitchesEnqueueAndCancelTheirUniqueWorkAndShowTheirDates() {
        settings {
            // Both dates are saved before launch, so the screen shows them through the
            // txt_format_date pattern.
            setCheckTimerDate()
            setBurnTimerDate()
        }
        val format = str(R.string.txt_format_date)
        assertEquals(DateFormat.format(format, h.app.getCheckTimerDate()).toString(), text("txtViewTxtCheckTimer"))
        assertEquals(DateFormat.format(format, h.app.getBurnTimerDate()).toString(), text("txtViewTxtBurnTimer"))
        // The check timer's unique work is named by the app_name string, the burn one by app_burn.
        val check = str(R.string.app_name)
        h.tap("btn_timer_on")
        assertFalse(state(check).isFinished)
        h.tap("btn_timer_off")
        assertEquals(WorkInfo.State.CANCELLED, state(check))
        assertTrue(shadowOf(h.app).broadcastIntents.any { it.action == "GLYPHHACK_CHECKTIMER_STOP" })

        // the burn-out work is enqueued by the bar; the settings only cancel it
        val burn = str(R.string.app_burn)
        // state(burn) needs a single entry under app_burn; REPLACE keeps it to one.
        WorkManager.getInstance(h.app).enqueueUniquePeriodicWork(burn, ExistingPeriodicWorkPolicy.REPLACE,
            PeriodicWorkRequestBuilder<BurnWork>(1, TimeUnit.HOURS).build())
        h.tap("btn_burntimer_on")
        assertFalse(state(burn).isFinished)
        h.tap("btn_burntimer_off")
        assertEquals(WorkInfo.State.CANCELLED, state(burn))
        h.tap("btn_close")
        // Both were switched off last, so both save 0.
        assertEquals(listOf(0, 0), listOf(h.app.getCheckTimer(), h.app.getBurnTimer()))
    }

    @Test
    fun learningModeCyclesOffLearningReference() {
        settings()
        assertEquals("", text("txtViewSetLearningMode"))
        // btn_learning_on asks first: yes gives the reference label and closing saves 2, no gives
        // the learning label and closing saves 1, while btn_learning_off clears the label without
        // asking and closing saves 0.
        h.tap("btn_learning_on")
        h.tap("btnYes")
        assertEquals(str(R.string.txt_set_mode_reference), text("txtViewSetLearningMode"))
        h.tap("btn_close")
        assertEquals(2, h.app.getGlyphLearning())

        h.notify("GLYPH_HACKER_SETTING")
        assertEquals(str(R.string.txt_set_mode_reference), text("txtViewSetLearningMode"))
        h.tap("btn_learning_on")
        h.tap("btnNo")
        assertEquals(str(R.string.txt_set_mode_learning), text("txtViewSetLearningMode"))
        h.tap("btn_close")
        assertEquals(1, h.app.getGlyphLearning())

        h.notify("GLYPH_HACKER_SETTING")
        h.tap("btn_learning_off")
        assertEquals("", text("txtViewSetLearningMode"))
        h.tap("btn_close")
        assertEquals(0, h.app.getGlyphLearning())
    }

    @Test
    fun clearLearningDataAsksFirst() {
        settings()
        // Learned data to clear: a reward on the first position of the first infer entry and one
        // item in sequence list 1.
        h.app.getInferList()[0].pos[0].reward = 7
        h.app.setSequenceList(1, "5")
        h.tap("btn_learning_clear")
        assertEquals(str(R.string.ts_explain_learning), text("txtViewTextCheck"))
        h.tap("btnNo")
        // No leaves both as they were; yes below resets the reward to 0 and empties the list.
        assertEquals(7, h.app.getInferList()[0].pos[0].reward)
        assertEquals(1, h.app.getSequenceList(1).size)
        h.tap("btn_learning_clear")
        h.tap("btnYes")
        assertEquals(0, h.app.getInferList()[0].pos[0].reward)
        assertEquals(0, h.app.getSequenceList(1).size)
    }

    @Test
    fun sharingWithoutLocationSavesAlertsThenClosesTheAppSoTheNextStartAsks() {
        // The same flow runs with two different yes buttons; both must set sharing to 1, keep the
        // display change and end the app.
        for (yes in listOf("btn_seq_yes", "btn_yes")) {
            if (yes == "btn_yes") {
                // the previous round's start was allowed location: take it back
                h.close()
                shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                // Round two writes its saved values as StartTest's start() does by default.
                settings { setInitialVal(0, 0, 0, 0, 0, 0, 48, 0, 0, 0, 0, 0, 0, 0) }
            } else settings()
            h.tap("btn_display_left")
            h.tap(yes)
            assertEquals(1, h.app.getCodeSharing())
            assertEquals(1, h.app.getDisplayPos())
            // The reboot alert is up after 0.5 s, and 3 s later every activity and window is gone.
            h.wait(0.5)
            assertEquals(str(R.string.txt_ts_reboot), text("txtViewAlert"))
            h.wait(3.0)
            assertTrue(h.activities.isEmpty())
            assertTrue(h.windows().isEmpty())

            // On relaunch the last permission request is location alone.
            h.launch()
            assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(h.activities[0].get()).lastRequestedPermission.requestedPermissions.single())
        }
    }

    @Test
    fun screenButtonsSaveAndOpenTheirScreens() {
        settings()
        h.tap("btn_display_left")
        // Passcode and challenge close the settings, while the learning screens come to the front;
        // every button saves the pending change before its screen opens.
        h.tap("btn_passcode")
        assertTrue(open(PasscodeActivity::class.java))
        assertFalse(open(SettingActivity::class.java))
        assertEquals(1, h.app.getDisplayPos())

        h.notify("GLYPH_HACKER_SETTING")
        h.tap("btn_vib_off")
        h.tap("btn_learning_glyph")
        assertTrue(front() is GlyphProgressActivity)
        assertTrue(front().intent.hasExtra("InterstitialDisp"))
        assertEquals(1, h.app.getVibration())
        h.tap("btn_hide_on")
        h.tap("btn_learning_sequence")
        assertTrue(front() is GlyphSequenceActivity)
        assertTrue(front().intent.hasExtra("InterstitialDisp"))
        assertEquals(1, h.app.getAutoHide())
        h.tap("btn_color2")
        h.tap("btn_challenge")
        assertTrue(open(GlyphChallengeActivity::class.java))
        assertFalse(open(SettingActivity::class.java))
        assertEquals(1, h.app.getLineColor())
    }

    @Test
    fun aVideoOfTheListOpensItsPageFromThePlayScreen() {
        settings()
        val list = h.find("recycler_playlist") as RecyclerView
        assertEquals(15, list.adapter!!.itemCount)
        assertEquals(str(R.string.movie_summary01), text("txtViewPlayList"))
        // Row index 2 is the third video: PlayActivity gets listno 2 and shows the strings
        // numbered 03.
        list.getChildAt(2).performClick()
        // settle lets the click's start of PlayActivity happen before front() is read.
        h.settle()
        val play = front()
        assertTrue(play is PlayActivity)
        assertEquals(2, play.intent.getIntExtra("listno", -1))
        assertEquals(str(R.string.movie_title03), text("txtViewTitlePlay"))
        assertEquals(str(R.string.movie_summary03), text("txtViewTextPlay"))
        h.tap("btn_play")
        // The play button's link is the last intent in h.external, an ACTION_VIEW of movie_url03.
        val view = h.external.last()
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(str(R.string.movie_url03), view.dataString)
        // PlayActivity closes after sending it, leaving the settings in front.
        assertFalse(open(PlayActivity::class.java))
        assertTrue(front() is SettingActivity)
    }
}
