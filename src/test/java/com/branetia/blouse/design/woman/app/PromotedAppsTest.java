/*
 * Feeds the promoted-apps panel by writing temp.json into the cache with writeAppList before
 * launch, then checks the hlist_1 grid and the lin_ads panel. Downloads go to a closed local port,
 * so any fresh fetch fails and the file written beforehand decides what is shown.
 */
package com.branetia.blouse.design.woman.app;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;

import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PromotedAppsTest extends JobTestBase {

    /**
     * Builds one app entry whose thumb_url points at a bundled asset image. The name and package
     * are inserted without escaping, so they must not contain quotes.
     */
    private static String app(String name, String packageName) {
        return "{\"name\":\"" + name + "\",\"packageName\":\"" + packageName + "\",\"thumb_url\":\"file:///android_asset/designs/1.png\"}";
    }

    /**
     * The app's own package and the entry without thumb_url are skipped. Of the three that remain,
     * count 2 with suffle false keeps First and Second, in list order.
     */
    @Test
    public void aFreshListShowsUpToCountAppsButNotItsOwnOrIncompleteOnes() throws Exception {
        writeAppList("{\"count\":2,\"suffle\":false,\"apps\":[" + app("Own", "com.branetia.blouse.design.woman.app") + ","
                + "{\"name\":\"No thumb\",\"packageName\":\"com.example.nothumb\"}," + app("First", "com.example.first") + ","
                + app("Second", "com.example.second") + "," + app("Third", "com.example.third") + "]}");
        MainActivity main = startMain();
        final GridView apps = main.findViewById(R.id.hlist_1);
        until(() -> apps.getAdapter() != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.lin_ads).getVisibility());
        // Children are counted only after lin_exit is made visible, because a hidden grid lays out
        // no rows.
        main.findViewById(R.id.lin_exit).setVisibility(View.VISIBLE);
        until(() -> apps.getChildCount() == 2);
        assertEquals("First", ((TextView) apps.getChildAt(0).findViewById(R.id.app_name)).getText().toString());
        assertEquals("Second", ((TextView) apps.getChildAt(1).findViewById(R.id.app_name)).getText().toString());

        apps.performItemClick(apps.getChildAt(1), 1, 0);
        // A click on a row opens the store page for that row's package through the market scheme.
        assertEquals("market://details?id=com.example.second", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void aCachedListOfSeveralLinesIsReadWhole() throws Exception {
        // The newline inside the JSON makes the reader join every line of the file before parsing
        // it.
        writeAppList("{\"apps\":[\n" + app("First", "com.example.first") + "\n]}");
        MainActivity main = startMain();
        final GridView apps = main.findViewById(R.id.hlist_1);
        until(() -> apps.getAdapter() != null);
        assertEquals(1, apps.getAdapter().getCount());
    }

    @Test
    public void anExpiredListIsNotUsed() throws Exception {
        String list = "{\"apps\":[" + app("First", "com.example.first") + "]}";
        writeAppList(list);
        // Dates the file 15 days back (1,296,000,000 ms), which the test needs to be past the age
        // up to which a cached list is used.
        appListFile().setLastModified(System.currentTimeMillis() - 15L * 24 * 60 * 60 * 1000);
        MainActivity main = startMain();
        until(() -> main.findViewById(R.id.lin_ads).getVisibility() == View.GONE);
        // The download failed here, and a failure is not cached.
        assertEquals(list + "\n", new String(Files.readAllBytes(appListFile().toPath())));
    }

    @Test
    public void aListThatIsNotJsonHidesThePanel() throws Exception {
        // A body that does not parse as JSON makes the app hide the whole panel rather than show
        // an empty one.
        writeAppList("<html>not found</html>");
        MainActivity main = startMain();
        until(() -> main.findViewById(R.id.lin_ads).getVisibility() == View.GONE);
    }
}
