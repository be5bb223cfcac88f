package com.branetia.blouse.design.woman.app;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start command of the README: launches the launcher activity with the manifest's App under
 * Robolectric and prints what the category screen shows.
 */
public class Launch extends JobTestBase {

    @Test
    public void start() throws Exception {
        MainActivity activity = startMain();
        GridView grid = activity.findViewById(R.id.gd_category);
        System.out.println("Toolbar: " + ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("Tile: " + ((TextView) grid.getChildAt(i).findViewById(R.id.tv_category_name)).getText()
                    + ", count " + ((TextView) grid.getChildAt(i).findViewById(R.id.count)).getText());
        }
    }
}
