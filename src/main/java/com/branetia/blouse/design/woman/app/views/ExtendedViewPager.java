package com.branetia.blouse.design.woman.app.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The image pager. A zoomed TouchImageView keeps horizontal drags through its
 * canScrollHorizontally, which ViewPager asks before turning the page.
 */
public class ExtendedViewPager extends ViewPager {

    public ExtendedViewPager(Context context) {
        super(context);
    }

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Makes the transformer from its class, which needs a public no-argument constructor.
     */
    public void setPageTransformer(boolean reverseDrawingOrder, Class<? extends PageTransformer> transformer)
            throws InstantiationException, IllegalAccessException {
        setPageTransformer(reverseDrawingOrder, transformer.newInstance());
    }
}
