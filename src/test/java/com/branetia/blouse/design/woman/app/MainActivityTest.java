/*
 * Drives MainActivity through JobTestBase's helpers: each test starts the launcher screen with its
 * category grid filled, then clicks drawer items, tabs or tiles, presses back, and checks titles,
 * visible fragments, started intents and database state. The favourites tests mark rows through
 * the app's DBHelper before opening that screen, find each tab's grid with pageGrid, and wait with
 * until because the pages fill after the click. A return from the viewer or a category screen is
 * simulated with receiveResult, and the shown page must then reflect the database again.
 * Connectivity is changed on the shadowed ConnectivityManager before launch, because the offline
 * notice is decided at start.
 */
package com.branetia.blouse.design.woman.app;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.branetia.blouse.design.woman.app.common.DBUtil;
import com.branetia.blouse.design.woman.app.db.DBHelper;
import com.branetia.blouse.design.woman.app.fragments.AboutFragment;
import com.branetia.blouse.design.woman.app.fragments.FavouriteFragments;
import com.branetia.blouse.design.woman.app.model.ArtItem;
import com.branetia.blouse.design.woman.app.views.SlidingTabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends JobTestBase {

    /**
     * Reads SdkImpl's private static _adIndex by reflection; getInt takes null because the field
     * is static. A test reads it before and after an action to see that the action advanced it.
     */
    static int adIndex() throws Exception {
        Field field = SdkImpl.class.getDeclaredField("_adIndex");
        field.setAccessible(true);
        return field.getInt(null);
    }

    /**
     * Compares the grid with the bundled designs.json read by DBUtil.readFile, tile by tile and in
     * order, on name, count and icon, then checks the response cache under blouse on disk.
     */
    @Test
    public void startShowsATilePerBundledCategoryFromTheEncryptedCache() throws Exception {
        MainActivity main = startMain();
        assertEquals("Categories", title(main));

        JSONArray categories = DBUtil.readFile(main, "designs.json").getJSONArray("categories");
        GridView grid = main.findViewById(R.id.gd_category);
        // The adapter count covers the categories the grid was given; until in startMain only
        // waited for at least one child.
        assertEquals(categories.length(), grid.getAdapter().getCount());
        for (int i = 0; i < categories.length(); i++) {
            View tile = grid.getChildAt(i);
            JSONObject category = categories.getJSONObject(i);
            assertEquals(category.getString("catName"), ((TextView) tile.findViewById(R.id.tv_category_name)).getText().toString());
            assertEquals(category.getString("count"), ((TextView) tile.findViewById(R.id.count)).getText().toString());
            // resourceOf gives the drawable resource the icon was created from, so each tile must
            // have been set from ic_grid_fav.
            assertEquals(R.drawable.ic_grid_fav, resourceOf(((ImageView) tile.findViewById(R.id.img_cat_fav)).getDrawable()));
        }
        String cached = new String(Files.readAllBytes(new File(main.getCacheDir(), "blouse/response").toPath()));
        // The cache is read as raw bytes; if the first category name is absent, the stored
        // response is not the plain JSON text that the asset holds.
        assertFalse(cached.contains(categories.getJSONObject(0).getString("catName")));
    }

    /**
     * Marks category 1 and design 3 as favourites, then checks both tabs, that each page lists
     * only the marked row, that a tap opens ImageActivity on that design, and that the page
     * empties on return once the design is unmarked.
     */
    @Test
    public void favouritesShowsBothTabsAndOpensADesign() throws Exception {
        MainActivity main = startMain();
        DBHelper db = App.getInstance().getDBHelper();
        db.updateAsFavCategory(db.getAllCategories().get(1));
        ArtItem design = db.getAllMedia().get(3);
        db.updateAsFavMedia(design);

        main.findViewById(R.id.lin_favourites).performClick();
        // The click posts a fragment change, so the main looper is run before the title and tabs
        // are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Favourites", title(main));
        SlidingTabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals("CATEGORIES", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Blouse Designs", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertTrue(tabs.getChildAt(0).isSelected());

        FavouriteFragments favourites = (FavouriteFragments) main.getSupportFragmentManager().findFragmentByTag("Favourites");
        final GridView categories = pageGrid(favourites, 0);
        // Exactly one child, and not just more than zero, shows that only the marked category is
        // listed.
        until(() -> categories.getChildCount() == 1);
        assertEquals(db.getAllCategories().get(1).getName(),
                ((TextView) categories.getChildAt(0).findViewById(R.id.tv_category_name)).getText().toString());

        tabs.getChildAt(1).performClick();
        ViewPager pager = main.findViewById(R.id.tabs_viewpager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());
        final GridView designs = pageGrid(favourites, 1);
        until(() -> designs.getChildCount() == 1);
        Intent opened = tap(main, designs.getChildAt(0));
        assertEquals(ImageActivity.class.getName(), opened.getComponent().getClassName());
        // ImageActivity gets the whole list plus an index into it; if "index" were missing, the
        // default of -1 would make get throw.
        ArtItem shown = opened.<ArtItem>getParcelableArrayListExtra("list").get(opened.getIntExtra("index", -1));
        assertEquals(design.getId(), shown.getId());

        // Unfavoured in the viewer: the page shown reloads on return.
        db.updateAsFavMedia(shown);
        // receiveResult hands RESULT_OK to main for the started intent, as if the viewer had
        // closed. Waiting for zero children shows that the page queried the database again instead
        // of keeping its old list.
        shadowOf(main).receiveResult(opened, android.app.Activity.RESULT_OK, null);
        until(() -> designs.getChildCount() == 0);
    }

    @Test
    public void favouritesWithNoneSaysSoOnBothTabs() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.lin_favourites).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        FavouriteFragments favourites = (FavouriteFragments) main.getSupportFragmentManager().findFragmentByTag("Favourites");
        // Only page 0's empty view is waited on below, so page 1's empty text must already be set
        // when it is read right after.
        final View empty0 = pageGrid(favourites, 0).getEmptyView(), empty1 = pageGrid(favourites, 1).getEmptyView();
        until(() -> empty0.isShown() && ((ViewGroup) empty0).getChildAt(1).isShown());
        assertEquals("No Favourite Category Added yet", ((TextView) empty0.findViewById(R.id.tv_empty)).getText().toString());
        assertEquals("No Favourite Image Added yet", ((TextView) empty1.findViewById(R.id.tv_empty)).getText().toString());
    }

    /**
     * Recreates the activity while Favourites is shown. The title must survive, the restored
     * category page must reload when its category screen returns, and back must lead to
     * Categories.
     */
    @Test
    public void aRecreatedFavouritesScreenKeepsItsTitleReloadsAndGoesBackToCategories() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> controller = launchMain();
        DBHelper db = App.getInstance().getDBHelper();
        db.updateAsFavCategory(db.getAllCategories().get(1));
        controller.get().findViewById(R.id.lin_favourites).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // recreate builds a new MainActivity from the saved state, so fragments are looked up
        // again on the new instance and not on the one that was clicked.
        MainActivity main = controller.recreate().get();
        assertEquals("Favourites", title(main));

        // The restored page is the one that reloads on return from its category.
        final GridView categories = pageGrid((FavouriteFragments) main.getSupportFragmentManager().findFragmentByTag("Favourites"), 0);
        until(() -> categories.getChildCount() == 1);
        Intent opened = tap(main, categories.getChildAt(0));
        // Calling updateAsFavCategory on the only favourite clears it, and the empty page checked
        // below depends on that.
        db.updateAsFavCategory(db.getFavCategories().get(0));
        // Stopping and restarting before receiveResult and resuming after it follows Android's
        // order on return from another activity, where the result arrives before onResume.
        controller.pause().stop().restart();
        shadowOf(main).receiveResult(opened, android.app.Activity.RESULT_OK, null);
        controller.resume();
        until(() -> categories.getChildCount() == 0);

        // From Favourites, back goes to the Categories fragment and does not open the exit panel.
        main.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Categories", title(main));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("Categories").isVisible());
        assertEquals(View.GONE, main.findViewById(R.id.lin_exit).getVisibility());
    }

    /**
     * Picks a page of FavouriteFragments by its type rather than by its index in getFragments.
     * Position 0 selects the CategoriesFragment page; any other position selects the first page
     * that is not one. Both page types keep their grid under gd_category. If no matching page is
     * attached, the method throws AssertionError.
     */
    private static GridView pageGrid(FavouriteFragments favourites, int position) {
        for (Fragment page : favourites.getChildFragmentManager().getFragments()) {
            boolean categories = page instanceof com.branetia.blouse.design.woman.app.fragments.CategoriesFragment;
            if (categories == (position == 0)) {
                return page.getView().findViewById(R.id.gd_category);
            }
        }
        throw new AssertionError("no page " + position);
    }

    /**
     * The About drawer item shows an AboutFragment under the tag "About" and sets the toolbar
     * title.
     */
    @Test
    public void aboutShowsTheAboutPage() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.lin_about).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("About", title(main));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("About") instanceof AboutFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("About").isVisible());
    }

    /**
     * Clicks each drawer action in turn and checks the intent it starts. The free-apps item starts
     * no intent and only advances _adIndex.
     */
    @Test
    public void drawerActionsStartTheirIntents() throws Exception {
        MainActivity main = startMain();
        ShadowActivity shadow = shadowOf(main);
        // The store address is built from the running package name, so the expected text follows
        // whatever application id the test runs with.
        String store = "https://play.google.com/store/apps/details?id=" + main.getPackageName();

        main.findViewById(R.id.btn_share_app).performClick();
        // Share is started for result with request code 200. The send intent is wrapped in
        // EXTRA_INTENT, the way a chooser intent carries its target.
        ShadowActivity.IntentForResult share = shadow.getNextStartedActivityForResult();
        assertEquals(200, share.requestCode);
        Intent sent = share.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(main.getString(R.string.app_name)));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(store));

        main.findViewById(R.id.btn_whatsapp_app).performClick();
        // This button also goes through a chooser, but its inner intent is bound to a single
        // package.
        Intent whatsApp = shadow.getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", whatsApp.getPackage());

        // No app is registered for the app-scheme page, so the button falls back to a web address;
        // the next test covers the case where an app is present.
        main.findViewById(R.id.btn_facebook).performClick();
        assertEquals("http://www.facebook.com/YOUR_FB_PAGE_ID", shadow.getNextStartedActivity().getDataString());

        main.findViewById(R.id.lin_rate).performClick();
        assertEquals("market://details?id=" + main.getPackageName(), shadow.getNextStartedActivity().getDataString());

        int before = adIndex();
        main.findViewById(R.id.lin_freeapps).performClick();
        // The free-apps item advances _adIndex by exactly one and leaves the Categories screen and
        // its title in place.
        assertEquals(before + 1, adIndex());
        assertEquals("Categories", title(main));
    }

    @Test
    public void facebookOpensTheAppWhenItIsThere() throws Exception {
        MainActivity main = startMain();
        Intent page = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("fb://page/YOUR_FB_PAGE_ID"));
        android.content.pm.ResolveInfo app = new android.content.pm.ResolveInfo();
        app.activityInfo = new android.content.pm.ActivityInfo();
        app.activityInfo.packageName = "com.facebook.katana";
        app.activityInfo.name = "Page";
        // A ResolveInfo is registered for this exact intent, so the package manager reports an app
        // that can show the page and the button starts the app-scheme intent.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(page, app);
        main.findViewById(R.id.btn_facebook).performClick();
        assertEquals("fb://page/YOUR_FB_PAGE_ID", shadowOf(main).getNextStartedActivity().getDataString());
    }

    /**
     * Back closes an open drawer first, then leaves About for Categories, and only on Categories
     * does it toggle the exit panel.
     */
    @Test
    public void backClosesTheDrawerReturnsToCategoriesAndTogglesTheExitPanel() throws Exception {
        MainActivity main = startMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        View exit = main.findViewById(R.id.lin_exit);

        // The drawer opens without animation, but closing it on back animates, so that closing has
        // to be stepped by hand below.
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.onBackPressed();
        // The drawer slides as it is drawn, which Robolectric does not do by itself.
        for (int i = 0; i < 50; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(View.GONE, exit.getVisibility());

        main.findViewById(R.id.lin_about).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Categories", title(main));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("Categories").isVisible());
        assertEquals(View.GONE, exit.getVisibility());

        // On Categories with the drawer closed, each back press toggles lin_exit: the first shows
        // it, the second hides it and the third shows it again. onCancel then hides it without
        // finishing, and only onExit finishes the activity.
        main.onBackPressed();
        assertEquals(View.VISIBLE, exit.getVisibility());
        main.onBackPressed();
        assertEquals(View.GONE, exit.getVisibility());
        main.onBackPressed();
        main.onCancel(null);
        assertEquals(View.GONE, exit.getVisibility());
        assertFalse(main.isFinishing());
        main.onExit(null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void offlineStartWarnsThatOnlyCachedImagesShow() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting a null active network before launch makes the app see no connection at start.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = startMain();
        assertEquals("No Internet Connection!!\nYou can see only cached/saved images", snackbarText(main));
    }

    @Test
    public void onlineStartShowsNoNotice() throws Exception {
        // With the default connected network no snackbar view exists, so snackbarText returns
        // null.
        assertNull(snackbarText(startMain()));
    }
}
