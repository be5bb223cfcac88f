package com.branetia.blouse.design.woman.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.branetia.blouse.design.woman.app.common.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a user does and follows it from screen to screen. Downloads go to a
 * closed port on this machine (surefire's argLine), so no test reaches an outside host.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    /**
     * Utils fixes its save folder from the external storage of the test that loads it first, as
     * a device fixes it for the process. Each test gets a new external storage, so it is kept at
     * that folder's parent, where the FileProvider looks for shared files.
     */
    @Before
    public void keepExternalStorageAtTheSaveFolder() {
        ShadowEnvironment.setExternalStorageDirectory(Utils._BASE_PATH.getParentFile().toPath());
    }

    /** SdkImpl keeps its instance in a static field, which outlives a test's activities. */
    @After
    public void releaseSdk() {
        SdkImpl.destroy();
    }

    static void writeAppList(String json) throws Exception {
        FileWriter writer = new FileWriter(appListFile());
        writer.write(json + "\n");
        writer.close();
    }

    static File appListFile() {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), "temp.json");
    }

    static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            // A little clock time, so that layout passes (Choreographer frames) run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** The launcher activity, once its category grid is filled. */
    static ActivityController<MainActivity> launchMain() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final GridView grid = controller.get().findViewById(R.id.gd_category);
        until(() -> grid.getChildCount() > 0);
        return controller;
    }

    static MainActivity startMain() throws Exception {
        return launchMain().get();
    }

    /** Taps a visible tile or cell and returns the intent it started. */
    static Intent tap(Activity from, View view) {
        view.performClick();
        return shadowOf(from).getNextStartedActivity();
    }

    /** Taps the category tile at position and opens its screen once the designs are loaded. */
    static ArtGridActivity openCategory(MainActivity main, int position) throws Exception {
        GridView grid = main.findViewById(R.id.gd_category);
        ArtGridActivity screen = Robolectric.buildActivity(ArtGridActivity.class, tap(main, grid.getChildAt(position))).setup().get();
        final RecyclerView designs = screen.findViewById(R.id.grid);
        until(() -> designs.getChildCount() > 0 && (designs.findViewById(R.id.progressbar) == null
                || designs.findViewById(R.id.progressbar).getVisibility() != View.VISIBLE));
        return screen;
    }

    static ImageActivity openDesign(ArtGridActivity screen, int position) {
        RecyclerView designs = screen.findViewById(R.id.grid);
        return Robolectric.buildActivity(ImageActivity.class, tap(screen, designs.getChildAt(position))).setup().get();
    }

    static String title(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /** The drawable resource an image or icon was set from. */
    static int resourceOf(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    static String snackbarText(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
