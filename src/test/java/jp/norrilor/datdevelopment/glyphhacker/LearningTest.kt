/*
 * Covers what the learning overlay does after a capture with learning on and two hack rows. Both
 * strokes are drawn and the result is ended, which starts LayerServiceLearning. Tapping a slot
 * opens the glyph picker, and a picked glyph replaces the slot's picture. btnLearningEnd then
 * stores rewards, traces and the glyph sequence. The tests check these through getInferList,
 * getSequenceList and the recognition of the next capture.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The learning overlay after a capture with learning on: slots, the glyph picker, the rewards and sequences it stores. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LearningTest {
    private val host = AppHost()
    private val app = host.app

    @After
    fun tearDown() = host.close()

    /**
     * stroke1 is diagonal. stroke2 is vertical at x 300, from y 100 to y 300.
     */
    private val stroke1 = listOf(100f to 100f, 160f to 160f, 220f to 220f)
    private val stroke2 = listOf(300f to 100f, 300f to 200f, 300f to 300f)

    /** Learning on and two hack rows, as the settings and mods screens save them. */
    private fun start() {
        // commit is synchronous, so learning and the row count are stored before launch reads
        // them.
        app.getSharedPreferences("GlyphHacker", 0).edit().putInt("learning", 1).putInt("mod_level", 2).commit()
        host.launch()
    }

    /** Both strokes captured from the bar, the result ended. */
    private fun captureAndEnd() {
        host.tap("btn_glyph")
        host.draw(stroke1)
        host.draw(stroke2)
        host.tap("btn_end")
    }

    /**
     * The picker is the window that holds the human glyph list. It is null once the picker has
     * closed.
     */
    private fun picker(): View? = host.windows().firstOrNull { it.findViewById<View>(R.id.recycler_glyphhuman) != null }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, and the !! then
     * throws.
     */
    private fun row(list: String, position: Int) =
        (host.find(list) as RecyclerView).findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * sameAs compares size, configuration and every pixel of the slot's bitmap with the decoded
     * asset.
     */
    private fun shows(slot: String, rid: String) = ((host.find(slot) as ImageView).drawable as BitmapDrawable).bitmap
        .sameAs(app.assets.open(rid).use { BitmapFactory.decodeStream(it) })

    @Test
    fun aPickedGlyphIsLearnedAndRecognisedOnTheNextCapture() {
        start()
        captureAndEnd()
        assertTrue(LayerServiceLearning::class.java.name in host.services)
        // Slots are shown up to the hack row only.
        assertTrue(host.find("imgGlyphInfer2").isShown)
        assertFalse(host.find("imgGlyphInfer3").isShown)   // rows after the hack row

        host.tap("imgGlyphInfer2")
        val human = app.getHumanList()[0]
        row("recycler_glyphhuman", 0).performClick()
        // settle lets the picker's close and the slot update run before the checks.
        host.settle()
        assertTrue(picker() == null)
        assertTrue(shows("imgGlyphInfer2", human.rid))

        host.tap("btnLearningEnd")
        assertTrue(LayerServiceLearning::class.java.name !in host.services)
        assertTrue(host.windows().none { it.findViewById<View>(R.id.layout_learning) != null })
        assertTrue(host.find("btn_glyph").isShown)
        // row 1 was neither recognised nor picked: no sequence
        assertEquals(0, app.getSequenceList(2).size)

        host.tap("btn_glyph")
        host.draw(stroke1)
        host.draw(stroke2)
        // The trace stored for the picked glyph now makes stroke2 recognised as it in row 2.
        assertEquals(human.glyphno, app.getGlyphInfer().glyph2.glyphno)
    }

    @Test
    fun aSlotLeftAloneRewardsTheRecognisedGlyphAndAPickedOneStoresTheTrace() {
        start()
        // glyph 7 learned for stroke 1, as in an earlier round
        app.initialGlyphTraceData()
        app.setGlyphTraceData(0, 100, 100, 220, 220, "3", 3, 1)
        app.glyphInferCorrect.glyph1.glyphno = 7
        app.setGlyphInferReward()
        captureAndEnd()
        // Row 1 is recognised from the reward set up above, so its slot starts with glyph 7's
        // picture.
        assertTrue(shows("imgGlyphInfer1", "glyph/glyph006.png"))   // the recognised glyph 7

        host.tap("imgGlyphInfer2")
        val down = app.getAntonSymList()[0].glyphdown
        // The click goes to the down image inside the first symmetric row, so the slot takes that
        // row's glyphdown.
        row("recycler_glyphantosymmetry", 0).findViewById<View>(R.id.imgViewGlyphDown)!!.performClick()
        host.settle()
        assertTrue(shows("imgGlyphInfer2", down.rid))
        host.tap("btnLearningEnd")

        // The infer list is indexed by glyph number minus one, so index 6 is glyph 7.
        val recognised = app.getInferList()[6]
        // The slot left alone rewards glyph 7's first position, last point and vector by 15 each.
        // Its second position stays 0.
        assertEquals(listOf(15, 15, 15, 0), listOf(recognised.pos[0].reward, recognised.last[0].reward,
            recognised.vector[0].reward, recognised.pos[1].reward))
        val picked = app.getInferList()[down.glyphno - 1].pos[0]
        // The picked glyph stores stroke2's start (300,100) with reward 5.
        assertEquals(listOf(300, 100, 5), listOf(picked.posx, picked.posy, picked.reward))
        // The sequence is the two rows' glyph numbers joined by a comma, seen once.
        assertEquals(listOf("7,${down.glyphno}" to 1), app.getSequenceList(2).map { it.glyphsequence to it.time })
    }
}
