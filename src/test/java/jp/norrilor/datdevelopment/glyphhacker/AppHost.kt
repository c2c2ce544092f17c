/*
 * Drives the app under Robolectric as a user does, then carries out what the app asked of the
 * system. Every user action ends in settle(), which takes turns idling the main looper and running
 * step() until step reports nothing new. step drains the shadow application's queues of started
 * and stopped services and started activities, binds or unbinds the one LayerService by the count
 * of bound connections, and closes finishing activities. The activities list stays in start order,
 * so its last entry is the front screen unless behind or isTaskMovedToBack hides it. close() must
 * come last: it destroys everything and drops the LayerService controller.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.content.pm.PackageManager
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.internal.DoNotInstrument
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.io.File
import java.time.Duration

/**
 * Plays Android's part around the app under Robolectric, and no more: launches MainActivity as the
 * launcher does, answers its permission requests as the user would (allowed), creates, starts,
 * binds and stops the app's services and starts and finishes its activities when the app asks,
 * delivers broadcasts and advances the clock. The start command ([Start]) and the tests share it.
 * Left uninstrumented where [Start] instruments the app's package: [wait] reads the wall clock.
 */
@DoNotInstrument
class AppHost(private val allow: Boolean = true) {
    /**
     * The cast fails at once if the test's application is not a GlyphDataManager.
     */
    val app: GlyphDataManager = RuntimeEnvironment.getApplication() as GlyphDataManager
    private val shadowApp = shadowOf(app)
    /**
     * In start order: launch, back and step take the last live entry as the screen in front.
     */
    val activities = mutableListOf<ActivityController<out Activity>>()
    /**
     * Keyed by class name; the linked map keeps creation order, so close() destroys services
     * oldest first.
     */
    val services = linkedMapOf<String, ServiceController<out Service>>()
    /**
     * The last start id handed to each service class; it is never cleared, so ids keep rising
     * across a service's restarts.
     */
    private val startIds = mutableMapOf<String, Int>()
    /**
     * Replaced by a fresh, uncreated controller after each unbind and set to null by close(),
     * after which layerService throws.
     */
    private var layer: ServiceController<LayerService>? = null
    private var layerBound = false
    /** Intents for other apps' screens that the app started, oldest first. */
    val external = mutableListOf<Intent>()
    /**
     * How many entries of external show() has already printed, so each opening of another app is
     * reported once.
     */
    private var externalShown = 0
    /** The app's screens that the home key sent behind. */
    private val behind = mutableListOf<ActivityController<out Activity>>()
    /** The bar's service while it is bound. */
    val layerService: LayerService get() = layer!!.get()
    /**
     * Compared by identity: the last requested permission stays readable after it is answered, and
     * without this set every step would answer it again and settle() would never see a quiet
     * round.
     */
    private val answered = java.util.Collections.newSetFromMap(java.util.IdentityHashMap<Any, Boolean>())

    init {
        // Android's start of the manifest's WorkManager provider, which Robolectric leaves out
        TestWorkManager.init(app)
        // Registered before anything runs, so the app's first bindService already finds the
        // binder.
        prepareLayer()
    }

    /** LayerService runs in the app's process: whoever binds it next gets its LocalBinder. */
    private fun prepareLayer() {
        val intent = Intent(app, LayerService::class.java)
        val controller = Robolectric.buildService(LayerService::class.java, intent)
        layer = controller
        // The service is built but not created here; step() creates and binds it only once a
        // connection appears.
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(
            intent, ComponentName(app, LayerService::class.java), controller.get().LocalBinder())
    }

