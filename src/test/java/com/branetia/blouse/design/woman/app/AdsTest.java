package com.branetia.blouse.design.woman.app;

import android.app.Activity;
import android.os.Looper;

import com.applovin.adview.AppLovinAdView;
import com.appnext.banners.BannerView;
import com.branetia.blouse.design.woman.app.views.AppBanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdsTest extends JobTestBase {

    private static Object field(SdkImpl sdk, String name) throws Exception {
        Field field = SdkImpl.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(sdk);
    }

    @Test
    public void eachReturnOfAScreenShowsTheNextAd() throws Exception {
        MainActivity main = startMain();
        android.widget.GridView tiles = main.findViewById(R.id.gd_category);
        int start = MainActivityTest.adIndex();
        shadowOf(main).receiveResult(tap(main, tiles.getChildAt(0)), Activity.RESULT_OK, null);
        assertEquals(start + 1, MainActivityTest.adIndex());
        shadowOf(main).receiveResult(tap(main, tiles.getChildAt(0)), Activity.RESULT_CANCELED, null);
        assertEquals(start + 2, MainActivityTest.adIndex());
    }

    @Test
    public void eachSlotPreloadsTheNetworkDueNext() throws Exception {
        startMain();
        SdkImpl sdk = SdkImpl.getInstance();
        for (int i = 0; i < 4; i++) {
            Object startApp = field(sdk, "startAppAd"), appnext = field(sdk, "interstitial"), video = field(sdk, "fullScreenVideo");
            sdk.showRandomApps();
            int slot = MainActivityTest.adIndex() % 4;
            assertEquals(slot == 0, startApp != field(sdk, "startAppAd"));
            assertEquals(slot == 1, appnext != field(sdk, "interstitial"));
            assertEquals(slot == 2, video != field(sdk, "fullScreenVideo"));
            if (slot == 3) {
                // AppLovin has no ad: its failed load drops the dialog, so the next round builds it again.
                assertNotNull(field(sdk, "adDialog"));
                shadowOf(Looper.getMainLooper()).idle();
                assertNull(field(sdk, "adDialog"));
            }
        }
    }

    @Test
    public void theImageScreensBannerFallsBackToAppnextWhenAppLovinHasNoAd() throws Exception {
        ArtGridActivity screen = openCategory(startMain(), 0);
        // Banners alternate networks: after an Appnext one, the next banner asks AppLovin first.
        if (new AppBanner(screen).getChildAt(0) instanceof AppLovinAdView) {
            new AppBanner(screen);
        }
        android.support.v7.widget.RecyclerView designs = screen.findViewById(R.id.grid);
        ActivityController<ImageActivity> viewer = Robolectric.buildActivity(ImageActivity.class, tap(screen, designs.getChildAt(0))).create();
        AppBanner banner = viewer.get().findViewById(R.id.ads);
        assertTrue(banner.getChildAt(0) instanceof AppLovinAdView);

        viewer.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof BannerView);
        assertSame(banner.getChildAt(0), banner.findViewById(R.id.ad_banner));
    }
}
