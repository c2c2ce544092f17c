/*
 * Covers the passcode overlay, the entry screen and the list screen. A long tap on the bar's timer
 * opens the overlay, which steps through the unused codes and moves one to the used list (tap on
 * btnUsed) or the invalid list (long tap). A long tap on its btnDown opens the entry screen. Entry
 * adds codes through setPasscode's answers, and the list screen swipes codes between the unused,
 * used and invalid lists within their maxima, locks and deletes them. Codes are seeded directly
 * through the app before the screens open.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.content.Intent
import android.view.View
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The passcode overlay (long tap on the bar's timer), the entry screen and the three lists. */
@RunWith(RobolectricTestRunner::class)
class PasscodeTest {
    private lateinit var host: AppHost
    private val data get() = host.app

    @Before
    fun setUp() {
        host = AppHost()
        host.launch()
    }

    @After
    fun tearDown() = host.close()

    private fun text(id: String) = (host.find(id) as TextView).text.toString()
    /**
     * Screens are matched by simple class name.
     */
    private fun shown(cls: Class<*>) = host.screens().any { it.first == cls.simpleName }
    /**
     * Return codes are ignored, so seeding relies on the codes being new and the list having room.
     */
    private fun seed(vararg codes: String) = codes.forEach { data.setPasscode(it) }
    private fun codes(list: List<ComListItem>) = list.map { it.passcode }

    /** The overlay, then its long tap on ▼: the entry screen. */
    private fun openEntry() { host.hold("btn_timer"); host.hold("btnDown") }

    /** Drags row [row] of the list on screen across it, as a finger would, and lets it fly out. */
    private fun swipe(row: Int, right: Boolean) = host.swipe("recycler_com", right, row + 1)

    @Test
    fun overlayStepsThroughCodesMarksThemAndLeaves() {
        seed("aa", "bb", "cc")
        host.hold("btn_timer")
        // The counter pads both numbers to three characters: "  1/  3".
        assertEquals("  1/  3" to "aa", text("txtViewPasscodeNum") to text("txtViewPasscode"))
        // btnUp from the first code wraps round to the last.
        host.tap("btnUp")
        assertEquals("  3/  3" to "cc", text("txtViewPasscodeNum") to text("txtViewPasscode"))
        host.tap("btnUsed")      // the tail goes: the one before it is shown
        assertEquals("  2/  2" to "bb", text("txtViewPasscodeNum") to text("txtViewPasscode"))
        // A long tap on btnUsed moves "bb" to the invalid list and shows "aa", now the only code.
        host.hold("btnUsed")
        assertEquals("  1/  1" to "aa", text("txtViewPasscodeNum") to text("txtViewPasscode"))
        assertEquals(listOf("cc") to listOf("bb"), codes(data.getUsedList()) to codes(data.getInvalidList()))
        host.tap("btnClose")
        assertTrue(host.find("btn_timer").isShown)
        assertTrue(host.windows().none { it.findViewById<View>(R.id.btnUsed) != null })
        // The entry screen opens in place of the overlay, not on top of it.
        openEntry()
        assertTrue(shown(PasscodeActivity::class.java))
        assertTrue(host.windows().none { it.findViewById<View>(R.id.btnUsed) != null })
    }

    @Test
    fun overlayKeepsItsPlaceWhenTheTargetListIsFull() {
        seed("aa", "bb")
        // Fills the used list to its maximum, so the next move into it is refused.
        repeat(data.getMUsedList_MaxNum()) { data.getUsedList().add(ComListItem("u$it", null, 0)) }
        host.hold("btn_timer")
        // btnDown moves to "bb". btnUsed then finds the used list full, so the place and both
        // counts stay as they were.
        host.tap("btnDown")
        host.tap("btnUsed")
        assertEquals("  2/  2" to "bb", text("txtViewPasscodeNum") to text("txtViewPasscode"))
        assertEquals(2, data.getComListNum())
    }

    @Test
    fun entryAddsACodeAndClosesBackToTheOverlay() {
        openEntry()
        host.type("editPasscode", "new code")
        host.tap("btnInput")
        assertEquals(listOf("new code"), codes(data.getComList()))
        assertEquals(host.app.getString(R.string.txt_ts_pass_added), text("txtViewAlert"))
        // Two clicks before settle still close the screen once and leave exactly one overlay
        // window.
        host.find("btnClose").let { it.performClick(); it.performClick() }   // a quick double tap
        host.settle()
        assertFalse(shown(PasscodeActivity::class.java))
        assertEquals(1, host.windows().count { it.findViewById<View>(R.id.txtViewPasscode) != null })
        // The overlay shows the newly added code.
        assertEquals("new code", text("txtViewPasscode"))
    }

