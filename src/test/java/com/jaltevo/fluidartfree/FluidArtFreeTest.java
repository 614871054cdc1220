/*
 * Robolectric tests for the free edition's intro, main and settings activities, checked through
 * started intents, dialogs, logs and static fields of the renderer view and the main activity.
 * Each test builds its activities fresh, but touch_number, mPlayer and the renderer fields are
 * static, so a test sets what it depends on before asserting. Touches call the activity's
 * onTouchEvent directly. Preference clicks return the latest alert dialog, and dialog presses idle
 * the main looper so the button's listener has run before any check. Stored settings go through
 * the wallpaperSet preferences that the main and settings activities share.
 */
package com.jaltevo.fluidartfree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.jaltevo.Launch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FluidArtFreeTest {

    @Before
    public void setUp() {
        // Runs against the application before any activity is built in each test.
        Launch.registerMedia(RuntimeEnvironment.getApplication());
    }

    private MainActivity startMain() {
        // setup() runs create, start and resume, so the renderer fields and the music player are
        // already set when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void touch(MainActivity activity, int action) {
        // Down time and event time are both now. The 12, 34 position is what the touch test reads
        // back from touchX and touchY. Calling onTouchEvent skips the view hierarchy's dispatch.
        long now = SystemClock.uptimeMillis();
        activity.onTouchEvent(MotionEvent.obtain(now, now, action, 12f, 34f, 0));
    }

    private WallpaperSettings startSettings() {
        return Robolectric.buildActivity(WallpaperSettings.class).setup().get();
    }

    private static AlertDialog click(WallpaperSettings settings, String key) {
        // For a dialog preference, the latest alert dialog is the one this click opened. For a
        // checkbox such as FORCE, the returned dialog is whatever was shown last and is ignored.
        Preference preference = settings.findPreference(key);
        preference.performClick(settings.getPreferenceScreen());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int which) {
        // Idling lets work posted by the button, such as the dismissal or a started activity,
        // finish before the caller checks.
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void introOpensMainAfterFourSecondsUnlessBackIsPressed() {
        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
        // 3900 ms is just under the four-second delay, so nothing may start yet. The next 200 ms
        // bring the clock to 4100 ms, past the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(shadowOf(intro).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());

        Intro back = Robolectric.buildActivity(Intro.class).setup().get();
        // Back pressed before the delay cancels the pending start: even after five seconds no
        // activity follows.
        back.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(back).getNextStartedActivity());
    }

    @Test
    public void mainHandsStoredSettingsToRendererAndOpensSettings() {
        // The values are committed before the activity is built so that its onCreate reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("wallpaperSet", 0).edit()
                .putInt("THICK", 2).putInt("TAIL", 3).putInt("NUMBER", 99).putInt("COLORS", 1)
                .putBoolean("FORCE", false).commit();
        MainActivity activity = startMain();
        // The renderer receives the stored values in mapped form: NUMBER 99 arrives as 100, TAIL 3
        // as 0.85 and THICK 2 as 1.8. COLORS 1 arrives unchanged, and FORCE false leaves lock
        // true.
        assertEquals(100, GL2JNIView.Renderer.number);
        assertEquals(0.85f, GL2JNIView.Renderer.tail, 1e-5);
        assertEquals(1.8f, GL2JNIView.Renderer.thick, 1e-5);
        assertEquals(1, GL2JNIView.Renderer.colors);
        assertTrue(GL2JNIView.Renderer.lock);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof GL2JNIView);
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Clicking the jaltevo view must open the settings activity.
        activity.findViewById(R.id.jaltevo).performClick();
        assertEquals(WallpaperSettings.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void touchesReachTheViewAndDriveTheAdCycle() {
        MainActivity activity = startMain();
        // touch_number is static and outlives the activity, so it is zeroed here so that the count
        // below starts from a known point.
        MainActivity.touch_number = 0;
        touch(activity, MotionEvent.ACTION_DOWN);
        assertTrue(GL2JNIView.touching);
        assertEquals(12f, GL2JNIView.touchX[0], 0f);
        assertEquals(34f, GL2JNIView.touchY[0], 0f);
        assertEquals(1, GL2JNIView.touchCount);
        touch(activity, MotionEvent.ACTION_MOVE);
        assertTrue(GL2JNIView.moving);
        touch(activity, MotionEvent.ACTION_UP);
        assertFalse(GL2JNIView.touching);
        // The pointer index sits above ACTION_POINTER_INDEX_SHIFT, so the masked action is still
        // ACTION_POINTER_DOWN even though the event holds one pointer.
        touch(activity, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
        assertTrue(GL2JNIView.touching);

        // touch 10 requests the ad, touch 24 shows it, logs the event and starts the cycle over
        for (int i = 1; i < 25; i++) touch(activity, MotionEvent.ACTION_DOWN);
        // Ending at 1 shows the counter wrapped, and the first line logged under the analytics tag
        // must be the select_content event.
        assertEquals(1, MainActivity.touch_number);
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.startsWith("select_content"));

        // with no ad loaded, touch 24 sends the counter back to the load point, so the next touch
        // requests an ad and the next display shows it
        MainActivity fresh = startMain();
        MainActivity.touch_number = 24;
        touch(fresh, MotionEvent.ACTION_DOWN);
        // With no ad ready, the counter drops to touch_term_number rather than wrapping to 1.
        assertEquals(MainActivity.touch_term_number, MainActivity.touch_number);
        // Counting from touch_term_number up to 24 inclusive gives 25 minus touch_term_number
        // touches, enough to load the ad, show it and wrap back to 1.
        for (int i = MainActivity.touch_term_number; i < 25; i++) touch(fresh, MotionEvent.ACTION_DOWN);
        assertEquals(1, MainActivity.touch_number);
    }

    @Test
    public void musicLoopsThroughTheTracksAndFollowsTheSetting() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(MainActivity.mPlayer.isPlaying());
        // Finishing the first track moves MusicNumber from 0 to 1 and loads tr2 into the same
        // player.
        shadowOf(MainActivity.mPlayer).invokeCompletionListener();
        assertEquals(1, activity.MusicNumber);
        assertEquals(R.raw.tr2, shadowOf(MainActivity.mPlayer).getSourceResId());
        activity.MusicNumber = 4;
        // After index 4, the next completion wraps back to 0 and playback goes on.
        shadowOf(MainActivity.mPlayer).invokeCompletionListener();
        assertEquals(0, activity.MusicNumber);
        assertTrue(MainActivity.mPlayer.isPlaying());

        controller.pause();
        assertFalse(MainActivity.mPlayer.isPlaying());
        // MUSIC is written while the activity is paused, so resume reads false and keeps the
        // player silent.
        activity.getSharedPreferences("wallpaperSet", 0).edit().putBoolean("MUSIC", false).commit();
        controller.resume();
        assertFalse(MainActivity.mPlayer.isPlaying());
        controller.destroy();
        // Destroy leaves the static player cleared to null.
        assertNull(MainActivity.mPlayer);

        // launched with music off, the player stays prepared: pause is not valid on a player that
        // has not started, and on a device it ends in the error state
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(MainActivity.mPlayer).getState());
        // The earlier activity's context reaches the same wallpaperSet preferences that the new
        // activity reads on resume.
        activity.getSharedPreferences("wallpaperSet", 0).edit().putBoolean("MUSIC", true).commit();
        controller.pause().resume();
        assertTrue(MainActivity.mPlayer.isPlaying());
    }

    @Test
    public void backShowsTheExitDialog() {
        MainActivity activity = startMain();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Positive opens the store search as an ACTION_VIEW intent.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://market.android.com/search?q=pub:Kestrel", store.getDataString());

        activity.onBackPressed();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Neutral only closes the dialog and leaves the activity running.
        press(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // Negative finishes the activity.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forceSetsTheLockAndArtModeStoresTheRow() {
        WallpaperSettings settings = startSettings();
        // The first click unchecks FORCE, stores false and sets the renderer lock to true. The
        // second click restores FORCE and clears the lock.
        click(settings, "FORCE");
        assertTrue(GL2JNIView.Renderer.lock);
        assertFalse(settings.getSharedPreferences("wallpaperSet", 0).getBoolean("FORCE", true));
        click(settings, "FORCE");
        assertFalse(GL2JNIView.Renderer.lock);

        AlertDialog modes = click(settings, "COLORS");
        // Choosing row 1 of the mode list sets the renderer's colors and stores COLORS as 1.
        // Reopening the dialog then shows row 1 checked.
        shadowOf(modes).clickOnItem(1);
        assertEquals(1, GL2JNIView.Renderer.colors);
        assertEquals(1, settings.getSharedPreferences("wallpaperSet", 0).getInt("COLORS", 0));
        assertEquals(1, click(settings, "COLORS").getListView().getCheckedItemPosition());
    }

    @Test
    public void linkDialogsOpenTheirStoreLinks() {
        WallpaperSettings settings = startSettings();
        // Positive on FLASIA opens the free package's store page. Positive on REVIEW opens the
        // page whose package ends in app_id.
        press(click(settings, "FLASIA"), DialogInterface.BUTTON_POSITIVE);
        Intent link = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://market.android.com/details?id=com.jaltevo.fluidartfree", link.getDataString());

        press(click(settings, "REVIEW"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("http://market.android.com/details?id=com.jaltevo." + WallpaperSettings.app_id,
                shadowOf(settings).getNextStartedActivity().getDataString());
    }
}
