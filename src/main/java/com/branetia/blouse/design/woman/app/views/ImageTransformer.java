package com.branetia.blouse.design.woman.app.views;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page change animation: the pages beside the shown one shrink and fade as they move away.
 */
public class ImageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        // position is -1 for the page just left of the screen, 0 shown, 1 just right.
        float away = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * away;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - away / 2f);
    }
}
