/*
 * Drives the challenge screens through AppHost and checks what they show and what GlyphDataManager
 * stores. start() can seed a SharedPreferences file before the host exists, launches the app and
 * presses the notification's settings button to reach the settings screen; tearDown closes the
 * host after every test. Helpers read views by id name through host.find, while result() and
 * reload() call GlyphDataManager directly.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The challenge hub, check list, quiz, result, learning progress and sequence lists, from the settings' buttons. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ChallengeTest {
    /**
     * The same application object AppHost takes from RuntimeEnvironment, so data written here is
     * what the app reads.
     */
    private val app = RuntimeEnvironment.getApplication() as GlyphDataManager
    private lateinit var host: AppHost

    @After
    fun tearDown() = host.close()

    private fun start(prefs: String? = null, fill: android.content.SharedPreferences.Editor.() -> Unit = {}) {
        // commit writes at once, so the seeded values are in place when launch() loads them.
        if (prefs != null) app.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().apply(fill).commit()
        host = AppHost()
        host.launch()
        host.notify("GLYPH_HACKER_SETTING")
    }

    private fun text(id: String) = (host.find(id) as TextView).text.toString()
    private fun str(id: Int) = app.getString(id)
    private fun top() = host.activities.last().get()
    /**
     * Only the rows the list has laid out, not every item of its adapter.
     */
    private fun rows(id: String) = (host.find(id) as RecyclerView).let { r -> (0 until r.childCount).map { r.getChildAt(it) } }
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * A cell counts as filled when its ColorDrawable background has the listSelect colour; a
     * background of any other kind throws.
     */
    private fun filledCells(): Int = (host.find("layout_challenge_rate_cells") as ViewGroup).let { cells ->
        (0 until cells.childCount).count { (cells.getChildAt(it).background as ColorDrawable).color == app.getColor(R.color.listSelect) }
    }

    /** What the quiz's result button does after [correct] of five. */
    private fun result(correct: Int) {
        // The screen is started outside the activities' stack, and settle() then takes it from the
        // queue of started activities like any other.
        app.setResultItem(correct, 5)
        app.startActivity(Intent(app, GlyphJudgeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        host.settle()
    }

    /** A reload of the stored data, as the next start of the app does. */
    private fun reload() { app.initLoading(); app.getInitialVal() }

    @Test
    fun hubShowsTotalsAndAdRateAndItsCloseBringsTheBarBack() {
        start()
        host.tap("btn_challenge")
        assertTrue(top() is GlyphChallengeActivity)
        // Fresh data shows zero questions, zero right and 0%.
        assertEquals(listOf("0", "0", "0%"), listOf(text("txtViewChallengeQuestion"), text("txtViewChallengeCorrect"), text("txtViewChallengeRate")))
        assertEquals(str(R.string.txt_adrate_50), text("txtViewChallengeAdRate"))
        // Five filled cells go with the 50% ad rate here, and four with 40% after a quiz.
        assertEquals(5, filledCells())
        host.tap("btnClose")
        assertFalse(host.activities.any { it.get() is GlyphChallengeActivity })
        assertTrue(host.find("txtViewCount").isShown)
        // MainActivity left setting mode: the notification's settings button works again
        host.notify("GLYPH_HACKER_SETTING")
        assertTrue(top() is SettingActivity)
    }

    @Test
    fun checkListShowsTheEightCategoriesWithCountsAndCloses() {
        start()
        host.tap("btn_challenge")
        host.tap("btnCheck")
        assertTrue(top() is GlyphCheckActivity)
        assertTrue(host.find("layout_check").isShown)
        assertFalse(host.find("txtViewAdview").isShown)
        val heads = listOf("txtViewGlyphTotal", "txtViewGlyphIngress", "txtViewGlyphHuman", "txtViewGlyphTime", "txtViewGlyphAll",
            "txtViewGlyphAntonymSymmetry", "txtViewGlyphAntonymAsymmetry", "txtViewGlyphIndependent").map { text(it) }
        // The seven categories add up to the total: 16 + 10 + 7 + 5 + 38 + 20 + 45 = 141.
        assertEquals(listOf("Glyphs in total(141)", "Ingress glyphs(16)", "Human glyphs(10)", "Time glyphs(7)", "All combinations(5)",
            "Antonyms (symmetric)(38)", "Antonyms (asymmetric)(20)", "Single words(45)"), heads)
        val first = app.getIngressList()[0]
        val row = rows("recycler_glyphingress")[0]
        assertEquals(listOf(first.glyphtext1, first.glyphtext2, first.glyphtext3),
            listOf(row.text(R.id.txtViewGlyph1), row.text(R.id.txtViewGlyph2), row.text(R.id.txtViewGlyph3)))
        assertTrue(row.findViewById<ImageView>(R.id.imgViewGlyph).drawable is BitmapDrawable)
        host.tap("btn_back")
        assertTrue(top() is GlyphChallengeActivity)
    }

    /**
     * The check list's rid names an asset, decoded here so it can be compared pixel by pixel with
     * what is shown.
     */
    private fun bitmap(name: String) =
        app.assets.open(app.getCheckList().first { it.glyphtext1 == name }.rid).use { BitmapFactory.decodeStream(it) }
    private fun shown(id: String) = ((host.find(id) as ImageView).drawable as BitmapDrawable).bitmap

    /** The answer that names (or shows) the glyph of the question on screen. */
    private fun rightAnswer(): String =
        if (top().findViewById<View>(R.id.frag_challenge).visibility == View.VISIBLE)
            "txtViewAnswer" + (1..3).first { bitmap(text("txtViewAnswer$it")).sameAs(shown("imgViewGlyph")) }
        else
            "imgViewAnswer" + (1..3).first { shown("imgViewAnswer$it").sameAs(bitmap(text("txtViewGlyph"))) }

    @Test
    fun quizWithThreeRightStoresThreeOfFiveAndLowersTheAdRate() {
        start()
        host.tap("btn_challenge")
        host.tap("btnChallenge")
        // Each question gets 1.5 s to appear before the answer, then 3.6 s for the answer's flash
        // and the next question.
        repeat(5) { q ->
            host.wait(1.5)
            // With frag_challenge visible the question is an image and the answer the text whose
            // asset matches it; otherwise it is the image matching the question's text.
            val right = rightAnswer()
            // A wrong answer shifts the digit: 1 to 2, 2 to 3, 3 to 1.
            host.tap(if (q < 3) right else right.dropLast(1) + (right.last().digitToInt() % 3 + 1))
            host.wait(3.6)
        }
        assertEquals(listOf("Correct", "Correct", "Correct", "Wrong", "Wrong"), rows("recycler_score").map { it.text(R.id.txtViewScoreResult) })
        host.tap("btn_result")
        assertTrue(top() is GlyphJudgeActivity)
        // Three of five is 60%, the rate the judge and the challenge hub then show.
        assertEquals(listOf("3", "/5", "60%"), listOf(text("txtViewJudgeCorrect"), text("txtViewJudgeQuestion"), text("txtViewJudgeRate")))
        assertEquals(str(R.string.txt_judge_rate_less), text("txtViewJudgeResult"))
        assertEquals(listOf("60%"), rows("recycler_result").map { it.text(R.id.txtViewResultRate) })
        host.tap("btnClose")
        assertEquals(listOf("5", "3", "60%"), listOf(text("txtViewChallengeQuestion"), text("txtViewChallengeCorrect"), text("txtViewChallengeRate")))
        assertEquals(str(R.string.txt_adrate_40), text("txtViewChallengeAdRate"))
        assertEquals(4, filledCells())
    }

    @Test
    fun turningThePhoneWhileAnAnswerFlashesLeavesTheQuizRunning() {
        start()
        host.tap("btn_challenge")
        host.tap("btnChallenge")
        host.wait(1.5)
        host.tap(rightAnswer())
        // Recreated while the answer's flash is still running; six seconds then carry past it.
        host.activities.last().recreate()
        host.wait(6.0)
        assertTrue(top() is GlyphQuestionActivity)
    }

    @Test
    fun historyKeepsTheLastFiveNewestFirstAcrossARestart() {
        start()
        host.tap("btn_challenge")
        // Six results, 0 to 5 right out of 5, so rates 0% to 100%; only the last five are kept, so
        // 0% drops out.
        for (k in 0..5) { result(k); host.tap("btnClose") }
        val newestFirst = listOf("100%", "80%", "60%", "40%", "20%")
        host.tap("btnList")
        assertEquals(newestFirst, rows("recycler_result").map { it.text(R.id.txtViewResultRate) })
        assertFalse(host.find("layout_judge").isShown)
        host.tap("btnClose")
        reload()
        host.tap("btnList")
        assertEquals(newestFirst, rows("recycler_result").map { it.text(R.id.txtViewResultRate) })
        host.tap("btnClose")
        // The totals keep all six quizzes: 6 × 5 = 30 questions and 0 + 1 + 2 + 3 + 4 + 5 = 15
        // right.
        assertEquals(listOf("30", "15"), listOf(text("txtViewChallengeQuestion"), text("txtViewChallengeCorrect")))
    }

    @Test
    fun adRateMovesWithTheScoreAsTheResultSays() {
        start()
        host.tap("btn_challenge")
        // The steps run in one app from the 50% start, so each expected ad rate follows from the
        // one the step before left.
        val steps = listOf(
            5 to (R.string.txt_judge_rate_much_less to R.string.txt_adrate_30),
            5 to (R.string.txt_judge_rate_much_less to R.string.txt_adrate_10),
            5 to (R.string.txt_judge_rate_limit to R.string.txt_adrate_10),
            2 to (R.string.txt_judge_rate_same to R.string.txt_adrate_10),
            0 to (R.string.txt_judge_rate_more to R.string.txt_adrate_20),
            5 to (R.string.txt_judge_rate_less to R.string.txt_adrate_10),
            1 to (R.string.txt_judge_rate_more to R.string.txt_adrate_20),
            4 to (R.string.txt_judge_rate_less to R.string.txt_adrate_10))
        for ((k, expected) in steps) {
            result(k)
            val message = text("txtViewJudgeResult")
            host.tap("btnClose")
            assertEquals("after $k right", listOf(str(expected.first), str(expected.second)), listOf(message, text("txtViewChallengeAdRate")))
        }
    }

    @Test
    fun progressShowsTheTotalAndEachGlyphsBarFromTheLearningData() {
        start("GlyphHackerListInfer") {
            // Fifteen glyphs with a full reward on the first key make 15/141; the other two keys
            // feed the first two rows' rates.
            for (k in 1..15) putInt("glyphinfer_posreward_1_$k", 100)
            putInt("glyphinfer_lastreward_2_1", 80)
            putInt("glyphinfer_vectreward_3_1", 50)
        }
        host.tap("btn_learning_glyph")
        assertTrue(top() is GlyphProgressActivity)
        assertEquals("15/141", text("txtViewTextTotalProgress"))
        // 15 of 141 is 10.6%, which the total bar takes as 10% of its layout width.
        assertEquals(LayoutDisplaySize(top()).mGetWidthProgressTotalLayout() * 10 / 100, host.find("txtViewTextProgress").layoutParams.width)
        val rows = rows("recycler_progress")
        assertEquals(listOf("82%", "40%"), rows.take(2).map { it.text(R.id.txtViewTextProgressRate) })
        // The first row's bar is 82% of the progress layout's width, matching its 82% label.
        assertEquals(LayoutDisplaySize(top()).mGetWidthProgressLyProgress() * 82 / 100, rows[0].findViewById<View>(R.id.txtViewTextProgress).layoutParams.width)
        assertFalse(host.find("txtViewAdview").isShown)
        host.tap("btnClose")
        assertTrue(top() is SettingActivity)
    }

    /**
     * Each pair is one use, so a repeated sequence adds to its count: "7" three times is stored as
     * 3.
     */
    private fun record(vararg uses: Pair<Int, String>) = uses.forEach { (floor, seq) -> app.setSequenceList(floor, seq) }
    private fun stored(floor: Int) = app.getSequenceList(floor).associate { it.glyphsequence to it.time }

    @Test
    fun sequenceListsShowTabsAndDeleteARowAfterTheCheck() {
        start()
        // Floor 1 ends with 7 three times, 9 twice and 5 once, listed by count as 3, 2, 1; floor 2
        // holds one "3,4".
        record(1 to "5", 1 to "7", 1 to "7", 1 to "7", 1 to "9", 1 to "9", 2 to "3,4")
        host.tap("btn_learning_sequence")
        assertTrue(top() is GlyphSequenceActivity)
        assertFalse(host.find("btnShare").isShown)
        assertEquals(listOf("3", "2", "1"), rows("recycler_sequence").map { it.text(R.id.txtViewGlyphTime) })
        // No clock time passes between the two clicks, so they count as a double tap.
        rows("recycler_sequence")[1].let { it.performClick(); it.performClick() }   // a quick double tap
        host.settle()
        assertEquals(str(R.string.ts_explain_delete_sequence), text("txtViewTextCheck"))
        host.tap("btnYes")
        assertEquals(listOf("3", "1"), rows("recycler_sequence").map { it.text(R.id.txtViewGlyphTime) })
        reload()
        // The row at index 1, the "9" with a count of 2, is gone after a reload, while the other
        // two counts are unchanged.
        assertEquals(mapOf("5" to 1, "7" to 3), stored(1))
        host.tap("txtViewSequence2")
        val row = rows("recycler_sequence").single()
        assertEquals("1", row.text(R.id.txtViewGlyphTime))
        assertTrue(row.findViewById<ImageView>(R.id.imgViewGlyphSeq2).drawable is BitmapDrawable)
        host.tap("btnClose")
        assertTrue(top() is SettingActivity)
    }

    @Test
    fun viewingTheSequencesLeavesEachStoredCountWithItsSequence() {
        start()
        record(1 to "5", 1 to "7", 1 to "7")
        host.tap("btn_learning_sequence")
        host.tap("btnClose")
        record(1 to "5")
        reload()
        // The "5" counted twice and the "7" still twice show that viewing the list did not move
        // counts between sequences.
        assertEquals(mapOf("5" to 2, "7" to 2), stored(1))
    }

    @Test
    fun shareOpensTheSequenceShareScreenWhenCodeSharingIsOn() {
        // location allowed before (two permission requests at one start answer the second with nothing)
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        start("GlyphHacker") { putInt("sharing", 1) }
        host.tap("btn_learning_sequence")
        // performClick instead of host.tap, since tap's settle() would take the started intent off
        // the queue before it can be read.
        host.find("btnShare").performClick()
        // the share screen itself is the Wi-Fi Direct issue's: here only the intent that opens it
        val sent = shadowOf(app).nextStartedActivity
        assertEquals(ComGlyphActivity::class.java.name, sent.component!!.className)
        val flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        assertEquals(flags, sent.flags and flags)
        host.settle()
        // After the intent is handled, no GlyphSequenceActivity remains among the host's
        // activities.
        assertFalse(host.activities.any { it.get() is GlyphSequenceActivity })
    }
}
