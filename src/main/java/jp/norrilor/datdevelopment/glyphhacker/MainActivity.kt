/*
 * Runs as a mostly invisible controller for a floating overlay. It checks the location,
 * notification and draw-over-apps permissions, binds LayerService, and then moves its task to the
 * background. One broadcast receiver, registered in onCreate, acts as the hub: notification
 * buttons and other components send named actions, and the receiver changes mLayerMode, starts or
 * stops the per-step overlay services, toggles the bound service's view and opens other
 * activities. mShowMode, mirrored into the GlyphDataManager application object, records whether
 * the layer is shown, and the ongoing notification offers the opposite action. onDestroy stops the
 * service for the current step, unbinds and unregisters the receiver.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * The receiver registered in onCreate is unregistered only in onDestroy, so this instance must
 * stay alive in the background for broadcasts to be handled; most paths end with moveTaskToBack
 * rather than finish for that reason.
 */
class MainActivity : AppCompatActivity() {
    /**
     * Tracks which overlay step is active. Receiver actions set it, and onDestroy reads it to pick
     * the service to stop. SETTING, LAYER_SHOW, LAYER_HIDE and the system-dialog action act only
     * while it is default.
     */
    enum class LayerMode(val mode: Int){
        default(0),
        mods(1),
        paint(2),
        result(3),
        learning(4),
        passcode(5),
        setting(6)
    }
    /**
     * Integer codes stored in mShowMode and compared through .mode, because mShowMode is a plain
     * Int passed to GlyphDataManager. disp and burn are handled only in onCreate, where each is
     * turned into show.
     */
    enum class ShowMode (val mode : Int){
        show(0),
        hide(1),
        finish(2),
        set(3),
        disp(4),
        burn(5)
    }

    /**
     * Copy of the stored code-sharing flag. A nonzero value makes location permission a
     * precondition for binding in onResume. It drops to 0 when location is refused.
     */
    private var mCodeShare : Int = 0
    /**
     * Holds ShowMode.show.mode or ShowMode.hide.mode after onCreate. Each change is also passed to
     * glyphData.setShowMode.
     */
    var mShowMode : Int = 0
    /**
     * Nonzero while an interstitial step is pending; onResume then does nothing at all, so coming
     * back from GlyphActivity neither rebinds nor pushes the task back. The learning path resets
     * it to 0 once its ad loads or fails.
     */
    var mInterstitialVal = 0

    /**
     * Declared lateinit, so reading it before onServiceConnected throws; every call in this class
     * is guarded by mBound for that reason.
     */
    lateinit var mService: LayerService
    /**
     * True only between onServiceConnected and either onServiceDisconnected or the unbind in
     * onDestroy.
     */
    var mBound: Boolean = false

    /**
     * Nullable so onDestroy unregisters only a receiver that was actually created.
     */
    private var mainreciever : BroadcastReceiver? = null

    /**
     * Request codes that tell the overlay settings result apart from the two runtime permission
     * results.
     */
    private val OVERLAY_PERMISSION_REQ_CODE = 1000
    private val ACCESS_FINE_LOCATION_PERMISSIONS_REQ_CODE = 1001
    private val NOTICICATION_PERMISSIONS_REQ_CODE = 1002

    /**
     * Used both as the channel ID and as the channel name shown to the user.
     */
    private val CHANNEL_PUSH_ID : String = "GlyphHacker"
    /**
     * 1008 is the ongoing control notification; both set*Notification methods post under it, so
     * each call replaces the previous one. 1009 and 1010 are only cancelled here, when launched
     * with disp or burn.
     */
    val notificationID = 1008
    val notificationCheckID = 1009
    val notificationBurnID = 1010

    /**
     * Starts at default, so the gated actions work from the first broadcast.
     */
    var mLayerMode : LayerMode = LayerMode.default

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Started before any InterstitialAd.load issued by the receiver.
        MobileAds.initialize(this) {}

