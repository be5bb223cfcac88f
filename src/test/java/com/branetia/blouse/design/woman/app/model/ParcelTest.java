/*
 * Checks that a design and a category, each built from JSON and marked favourite, come back with
 * the same fields after being written to an Android Parcel and rebuilt through their CREATOR.
 * Robolectric supplies a working Parcel on the plain JVM.
 */
package com.branetia.blouse.design.woman.app.model;

import android.os.Parcel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Designs and categories reach the other screens through intents, as parcels. */
@RunWith(RobolectricTestRunner.class)
public class ParcelTest {

    private static Parcel written(android.os.Parcelable item) {
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so the parcel is rewound for CREATOR
        // to read from the start.
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void designsAndCategoriesKeepEveryFieldThroughAParcel() throws Exception {
        ArtItem design = new ArtItem(new JSONObject("{\"id\":9,\"category\":\"3\",\"thumb\":\"t\",\"url\":\"u\",\"rotation\":90}"));
        design.setFavorite(true);
        // The path names a real temporary file, and the copy is later expected to report
        // isDownloaded as true.
        design.setLocalPath(File.createTempFile("design", ".png").getAbsolutePath());
        ArtItem designCopy = ArtItem.CREATOR.createFromParcel(written(design));
        assertEquals(design.getId(), designCopy.getId());
        assertEquals("3", designCopy.getCategory());
        assertEquals("t", designCopy.getImageThumb());
        assertEquals("u", designCopy.getImageUrl());
        assertEquals(90, designCopy.getRotation());
        assertEquals(design.getLocalPath(), designCopy.getLocalPath());
        // Both flags are checked in one assertion, so a failure does not say which one was lost.
        assertTrue(designCopy.isFavorite() && designCopy.isDownloaded());

        CategoryItem category = new CategoryItem(new JSONObject("{\"id\":3,\"catName\":\"Bridal\",\"count\":4,\"thumb\":\"t\",\"url\":\"u\"}"));
        category.setFavorite(true);
        CategoryItem categoryCopy = CategoryItem.CREATOR.createFromParcel(written(category));
        assertEquals(3, categoryCopy.getId());
        assertEquals("Bridal", categoryCopy.getName());
        assertEquals(4, categoryCopy.getCount());
        assertEquals("t", categoryCopy.getThumb());
        assertEquals("u", categoryCopy.getThemeImage());
        assertTrue(categoryCopy.isFavorite());
    }
}
