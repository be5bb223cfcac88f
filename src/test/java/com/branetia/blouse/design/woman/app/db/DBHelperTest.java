/*
 * Checks that DBHelper keeps its data: what is set through the app's helper is read back by a new
 * DBHelper built on the same Application, which stands for a restart. Covers the JSON response,
 * favourite and saved marks per id, and a saved path whose file has since been deleted.
 */
package com.branetia.blouse.design.woman.app.db;

import android.app.Application;

import com.branetia.blouse.design.woman.app.App;
import com.branetia.blouse.design.woman.app.model.ArtItem;
import com.branetia.blouse.design.woman.app.model.CategoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void dataSetOnceIsReadBackFromTheEncryptedCacheByANewHelper() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String json = "{\"categories\":[{\"id\":7,\"catName\":\"Cut work\",\"count\":1,\"thumb\":\"t\",\"url\":\"u\"}],"
                + "\"images\":[{\"id\":70,\"category\":\"7\",\"thumb\":\"t\",\"url\":\"u\",\"rotation\":180}]}";
        // setJson stores the response in the cache file, which the next line reads raw to make
        // sure the category name is not stored as plain text.
        App.getInstance().getDBHelper().setJson(app, json);
        assertFalse(new String(Files.readAllBytes(new File(app.getCacheDir(), "blouse/response").toPath())).contains("Cut work"));

        // A fresh helper has only what is on disk, so these reads prove that the data was stored
        // and can be read back, rotation included.
        DBHelper restarted = new DBHelper(app);
        List<CategoryItem> categories = restarted.getAllCategories();
        assertEquals(1, categories.size());
        assertEquals("Cut work", categories.get(0).getName());
        List<ArtItem> designs = restarted.getMediaByCategoriesId("7", false);
        assertEquals(1, designs.size());
        assertEquals(180, designs.get(0).getRotation());
    }

    @Test
    public void favouritesAndSavedPathsAreKeptPerIdAcrossARestart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DBHelper db = App.getInstance().getDBHelper();
        List<ArtItem> designs = db.getAllMedia();
        // Ids are kept because the marks are compared by id after the restart, on ArtItem objects
        // from the new helper.
        long favourite = designs.get(0).getId(), saved = designs.get(1).getId();
        File file = File.createTempFile("design", ".png");
        db.updateAsFavMedia(designs.get(0));
        db.updateAsSavedMedia(saved, file.getAbsolutePath());
        long category = db.getAllCategories().get(2).getId();
        db.updateAsFavCategory(db.getAllCategories().get(2));

        DBHelper restarted = new DBHelper(app);
        for (ArtItem design : restarted.getAllMedia()) {
            // The loop covers every design, so no design other than the one marked may come back
            // as a favourite or with a local path.
            assertEquals(design.getId() == favourite, design.isFavorite());
            assertEquals(design.getId() == saved ? file.getAbsolutePath() : null, design.getLocalPath());
        }
        assertEquals(1, restarted.getFavCategories().size());
        assertEquals(category, restarted.getFavCategories().get(0).getId());

        // A saved file that is gone no longer counts as saved.
        file.delete();
        // After the file is deleted, a fresh helper reports no design as downloaded, even the one
        // whose path was stored.
        for (ArtItem design : new DBHelper(app).getAllMedia()) {
            assertFalse(design.isDownloaded());
        }
    }
}
