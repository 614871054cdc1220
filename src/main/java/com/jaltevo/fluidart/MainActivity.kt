/*
 * Hosts the native fluid engine in a NativeActivity and handles the Android side around it:
 * background music, touch forwarding, app-open counting, ads and consent, store-link dialogs and
 * live wallpaper setup. The native library is loaded by the companion object and reached through
 * external functions, while @Keep stops the named methods from being removed or renamed by
 * shrinking. Many of the kept methods post their work to the UI thread through runnables built
 * here. A five-track playlist lives in mPlayer, with MusicNumber, IsthatPlaying and musicPrepared
 * as shared state that onCreate, next, setMedia and the pause and resume callbacks all read and
 * write. The UI controller is created lazily on the first getController call and is then shared by
 * key handling, recording updates, the settings panel and onDestroy.
 */
package com.jaltevo.fluidart

import H.DelayedAction
import L4.AdLoadRunnable
import L4.ConsentCallback
import L4.MenuAction
import L4.RecordingRunnable
import V.ConsentFormListener
import Y2.ActivityCallbacks
import Y2.DelayedAdInit
import Y2.MediaRunnable
import Y2.SettingsDefaults
import b3.AppTitle
import b3.MenuItem
import b3.NativeBridge
import b3.PlaybackSnapshot
import b3.Registry
import b3.SettingsPanelAction
import b3.StoreLinkAction
import b3.StoreLinks
import b3.UiController
import android.app.NativeActivity
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.Keep
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.ump.UserMessagingPlatform
import java.io.IOException

class MainActivity : NativeActivity(), NativeBridge {
    /**
     * Index of the current track. next wraps a one-step overshoot back into 0..4, and both
     * completion listeners increment it before calling next.
     */
    @Keep
    private var MusicNumber = 0
    /**
     * Replaced in onCreate and on every track change in next, so the listeners read the field
     * rather than a captured player.
     */
    @Keep
    private var mPlayer = MediaPlayer()
    /**
     * Holds the wish to play, not the actual playback state. It starts true so the first track
     * plays once prepared, and onPause leaves it set so onResume can restart the music.
     */
    @Keep
    private var IsthatPlaying = true
    /**
     * Set once the onCreate player finishes async preparation, or when next creates a player.
     * Every pause and start call checks it first.
     */
    var musicPrepared = false

    // Interstitial ad
    var interstitialAd: InterstitialAd? = null
    var openCount = 0
    /**
     * Blocks a second loadAd request while one is in flight.
     */
    var adLoading = false
    /**
     * True when the stored count read in onCreate is 2, which is the third onCreate: the first
     * reads 0 and stores 1, the second reads 1 and stores 2.
     */
    var isSecondLaunch = false

    val registry = Registry()
    /**
     * The initializer runs on the first getController call, and later calls return that same
     * instance.
     */
    val controllerLazy = lazy(ActivityCallbacks(this, 2))
    val primaryItems = SettingsDefaults.defaultPrimaryItems
    val secondaryItems = SettingsDefaults.defaultSecondaryItems
    val initialVolume = 75

    /** Current track and play state. */
    fun getPlaybackSnapshot() = PlaybackSnapshot(MusicNumber, IsthatPlaying)

    fun getController(): UiController = controllerLazy.value as UiController

