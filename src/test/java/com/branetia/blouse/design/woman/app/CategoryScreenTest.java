package com.branetia.blouse.design.woman.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.branetia.blouse.design.woman.app.common.DBUtil;
import com.branetia.blouse.design.woman.app.model.CategoryItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CategoryScreenTest extends JobTestBase {

    /** Ids of the bundled designs of a category, in data order. */
    private static List<Long> bundledDesigns(Activity activity, long categoryId) throws Exception {
        JSONArray images = DBUtil.readFile(activity, "designs.json").getJSONArray("images");
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < images.length(); i++) {
            JSONObject image = images.getJSONObject(i);
            if (image.getString("category").equals(String.valueOf(categoryId))) {
                ids.add(image.getLong("id"));
            }
        }
        return ids;
    }

    @Test
    public void aCategoryShowsOnlyItsOwnDesigns() throws Exception {
        MainActivity main = startMain();
        GridView tiles = main.findViewById(R.id.gd_category);
        ArtGridActivity screen = openCategory(main, 1);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(200, request.requestCode);
        CategoryItem category = (CategoryItem) tiles.getAdapter().getItem(1);
        assertEquals(category.getName(), title(screen));

        RecyclerView designs = screen.findViewById(R.id.grid);
        List<Long> expected = bundledDesigns(main, category.getId());
        assertEquals(expected.size(), designs.getAdapter().getItemCount());
        for (int i = 0; i < expected.size(); i++) {
            Intent opened = tap(screen, designs.getChildAt(i));
            assertEquals((long) expected.get(i), opened.<com.branetia.blouse.design.woman.app.model.ArtItem>getParcelableArrayListExtra("list")
                    .get(opened.getIntExtra("index", -1)).getId());
        }
    }

    @Test
    public void designsLoadedInTheBackgroundReachTheGridOnlyWithTheirNotice() throws Exception {
        MainActivity main = startMain();
        Intent opened = tap(main, ((GridView) main.findViewById(R.id.gd_category)).getChildAt(0));
        ArtGridActivity screen;
        // The designs' query waits until the screen is up.
        synchronized (App.getInstance().getDBHelper()) {
            screen = org.robolectric.Robolectric.buildActivity(ArtGridActivity.class, opened).setup().get();
        }
        final RecyclerView designs = screen.findViewById(R.id.grid);
        // The query ends well within this; the rows may change only when the grid is told.
        Thread.sleep(500);
        assertEquals(1, designs.getAdapter().getItemCount());
        until(() -> designs.getAdapter().getItemCount() == 3);
    }

    @Test
    public void aCategoryWithNoDesignsSaysSo() throws Exception {
        MainActivity main = startMain();
        GridView tiles = main.findViewById(R.id.gd_category);
        int empty = -1;
        for (int i = 0; i < tiles.getAdapter().getCount() && empty < 0; i++) {
            if (bundledDesigns(main, ((CategoryItem) tiles.getAdapter().getItem(i)).getId()).isEmpty()) {
                empty = i;
            }
        }
        ArtGridActivity screen = openCategory(main, empty);
        RecyclerView designs = screen.findViewById(R.id.grid);
        assertEquals(1, designs.getAdapter().getItemCount());
        assertEquals("No Images found\nError while loading", ((TextView) designs.findViewById(R.id.empty_text)).getText().toString());
    }

    @Test
    public void favouringACategoryIsStoredAndFillsItsTileOnReturn() throws Exception {
        ActivityController<MainActivity> controller = launchMain();
        MainActivity main = controller.get();
        GridView tiles = main.findViewById(R.id.gd_category);
        Intent opened = tap(main, tiles.getChildAt(0));
        controller.pause().stop();
        ArtGridActivity screen = org.robolectric.Robolectric.buildActivity(ArtGridActivity.class, opened).setup().get();
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        assertEquals(R.drawable.ic_menu_like, resourceOf(toolbar.getMenu().findItem(R.id.action_favourite).getIcon()));

        shadowOf(screen).clickMenuItem(R.id.action_favourite);
        shadowOf(Looper.getMainLooper()).idle();
        long id = ((CategoryItem) tiles.getAdapter().getItem(0)).getId();
        assertEquals(id, App.getInstance().getDBHelper().getFavCategories().get(0).getId());
        assertEquals(R.drawable.ic_menu_liked, resourceOf(toolbar.getMenu().findItem(R.id.action_favourite).getIcon()));

        screen.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        controller.restart();
        shadowOf(main).receiveResult(opened, Activity.RESULT_OK, null);
        controller.resume();
        final ImageView mark = tiles.getChildAt(0).findViewById(R.id.img_cat_fav);
        until(() -> resourceOf(mark.getDrawable()) == R.drawable.ic_grid_fav_fill);
    }

    @Test
    public void aDesignChangedInTheViewerReloadsTheCategory() throws Exception {
        ArtGridActivity screen = openCategory(startMain(), 0);
        RecyclerView designs = screen.findViewById(R.id.grid);
        Intent opened = tap(screen, designs.getChildAt(0));
        App.getInstance().getDBHelper().updateAsFavMedia(opened.<com.branetia.blouse.design.woman.app.model.ArtItem>getParcelableArrayListExtra("list").get(0));

        shadowOf(screen).receiveResult(opened, Activity.RESULT_OK, null);
        final ImageView mark = designs.getChildAt(0).findViewById(R.id.fav);
        until(() -> resourceOf(mark.getDrawable()) == R.drawable.ic_grid_fav_fill);
        screen.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
