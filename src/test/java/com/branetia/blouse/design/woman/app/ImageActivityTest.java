package com.branetia.blouse.design.woman.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.branetia.blouse.design.woman.app.common.Utils;
import com.branetia.blouse.design.woman.app.db.DBHelper;
import com.branetia.blouse.design.woman.app.model.ArtItem;
import com.branetia.blouse.design.woman.app.views.TouchImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImageActivityTest extends JobTestBase {

    private static ImageActivity open(int position) throws Exception {
        return openDesign(openCategory(startMain(), 0), position);
    }

    private static MenuItem menuItem(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    private static ArtItem shown(ImageActivity activity) {
        ViewPager pager = activity.findViewById(R.id.pager);
        return activity.getIntent().<ArtItem>getParcelableArrayListExtra("list").get(pager.getCurrentItem());
    }

    /** The image of the page on screen, once its design is loaded. */
    private static TouchImageView shownImage(ImageActivity activity) throws Exception {
        final ViewPager pager = activity.findViewById(R.id.pager);
        until(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()
                        && ((TouchImageView) pager.getChildAt(i).findViewById(R.id.imgZoomView)).getDrawable() != null) {
                    return true;
                }
            }
            return false;
        });
        for (int i = 0; ; i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i).findViewById(R.id.imgZoomView);
            }
        }
    }

    private static long touch(View view, long downTime, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        return time;
    }

    private static void tap(View view, long start) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        touch(view, start, start, MotionEvent.ACTION_DOWN, x, y);
        touch(view, start, start + 10, MotionEvent.ACTION_UP, x, y);
    }

    private static void doubleTap(View view) {
        long start = SystemClock.uptimeMillis();
        tap(view, start);
        tap(view, start + 100);
    }

    /** A slow horizontal drag across the view, from the centre by dx. */
    private static void drag(View view, float dx) {
        long start = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        touch(view, start, start, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 20; i++) {
            touch(view, start, start + i * 50, MotionEvent.ACTION_MOVE, x + dx * i / 20, y);
        }
        touch(view, start, start + 1050, MotionEvent.ACTION_UP, x + dx, y);
        // The pager settles as it is drawn, which Robolectric does not do by itself.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            view.computeScroll();
        }
    }

    @Test
    public void viewingDesignsTitlesPagesAndZooms() throws Exception {
        ImageActivity viewer = open(1);
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals("2/3", title(viewer));
        assertEquals(1, pager.getCurrentItem());

        drag(pager, -pager.getWidth() * 0.8f);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3/3", title(viewer));

        TouchImageView image = shownImage(viewer);
        doubleTap(image);
        assertTrue(image.canScrollHorizontally(-1) && image.canScrollHorizontally(1));
        // Zoomed in, a drag pans the image instead of turning the page, up to the image's edge.
        drag(pager, pager.getWidth() * 0.8f);
        assertEquals(2, pager.getCurrentItem());
        assertFalse(image.canScrollHorizontally(-1));
        assertTrue(image.canScrollHorizontally(1));

        doubleTap(image);
        assertFalse(image.canScrollHorizontally(-1) || image.canScrollHorizontally(1));
        drag(pager, pager.getWidth() * 0.8f);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void favouringADesignIsStoredAndFlipsItsIcon() throws Exception {
        ImageActivity viewer = open(0);
        long id = shown(viewer).getId();
        viewer.onOptionsItemSelected(menuItem(viewer, R.id.action_favourite));
        assertEquals("Image added as favourite", snackbarText(viewer));
        assertEquals(id, App.getInstance().getDBHelper().getFavouriteMedia().get(0).getId());
        assertEquals(R.drawable.ic_menu_liked, resourceOf(menuItem(viewer, R.id.action_favourite).getIcon()));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        viewer.onOptionsItemSelected(menuItem(viewer, R.id.action_favourite));
        assertEquals("Image removed from favourite", snackbarText(viewer));
        assertTrue(App.getInstance().getDBHelper().getFavouriteMedia().isEmpty());
        assertEquals(R.drawable.ic_menu_like, resourceOf(menuItem(viewer, R.id.action_favourite).getIcon()));

        viewer.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savingWritesTheRotatedDesignAndKeepsItSaved() throws Exception {
        final ImageActivity viewer = open(1);
        ArtItem item = shown(viewer);
        File file = new File(Utils._BASE_PATH, item.getCategory() + "_" + item.getId() + ".png");
        file.delete();

        viewer.onOptionsItemSelected(menuItem(viewer, R.id.action_save));
        until(() -> snackbarText(viewer) != null);
        assertEquals("Image Saved :" + file.getAbsolutePath(), snackbarText(viewer));
        byte[] png = java.nio.file.Files.readAllBytes(file.toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
        Bitmap source = BitmapFactory.decodeStream(viewer.getAssets().open(item.getImageUrl().replace("file:///android_asset/", "")));
        assertEquals(90, item.getRotation());
        assertEquals(source.getHeight(), saved.getWidth());
        assertEquals(source.getWidth(), saved.getHeight());

        MenuItem save = menuItem(viewer, R.id.action_save);
        assertEquals("Saved", save.getTitle().toString());
        assertFalse(save.isEnabled());

        for (ArtItem restarted : new DBHelper(RuntimeEnvironment.getApplication()).getAllMedia()) {
            assertEquals(restarted.getId() == item.getId(), restarted.isDownloaded());
        }
    }

    /** The app that receives the intent can read the saved file through its stream. */
    private static void assertSameBytes(File file, Activity sender, Intent send) throws Exception {
        android.net.Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(java.nio.file.Files.readAllBytes(file.toPath()), sender.getContentResolver().openInputStream(stream).readAllBytes());
    }

    @Test
    public void sharingSavesThenOffersTheImage() throws Exception {
        final ImageActivity viewer = open(0);
        ArtItem item = shown(viewer);
        File file = new File(Utils._BASE_PATH, item.getCategory() + "_" + item.getId() + ".png");

        viewer.onOptionsItemSelected(menuItem(viewer, R.id.action_share));
        until(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertTrue(file.exists());
        assertSameBytes(file, viewer, send);

        viewer.onOptionsItemSelected(menuItem(viewer, R.id.action_whatsapp));
        until(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent whatsApp = shadowOf(viewer).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertSameBytes(file, viewer, whatsApp);

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        viewer.onOptionsItemSelected(menuItem(viewer, R.id.action_whatsapp));
        until(() -> "Oops!! Seems WhatsApp not installed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void fullScreenHidesTheBars() throws Exception {
        ImageActivity viewer = open(0);
        viewer.onOptionsItemSelected(menuItem(viewer, R.id.action_fullScreen));
        assertEquals(View.GONE, viewer.findViewById(R.id.ads).getVisibility());
        assertFalse(viewer.getSupportActionBar().isShowing());
    }

    @Test
    public void slideshowTurnsPagesUntilTheLastThenBringsTheBarsBack() throws Exception {
        ImageActivity viewer = open(0);
        ViewPager pager = viewer.findViewById(R.id.pager);
        viewer.onOptionsItemSelected(menuItem(viewer, R.id.action_slideshow));
        assertEquals(View.GONE, viewer.findViewById(R.id.ads).getVisibility());
        assertFalse(viewer.getSupportActionBar().isShowing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(0, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, pager.getCurrentItem());
        assertFalse(viewer.getSupportActionBar().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.ads).getVisibility());
        assertTrue(viewer.getSupportActionBar().isShowing());
    }

    @Test
    public void aSingleTapStopsTheSlideshow() throws Exception {
        ImageActivity viewer = open(0);
        ViewPager pager = viewer.findViewById(R.id.pager);
        TouchImageView image = shownImage(viewer);
        viewer.onOptionsItemSelected(menuItem(viewer, R.id.action_slideshow));
        tap(image, SystemClock.uptimeMillis());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, pager.getCurrentItem());
        assertTrue(viewer.getSupportActionBar().isShowing());
    }

    @Test
    public void offlineTheSlideshowWaitsForTheWarningToBeAccepted() throws Exception {
        ImageActivity viewer = open(0);
        ViewPager pager = viewer.findViewById(R.id.pager);
        shadowOf((ConnectivityManager) viewer.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        viewer.onOptionsItemSelected(menuItem(viewer, R.id.action_slideshow));
        assertEquals("No Internet Connection,While Slide-show some images may skip if not cached/saved", snackbarText(viewer));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, pager.getCurrentItem());

        viewer.findViewById(android.support.design.R.id.snackbar_action).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void offlineTheViewerWarnsThatOnlyCachedImagesShow() throws Exception {
        ArtGridActivity screen = openCategory(startMain(), 0);
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ImageActivity viewer = openDesign(screen, 0);
        assertEquals("No Internet Connection!!\nYou can see only cached/saved images", snackbarText(viewer));
    }

    @Test
    public void theFifthPageChangeThenEverySeventhShowsAnAd() throws Exception {
        ImageActivity viewer = open(0);
        ViewPager pager = viewer.findViewById(R.id.pager);
        int start = MainActivityTest.adIndex();
        int[] shownAfter = new int[13];
        for (int change = 1; change <= 12; change++) {
            pager.setCurrentItem(change % 2);
            shownAfter[change] = MainActivityTest.adIndex() - start;
        }
        assertEquals(0, shownAfter[4]);
        assertEquals(1, shownAfter[5]);
        assertEquals(1, shownAfter[11]);
        assertEquals(2, shownAfter[12]);
    }
}