        // The placeholder is sized and then hidden; only the learning interstitial action makes it
        // visible, and only while its ad is loading.
        val layoutSize = LayoutDisplaySize(this)
        val tsAdview = findViewById<TextView>(R.id.txtViewAdview)
        layoutSize.mSetLayoutProperty(tsAdview, LayoutDisplaySize.ViewParts.TsAdview)

        tsAdview.setVisibility(View.GONE)

        // A launch without the extra yields 0, which is show.
        mShowMode = intent.getIntExtra("ShowMode", 0)
        // Example: a launch with ShowMode 4 (disp) cancels notification 1009 and then continues
        // exactly as a launch with 0 (show), which includes posting notification 1008 with a Hide
        // button.
        if(mShowMode == ShowMode.disp.mode) {
            NotificationManagerCompat.from(baseContext).cancel(notificationCheckID)
            mShowMode = ShowMode.show.mode
        }
        else if(mShowMode == ShowMode.burn.mode){
            NotificationManagerCompat.from(baseContext).cancel(notificationBurnID)
            mShowMode = ShowMode.show.mode
        }

        // getInitialVal runs before any value is read from or written to the shared object; the
        // launch mode is stored right after.
        val glyphData = application as GlyphDataManager
        glyphData.getInitialVal()
        glyphData.setShowMode(mShowMode)
        mCodeShare = glyphData.getCodeSharing()
        // Location is requested only when code sharing is on; the answer arrives in
        // onRequestPermissionsResult.
        if(mCodeShare!=0) {
            if (ContextCompat.checkSelfPermission(
                    this, android.Manifest.permission.ACCESS_FINE_LOCATION
                )
                != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this, arrayOf<String>(android.Manifest.permission.ACCESS_FINE_LOCATION),
                    ACCESS_FINE_LOCATION_PERMISSIONS_REQ_CODE
                )
            }
        }

        // On Android 13+ posting needs a runtime grant. When the grant is missing, the first
        // notification is posted from onRequestPermissionsResult rather than here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            if (ContextCompat.checkSelfPermission(
                    this,android.Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf<String>(
                    android.Manifest.permission.POST_NOTIFICATIONS),
                    NOTICICATION_PERMISSIONS_REQ_CODE)
            }
            else{
                // The notification offers the opposite of the current state: shown means a Hide
                // button, and hidden means a Show button.
                if(mShowMode == ShowMode.show.mode){
                    setHideNotification()
                }
                else if(mShowMode == ShowMode.hide.mode){
                    setShowNotification()
                }
            }
        }
        else{
            // Below Android 13 no runtime grant is needed, so the notification is posted straight
            // away.
            if(mShowMode == ShowMode.show.mode){
                setHideNotification()
            }
            else if(mShowMode == ShowMode.hide.mode){
                setShowNotification()
            }
        }

        // Most actions follow one pattern: set mLayerMode, hide or show the bound LayerService
        // view, start the next per-step service or activity, and call moveTaskToBack so this
        // activity keeps receiving while out of sight.
        mainreciever = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                when (intent?.action) {
                    "GLYPH_HACKER_RESTART" -> {
                        // RESTART returns to the main layer: default mode, main view shown, task
                        // sent back.
                        mLayerMode = LayerMode.default
                        if (mBound){
                            mService.setView(true)
                        }
                        moveTaskToBack(true)
                    }
                    "GLYPH_HACKER_RESTART_INTERSTITIAL" -> {
                        // resetInterstitialRate runs before checkInterstitialDisp, whose result
                        // decides the branch. A nonzero result opens GlyphActivity and leaves
                        // mInterstitialVal set, which keeps onResume idle meanwhile.
                        mLayerMode = LayerMode.default
                        glyphData.resetInterstitialRate()
                        mInterstitialVal = glyphData.checkInterstitialDisp()
                        if (mInterstitialVal != 0) {
                            val mainIntent = Intent(application, GlyphActivity::class.java)
                            mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(mainIntent)
                        }
                        else {
                            if (mBound){
                                mService.setView(true)
                            }
                            moveTaskToBack(true)
                        }
                    }
                    "GLYPH_HACKER_RESTART_INTERSTITIAL_LEARNING" -> {
                        // The placeholder stays visible while the ad loads. Every outcome
                        // (dismissed, failed to show, failed to load) ends like RESTART: main view
                        // shown and task sent back.
                        tsAdview.setVisibility(View.VISIBLE)

                        InterstitialAd.load(
                            baseContext,
                            getString(R.string.admob_id_adunit_main),
                            AdRequest.Builder().build(),
                            object : InterstitialAdLoadCallback() {
                                // The callback is attached before show so that dismissal restores
                                // the layer. The placeholder and the pending flag are cleared
                                // before the ad takes the screen.
                                override fun onAdLoaded(ad: InterstitialAd) {
                                    ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                                        override fun onAdShowedFullScreenContent() {
                                            // Called when fullscreen content is shown.
                                        }

                                        override fun onAdDismissedFullScreenContent() {
                                            if (mBound){
                                                mService.setView(true)
                                            }
                                            moveTaskToBack(true)
                                        }

                                        // An ad that fails to show gives the layer back as well
                                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                            onAdDismissedFullScreenContent()
                                        }
                                    }

                                    tsAdview.setVisibility(View.GONE)
                                    mInterstitialVal = 0
                                    ad.show(this@MainActivity)
                                }

                                // Without an ad the layer still returns, so the user is not left
                                // with the main view hidden.
                                override fun onAdFailedToLoad(adError: LoadAdError) {
                                    tsAdview.setVisibility(View.GONE)
                                    mInterstitialVal = 0
                                    if (mBound){
                                        mService.setView(true)
                                    }
                                    moveTaskToBack(true)
                                }
                            })
                    }
                    "GLYPH_HACKER_SET_MODS" -> {
                        // Passed straight to the service, with no change of mode or visibility.
                        if (mBound){
                            mService.setMods()
                        }
                    }
                    "GLYPH_HACKER_CHANGE_MODS" -> {
                        // The main view is hidden while the mods overlay runs; mode mods lets
                        // onDestroy stop LayerServiceMods if the activity ends first.
                        mLayerMode = LayerMode.mods
                        if (mBound){
                            mService.setView(false)
                        }
                        val mainIntent = Intent(baseContext,LayerServiceMods::class.java)
                        startService(mainIntent)
                        moveTaskToBack(true)
                    }
                    "GLYPH_HACKER_CHANGE_GLYPH" -> {
                        // Same as CHANGE_MODS, but for the paint overlay; GLYPH_CAPTURE_RESULT
                        // later replaces it with the result overlay.
                        mLayerMode = LayerMode.paint
                        if (mBound){
                            mService.setView(false)
                        }
                        val mainIntent = Intent(baseContext,LayerServicePaint::class.java)
                        startService(mainIntent)
                        moveTaskToBack(true)
                    }
                    "GLYPH_HACKER_INITIAL_PASSCODE" -> {
                        // Unlike CHANGE_PASSCODE, this leaves the bound view as it is and does not
                        // touch mService.
                        mLayerMode = LayerMode.passcode
                        val mainIntent = Intent(baseContext,LayerServicePasscode::class.java)
                        startService(mainIntent)
                        moveTaskToBack(true)
                    }
                    "GLYPH_HACKER_CHANGE_PASSCODE" -> {
                        mLayerMode = LayerMode.passcode
                        if (mBound){
                            mService.setView(false)
                        }
                        val mainIntent = Intent(baseContext,LayerServicePasscode::class.java)
                        startService(mainIntent)
                        moveTaskToBack(true)
                    }
                    "GLYPH_HACKER_PASSCODE_NEXT" -> {
                        // The passcode overlay stops and PasscodeActivity opens. The task is not
                        // moved back here.
                        mLayerMode = LayerMode.default
                        var serviceIntent = Intent(baseContext,LayerServicePasscode::class.java)
                        stopService(serviceIntent)
                        var aIntent = Intent(application, PasscodeActivity::class.java)
                        aIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(aIntent)
                    }
                    "GLYPH_HACKER_PASSCODE_RETURN" -> {
                        mLayerMode = LayerMode.default
                        var serviceIntent = Intent(baseContext,LayerServicePasscode::class.java)
                        stopService(serviceIntent)
                        // The main view comes back only when the state is show; in hide it stays
                        // hidden, and the empty branch leaves it that way.
                        if(mShowMode == ShowMode.show.mode) {
                            if (mBound){
                                mService.setView(true)
                            }
                        }
                        else if(mShowMode == ShowMode.hide.mode){
                        }
                        moveTaskToBack(true)
                    }
                    "GLYPH_HACKER_SETTING_PASSCODE" -> {
                        // resetView runs before hiding, so PasscodeActivity opens over a reset,
                        // hidden main view.
                        mLayerMode = LayerMode.default
                        if (mBound){
                            mService.resetView()
                            mService.setView(false)
                        }
                        var aIntent = Intent(baseContext,PasscodeActivity::class.java)
                        aIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(aIntent)
                    }
                    "GLYPH_HACKER_SETTING" -> {
                        // Ignored outside default mode, so a Setting tap on the notification
                        // during another overlay step does nothing.
                        when(mLayerMode){
                            LayerMode.default -> {
                                // Mode setting has no service of its own; onDestroy stops nothing
                                // for it.
                                mLayerMode = LayerMode.setting
                                if (mBound){
                                    mService.setView(false)
                                }
                                val mainIntent = Intent(baseContext,SettingActivity::class.java)
                                mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(mainIntent)
                            }
                            else -> {
                            }
                        }
                    }
                    "GLYPH_HACKER_SETTING_RETURN" -> {
                        // After settings, the view is reset and its visibility is restored from
                        // mShowMode. The reset runs in both states so that changed settings take
                        // effect.
                        mLayerMode = LayerMode.default
                        if(mShowMode == ShowMode.show.mode) {
                            if (mBound){
                                mService.resetView()
                                mService.setView(true)
                            }
                        }
                        else if(mShowMode == ShowMode.hide.mode){
                            if (mBound){
                                mService.resetView()
                                mService.setView(false)
                            }
                        }
                        moveTaskToBack(true)
                    }
                    "GLYPH_CAPTURE_RESULT" -> {
                        // The paint overlay is stopped before the result overlay starts, so only
                        // one per-step service runs at a time.
                        mLayerMode = LayerMode.result
                        val serviceIntent = Intent(baseContext,LayerServicePaint::class.java)
                        stopService(serviceIntent)
                        val mainIntent = Intent(baseContext,LayerServiceResult::class.java)
                        startService(mainIntent)
                        moveTaskToBack(true)
                    }
                    "GLYPH_CAPTURE_NEXT_MAIN" -> {
                        // Same decision as RESTART_INTERSTITIAL, after stopping the result
                        // overlay.
                        mLayerMode = LayerMode.default
                        val serviceIntent = Intent(baseContext, LayerServiceResult::class.java)
                        stopService(serviceIntent)
                        glyphData.resetInterstitialRate()
                        mInterstitialVal = glyphData.checkInterstitialDisp()
                        if (mInterstitialVal != 0) {
                            val mainIntent = Intent(application, GlyphActivity::class.java)
                            mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(mainIntent)
                        }
                        else {
                            if (mBound){
                                mService.setView(true)
                            }
                            moveTaskToBack(true)
                        }
                    }
                    "GLYPH_CAPTURE_NEXT_LEARNING" -> {
                        // Moves from the result overlay to the learning overlay; mode learning
                        // lets onDestroy stop LayerServiceLearning.
                        mLayerMode = LayerMode.learning
                        val serviceIntent = Intent(baseContext, LayerServiceResult::class.java)
                        stopService(serviceIntent)
                        val mainIntent = Intent(baseContext,LayerServiceLearning::class.java)
                        startService(mainIntent)
                        moveTaskToBack(true)
                    }
                    "GLYPH_HACKER_LAYER_SHOW" -> {
                        // Only in default mode. The old notification is cancelled and a new one is
                        // posted with a Hide button. Unlike LAYER_HIDE, this also sends the task
                        // back.
                        when(mLayerMode){
                            LayerMode.default -> {
                                mShowMode = ShowMode.show.mode
                                glyphData.setShowMode(mShowMode)
                                NotificationManagerCompat.from(baseContext).cancel(notificationID)
                                if(mBound){
                                    mService.setView(true)
                                }
                                moveTaskToBack(true)
                                setHideNotification()
                            }
                            else -> {
                            }
                        }
                    }
                    "GLYPH_HACKER_LAYER_HIDE" -> {
                        // Only in default mode; the new notification offers Show. The task is not
                        // moved, since hiding the view needs no screen change.
                        when(mLayerMode){
                            LayerMode.default -> {
                                mShowMode = ShowMode.hide.mode
                                glyphData.setShowMode(mShowMode)
                                NotificationManagerCompat.from(baseContext).cancel(notificationID)
                                if(mBound){
                                    mService.setView(false)
                                }
                                setShowNotification()
                            }
                            else -> {
                            }
                        }
                    }
                    "android.intent.action.CLOSE_SYSTEM_DIALOGS" -> {
                        // Acts only when the stored auto-hide setting is nonzero. The check for an
                        // existing hide skips repeat broadcasts that would otherwise repost the
                        // notification.
                        if(glyphData.getAutoHide() != 0) {
                            when (mLayerMode) {
                                LayerMode.default -> {
                                    if (!(mShowMode == ShowMode.hide.mode)) {
                                        mShowMode = ShowMode.hide.mode
                                        glyphData.setShowMode(mShowMode)
                                        NotificationManagerCompat.from(baseContext)
                                            .cancel(notificationID)
                                        if (mBound) {
                                            mService.setView(false)
                                        }
                                        setShowNotification()
                                    }
                                }
                                else -> {
                                }
                            }
                        }
                    }
                    "GLYPH_HACKER_FINISH" -> {
                        // initLoading runs only when link activation is set. finishAndRemoveTask
                        // then leads to onDestroy, which stops the current overlay service and
                        // unbinds.
                        if(glyphData.getLinkActivation() != 0){
                            glyphData.initLoading()
                        }
                        finishAndRemoveTask()
                    }
                    else -> {
                    }
                }
            }
        }
        // Every action handled above must also be listed here; an action in the when but missing
        // from this filter never arrives.
        val filter = IntentFilter().apply {
            addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS")
            addAction("GLYPH_HACKER_RESTART")
            addAction("GLYPH_HACKER_RESTART_INTERSTITIAL")
            addAction("GLYPH_HACKER_RESTART_INTERSTITIAL_LEARNING")
            addAction("GLYPH_HACKER_LAYER_SHOW")
            addAction("GLYPH_HACKER_LAYER_HIDE")
            addAction("GLYPH_HACKER_CHANGE_MODS")
            addAction("GLYPH_HACKER_SET_MODS")
            addAction("GLYPH_HACKER_CHANGE_GLYPH")
            addAction("GLYPH_CAPTURE_RESULT")
            addAction("GLYPH_CAPTURE_NEXT_MAIN")
            addAction("GLYPH_CAPTURE_NEXT_LEARNING")
            addAction("GLYPH_HACKER_INITIAL_PASSCODE")
            addAction("GLYPH_HACKER_CHANGE_PASSCODE")
            addAction("GLYPH_HACKER_PASSCODE_RETURN")
            addAction("GLYPH_HACKER_PASSCODE_NEXT")
            addAction("GLYPH_HACKER_SETTING_RETURN")
            addAction("GLYPH_HACKER_SETTING_PASSCODE")
            addAction("GLYPH_HACKER_SETTING")
            addAction("GLYPH_HACKER_FINISH")
        }
        // Not exported on API 33+ (registerAppReceiver), so only broadcasts from this package
        // arrive. That is why every notification intent calls setPackage.
        registerAppReceiver(mainreciever, filter)
    }

    /**
     * Binds LayerService only when every gate passes: no pending interstitial, location granted if
     * code sharing is on, notifications granted on Android 13+, and the overlay permission. The
     * four branches run the same tail. If any grant is missing nothing happens, and a later resume
     * tries again; a refused location grant sets mCodeShare to 0, which opens the code-sharing-off
     * branch.
     */
    override fun onResume() {
        super.onResume()

        if (mInterstitialVal == 0) {
            if (mCodeShare != 0) {
                if (ContextCompat.checkSelfPermission(
                        this, android.Manifest.permission.ACCESS_FINE_LOCATION
                    )
                    == PackageManager.PERMISSION_GRANTED
                ) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (ContextCompat.checkSelfPermission(
                                this, android.Manifest.permission.POST_NOTIFICATIONS
                            )
                            == PackageManager.PERMISSION_GRANTED
                        ) {
                            // When overlays are not yet allowed, this opens the settings screen
                            // and returns false, so neither a bind nor moveTaskToBack happens on
                            // this resume.
                            if (mCheckAllowFunction()) {
                                if (!mBound) {
                                    val serviceIntent =
                                        Intent(baseContext, LayerService::class.java)
                                    // mBound becomes true only in onServiceConnected, not at this
                                    // call.
                                    bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)
                                }
                                // Runs on every resume that passes the gates, whether or not a
                                // bind was issued, so the activity stays behind the overlay.
                                moveTaskToBack(true)
                            }
                        }
                    } else {
                        if (mCheckAllowFunction()) {
                            if (!mBound) {
                                val serviceIntent = Intent(baseContext, LayerService::class.java)
                                bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)
                            }
                            moveTaskToBack(true)
                        }
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(
                            this, android.Manifest.permission.POST_NOTIFICATIONS
                        )
                        == PackageManager.PERMISSION_GRANTED
                    ) {
                        if (mCheckAllowFunction()) {
                            if (!mBound) {
                                val serviceIntent = Intent(baseContext, LayerService::class.java)
                                bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)
                            }
                            moveTaskToBack(true)
                        }
                    }
                } else {
                    if (mCheckAllowFunction()) {
                        if (!mBound) {
                            val serviceIntent = Intent(baseContext, LayerService::class.java)
                            bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)
                        }
                        moveTaskToBack(true)
                    }
                }
            }
        }
    }

    /**
     * Stops the per-step service matching mLayerMode and resets the mode. Default and setting have
     * no per-step service, so neither stops one.
     */
    override fun onDestroy() {
        super.onDestroy()
        when(mLayerMode) {
            LayerMode.mods -> {
                val serviceIntent = Intent(baseContext, LayerServiceMods::class.java)
                stopService(serviceIntent)
                mLayerMode = LayerMode.default
            }
            LayerMode.paint -> {
                val serviceIntent = Intent(baseContext, LayerServicePaint::class.java)
                stopService(serviceIntent)
                mLayerMode = LayerMode.default
            }
            LayerMode.result -> {
                val serviceIntent = Intent(baseContext, LayerServiceResult::class.java)
                stopService(serviceIntent)
                mLayerMode = LayerMode.default
            }
            LayerMode.learning -> {
                val serviceIntent = Intent(baseContext, LayerServiceLearning::class.java)
                stopService(serviceIntent)
                mLayerMode = LayerMode.default
            }
            LayerMode.passcode -> {
                val serviceIntent = Intent(baseContext, LayerServicePasscode::class.java)
                stopService(serviceIntent)
                mLayerMode = LayerMode.default
            }
            else -> {
            }
        }
        // Unbinds only when bound, since unbindService throws for a connection that is not bound.
        if (mBound) {
            unbindService(connection)
            mBound = false
        }
        // Removes the control notification so its buttons no longer point at a receiver that is
        // about to be unregistered.
        NotificationManagerCompat.from(this).cancel(notificationID)
        mainreciever?.let { unregisterReceiver(it) }
    }

    /**
     * The binder is cast to LayerService.LocalBinder to reach the service object directly; a
     * binder of any other type would throw ClassCastException here.
     */
    private val connection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {

            val binder = service as LayerService.LocalBinder
            mService = binder.service
            mBound = true
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            // Clears the flag so later receiver actions skip mService instead of calling a lost
            // service.
            mBound = false
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            OVERLAY_PERMISSION_REQ_CODE -> {
                if (!Settings.canDrawOverlays(application)) {
                    finishAndRemoveTask()
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == ACCESS_FINE_LOCATION_PERMISSIONS_REQ_CODE) {
            // A refused location request turns code sharing off, both here and in the stored
            // setting, so later onResume calls stop requiring location. An empty answer is a
            // cancelled request and changes nothing.
            if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // The stored setting is updated too, so the next onCreate does not ask for
                // location again.
                mCodeShare = 0
                (application as GlyphDataManager).setCodeSharing(0)
            }
            // Android takes one request at a time: the notification request made beside this one
            // came back empty, so it is asked now
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(
                    this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf<String>(
                    android.Manifest.permission.POST_NOTIFICATIONS), NOTICICATION_PERMISSIONS_REQ_CODE)
            }
        }
        else if(requestCode == NOTICICATION_PERMISSIONS_REQ_CODE && grantResults.isNotEmpty()) {
            // A grant posts the first control notification for the current state; a refusal closes
            // the app, because all controls live in that notification.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if(mShowMode == ShowMode.show.mode){
                    setHideNotification()
                }
                else if(mShowMode == ShowMode.hide.mode){
                    setShowNotification()
                }
            }
            else{
                finishAndRemoveTask()
            }
        }
    }

    // Opens the overlay permission screen when drawing over other apps is not yet allowed.
    private fun mCheckAllowFunction(): Boolean {
        // Returns true only when overlays are already allowed; when they are not, the settings
        // screen is started and its outcome arrives in onActivityResult.
        var allowed = true
        if (!Settings.canDrawOverlays(application)) {
            val intent = Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName")
            )
            startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE)
            allowed = false
        }
        return allowed
    }

    /**
     * Posts notification 1008 for the hidden state, with Show, Setting and Finish buttons. Request
     * codes 100 to 102 match those in setHideNotification, and FLAG_UPDATE_CURRENT updates any
     * existing PendingIntent of the same intent. FLAG_IMMUTABLE gives the explicit mutability
     * required from Android 12 on.
     */
    fun setShowNotification(){
        val context = this
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(
                NOTIFICATION_SERVICE
            ) as NotificationManager
            // Creating the channel on every call is allowed: a channel that already exists with
            // this ID is not duplicated.
            val channel = NotificationChannel(
                CHANNEL_PUSH_ID, CHANNEL_PUSH_ID, NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.enableVibration(false)
            // Paired with enableVibration(false); an all-zero pattern gives no vibration.
            channel.vibrationPattern = longArrayOf(0, 0, 0)
            channel.setShowBadge(false)
            channel.lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC
            manager.createNotificationChannel(channel)
        }
        val builder = NotificationCompat.Builder(baseContext, CHANNEL_PUSH_ID).apply {
            setSmallIcon(R.drawable.status_icon)
            setContentTitle(getString(R.string.app_name))
            setContentText(getString(R.string.push_info))
        }
        var intentshow = Intent()
        intentshow.setAction("GLYPH_HACKER_LAYER_SHOW");
        intentshow.setPackage(baseContext.packageName);
        val pendingShow = PendingIntent.getBroadcast(context, 100, intentshow,PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        builder.addAction(0,getString(R.string.show_mode), pendingShow)

        var intentsetup = Intent()
        intentsetup.setAction("GLYPH_HACKER_SETTING");
        intentsetup.setPackage(baseContext.packageName);
        val pendingsetup = PendingIntent.getBroadcast(context, 101, intentsetup,PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        builder.addAction(0,getString(R.string.set_mode), pendingsetup)

        var intentfinish = Intent()
        intentfinish.setAction("GLYPH_HACKER_FINISH");
        intentfinish.setPackage(baseContext.packageName);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once, so Finish triggers a single
        // GLYPH_HACKER_FINISH.
        val pendingfinish = PendingIntent.getBroadcast(context, 102, intentfinish,PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_ONE_SHOT)
        builder.addAction(0,getString(R.string.finish_mode), pendingfinish)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_PUSH_ID)
        }
        // On Android 13+ the post is skipped silently without the grant;
        // onRequestPermissionsResult posts it once the grant arrives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            if(ActivityCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                NotificationManagerCompat.from(baseContext).notify(notificationID, builder.build())
            }
        }
        else{
            NotificationManagerCompat.from(baseContext).notify(notificationID, builder.build())
        }
    }

    /**
     * Mirror of setShowNotification for the shown state: the first button sends
     * GLYPH_HACKER_LAYER_HIDE, and the notification is posted under the same ID 1008, which
     * replaces the Show variant.
     */
    fun setHideNotification(){
        val context = this
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(
                NOTIFICATION_SERVICE
            ) as NotificationManager
            val channel = NotificationChannel(
                CHANNEL_PUSH_ID, CHANNEL_PUSH_ID, NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.enableVibration(false)
            channel.vibrationPattern = longArrayOf(0, 0, 0)
            channel.setShowBadge(false)
            channel.lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC
            manager.createNotificationChannel(channel)
        }
        val builder = NotificationCompat.Builder(baseContext, CHANNEL_PUSH_ID).apply {
            setSmallIcon(R.drawable.status_icon)
            setContentTitle(getString(R.string.app_name))
            setContentText(getString(R.string.push_info))
        }
        val intenthide = Intent()
        intenthide.setAction("GLYPH_HACKER_LAYER_HIDE");
        intenthide.setPackage(baseContext.packageName);
        // Reuses request code 100 from the Show button. The action differs, so this is a separate
        // PendingIntent rather than an update of the Show one.
        val pendingHide = PendingIntent.getBroadcast(context, 100, intenthide,PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        builder.addAction(0,getString(R.string.hide_mode), pendingHide)

        val intentsetup = Intent()
        intentsetup.setAction("GLYPH_HACKER_SETTING");
        intentsetup.setPackage(baseContext.packageName);
        val pendingsetup = PendingIntent.getBroadcast(context, 101, intentsetup,PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        builder.addAction(0,getString(R.string.set_mode), pendingsetup)

        val intentfinish = Intent()
        intentfinish.setAction("GLYPH_HACKER_FINISH");
        intentfinish.setPackage(baseContext.packageName);
        // One-shot, as in setShowNotification, so this Finish button can fire only once.
        val pendingfinish = PendingIntent.getBroadcast(context, 102, intentfinish,PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_ONE_SHOT)
        builder.addAction(0,getString(R.string.finish_mode), pendingfinish)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_PUSH_ID)
        }
        // Same permission gate as setShowNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            if(ActivityCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                NotificationManagerCompat.from(baseContext).notify(notificationID, builder.build())
            }
        }
        else{
            NotificationManagerCompat.from(baseContext).notify(notificationID, builder.build())
        }
    }
}
