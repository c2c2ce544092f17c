/*
 * Drives glyph capture through AppHost. Settings are committed to the "GlyphHacker" preferences,
 * then the app is launched, then btn_glyph opens the drawing overlay. Each host.draw is one stroke
 * and yields one glyph bitmap (getGlyph) and one trace record (mGlyphTraceData). When the hack row
 * count is reached, the drawing overlay gives way to the result overlay, whose row images,
 * separators, buttons and recognition the tests then read. Settings must be written before launch,
 * and every test closes its host in tearDown.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Glyph capture from the bar's btn_glyph: the drawing overlay, the result overlay and recognition. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GlyphCaptureTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own host and app.
     */
    private val host = AppHost()
    private val app = host.app

    @After
    fun tearDown() = host.close()

    /** Settings as the settings and mods screens save them, before the app starts. */
    private fun start(vararg settings: Pair<String, Int>) {
        // The file name and keys must be the ones the app reads at launch. commit writes
        // synchronously, so the values are in place before host.launch reads them.
        val editor = app.getSharedPreferences("GlyphHacker", 0).edit()
        settings.forEach { (key, value) -> editor.putInt(key, value) }
        editor.commit()
        host.launch()
    }

    /**
     * Returns the window that holds constraint_result, or null while the result overlay is closed.
     */
    private fun result(): View? = host.windows().firstOrNull { it.findViewById<View>(R.id.constraint_result) != null }

    /**
     * Unwraps an ImageView's bitmap. If the drawable is not a BitmapDrawable, the cast throws.
     */
    private fun image(id: String) = ((host.find(id) as ImageView).drawable as BitmapDrawable).bitmap

    /**
     * True only when every pixel has alpha 0, which separates the empty-row image from a capture.
     * A zero-sized bitmap also counts as blank, since all on an empty array is true.
     */
    private fun blank(bmp: Bitmap) = IntArray(bmp.width * bmp.height).also {
        bmp.getPixels(it, 0, bmp.width, 0, 0, bmp.width, bmp.height) }.all { Color.alpha(it) == 0 }

    // one slanted stroke: start (100,100), one code-3 segment, end (220,220)
    private val stroke = listOf(100f to 100f, 160f to 160f, 220f to 220f)

    @Test
    fun eachStrokeIsOneGlyphInTheSettingsLineAndTheHackRowsOpenTheResult() {
        start("linecolor" to 1, "linewidth" to 40, "mod_level" to 2)   // blue, 40 wide, 2 rows
        host.tap("btn_glyph")
        // A level stroke at y 200 from x 40 to x 280, passing through x 160.
        host.draw(listOf(40f to 200f, 160f to 200f, 280f to 200f))
        val glyph1 = app.getGlyph(1)!!
        // With width 40 the line spans 20 px on each side of y 200. y 215 is blue only if the
        // width setting took effect.
        assertEquals(Color.BLUE, glyph1.getPixel(160, 215))
        // The glyph must be at least 4/25 of the screen width. On a 1080 px screen that is 172.8
        // px, so a width of 172 fails and 173 passes.
        assertTrue(glyph1.width * 25 >= app.resources.displayMetrics.widthPixels * 4)
        // pos and last hold the stroke's first and last points as integers.
        assertEquals(40, app.mGlyphTraceData[0].pos.posx)
        assertEquals(280, app.mGlyphTraceData[0].last.posx)
        assertEquals("1", app.mGlyphTraceData[0].vector.strvect)   // level to the right: code 1
        // Only one of the two rows has been drawn, so there is no second glyph and no result
        // overlay yet.
        assertNull(app.getGlyph(2))
        assertNull(result())

        // The reversed stroke runs from (220,220) to (100,100).
        host.draw(stroke.reversed())
        // the view was cleared: the second glyph holds only its own stroke
        assertNotEquals(Color.BLUE, app.getGlyph(2)!!.getPixel(60, 200))
        assertEquals(Color.BLUE, app.getGlyph(2)!!.getPixel(160, 160))
        val trace = app.mGlyphTraceData[1]
        // up and to the left, 225°: code 9
        assertEquals(listOf(220, 220, 100, 100, 9, 1), listOf(trace.pos.posx, trace.pos.posy, trace.last.posx,
            trace.last.posy, trace.vector.vectsum, trace.vector.vectnum))
        // the hack row count reached: drawing overlay gone, result overlay open
        assertTrue(host.allViews().none { it is PaintView })
        // The services set lists running service class names, so the paint service must have been
        // stopped.
        assertTrue(LayerServicePaint::class.java.name !in host.services)
        assertTrue(result() != null)
    }

    /**
     * Exact match on all four channels, alpha included, at any pixel.
     */
    private fun shows(bmp: Bitmap, color: Int) = IntArray(bmp.width * bmp.height).also {
        bmp.getPixels(it, 0, bmp.width, 0, 0, bmp.width, bmp.height) }.any { it == color }

    @Test
    fun theGridImageOfTheSettingsIsCentredOnATallCapture() {
        start("dotimage" to 3, "mod_level" to 1)   // the grid with its centre mark, one row
        host.tap("btn_glyph")
        host.draw(stroke)
        val glyph = app.getGlyph(1)!!
        // The capture is taller than wide, and the grid's centre mark must fall exactly on its
        // middle pixel.
        assertTrue(glyph.height > glyph.width)
        assertEquals(Color.rgb(255, 220, 0), glyph.getPixel(glyph.width / 2, glyph.height / 2))
    }

    @Test
    fun doneEndsTheCaptureEarlyAndTheEmptyRowsShowTheNoDataImageOfTheSettings() {
        start("mod_level" to 2, "noimage" to 1, "learning" to 1)   // two rows, the numbered no-data image
        host.tap("btn_glyph")
        host.draw(stroke)
        // Ending with btnDone after one of two strokes closes the drawing overlay anyway. The
        // undrawn row 2 then gets the no-data image.
        host.tap("btnDone")
        assertTrue(host.allViews().none { it is PaintView })
        // This colour marks the numbered no-data image of row 2. Row 1 must not contain it, which
        // shows row 1 kept its capture.
        val count2 = Color.rgb(240, 160, 30)
        assertTrue(shows(image("imgViewGlyph2"), count2) && !shows(image("imgViewGlyph1"), count2))
        host.tap("imgViewGlyph1")   // recognition over both rows
        // Learning is on, so btn_end leads to the learning overlay, whose capture slot 2 must
        // carry the same no-data image.
        host.tap("btn_end")
        assertTrue(shows(image("imgGlyphCapture2"), count2))
        // Closing the learning overlay brings the bar back.
        host.tap("btnLearningEnd")
        assertTrue(host.find("btn_glyph").isShown)
    }

    @Test
    fun resultShowsTheRowsSlidesDownAndUpAndEndsBackAtTheBar() {
        start("mod_level" to 2)
        host.tap("btn_glyph")
        host.draw(stroke)
        host.draw(stroke)
        val window = result()!!
        // rows up to the hack row show the captures, the rest the empty image; one separator
        assertEquals(app.resources.displayMetrics.widthPixels * 4 / 25, image("imgViewGlyph2").width)
        assertTrue(!blank(image("imgViewGlyph2")) && blank(image("imgViewGlyph3")) && blank(image("imgViewGlyph5")))
        assertEquals(View.VISIBLE, host.find("layout_separator1").visibility)
        assertEquals(View.INVISIBLE, host.find("layout_separator2").visibility)
        // params is the window's live LayoutParams object, so later reads of y see the slide.
        val params = window.layoutParams as WindowManager.LayoutParams
        val top = params.y
        host.tap("btnBottom")
        // The slide down takes time, so one second passes before y is compared. The move back to
        // the top is checked at once.
        host.wait(1.0)
        assertTrue(params.y > top)
        host.tap("btnTop")
        assertEquals(top, params.y)

        // With learning off, btn_end closes the result and returns straight to the bar.
        host.tap("btn_end")
        assertNull(result())
        assertTrue(host.find("btn_glyph").isShown)
    }

    @Test
    fun aStrokeLearnedForGlyphKIsRecognisedAsKOnlyWithLearningOn() {
        start("mod_level" to 1)   // one row
        // what the learning overlay stores when the user names the drawn glyph 7
        app.initialGlyphTraceData()
        app.setGlyphTraceData(0, 100, 100, 220, 220, "3", 3, 1)
        app.glyphInferCorrect.glyph1.glyphno = 7
        app.setGlyphInferReward()

        // One launch serves both cases. setInitialVal copies every setting from its own getter and
        // changes only the learning argument, first 0, then 1.
        for (learning in 0..1) {
            with(app) {
                setInitialVal(getDisplayPos(), getVibration(), getCheckTimer(), getBurnTimer(), getNoDataImg(),
                    getLineColor(), getLineWidth(), getCodeSharing(), getDotImage(), getSetHackTime(),
                    getSetHackCount(), getLinkActivation(), learning, getAutoHide())
            }
            host.tap("btn_glyph")
            host.draw(stroke)
            // Kept to check by identity whether the row still shows the very same capture bitmap.
            val captured = image("imgViewGlyph1")
            val label = (host.find("txtViewGlyphInfer") as TextView).text.toString()
            // Tapping a row image runs recognition. The label is read before the tap.
            host.tap("imgViewGlyph1")
            if (learning == 0) {
                assertEquals(0, app.getGlyphInfer().glyph1.glyphno)
                assertEquals("", label)
                // assertSame demands the same object: with learning off the row image is left as
                // captured.
                assertSame(captured, image("imgViewGlyph1"))
                host.tap("btn_end")
                assertTrue(host.find("btn_glyph").isShown)
            } else {
                assertEquals(7, app.getGlyphInfer().glyph1.glyphno)
                // The label is the learn-infer string followed by "x1".
                assertEquals(app.getString(R.string.txt_learn_infer) + "x1", label)
                assertNotSame(captured, image("imgViewGlyph1"))   // the recognised glyph's picture
                // A second tap switches the row back to the captured bitmap.
                host.tap("imgViewGlyph1")
                assertSame(captured, image("imgViewGlyph1"))
                host.tap("btn_end")
                // With learning on, btn_end starts the learning service instead of showing the
                // bar. The loop ends here, and tearDown closes what is still open.
                assertTrue(LayerServiceLearning::class.java.name in host.services)
            }
        }
    }
}
