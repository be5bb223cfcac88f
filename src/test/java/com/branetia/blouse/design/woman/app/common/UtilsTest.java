/*
 * Saves bitmaps through Utils.onSave and checks that the file is named category_id.png in
 * _BASE_PATH. A second save of the same item must return that file and leave it untouched.
 */
package com.branetia.blouse.design.woman.app.common;

import android.graphics.Bitmap;

import com.branetia.blouse.design.woman.app.model.ArtItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void savingNamesTheFileByCategoryAndIdAndKeepsAnExistingOne() throws Exception {
        ArtItem item = new ArtItem(new JSONObject("{\"id\":5,\"category\":\"12\",\"thumb\":\"t\",\"url\":\"u\",\"rotation\":0}"));
        File expected = new File(Utils._BASE_PATH, "12_5.png");
        // Deleting first makes sure the first save really writes the file.
        expected.delete();

        File file = Utils.onSave(item, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        assertEquals(expected, file);
        long length = file.length(), modified = file.lastModified();
        // Moving the time back 60 seconds makes any rewrite show up as a changed modification
        // time.
        file.setLastModified(modified - 60000);

        // The second bitmap is larger, so a rewrite would also change the file length.
        assertEquals(expected, Utils.onSave(item, Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
        assertEquals(length, file.length());
        assertEquals(modified - 60000, file.lastModified());
    }
}