    // Second entry depends on whether the index is odd
    fun getMenuItems(index: Int): List<MenuItem> {
        // For negative odd indexes, index % 2 is -1, so they take the even branch. The first entry
        // is the same for every index.
        val sl = StoreLinks.of(this)
        val second = if (index % 2 == 1) {
            MenuItem(sl.oddMenuLabel, false, MenuAction(index, this))
        } else {
            MenuItem(sl.evenMenuLabel, false, ActivityCallbacks(this, 0))
        }
        return listOf(MenuItem(sl.youtubeTitle, true, ActivityCallbacks(this, 1)), second)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val ui = getController()
        // Both the down and the up event are consumed while the panel is open, so neither reaches
        // the default back handling. The panel is closed only on the up event.
        if (event.keyCode == KeyEvent.KEYCODE_BACK && ui.overlayPanel.isOpen) {
            if (event.action == KeyEvent.ACTION_UP) {
                ui.overlayPanel.close(false)
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    // Native methods
    @Keep override external fun nativeToggleRecording()
    @Keep override external fun nativeOnParticleTabOpened()
    @Keep override external fun nativeSetSetting(key: String, value: Float)

    // Touch input forwarded to the native engine
    external fun nativeOnTouchDown(x: Float, y: Float)
    external fun nativeOnTouchMove(x: Float, y: Float)
    external fun nativeOnTouchUp()

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A cancel ends the touch like an up. Any other action is not forwarded, yet the event is
        // still reported as consumed.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> nativeOnTouchDown(event.x, event.y)
            MotionEvent.ACTION_MOVE -> nativeOnTouchMove(event.x, event.y)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> nativeOnTouchUp()
        }
        return true // always consumed
    }

    @Keep
    fun loadFlasiaSetting(key: String): Float {
        // Uses the same preferences file as the open counter.
        val sharedPref = getSharedPreferences("preference", MODE_PRIVATE)
        return SettingsDefaults.readSetting(sharedPref, key)
    }

    @Keep
    fun onRecordingStateChanged(isRecording: Boolean) {
        val ui = getController()
        // The state change may arrive off the UI thread, so the view update is posted to the
        // activity's UI thread.
        ui.activity.runOnUiThread(RecordingRunnable(ui, isRecording))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Gives the launch intent an explicit component before NativeActivity.onCreate reads it.
        if (intent.component == null) {
            intent.component = ComponentName(this, this::class.java)
        }
        super.onCreate(savedInstanceState)

        // Deferred UI action
        val ui = getController()
        // Runs DelayedAction on the main thread 1500 ms after creation.
        Handler(Looper.getMainLooper()).postDelayed(DelayedAction(ui), 1500)

        // Set orientation based on screen size
        val sizeSW = resources.configuration.smallestScreenWidthDp
        // Only devices under 600dp smallest width are locked to landscape. Larger screens keep the
        // default orientation.
        if (sizeSW < 600) {
            // Phone: landscape only
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }

        // Hide status bar
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // Track app opens
        val sharedPref = getSharedPreferences("preference", MODE_PRIVATE)
        // Must be read before addOpenNumber, which stores openCount + 1. The key starts at 0 when
        // missing and counts every onCreate, including recreations.
        openCount = sharedPref.getInt("OpenTheApp", 0)
        isSecondLaunch = openCount == 2
        addOpenNumber()

        // Hide navigation stuff
        @Suppress("DEPRECATION")
        run {
            // The flags are distinct bits, so xor here combines them the same way or would.
            // onResume sets them again because the system can clear them.
            val uiOptions = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    xor View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    xor View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    xor View.SYSTEM_UI_FLAG_FULLSCREEN
                    xor View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    xor View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            window.decorView.systemUiVisibility = uiOptions
        }

        // Replaces the player created by the field initializer.
        mPlayer = MediaPlayer()
        try {
            mPlayer.setDataSource(this, Uri.parse("android.resource://$packageName/${R.raw.tr1}"))
            // Starts only if IsthatPlaying is still true when preparation ends, so toggling off
            // through setMedia before then keeps the track silent.
            mPlayer.setOnPreparedListener { mp ->
                musicPrepared = true
                if (IsthatPlaying) mp.start()
            }
            mPlayer.setOnCompletionListener {
                if (mPlayer.isPlaying) Log.e("MUSIC", "finish but playing") else Log.e("MUSIC", "finish")
                // The increment plus the wrap in next turn 5 back into 0, so the playlist loops.
                MusicNumber++; next(MusicNumber)
            }
            // Asynchronous, so musicPrepared stays false until the listener runs, and onPause and
            // onResume skip the player in the meantime.
            mPlayer.prepareAsync()
        } catch (e: IOException) {
            Log.e("MUSIC", "Failed to prepare background music", e)
        }

        // Initialize ads for free version
        try {
            Log.d("MainActivity", "Initializing ads for free version")
            // Ad setup is deferred 2000 ms on the main thread. The catch only covers scheduling,
            // not the delayed work itself.
            Handler(Looper.getMainLooper()).postDelayed(DelayedAdInit(this), 2000)
        } catch (e: Exception) {
            Log.e("Ads", "Failed to initialize ads: ${e.message}")
        }

    }

    override fun onDestroy() {
        val ui = getController()
        // Closes the overlay, dismisses both popups and releases the player before the window goes
        // away.
        ui.overlayPanel.close(false)
        ui.overlayPanel.popupWindow?.dismiss()
        ui.popupHolder.popup?.dismiss()
        mPlayer.release()
        musicPrepared = false
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        Log.e("MainActivity", "onPause: ")
        // Pauses without clearing IsthatPlaying, so onResume knows to resume.
        if (IsthatPlaying && musicPrepared) mPlayer.pause()
    }

    override fun onResume() {
        // An IllegalArgumentException from the superclass is logged and swallowed, so the
        // immersive flags and music restart below still run.
        try {
            super.onResume()
        } catch (e: IllegalArgumentException) {
            Log.e("MainActivity", "onResume: super.onResume threw", e)
        }
        Log.e("MainActivity", "onResume: ")

        @Suppress("DEPRECATION")
        run {
            val uiOptions = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    xor View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    xor View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    xor View.SYSTEM_UI_FLAG_FULLSCREEN
                    xor View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    xor View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            window.decorView.systemUiVisibility = uiOptions
        }

        if (IsthatPlaying && musicPrepared) mPlayer.start()
    }

    @Keep
    fun addOpenNumber() {
        val sharedPref = getSharedPreferences("preference", MODE_PRIVATE)
        val editor = sharedPref.edit()
        // Stores the count read in onCreate plus one. apply writes asynchronously.
        editor.putInt("OpenTheApp", openCount + 1)
        editor.apply()
    }

    @Keep
    fun getDensity(): Float {
        val metrics = DisplayMetrics()
        // density is the scale factor against 160 dpi, for example 2.0 on a 320 dpi screen.
        windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.density
    }

    @Keep
    fun loadAd() {
        // A loaded ad still held in interstitialAd also blocks a new request.
        if (adLoading || interstitialAd != null) {
            Log.d("Ads", "Ad is already loading")
            return
        }
        try {
            // Set before posting. Here it is cleared only when building the request or posting
            // throws.
            adLoading = true
            Log.e("Ads", "loadAd() called")
            val adRequest = AdRequest.Builder().build()
            runOnUiThread(AdLoadRunnable(this, adRequest))
        } catch (e: Exception) {
            Log.e("Ads", "Error loading ad: ${e.message}")
            adLoading = false
        }
    }

    @Keep
    fun qara() {
        // qara, cosmos and mung share one shape: a promo title from the display name, the
        // description from the AppTitle entry, and a store link shown through StoreLinkAction on
        // the UI thread.
        val app = AppTitle.QARA
        val sl = StoreLinks.of(this)
        val title = sl.promoTitle("Qara")
        val text = app.description(sl)
        runOnUiThread(StoreLinkAction(this, title, text, sl.openButton, sl.laterButton, "https://play.google.com/store/apps/details?id=com.example.qara"))
    }

    @Keep
    fun cosmos() {
        val app = AppTitle.COSMOS
        val sl = StoreLinks.of(this)
        val title = sl.promoTitle("Cosmos")
        val text = app.description(sl)
        runOnUiThread(StoreLinkAction(this, title, text, sl.openButton, sl.laterButton, "https://play.google.com/store/apps/details?id=com.example.uzu"))
    }

    @Keep
    fun mung() {
        val app = AppTitle.MUNG
        val sl = StoreLinks.of(this)
        val title = sl.promoTitle("Mung")
        val text = app.description(sl)
        runOnUiThread(StoreLinkAction(this, title, text, sl.openButton, sl.laterButton, "https://play.google.com/store/apps/details?id=com.example.mung"))
    }

    @Keep
    fun sunglabapps() {
        val sl = StoreLinks.of(this)
        val title = sl.moreAppsTitle
        val text = sl.moreAppsMessage
        runOnUiThread(StoreLinkAction(this, title, text, sl.openButton, sl.laterButton, "https://play.google.com/store/apps/dev?id=1234567890123456789"))
    }

    @Keep
    fun review() {
        val sl = StoreLinks.of(this)
        // The app's own label fills the review title, and the link targets this package.
        val label = applicationInfo.loadLabel(packageManager).toString()
        val title = sl.reviewTitle(label)
        val text = sl.reviewMessage
        runOnUiThread(StoreLinkAction(this, title, text, sl.rateButton, sl.laterButton, "https://play.google.com/store/apps/details?id=$packageName"))
    }

    @Keep
    fun youtube() {
        val sl = StoreLinks.of(this)
        val title = sl.youtubeTitle
        val text = sl.youtubeMessage
        runOnUiThread(StoreLinkAction(this, title, text, sl.subscribeButton, sl.laterButton, "https://www.youtube.com/c/ExampleChannel?sub_confirmation=1"))
    }

    @Keep
    fun showSoftInput() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // Asks for the keyboard against the decor view, since the native surface has no focused
        // text view.
        imm.showSoftInput(window.decorView, 0)
    }