    @Test
    fun entryAnswersDuplicateFullAndEmpty() {
        seed("dup")
        openEntry()
        // Empty input adds nothing and shows no alert at all.
        host.type("editPasscode", "")
        host.tap("btnInput")
        assertTrue(host.allViews().none { it.id == R.id.txtViewAlert })
        host.type("editPasscode", "dup")
        host.tap("btnInput")
        assertEquals(host.app.getString(R.string.txt_ts_pass_duplicate), text("txtViewAlert"))
        host.wait(2.0)
        // Fills the unused list to its maximum, so "one more" meets the full answer.
        for (i in 2..data.getMComList_MaxNum()) data.setPasscode("c$i")
        host.type("editPasscode", "one more")
        host.tap("btnInput")
        assertEquals(host.app.getString(R.string.txt_ts_pass_full), text("txtViewAlert"))
        assertEquals(data.getMComList_MaxNum(), data.getComListNum())
    }

    @Test
    fun entryOpensTheListsAndSendOnlyWithSharing() {
        openEntry()
        // Send stays hidden while code sharing is off.
        assertFalse(host.find("btnSend").isShown)
        host.tap("btnList")
        assertTrue(shown(PasscodeListActivity::class.java))
        assertFalse(shown(PasscodeActivity::class.java))
        // Sharing is turned on while the list screen is open. Going back to the entry screen shows
        // btnSend.
        data.setCodeSharing(1)
        host.tap("btnBack")
        // the exchange screen itself is the Wi-Fi Direct issue's: here its intent is taken as it goes out
        host.find("btnSend").performClick()
        // Robolectric records the intent instead of opening the exchange screen. It must target
        // ComMainActivity with FLAG_ACTIVITY_NEW_TASK set.
        val sent = shadowOf(host.app).nextStartedActivity
        assertEquals(ComMainActivity::class.java.name, sent.component!!.className)
        assertTrue(sent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        host.settle()
        assertFalse(shown(PasscodeActivity::class.java))
    }

    @Test
    fun listsSwipeLockAndDelete() {
        seed("aa", "bb", "cc")
        openEntry()
        host.tap("btnList")
        // Unused and used lists count against 200, the invalid list against 800.
        assertEquals("3/200", text("txtViewListNum"))
        swipe(0, right = true)   // unused → used
        assertEquals("2/200", text("txtViewListNum"))
        // After the swipe "bb" heads the list, and the tap locks it.
        host.tap("layout_comfile")    // "bb" locked
        assertEquals(host.app.getString(R.string.txt_ts_lock_close), text("txtViewAlert"))
        host.tap("btnDelete")
        host.tap("btnYes")
        // Delete removes "cc", which is not locked, and keeps the locked "bb".
        assertEquals(listOf("bb"), codes(data.getComList()))
        assertEquals("1/200", text("txtViewListNum"))
        host.tap("txtUsed")
        assertEquals("1/200", text("txtViewListNum"))
        assertEquals("aa", text("txtViewComPasscode"))
        data.getInvalidList().add(ComListItem("undated", null, 0))   // a stored entry without a date
        host.tap("txtInvalid")
        // An entry stored without a date shows an empty date field.
        assertEquals("undated" to "", text("txtViewComPasscode") to text("txtViewComDate"))
        host.tap("btnBack")
        assertTrue(shown(PasscodeActivity::class.java))
        assertFalse(shown(PasscodeListActivity::class.java))
    }

    @Test
    fun swipesMoveBetweenListsAndRespectTheMaxima() {
        seed("aa", "bb")
        openEntry()
        host.tap("btnList")
        // Directions: on unused, right goes to used and left to invalid. On invalid, left goes to
        // used. On used, right goes to invalid and left back to unused.
        swipe(0, right = false)   // unused → invalid
        host.tap("txtInvalid")
        assertEquals("1/800", text("txtViewListNum"))
        swipe(0, right = false)   // invalid → used
        assertEquals("0/800", text("txtViewListNum"))
        host.tap("txtUsed")
        swipe(0, right = true)    // used → invalid
        assertEquals("0/200" to listOf("aa"), text("txtViewListNum") to codes(data.getInvalidList()))
        host.tap("txtInvalid")
        swipe(0, right = false)   // invalid → used
        host.tap("txtUsed")
        swipe(0, right = false)   // used → unused
        // A code returning to unused is appended after the codes already there.
        assertEquals(listOf("bb", "aa"), codes(data.getComList()))
        // the used list full: a swipe from unused slides back and the counts stay
        repeat(data.getMUsedList_MaxNum()) { data.getUsedList().add(ComListItem("u$it", null, 0)) }
        host.tap("txtUnused")
        swipe(0, right = true)
        // The refused swipe leaves the unused list at 2 and the used list at its maximum.
        assertEquals("2/200" to 2, text("txtViewListNum") to data.getComListNum())
        assertEquals(data.getMUsedList_MaxNum(), data.getUsedListNum())
    }
}