    /** The user taps the app's icon: the running app's task comes to the front, else MainActivity starts. */
    fun launch(extras: Intent.() -> Unit = {}) {
        // Finishing screens are skipped, so a task whose screens are all closing starts
        // MainActivity afresh.
        val top = activities.lastOrNull { !it.get().isFinishing }
        if (top != null) toFront(top)
        else activities += Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity::class.java).apply(extras)).setup()
        settle()
    }

    /** A screen of the app comes to the front again: resumed (restarted first if the home key had stopped it). */
    private fun toFront(controller: ActivityController<out Activity>) {
        // A screen sent behind by home() is already paused and stopped, so it only leaves behind;
        // a screen still resumed is paused first so that resume() runs again.
        if (!behind.remove(controller)) controller.pause()
        controller.resume()
    }

    /** The user presses the home key: the system dialogs close and the app's screens on show go behind. */
    fun home() {
        // The "homekey" reason is sent along because receivers of this broadcast can tell the home
        // key from other causes by it.
        app.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"))
        // Only screens still on show go behind, so pressing home twice does not stop a screen
        // twice.
        activities.filter { c -> screens().any { it.second === c.get().window.decorView } }
            .forEach { it.pause().stop(); behind += it }
        settle()
    }

    /** Installs a launchable package under the name the app looks for (the game). */
    fun installGame(game: String = "com.example.ingress") {
        val info = PackageInfo().apply { packageName = game; applicationInfo = ApplicationInfo().apply { packageName = game } }
        val pm = shadowOf(app.packageManager)
        pm.installPackage(info)
        // An icon and a launcher ResolveInfo limited to the package let the app both draw the
        // game's icon and resolve an intent that starts it.
        pm.setApplicationIcon(game, android.graphics.drawable.ColorDrawable(0))
        pm.addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(game),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = game; name = "$game.Main"; applicationInfo = info.applicationInfo } })
    }

    /** Runs what is due on the main thread, then does what the app asked of the system, until nothing is left. */
    fun settle() {
        // Capped at 50 rounds so an app that keeps asking cannot hang a test; past the cap
        // settle() returns with work possibly left.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (!step()) return
        }
    }

    /**
     * Advances the clock by [seconds], running timers on the way. With [realTime] the same time
     * passes outside too, for what runs on other threads or in another process (sockets).
     */
    fun wait(seconds: Double, realTime: Boolean = false) {
        // Example: 1.5 seconds sets the end 1500 ms ahead, reached in 15 slices of 100 ms, each
        // followed by a settle().
        val end = SystemClock.uptimeMillis() + (seconds * 1000).toLong()
        // The offset between wall clock and uptime at the start; the sleep below lets the wall
        // clock catch up to the simulated clock, e.g. 300 ms simulated against 50 ms real sleeps
        // 250 ms.
        val wallStart = System.currentTimeMillis() - SystemClock.uptimeMillis()
        while (SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(minOf(100L, end - SystemClock.uptimeMillis())))
            settle()
            if (realTime) Thread.sleep(maxOf(0L, wallStart + SystemClock.uptimeMillis() - System.currentTimeMillis()))
        }
    }

    /** Lets [hours] pass on the app's clock alone: its timers and the work that comes due run on the way. */
    fun later(hours: Double) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = SystemClock.uptimeMillis() + (hours * 3_600_000).toLong()
        // Jumps straight from one scheduled task to the next instead of in fixed slices, so hours
        // pass in few steps; a next time of 0 means nothing is scheduled.
        while (looper.nextScheduledTaskTime.toMillis().let { it != 0L && it <= end }) {
            looper.idleFor(Duration.ofMillis(maxOf(0L, looper.nextScheduledTaskTime.toMillis() - SystemClock.uptimeMillis())))
            settle()
        }
        // The rest of the span, after the last task due before the end.
        looper.idleFor(Duration.ofMillis(end - SystemClock.uptimeMillis()))
        settle()
    }

    /**
     * Returns whether anything was done, which is what keeps settle() looping.
     */
    private fun step(): Boolean {
        var changed = answerPermissions()
        // Robolectric moves an unbound connection from the bound list to the unbound one
        val connections = shadowApp.boundServiceConnections.size
        // The LayerService follows the connection count: bound at the first connection, unbound
        // and destroyed when none is left, then rebuilt so the next bind gets a new instance.
        if (!layerBound && connections > 0) {
            layer!!.create().bind()
            layerBound = true
            changed = true
        } else if (layerBound && connections == 0) {
            layer!!.unbind().destroy()
            layerBound = false
            prepareLayer()
            changed = true
        }
        while (true) {
            val intent = shadowApp.nextStartedService ?: break
            val name = intent.component!!.className
            // Robolectric lists a bindService among the started ones too: the binding above serves it
            if (name == LayerService::class.java.name) continue
            // A service is created once and later starts reuse it, as startService does for a
            // running service.
            val controller = services.getOrPut(name) {
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create()
            }
            // Ids count from 1 per class, which the stopSelf(startId) check below compares
            // against.
            val startId = (startIds[name] ?: 0) + 1
            startIds[name] = startId
            controller.withIntent(intent).startCommand(0, startId)
            changed = true
        }
        while (true) {
            val intent = shadowApp.nextStoppedService ?: break
            services.remove(intent.component!!.className)?.destroy()
            changed = true
        }
        // A copy is iterated because entries are removed along the way; a stopSelfId of 0 is a
        // stopSelf() without an id.
        for ((name, controller) in services.entries.toList()) {
            val shadow = shadowOf(controller.get())
            // stopSelf(startId) stops the service only if no start came after that one (an IntentService's way)
            if (shadow.isStoppedBySelf && (shadow.stopSelfId == 0 || shadow.stopSelfId == startIds[name])) {
                services.remove(name)
                controller.destroy()
                changed = true
            }
        }
        while (true) {
            val intent = shadowApp.nextStartedActivity ?: break
            changed = true
            // the system's permission screens are answered in answerPermissions
            if (intent.action == Settings.ACTION_MANAGE_OVERLAY_PERMISSION ||
                intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) continue
            // other apps' screens (a browser, the game): noted, nothing to show here
            val cls = intent.component?.takeIf { it.packageName == app.packageName }?.className
                ?: run { external += intent; null } ?: continue
            if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0) {
                // the instance already running is closed and the screen opened anew
                activities.filter { it.get().javaClass.name == cls }.forEach {
                    activities.remove(it)
                    it.close()
                }
                // Runs at once so the closed instance's fallout is handled; this nested step also
                // drains any further queued activity intents before this one's instance is added.
                step()
            }
            @Suppress("UNCHECKED_CAST")
            activities += Robolectric.buildActivity(Class.forName(cls) as Class<Activity>, intent).setup()
        }
        for (controller in activities.toList()) {
            if (controller.get().isFinishing) {
                // Whether it was the front screen is read before removal, since afterwards the
                // list's last entry is a different screen.
                val top = controller === activities.last() && !behind.contains(controller)
                activities.remove(controller)
                // The token is read before close(), while the window is still attached, so
                // closeWindows can still match the popups to it.
                val token = controller.get().window.decorView.windowToken
                controller.close()
                closeWindows(token)
                // the screen beneath comes to the front again
                if (top) activities.lastOrNull()?.takeIf { !it.get().isFinishing }?.let { toFront(it) }
                changed = true
            }
        }
        return changed
    }

    /** The permission dialogs and the overlay settings screen, answered as the user would. */
    private fun answerPermissions(): Boolean {
        // Each request is answered only once (see answered), with every permission in it given the
        // same result.
        var changed = false
        for (controller in activities) {
            val activity = controller.get()
            val shadow = shadowOf(activity)
            shadow.lastRequestedPermission?.takeIf { answered.add(it) }?.let { request ->
                if (allow) shadowApp.grantPermissions(*request.requestedPermissions)
                val result = if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    IntArray(request.requestedPermissions.size) { result })
                // The permission dialog covered the screen, so it is paused and resumed as when
                // the dialog goes.
                controller.pause().resume()
                changed = true
            }
            // Only the overlay settings screen is answered; any other for-result intent gets no
            // result from here.
            shadow.nextStartedActivityForResult?.let { forResult ->
                if (forResult.intent.action == Settings.ACTION_MANAGE_OVERLAY_PERMISSION) {
                    // When the user refuses, canDrawOverlays stays as it was, yet RESULT_OK still
                    // comes back, as when the user just leaves the settings screen.
                    if (allow) ShadowSettings.setCanDrawOverlays(true)
                    controller.pause()
                    shadow.receiveResult(forResult.intent, Activity.RESULT_OK, null)
                    controller.resume()
                    changed = true
                }
            }
        }
        return changed
    }

    /** As Android does when an activity goes: the popups it still shows go with it. */
    private fun closeWindows(token: android.os.IBinder?) {
        val wm = app.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // A null token removes nothing, since an overlay with no token would otherwise match it.
        windows().filter { token != null && (it.layoutParams as? WindowManager.LayoutParams)?.token === token }
            .forEach { wm.removeViewImmediate(it) }
    }

    /** Overlay windows that the app added, oldest first (the activities' own windows left out). */
    fun windows(): List<View> {
        val wm = app.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val decors = activities.map { it.get().window.decorView }
        // Activities' decor views are compared by identity, so whatever is left in the window
        // manager counts as an overlay.
        return Shadow.extract<ShadowWindowManagerImpl>(wm).views.filter { v -> decors.none { it === v } }
    }

    /** Screens on show: the live activities' windows, then the overlay windows (hidden ones left out). */
    fun screens(): List<Pair<String, View>> =
        activities.filter { !shadowOf(it.get()).isTaskMovedToBack && !behind.contains(it) }
            .map { it.get().javaClass.simpleName to it.get().window.decorView } +
            windows().filter { it.visibility == View.VISIBLE }.map { "overlay" to it }

    fun find(idName: String): View {
        // getIdentifier gives 0 for a name with no id resource, caught by require.
        val id = app.resources.getIdentifier(idName, "id", app.packageName)
        require(id != 0) { "no view id $idName" }
        // overlays sit above the activities: look there first, newest first
        val roots = windows().reversed() + activities.reversed().map { it.get().window.decorView }
        val found = roots.mapNotNull { root -> root.findViewById<View>(id)?.let { it to root } }
        // the one on show, else a hidden one (its state can still be read)
        return (found.firstOrNull { (v, root) -> visible(v, root) } ?: found.firstOrNull())?.first
            ?: error("no view $idName on screen")
    }

    /**
     * Climbs parents up to root; a view whose parent is not a View counts as visible if it is
     * itself visible.
     */
    private fun visible(v: View, root: View): Boolean =
        v.visibility == View.VISIBLE && (v === root || (v.parent as? View)?.let { visible(it, root) } ?: true)

    /** The [n]-th view with that id on show, front screens first: what a finger can reach. */
    fun reach(idName: String, n: Int = 1): View {
        val id = app.resources.getIdentifier(idName, "id", app.packageName)
        require(id != 0) { "no view id $idName" }
        // Screens front first, and depth first within each, so n counts across all of them;
        // isShown also needs every ancestor visible.
        val shown = screens().reversed().flatMap { views(it.second) }.filter { it.id == id && it.isShown }
        return shown.getOrNull(n - 1) ?: error(if (shown.isEmpty()) "no view $idName on show" else "only ${shown.size} views $idName on show")
    }

    /** As a touch does, a tap on a view that takes no clicks reaches the clickable view around it (a list row). */
    fun tap(idName: String, n: Int = 1) {
        var view = reach(idName, n)
        // a row of a list: the list takes the tap, as it takes a finger's on the row
        val row = generateSequence(view) { it.parent as? View }.firstOrNull { it.parent is android.widget.AdapterView<*> }
        val list = row?.parent as? android.widget.AdapterView<*>
        if (list != null) list.getPositionForView(row).let { list.performItemClick(row, it, list.getItemIdAtPosition(it)) }
        else {
            // With no clickable ancestor the climb stops at the root, which still gets
            // performClick.
            while (!view.isClickable && view.parent is View) view = view.parent as View
            check(view.isEnabled) { "$idName is not enabled" }
            view.performClick()
        }
        settle()
    }

    /**
     * Unlike tap, the long click goes to the view itself with no climb to a clickable ancestor.
     */
    fun hold(idName: String, n: Int = 1) {
        val view = reach(idName, n)
        check(view.isEnabled) { "$idName is not enabled" }
        view.performLongClick()
        settle()
    }

    /** The user presses the back key on the screen in front. */
    fun back() {
        // Throws NoSuchElementException when no screen is on show. Down and up are both sent
        // because the back key's action takes the whole press.
        val front = activities.last { !shadowOf(it.get()).isTaskMovedToBack && !behind.contains(it) }.get()
        front.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        front.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        settle()
    }

    /**
     * setText goes straight into the EditText, so text watchers see the change but no key events
     * are sent.
     */
    fun type(idName: String, text: String) { (reach(idName) as EditText).setText(text); settle() }

    /** One stroke on the drawing view on screen. */
    fun draw(points: List<Pair<Float, Float>>) {
        // The last PaintView in screens() order, that is on the frontmost screen with one.
        touch(allViews().lastOrNull { it is PaintView } ?: error("no drawing view on screen"), points)
        settle()
    }

    /** The user opens the spinner and picks its [n]-th entry. */
    fun pick(idName: String, n: Int) {
        val spinner = reach(idName) as android.widget.Spinner
        check(spinner.isEnabled) { "$idName is not enabled" }
        // n is counted from 1 and setSelection from 0.
        spinner.setSelection(n - 1)
        settle()
    }

    /** A finger drags the seek bar's thumb to [value]. */
    fun slide(idName: String, value: Int) {
        val bar = reach(idName) as android.widget.SeekBar
        // Maps a progress value to an x inside the track; e.g. width 300, paddings 20, range 0 to
        // 100: value 50 lands at 20 + 260 × 50 / 100 = 150.
        val x = { v: Int -> bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * (v - bar.min) / (bar.max - bar.min).toFloat() }
        // Eleven points from the thumb's current x to the target x, along the bar's middle.
        touch(bar, (0..10).map { x(bar.progress) + (x(value) - x(bar.progress)) * it / 10 to bar.height / 2f })
        settle()
    }

    /** A finger flings row [n] of the list across it, to the [right] or the left. */
    fun swipe(idName: String, right: Boolean, n: Int = 1) {
        val list = reach(idName) as androidx.recyclerview.widget.RecyclerView
        // Child n − 1 is the n-th row laid out on screen, not adapter position n.
        val y = list.getChildAt(n - 1)?.let { (it.top + it.bottom) / 2f } ?: error("no row $n in $idName")
        // Eleven points 9% of the width apart, from 5% to 95% for right and back again for left:
        // 0.05 + 10 × 0.09 = 0.95.
        touch(list, (0..10).map { list.width * (if (right) 0.05f + it * 0.09f else 0.95f - it * 0.09f) to y })
        // A full second lets the row's swipe animation and what follows it finish.
        wait(1.0)
    }

    /** One finger's stroke over [view], a point every 16 ms. */
    private fun touch(view: View, points: List<Pair<Float, Float>>) {
        // All events share one down time with event times 16 ms apart, while the clock itself does
        // not move during the stroke.
        val t = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; points.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            val event = MotionEvent.obtain(t, t + i * 16L, action, x, y, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
        }
    }

    /** The user presses the button of the app's notification whose broadcast has [action], or whose title is [action]. */
    fun notify(action: String) {
        // The first match across all notifications wins, checked against the pending intent's
        // broadcast action or the button's title.
        val button = notifications().flatMap { it.actions?.toList() ?: emptyList() }
            .firstOrNull { shadowOf(it.actionIntent).savedIntent.action == action || it.title.toString() == action }
            ?: error("no notification button for $action")
        button.actionIntent.send()
        settle()
    }

    fun notifications(): List<Notification> =
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    fun allViews(): List<View> = screens().flatMap { views(it.second) }

    /**
     * Depth first with the parent before its children, the order reach() and allViews() rely on.
     */
    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /** Prints every screen on show with its views, ids and texts, and writes a PNG of each into [dir]. */
    fun show(label: String, dir: File?) {
        // Only intents recorded since the last show() are printed.
        external.drop(externalShown).forEach { println("=== $label: another app opens: ${it.component?.flattenToShortString() ?: it}") }
        externalShown = external.size
        notifications().forEach { n -> println("=== $label: notification \"${n.extras.getCharSequence(Notification.EXTRA_TEXT)}\"" +
            n.actions.orEmpty().joinToString("") { " [${it.title}]" }) }
        screens().forEachIndexed { i, (name, root) ->
            println("=== $label: $name")
            print(ScreenDump.text(root))
            if (dir != null) {
                // An overlay that was never laid out has zero size, so it is measured against the
                // display before its picture is taken.
                if (root.width == 0 || root.height == 0) layOut(root)
                if (root.width > 0 && root.height > 0) {
                    val png = ScreenDump.png(root, File(dir, "$label-$i-$name.png"))
                    println("=== picture: ${png.path}")
                }
            }
        }
    }

    private fun layOut(root: View) {
        val dm = app.resources.displayMetrics
        root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST))
        root.layout(0, 0, root.measuredWidth, root.measuredHeight)
    }

    /** Ends the app as the system would on its way down. */
    fun close() {
        // Newest first, skipping screens already destroyed; settle() then runs what closing asked
        // before services and the LayerService go.
        activities.reversed().forEach { if (!it.get().isDestroyed) it.close() }
        activities.clear()
        settle()
        services.values.forEach { it.destroy() }
        services.clear()
        if (layerBound) layer!!.unbind().destroy()
        layerBound = false
        layer = null
        TestWorkManager.close()
    }
}