    @Keep
    fun loadAndShowConsentForm() {
        try {
            // Passes the success and failure listeners to UMP. A synchronous exception is logged
            // and the form is not shown.
            UserMessagingPlatform.loadConsentForm(
                this,
                ConsentFormListener(this),
                ConsentCallback()
            )
        } catch (ex: Exception) {
            Log.e("Consent", "UMP SafeAtomicHelper error: ${ex.message}")
        }
    }

    @Keep
    fun next(number: Int) {
        var startFrom = number
        // Only one wrap of 5 is applied. For example -1 becomes 4 and 5 becomes 0, but 10 stays 5,
        // and that falls to the empty branch below with MusicNumber left at 5.
        if (startFrom < 0) startFrom += 5
        else if (startFrom >= 5) startFrom -= 5
        MusicNumber = startFrom

        val musicList = arrayOf(
            "android.resource://$packageName/${R.raw.tr1}",
            "android.resource://$packageName/${R.raw.tr2}",
            "android.resource://$packageName/${R.raw.tr3}",
            "android.resource://$packageName/${R.raw.tr4}",
            "android.resource://$packageName/${R.raw.tr5}",
        ).map { Uri.parse(it) }.toTypedArray()

        // While paused, only MusicNumber changes and the old player is kept, so a later toggle in
        // setMedia resumes the previous track.
        if (IsthatPlaying) {
            when (startFrom) {
                0, 1, 2, 3, 4 -> {
                    Log.e("MUSIC", "Playing tr${startFrom + 1}.mp3")
                    mPlayer.release()
                    // MediaPlayer.create returns an already prepared player, which is why
                    // musicPrepared is set directly.
                    mPlayer = MediaPlayer.create(this, musicList[startFrom])
                    musicPrepared = true
                    // The new player needs its own completion listener to keep the playlist
                    // advancing.
                    mPlayer.setOnCompletionListener {
                        if (mPlayer.isPlaying) Log.e("MUSIC", "finish but playing") else Log.e("MUSIC", "finish")
                        MusicNumber++; next(MusicNumber)
                    }
                    if (IsthatPlaying) mPlayer.start()
                }
                else -> {}
            }
        }
    }

