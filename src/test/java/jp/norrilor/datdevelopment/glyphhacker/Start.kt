/*
 * Runs a scripted session as a single JUnit test, and main runs that test directly so it works
 * outside Maven's test phase. run takes the pictures directory and the steps from system
 * properties, launches through AppHost, then turns each step into one AppHost call and records the
 * screens after it under a name made of its number and verb. The host is closed at the end.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.os.SystemClock
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.system.exitProcess

/**
 * Starts the program without a device: Robolectric plays Android ([AppHost]), the launcher opens
 * MainActivity, then the user's steps run one by one. After the start and after each step every
 * screen on show is printed with its views, ids and texts, and a PNG of it is written.
 *
 *   mvn -q test-compile exec:exec -Dsteps="tap btn_timer; wait 5; hold txtViewCount"
 *
 * Steps (separated by ';'): tap ID [N], hold ID [N] (the N-th view on show with that id), type ID TEXT,
 * pick ID N, slide ID VALUE, swipe ID left|right [N], draw X,Y X,Y ..., notify ACTION|TITLE,
 * wait SECONDS (as the user waits: the wall clock too), later HOURS (the app's clock alone), back, home,
 * launch (the app's icon again); see the README. Pictures go to target/screens (-Dscreens=DIR to change).
 * -Dgame=true installs the game.
 * The device's Wi-Fi Direct is [DeviceWifiP2p], set up with -Dp2p.name, -Dp2p.peers, -Dp2p.owner.
 * The class name matches none of Surefire's includes, so `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// the app's and WorkManager's clock (System.currentTimeMillis) is then Robolectric's, which wait and later move
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [DeviceWifiP2p::class],
    instrumentedPackages = ["jp.norrilor.datdevelopment.glyphhacker", "androidx.work"])
class Start {
    @Test
    fun run() {
        // A relative path is taken from the working directory.
        val dir = File(System.getProperty("screens", "target/screens"))
        // the device's clock shows the time of day (Robolectric's starts in 1970)
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        val host = AppHost()
        // Only the exact value true installs the game.
        if (System.getProperty("game") == "true") host.installGame()
        host.launch()
        host.show("0-start", dir)
        // A missing or empty property gives no steps, and blank pieces, such as the one after a
        // trailing ';', are dropped.
        val steps = System.getProperty("steps", "").split(";").map { it.trim() }.filter { it.isNotEmpty() }
        steps.forEachIndexed { i, step ->
            val words = step.split(Regex("\\s+"))
            when (words[0]) {
                "tap" -> host.tap(words[1], words.getOrNull(2)?.toInt() ?: 1)
                "hold" -> host.hold(words[1], words.getOrNull(2)?.toInt() ?: 1)
                "pick" -> host.pick(words[1], words[2].toInt())
                "slide" -> host.slide(words[1], words[2].toInt())
                "swipe" -> host.swipe(words[1], when (words[2]) { "right" -> true; "left" -> false; else -> error("swipe ID left|right [N]") }, words.getOrNull(3)?.toInt() ?: 1)
                "type" -> host.type(words[1], words.drop(2).joinToString(" "))
                "draw" -> host.draw(words.drop(1).map { p -> p.split(",").let { it[0].toFloat() to it[1].toFloat() } })
                "notify" -> host.notify(words.drop(1).joinToString(" "))
                "wait" -> host.wait(words[1].toDouble(), realTime = true)
                "later" -> host.later(words[1].toDouble())
                "back" -> host.back()
                "home" -> host.home()
                "launch" -> host.launch()
                else -> error("unknown step: $step")
            }
            // For example, 'wait 5' as the third step is recorded as 3-wait, after 0-start for the
            // launch.
            host.show("${i + 1}-${words[0]}", dir)
        }
        host.close()
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // Going through JUnit keeps Robolectric's runner and the class's config in force.
            val result = JUnitCore.runClasses(Start::class.java)
            result.failures.forEach { println(it.trace) }
            // Robolectric leaves its non-daemon main thread running: exit explicitly
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
