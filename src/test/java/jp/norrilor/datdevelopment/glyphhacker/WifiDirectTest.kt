/*
 * Drives the app's code-sharing and sequence-sharing screens end to end. The DeviceWifiP2p shadow
 * forms the group on cue, and a Peer on a daemon thread trades comma-separated text messages with
 * the app over loopback sockets, one message per connection. connect decides which side owns the
 * group, and so which port each side listens on; pair adds the handshake. Every wait goes through
 * until, which lets the app run in real time between checks.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.Manifest
import android.content.Context
import android.content.Intent
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.IOException
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.concurrent.LinkedBlockingQueue
import kotlin.concurrent.thread

/**
 * Pairing over Wi-Fi Direct ([DeviceWifiP2p] plays the device) and the exchanges that follow; the other
 * phone is played over 127.0.0.1 by [Peer]. The group owner listens on 8989, the client on 8988.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceWifiP2p::class])
class WifiDirectTest {
    private val app = RuntimeEnvironment.getApplication() as GlyphDataManager
    private lateinit var host: AppHost
    private lateinit var peer: Peer
    /**
     * Stays 0 until connect sets it; tearDown's release attempts then simply fail and are ignored.
     */
    private var appPort = 0

    /** The other phone: takes what the app sends on its own port, sends to the app's. */
    private inner class Peer(port: Int) : AutoCloseable {
        /**
         * reuseAddress lets the port bind again while the previous test's socket lingers, and the
         * 100 ms accept timeout lets the loop notice the close.
         */
        private val server = ServerSocket().apply { reuseAddress = true; soTimeout = 100; bind(InetSocketAddress("127.0.0.1", port)) }
        private val got = LinkedBlockingQueue<String>()
        private val reader = thread(isDaemon = true) {
            while (!server.isClosed) try {
                // readBytes reads to end of stream, so a message is queued whole once the app
                // closes its connection, however many reads that takes.
                server.accept().use { got += it.getInputStream().readBytes().toString(Charsets.UTF_8) }
            } catch (_: SocketTimeoutException) {} catch (_: IOException) {}
        }
        /** One message, one connection; tried again until the app listens (it listens anew after each one). */
        fun send(msg: String) = until {
            // While nothing listens the connection is refused, which gives false, so until tries
            // again 0.1 s later.
            try { Socket().use { it.connect(InetSocketAddress("127.0.0.1", appPort), 3000); it.getOutputStream().write(msg.toByteArray()) }; true }
            catch (_: IOException) { false }
        }
        /** The next message from the app. */
        fun next(): String { until { got.isNotEmpty() }; return got.poll() }
        /**
         * Closing the server makes a waiting accept throw, so the reader leaves its loop; join
         * waits at most 2 s.
         */
        override fun close() { server.close(); reader.join(2000) }
    }

    /** Lets the app run, in real time, until [done] (at most 30 s). */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        // check throws IllegalStateException after 30 s, failing the test; host must already
        // exist, so until works only after setUp.
        while (!done()) { check(System.currentTimeMillis() < end) { "timed out" }; host.wait(0.1, realTime = true) }
    }

    @Before
    fun setUp() {
        // The shadow keeps its state in a companion object that outlives each test, so reset drops
        // any group left behind. The 100 ms delay makes a search and a group's forming each take
        // 0.1 s, within connect's 0.2 s waits.
        DeviceWifiP2p.reset()
        DeviceWifiP2p.name = "Alice"
        DeviceWifiP2p.peers = listOf(DeviceWifiP2p.peer("Bob", "02:00:00:00:00:02"))
        DeviceWifiP2p.delay = 100
        app.getSharedPreferences("GlyphHacker", Context.MODE_PRIVATE).edit().putInt("sharing", 1).commit()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        host = AppHost()
        host.launch()
    }

    @After
    fun tearDown() {
        host.close()
        if (::peer.isInitialized) peer.close()
        // a listener the app left waiting (the test ends with its screen open) is let go, so the next test's can bind
        repeat(3) { try { Socket().use { it.connect(InetSocketAddress("127.0.0.1", appPort), 300); it.getOutputStream().write("5,".toByteArray()) } } catch (_: IOException) {}; Thread.sleep(100) }
    }

    private fun top() = host.activities.last().get()
    private fun text(id: String) = (host.find(id) as TextView).text.toString()

    /** Search, the peer, Connect: the group forms with this device as [owner]. */
    private fun connect(owner: Boolean) {
        DeviceWifiP2p.owner = owner
        // For owner = true the app listens on 8989 and Peer on 8988; false swaps them.
        appPort = if (owner) 8989 else 8988
        peer = Peer(if (owner) 8988 else 8989)
        host.tap("btnSearch")
        host.wait(0.2)
        assertEquals("Bob", text("device_name"))
        host.tap("device_name")
        host.tap("btnMatch")
        host.wait(0.2)
    }

    /** [connect], then the handshake. */
    private fun pair(owner: Boolean) {
        connect(owner)
        // the client opens with connect; the owner answers with its name and code, then the client with its own
        if (owner) peer.send("0") else assertEquals("0,", peer.next())
        if (!owner) peer.send("1,Bob,B O B,")
        assertEquals("1,Alice,${app.getMyDeviceInfo(2)},", peer.next())
        if (owner) peer.send("1,Bob,B O B,")
        // The name comes before the code: "Bob" lands in txtViewTextYourKisyu and "B O B" in
        // txtViewTextYourAdrs.
        until { text("txtViewTextYourAdrs") == "B O B" }
        assertEquals("Bob", text("txtViewTextYourKisyu"))
    }

    /** Send, once the screen has finished its last exchange (a tap before that only says the send failed). */
    private fun sendWhenReady() {
        until { app.checkRecvState() == GlyphDataManager.RecvState.state1 && app.checkSendState() == GlyphDataManager.SendState.state1 }
        host.tap("btnSend")
    }

    private fun openPasscodes() { host.hold("btn_timer"); host.hold("btnDown"); host.tap("btnSend") }

    @Test
    fun passcodesCrossBothWaysAndByeGoesBack() {
        listOf("aa", "bb").forEach { app.setPasscode(it) }
        openPasscodes()
        assertTrue(top() is ComMainActivity)
        pair(owner = false)
        assertTrue(top() is ComListActivity)
        // The received cc and dd join aa and bb, so the list reaches 4. The alert reads ( 2 )
        // received and 2 registered, and the reply carries all four.
        peer.send("2,cc#dd,")
        until { app.getComListNum() == 4 }
        assertEquals(app.getString(R.string.txt_ts_recv_pass) + "( 2 )\n2 " + app.getString(R.string.txt_ts_register_codes), text("txtViewAlert"))
        sendWhenReady()
        assertEquals("2,aa#bb#cc#dd,", peer.next())
        // The bye "5" returns to the ComMainActivity already open rather than starting a second
        // one, as the count checks.
        peer.send("5")
        until { top() is ComMainActivity }
        assertEquals(1, host.activities.count { it.get() is ComMainActivity })
        host.tap("btnClose")
        assertTrue(host.find("txtViewPasscode").isShown)
    }

    @Test
    fun theOwnersSendBeforeTheClientsConnectSendsNothingThenTheCodesGoAsBefore() {
        app.setPasscode("aa")
        openPasscodes()
        connect(owner = true)
        sendWhenReady()   // nobody to send to yet
        peer.send("0,")
        // The peer's next message is the handshake, so the early send left nothing queued.
        assertEquals("1,Alice,${app.getMyDeviceInfo(2)},", peer.next())
        peer.send("1,Bob,B O B,")
        sendWhenReady()
        assertEquals("2,aa,", peer.next())
    }

    @Test
    fun codesGoInPagesOfFiftyEachAskedForAndADuplicateIsStoredOnce() {
        // 120 codes leave as 50 + 50 + 20: two "11," pages, each answered by "12,", then a closing
        // "2," page.
        val mine = (1..120).map { "m%03d".format(it) }
        mine.forEach { app.setPasscode(it) }
        openPasscodes()
        pair(owner = false)
        sendWhenReady()
        val pages = mutableListOf(peer.next())
        while (pages.last().startsWith("11,")) { peer.send("12,"); pages += peer.next() }
        assertEquals(listOf("11", "11", "2"), pages.map { it.substringBefore(",") })
        assertEquals(mine, pages.flatMap { it.split(",")[1].split("#") })
        // the other way: a page that says more follows, the app asks for it, the last page holds one it has
        val theirs = (1..60).map { "t%03d".format(it) }
        peer.send("11," + theirs.take(50).joinToString("#") + ",")
        assertEquals("12,", peer.next())
        // This page holds t051 to t060 plus m001, so 61 are received and 60 registered, as m001 is
        // already stored.
        peer.send("2," + (theirs.drop(50) + "m001").joinToString("#") + ",")
        // Every window is searched, and polled until one shows the received-codes alert.
        until { host.windows().any { it.findViewById<TextView>(R.id.txtViewAlert)?.text?.startsWith(app.getString(R.string.txt_ts_recv_pass)) == true } }
        assertEquals(app.getString(R.string.txt_ts_recv_pass) + "( 61 )\n60 " + app.getString(R.string.txt_ts_register_codes), text("txtViewAlert"))
        assertEquals(mine + theirs, app.getComList().map { it.passcode })
    }

    @Test
    fun sequencesCrossAndBackSendsByeToThePeer() {
        app.setSequenceList(1, "9")
        host.notify("GLYPH_HACKER_SETTING")
        host.tap("btn_learning_sequence")
        host.tap("btnShare")
        assertTrue(top() is ComGlyphActivity)
        pair(owner = true)
        assertTrue(top() is ComSequenceActivity)
        // The app already has 9, so of the 2 received only 5 is registered; its reply then lists
        // 9, then 5.
        peer.send("6,:5#9:")
        until { app.getSequenceList(1).size == 2 }
        assertEquals(app.getString(R.string.txt_ts_recv_sequence) + "( 2 )\n1 " + app.getString(R.string.txt_ts_register_sequence), text("txtViewAlert"))
        sendWhenReady()
        assertEquals("6,:9#5:", peer.next())
        host.tap("btnBack")
        assertEquals("5,", peer.next())
        until { top() is ComGlyphActivity }
    }

    @Test
    fun theOwnersBackBeforeTheClientArrivesLeavesTheScreen() {
        host.notify("GLYPH_HACKER_SETTING")
        host.tap("btn_learning_sequence")
        host.tap("btnShare")
        connect(owner = true)
        until { top() is ComSequenceActivity }
        host.tap("btnBack")
        until { top() is ComGlyphActivity }
        // its listener is let go: the port binds again
        until { try { ServerSocket(8989).close(); true } catch (_: IOException) { false } }
    }

    @Test
    fun aSequenceListLongerThanTwoKilobytesCrossesWholeBothWays() {
        // For it = 1 this gives "11,10,12,13,14". All 200 differ and take 14 characters each, so
        // joined with "#" they run to 2999 characters, past 2048.
        val mine = (1..200).map { listOf(10 + it % 90, 10 + it / 90, 12, 13, 14).joinToString(",") }
        mine.forEach { app.setSequenceList(5, it) }
        host.notify("GLYPH_HACKER_SETTING")
        host.tap("btn_learning_sequence")
        host.tap("btnShare")
        pair(owner = true)
        host.tap("txtViewSequence5")
        sendWhenReady()
        val sent = peer.next()
        assertTrue(sent.length > 2048)
        assertEquals(app.getSendData(GlyphDataManager.SendData.seq5, 0), sent)
        // Theirs begin at 100 to 139 and mine at 10 to 99, so no duplicate is dropped and all 400
        // stay.
        val theirs = (1..200).map { listOf(100 + it % 40, 10 + it / 40, 30, 31, 32).joinToString(",") }
        peer.send("10,:" + theirs.joinToString("#") + ":")
        until { app.getSequenceList(5).size == mine.size + theirs.size }
    }

    @Test
    fun backOnAnExchangeScreenRestoredWithoutAGroupClosesIt() {
        // With no group stored, each exchange screen is started on its own, and back must leave no
        // instance of it among the activities.
        app.setwfinfo(null)
        for (screen in listOf(ComListActivity::class.java, ComSequenceActivity::class.java)) {
            app.startActivity(Intent(app, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            host.settle()
            host.tap("btnBack")
            assertTrue(host.activities.none { screen.isInstance(it.get()) })
        }
    }
}
