/*
 * Opens the mods overlay from the bar's mod button and checks what it changes. A slot tap followed
 * by a mod image sets that slot's mod, and the level spinner sets the portal level. Leaving
 * through btn_end, the ad button or btn_challenge saves mod_no1..4 and mod_level to "GlyphHacker"
 * and updates the bar's row count, hack count and mod picture. A restart is imitated with
 * initLoading and getInitialVal, and the transparency seek bar and the cooldown start date are
 * checked on reopening.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.text.SimpleDateFormat

/** The mods overlay, opened from the bar's mod button (display position 0) and left through its buttons. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ModsOverlayTest {
    private lateinit var host: AppHost
    /**
     * A getter, so every read fetches the preferences anew.
     */
    private val prefs get() = host.app.getSharedPreferences("GlyphHacker", Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        host = AppHost()
        host.launch()
    }

    @After
    fun tearDown() = host.close()

    private fun open() = host.tap("imgViewMods")
    private fun overlayOpen() = host.windows().any { it.findViewById<View>(R.id.layout_mods) != null }
    /**
     * Reads text straight from the bar's own view held by the layer service, not from a window
     * search.
     */
    private fun bar(id: Int) = host.layerService.view.findViewById<TextView>(id).text.toString()
    private fun barImage(): Bitmap = (host.layerService.view.findViewById<ImageView>(R.id.imgViewMods).drawable as BitmapDrawable).bitmap
    private fun chip(slot: Int): Bitmap = ((host.find("imgViewMod$slot") as ImageView).drawable as BitmapDrawable).bitmap
    private fun art(id: Int): Bitmap = BitmapFactory.decodeResource(host.app.resources, id)
    /**
     * A slot is set in two taps: first its chip, then the mod's image.
     */
    private fun choose(slot: Int, mod: String) { host.tap("imgViewMod$slot"); host.tap("imgMod$mod") }
    /**
     * The spinner lists levels downward, so level L sits at position 9 - L. Level 6 is position 3,
     * and level 1 is position 8.
     */
    private fun level(level: Int) = host.pick("spinner_level", 9 - level)

    @Test
    fun modsChosenAndEndedBringTheBarBackWithThem() {
        val noMods = barImage()
        open()
        assertTrue(overlayOpen())
        choose(1, "rMH")
        assertTrue(chip(1).sameAs(art(R.drawable.multihack_rare)))
        level(6)
        host.tap("btn_end")
        assertFalse(overlayOpen())
        assertEquals(View.VISIBLE, host.layerService.view.visibility)
        // Level 6 gives 4 rows.
        assertEquals("4", bar(R.id.imgViewGlyphs))
        // A rare multihack raises the hacks from 4 to 12.
        assertEquals("in 12 hacks", bar(R.id.txtViewCount))
        assertFalse(barImage().sameAs(noMods))
        // The rare multihack is stored as 5 in slot 1, and the level as 6.
        assertEquals(5, prefs.getInt("mod_no1", -1))
        assertEquals(6, prefs.getInt("mod_level", -1))
    }

    @Test
    fun eachSlotKeepsItsOwnModAcrossARestartAndClearsByLongTapOrAny() {
        val empty = art(R.drawable.empty)
        open()
        choose(2, "cHS")
        assertTrue(chip(2).sameAs(art(R.drawable.heatsink_common)))
        assertTrue(chip(3).sameAs(empty))
        choose(4, "vrMH")
        host.tap("btn_end")
        // A restart as the app performs it: the mods must come back per slot.
        host.app.initLoading()
        host.app.getInitialVal()
        open()
        assertTrue(chip(1).sameAs(empty))
        assertTrue(chip(2).sameAs(art(R.drawable.heatsink_common)))
        assertTrue(chip(3).sameAs(empty))
        assertTrue(chip(4).sameAs(art(R.drawable.multihack_veryrare)))
        // A long tap empties slot 2 without opening the mod list.
        host.hold("imgViewMod2")
        assertTrue(chip(2).sameAs(empty))
        // Choosing "any" empties the slot just as a long tap does.
        choose(4, "any")
        assertTrue(chip(4).sameAs(empty))
        host.tap("btn_end")
        // Every emptied slot is stored as 0.
        assertEquals(listOf(0, 0, 0, 0), (1..4).map { prefs.getInt("mod_no$it", -1) })
        assertEquals("in 4 hacks", bar(R.id.txtViewCount))
    }

    @Test
    fun levelAndModsSetTheBarsRowsHacksAndCooldown() {
        open()
        level(1)
        choose(3, "vrHS")
        choose(2, "cMH")
        host.tap("btn_end")
        assertEquals("1", bar(R.id.imgViewGlyphs))
        assertEquals("in 8 hacks", bar(R.id.txtViewCount))
        // a very rare heat sink leaves 30 % of the 5 min cooldown
        host.tap("btn_timer")
        host.wait(1.0)
        // The assertion message is the timer text, so a failure shows what the bar displayed.
        assertTrue(bar(R.id.txtViewTimer), bar(R.id.txtViewTimer).startsWith("08"))
        open()
        assertEquals("1", (host.find("spinner_level") as Spinner).selectedItem)
    }

    @Test
    fun transparencyIsSavedAndTheCooldownStartShows() {
        open()
        // "-" is shown while no cooldown start is stored.
        assertEquals("-", (host.find("txtViewTxtCheckTimer") as TextView).text.toString())
        host.slide("seekBarScreen", 59)
        // The seek bar stores its progress as it moves, before the overlay closes.
        assertEquals(59, prefs.getInt("transmit_mod", -1))
        host.tap("btn_end")
        // Records the cooldown start, so the reopened overlay shows it formatted as yyyy/MM/dd
        // HH:mm.
        host.app.setCheckTimerDate()
        open()
        assertEquals(59, (host.find("seekBarScreen") as SeekBar).progress)
        // With progress 59 the overlay background has alpha 100.
        assertEquals(100, Color.alpha(((host.find("layout_mods")).background as ColorDrawable).color))
        assertEquals(SimpleDateFormat("yyyy/MM/dd HH:mm").format(host.app.getCheckTimerDate()!!),
            (host.find("txtViewTxtCheckTimer") as TextView).text.toString())
    }

    @Test
    fun adOpensThePageAndChallengeOpensItsScreenAfterSaving() {
        open()
        host.tap("imgBtnAds")
        // The page goes out as an ACTION_VIEW intent whose data is the btn_adsview string. The
        // overlay closes and the bar comes back.
        val page = host.external.last()
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals(host.app.getString(R.string.btn_adsview), page.dataString)
        assertFalse(overlayOpen())
        assertEquals(View.VISIBLE, host.layerService.view.visibility)

        open()
        choose(1, "cMH")
        // btn_challenge saves the mods first, so slot 1 holds 4 and the bar shows 8 hacks when the
        // challenge screen opens.
        host.tap("btn_challenge")
        assertFalse(overlayOpen())
        assertTrue(host.activities.any { it.get() is GlyphChallengeActivity })
        assertEquals(4, prefs.getInt("mod_no1", -1))
        assertEquals("in 8 hacks", bar(R.id.txtViewCount))
    }
}