    // Negative: previous track, positive: next track, zero: toggle play/pause
    @Keep
    override fun setMedia(position: Int) {
        // The toggle always flips IsthatPlaying but touches the player only when it is prepared.
        // Track skips go through next, which also wraps the index.
        runOnUiThread {
            if (position < 0) {
                next(MusicNumber - 1)
            } else if (position > 0) {
                next(MusicNumber + 1)
            } else if (IsthatPlaying) {
                if (musicPrepared) mPlayer.pause()
                IsthatPlaying = false
            } else {
                if (musicPrepared) mPlayer.start()
                IsthatPlaying = true
            }
        }
    }

    @Keep
    fun addTouchNumber(number: Int) {
        // Forwards the value to MediaRunnable on the UI thread.
        runOnUiThread(MediaRunnable(this, number))
    }

    @Keep
    fun pollUnicodeChar(): Int = 0

    @Keep
    fun setLiveWallpaper() {
        try {
            @Suppress("DEPRECATION")
            val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
            // Asks the system to preview this app's wallpaper service directly. If starting that
            // fails, the generic live wallpaper chooser is tried, and if that also fails a toast
            // tells the user to set it manually.
            intent.putExtra(
                WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                ComponentName(this, FlasiaWallpaperService::class.java)
            )
            @Suppress("DEPRECATION")
            startActivityForResult(intent, 1)
        } catch (e: Exception) {
            Toast.makeText(this, "Error setting wallpaper: ${e.message}", Toast.LENGTH_LONG).show()
            // Fallback: open the live wallpaper chooser
            try {
                @Suppress("DEPRECATION")
                val intent = Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER)
                startActivity(intent)
            } catch (e2: Exception) {
                Toast.makeText(this, "Please set wallpaper manually from Settings", Toast.LENGTH_LONG).show()
            }
        }
    }

    @Keep
    fun showSettingsPanel(tabs: Int, toptext: Boolean, timeout_sec: Int) {
        val ui = getController()
        // Forwards toptext and timeout_sec to SettingsPanelAction on the controller's activity UI
        // thread. tabs is not passed on.
        ui.activity.runOnUiThread(SettingsPanelAction(ui, toptext, timeout_sec))
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Log.d("MainActivity", "onActivityResult: requestCode=$requestCode, resultCode=$resultCode")

        when (requestCode) {
            // Only the wallpaper request is handled. Other request codes are just logged above.
            1 -> {
                when (resultCode) {
                    RESULT_OK -> {
                        // Wallpaper set successfully
                        Toast.makeText(this, "Wallpaper set successfully", Toast.LENGTH_SHORT).show()
                    }
                    RESULT_CANCELED -> {
                        // User cancelled
                        Log.d("MainActivity", "Wallpaper setting cancelled by user")
                    }
                    else -> {
                        Log.d("MainActivity", "Wallpaper setting completed with result: $resultCode")
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Runs when the class is initialized, so the library is loaded before any external
         * function can be called.
         */
        init { System.loadLibrary("Flasia") }
        const val FIRST_TRACK = 0
    }
}
