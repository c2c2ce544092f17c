/*
 * Exercises the Application object directly, with no screens involved. It covers the glyph table
 * and its category lists, the fourteen settings, the passcode list and its answer codes, hack rows
 * and counts from level and mods, and the five-slot results ring. Persistence is checked by
 * reload, which runs initLoading and then getInitialVal on the same preferences, as a fresh
 * process start would.
 */
package jp.norrilor.datdevelopment.glyphhacker

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The Application of the manifest, as every screen reaches it: loading, settings, passcodes, hacks and results. */
@RunWith(RobolectricTestRunner::class)
class GlyphDataManagerTest {
    private lateinit var data: GlyphDataManager

    @Before
    fun setUp() {
        // Robolectric supplies the manifest's Application, so the cast holds only while
        // GlyphDataManager is that class.
        data = RuntimeEnvironment.getApplication() as GlyphDataManager
        // Loads the stored settings before each test, as app start does.
        data.getInitialVal()
    }

    /** A second process start: the same prefs, read again. */
    private fun reload() {
        // initLoading must come before getInitialVal, so the settings are read over freshly loaded
        // data.
        data.initLoading()
        data.getInitialVal()
    }

    @Test
    fun loadsTheGlyphTableIntoItsCategories() {
        assertEquals(141, data.getCheckListSize())
        // Glyph numbers run 1 to 141 without gaps, in order.
        assertEquals((1..141).toList(), data.getCheckList().map { it.glyphno })
        assertEquals(16, data.getIngressList().size)
        assertEquals(10, data.getHumanList().size)
        assertEquals(7, data.getTimeList().size)
        assertEquals(5, data.getAllList().size)
        assertEquals(19, data.getAntonSymList().size)
        assertEquals(10, data.getAntonAsymList().size)
        assertEquals(25, data.getIndependentList(1).size)
        assertEquals(20, data.getIndependentList(2).size)
        // every glyph has its own name, so a quiz can tell its answers apart
        assertEquals(141, data.getCheckList().map { it.glyphtext1 }.toSet().size)
        assertEquals(15, data.getPlayList().size)
    }

    @Test
    fun settingsComeBackAfterAReload() {
        // Arguments in the order of the getters below: display position, vibration, check timer,
        // burn timer, no-data image, line colour, line width, code sharing, dot image, hack time,
        // hack count, link activation, learning, auto hide.
        data.setInitialVal(2, 1, 1, 1, 2, 3, 30, 1, 4, 1, 1, 1, 2, 1)
        reload()
        assertEquals(2, data.getDisplayPos())
        assertEquals(1, data.getVibration())
        assertEquals(1, data.getCheckTimer())
        assertEquals(1, data.getBurnTimer())
        assertEquals(2, data.getNoDataImg())
        assertEquals(3, data.getLineColor())
        assertEquals(30, data.getLineWidth())
        assertEquals(1, data.getCodeSharing())
        assertEquals(4, data.getDotImage())
        assertEquals(1, data.getSetHackTime())
        assertEquals(1, data.getSetHackCount())
        assertEquals(1, data.getLinkActivation())
        assertEquals(2, data.getGlyphLearning())
        assertEquals(1, data.getAutoHide())
    }

    @Test
    fun setPasscodeAnswersAddedDuplicateAndFull() {
        // setPasscode answers 0 for added, 1 for duplicate and 2 for a full list.
        assertEquals(0, data.setPasscode("first code"))
        assertEquals(1, data.setPasscode("first code"))
        reload()
        // The duplicate was not stored, and the list survived the reload with one entry.
        assertEquals(1, data.getComListNum())
        assertEquals(1, data.setPasscode("first code"))
        // Codes 2 up to the maximum fill the list exactly, so the next one is refused with 2.
        for (i in 2..data.getMComList_MaxNum()) assertEquals(0, data.setPasscode("code $i"))
        assertEquals(2, data.setPasscode("one too many"))
        assertEquals(data.getMComList_MaxNum(), data.getComListNum())
    }

    @Test
    fun hackRowsCountAndCooldownFollowLevelAndMods() {
        // Portal levels 0 to 8 map to rows. Levels 0 and 1 both give one row, and level 8 gives
        // five.
        val rows = (0..8).map { data.setPortalLevel(it); data.getHackRow() }
        assertEquals(listOf(1, 1, 2, 3, 3, 3, 4, 4, 5), rows)

        assertEquals(4, data.getHackCountAll())
        assertEquals(0L, data.getHackTime())
        data.setMod(1, GlyphDataManager.ModItems.vrMH.no)
        data.setMod(2, GlyphDataManager.ModItems.cMH.no)
        // The two multihacks together raise the base 4 hacks to 18.
        assertEquals(4 + 12 + 2, data.getHackCountAll())
        data.setMod(3, GlyphDataManager.ModItems.rHS.no)
        data.setMod(4, GlyphDataManager.ModItems.cHS.no)
        // cooldown 5 min: a rare heat sink halves it, the second one takes 90 % of that
        assertEquals(300000L - 300000L * 50 / 100 * 90 / 100, data.getHackTime())

        // the mods and the level are kept across a restart
        data.setPortalLevel(6)
        // setModState stores the mods and the level, so they exist for the reload.
        data.setModState()
        reload()
        assertEquals(4, data.getHackRow())
        assertEquals(18, data.getHackCountAll())
        data.clearMod()
        assertEquals(4, data.getHackCountAll())
    }

    @Test
    fun theResultsRingKeepsTheLastFive() {
        // i % 6 gives 1, 2, 3, 4, 5, 0, 1. Each round stores a result of 5 questions and appends
        // it to the ring.
        for (i in 1..7) {
            data.setResultItem(i % 6, 5)
            data.setResultListElm()
        }
        reload()
        val ring = data.getResultList()
        assertEquals(5, ring.size)
        // getResultListStart is the index of the oldest entry. Reading on from it modulo 5 gives
        // insertion order.
        val start = data.getResultListStart()
        // oldest first from the ring's start: results 3..7
        val inOrder = (0 until 5).map { ring[(start + it) % 5].number_correct }
        assertEquals(listOf(3, 4, 5, 0, 1), inOrder)
        // The totals keep every round, not just the five in the ring: 1+2+3+4+5+0+1 = 16 correct
        // out of 7 * 5 = 35.
        assertEquals((1..7).sumOf { it % 6 }, data.getTotalCorrectNum())
        assertEquals(35, data.getTotalQuestionNum())
        assertTrue(data.getResultDate() != null)
    }
}
