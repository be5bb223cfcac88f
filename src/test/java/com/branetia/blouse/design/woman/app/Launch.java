package com.branetia.blouse.design.woman.app;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command of the README: launches the launcher activity with the manifest's App under
 * Robolectric and prints what the category screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final GridView grid = activity.findViewById(R.id.gd_category);
        Wait.until(() -> grid.getChildCount() > 0);
        System.out.println("Toolbar: " + ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("Tile: " + ((TextView) grid.getChildAt(i).findViewById(R.id.tv_category_name)).getText()
                    + ", count " + ((TextView) grid.getChildAt(i).findViewById(R.id.count)).getText());
        }
    }
}
