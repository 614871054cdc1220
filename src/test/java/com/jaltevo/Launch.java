/*
 * launch builds the named activity, lets queued main-thread work run, and moves on to any activity
 * it starts while finishing itself. Compose content is printed through its semantics tree.
 * registerMedia is also used by other tests so their media players find track data.
 */
package com.jaltevo;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import com.jaltevo.fluidart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts one activity as Android would, here on Robolectric: mvn test -Dtest=Launch
 * -Dactivity=CLASS. It follows the activities that it starts, then prints the one in front with
 * its texts and buttons and saves target/CLASS.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    /** The host's part for MediaPlayer: media info for each track in res/raw. */
    public static void registerMedia(Context context) {
        // Registers each of the five raw tracks under its android.resource URI with a 60000 ms
        // duration and no preparation delay, so shadow players given those URIs can prepare and
        // complete.
        for (int track : new int[] {R.raw.tr1, R.raw.tr2, R.raw.tr3, R.raw.tr4, R.raw.tr5}) {
            ShadowMediaPlayer.addMediaInfo(
                    DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + track),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        registerMedia(context);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(context, System.getProperty("activity")));
        Activity front = null;
        // One pass per activity in a chain: an activity that starts another and finishes itself
        // hands over to it. The loop stops at the first activity that starts nothing, starts an
        // intent without a component, or stays open.
        while (intent != null) {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            front = Robolectric.buildActivity(type, intent).setup().get();
            // Runs posted work due within five seconds of virtual time, such as delayed start-up
            // tasks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Intent next = shadowOf(front).getNextStartedActivity();
            intent = next != null && next.getComponent() != null && front.isFinishing() ? next : null;
        }
        System.out.println("In front: " + front.getClass().getName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog sits above the activity, so it is the one printed and drawn.
        View root = dialog != null && dialog.isShowing()
                ? dialog.getWindow().getDecorView() : front.getWindow().getDecorView();
        print(root);
        // Bitmap.createBitmap rejects a zero width or height, so an unmeasured root is drawn into
        // a 1 × 1 bitmap.
        int width = Math.max(root.getWidth(), 1), height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", front.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png);
    }

    /** A Compose screen's texts, from its semantics. */
    private static void print(SemanticsNode node) {
        // Not every semantics node has text; getOrNull yields null for those, and children are
        // visited depth first.
        List<AnnotatedString> texts = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        if (texts != null) for (AnnotatedString text : texts) System.out.println("Text: " + text);
        for (SemanticsNode child : node.getChildren()) print(child);
    }

    private static void print(View view) {
        // A view that is not visible is skipped along with its whole subtree. A clickable
        // TextView, Buttons included, prints as a button; an ImageButton has no text, so its
        // content description is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println((view.isClickable() ? "Button: " : "Text: ") + ((TextView) view).getText());
        } else if (view instanceof ImageButton) {
            System.out.println("Button: " + view.getContentDescription());
        } else if (view instanceof ViewRootForTest) {
            // A Compose host view is read through its unmerged semantics tree rather than through
            // child views.
            print(((ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
