/*
 * Checks under Robolectric how the main activity behaves from start to destroy: orientation and
 * launch counting, deferred start-up work, touch forwarding, track stepping, the settings panel,
 * recording labels, interstitial timing, store-link and menu dialogs, the live-wallpaper request
 * and clean-up. Each test builds a fresh activity after setUp has registered the tracks' media
 * info. idle advances the main looper's virtual clock so posted work runs, and logged matches
 * whole log messages.
 */
package com.jaltevo.fluidart;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.google.android.ump.FormError;
import com.jaltevo.Launch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import L4.ConsentCallback;
import b3.MenuItem;
import b3.OverlayPanel;
import b3.PlaybackSnapshot;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FluidArtTest {

    @Before
    public void setUp() {
        Launch.registerMedia(RuntimeEnvironment.getApplication());
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message));
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Runs the click's posted work before the test inspects the result.
        idle(0);
    }

    private static String dialogTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void startLocksPhonesToLandscapeCountsOpensAndRunsTheDeferredWork() {
        start();
        start();
        MainActivity activity = start();
        // Preferences persist across the three activities in one test, so the open counter reaches
        // 3.
        assertTrue(activity.isSecondLaunch());
        assertEquals(3, activity.getSharedPreferences("preference", 0).getInt("OpenTheApp", 0));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Two seconds of virtual time let the deferred start-up work run: the top text, the first
        // interstitial and the consent form.
        idle(2000);
        assertTrue(activity.getController().getPopupHolder().getPopup().isShowing());
        assertNotNull(activity.getInterstitialAd());
        assertTrue(logged("Consent", "consent form shown"));
    }

    @Test
    @Config(qualifiers = "sw720dp")
    public void tabletsKeepTheirOrientation() {
        // sw720dp gives a smallest width of 720 dp, and on such a screen the activity leaves
        // orientation unspecified.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, start().getRequestedOrientation());
    }

    @Test
    public void touchesReachTheEngine() {
        MainActivity activity = start();
        long now = SystemClock.uptimeMillis();
        // All three events share one timestamp; the expected log lines show the coordinates as
        // whole numbers.
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 12f, 34f, 0));
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 56f, 78f, 0));
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 56f, 78f, 0));
        assertTrue(logged("Flasia", "touch down 12,34"));
        assertTrue(logged("Flasia", "touch move 56,78"));
        assertTrue(logged("Flasia", "touch up 56,78"));
    }

    @Test
    public void completionAdvancesAndSkipsWrap() {
        MainActivity activity = start();
        // Passes the 60000 ms track length registered in setUp, so the first track completes and
        // playback moves on to track 1 and keeps playing.
        idle(61000);
        assertEquals(new PlaybackSnapshot(1, true), activity.getPlaybackSnapshot());
        MediaPlayer old = ReflectionHelpers.getField(activity, "mPlayer");
        // Stepping releases the old player. An index one below the first wraps to the last of the
        // five tracks (4), and one past the last (5) wraps to 0.
        activity.next(-1);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
        assertEquals(4, activity.getPlaybackSnapshot().getTrack());
        activity.next(5);
        assertEquals(0, activity.getPlaybackSnapshot().getTrack());
        // Zero toggles between pause and play.
        activity.setMedia(0);
        assertFalse(activity.getPlaybackSnapshot().getPlaying());
        activity.setMedia(0);
        assertTrue(activity.getPlaybackSnapshot().getPlaying());
    }

    @Test
    public void settingsPanelStoresChangesForTheEngineAndBackClosesIt() {
        MainActivity activity = start();
        // With nothing stored, loadFlasiaSetting falls back to the tail default, 0.85.
        assertEquals(0.85f, activity.loadFlasiaSetting("tail"), 0f);
        activity.getSharedPreferences("preference", 0).edit().putFloat("tail", 0.6f).commit();
        assertEquals(0.6f, activity.loadFlasiaSetting("tail"), 0f);

        activity.showSettingsPanel(0, false, 0);
        OverlayPanel panel = activity.getController().getOverlayPanel();
        assertTrue(panel.isOpen());
        SeekBar particles = null;
        // The first SeekBar among the panel's children is the particles slider, since primary
        // items come first and particles leads them.
        for (int i = 0; particles == null; i++) {
            View child = panel.getContent().getChildAt(i);
            if (child instanceof SeekBar) particles = (SeekBar) child;
        }
        // Progress 50 of 100 in the particles range 500..20000 gives 500 + 19500 × 0.5 = 10250,
        // which is both stored and sent to the engine.
        particles.setProgress(50);
        assertEquals(10250f, activity.loadFlasiaSetting("particles"), 0f);
        assertTrue(logged("Flasia", "setting particles = 10250"));

        // The back key is consumed on press, but the panel closes only on release.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(panel.isOpen());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(panel.isOpen());

        // A 3 second timeout closes the panel once 3000 ms of virtual time have passed.
        activity.showSettingsPanel(0, true, 3);
        idle(3000);
        assertFalse(panel.isOpen());
    }

    @Test
    public void recordingStateReachesThePanel() {
        MainActivity activity = start();
        activity.onRecordingStateChanged(true);
        // The record button is the first child of the panel content.
        Button record = (Button) activity.getController().getOverlayPanel().getContent().getChildAt(0);
        assertEquals(activity.getString(R.string.stop_recording), record.getText().toString());
        record.performClick();
        // The test expects consecutive clicks to leave different labels.
        String afterClick = record.getText().toString();
        record.performClick();
        assertNotEquals(afterClick, record.getText().toString());
    }

    @Test
    public void adsLoadOnceAtATimeAndTouchesShowThem() {
        MainActivity activity = start();
        // While adLoading is set, loadAd requests nothing, so no interstitial appears.
        activity.setAdLoading(true);
        activity.loadAd();
        assertNull(activity.getInterstitialAd());

        activity.setAdLoading(false);
        // The test expects touch 10 to load an ad and touch 24 to show and clear it, matching what
        // MediaRunnable does with number % 25.
        activity.addTouchNumber(10);
        assertNotNull(activity.getInterstitialAd());
        assertFalse(activity.getAdLoading());
        activity.addTouchNumber(24);
        assertNull(activity.getInterstitialAd());
        assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(item -> item.msg.startsWith("interstitial shown")));

        // Given a form error directly, ConsentCallback logs its message under the Consent tag.
        new ConsentCallback().onConsentFormLoadFailure(new FormError("offline"));
        assertTrue(logged("Consent", "Consent form failed to load: offline"));
    }

    @Test
    public void storeLinkDialogsOpenTheirLinksOrClose() {
        MainActivity activity = start();
        activity.qara();
        assertEquals("Meet Qara", dialogTitle());
        // The positive button opens the store link as a view intent.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.qara", link.getDataString());

        activity.review();
        assertEquals("Enjoying Fluid Art?", dialogTitle());
        AlertDialog review = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only dismisses, so no activity is started.
        press(review, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(review.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void menuEntriesDependOnTheIndex() {
        MainActivity activity = start();
        // The assertions expect indexes 3 and 5 to reach different promo dialogs; MenuAction's
        // index / 2 % 3 gives 1 for 3 and 2 for 5.
        List<MenuItem> odd = activity.getMenuItems(3);
        assertEquals(activity.getString(R.string.youtube_title), odd.get(0).getLabel());
        odd.get(0).getAction().invoke();
        assertEquals(activity.getString(R.string.youtube_title), dialogTitle());
        assertEquals(activity.getString(R.string.odd_menu_label), odd.get(1).getLabel());
        odd.get(1).getAction().invoke();
        assertEquals("Meet Cosmos", dialogTitle());
        activity.getMenuItems(5).get(1).getAction().invoke();
        assertEquals("Meet Mung", dialogTitle());

        // A negative index yields the even entry, whose action shows the more-apps dialog.
        MenuItem even = activity.getMenuItems(-1).get(1);
        assertEquals(activity.getString(R.string.even_menu_label), even.getLabel());
        even.getAction().invoke();
        assertEquals(activity.getString(R.string.more_apps_title), dialogTitle());
    }

    @Test
    public void liveWallpaperAsksForTheServiceAndToastsOnSuccess() {
        MainActivity activity = start();
        activity.setLiveWallpaper();
        // The wallpaper request is started for a result and names FlasiaWallpaperService as the
        // component.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        ComponentName service = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(FlasiaWallpaperService.class.getName(), service.getClassName());
        // Sending back RESULT_OK is what brings up the success toast.
        shadowOf(activity).receiveResult(intent, MainActivity.RESULT_OK, null);
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void engineHelpersAnswer() {
        MainActivity activity = start();
        activity.setMedia(1);
        assertEquals(new PlaybackSnapshot(1, true), activity.getPlaybackSnapshot());
        activity.nativeOnParticleTabOpened();
        assertTrue(logged("Flasia", "particle tab opened"));
        // getDensity must match the display density, and pollUnicodeChar answers 0 in this test.
        assertEquals(activity.getResources().getDisplayMetrics().density, activity.getDensity(), 0f);
        assertEquals(0, activity.pollUnicodeChar());
    }

    @Test
    public void destroyClosesThePanelAndPopups() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.showSettingsPanel(0, true, 0);
        PopupWindow top = activity.getController().getPopupHolder().getPopup();
        MediaPlayer player = ReflectionHelpers.getField(activity, "mPlayer");
        // Destroying the activity must release the player and dismiss both the panel and the
        // top-text popup.
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(activity.getController().getOverlayPanel().isOpen());
        assertFalse(top.isShowing());
    }
}
