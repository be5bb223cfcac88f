package com.branetia.blouse.design.woman.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip with a tab for each page title of a ViewPager. The selected tab is marked by a bar in
 * the colorizer's colour, which follows the pager as it is swiped; a tap on a tab shows its page.
 */
public class SlidingTabLayout extends LinearLayout {

    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;
    private boolean mDistributeEvenly = false;
    private TabColorizer mTabColorizer;
    private ViewPager mViewPager;
    private int mSelectedPosition;
    private float mSelectionOffset;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mIndicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        mTabColorizer = tabColorizer;
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        removeAllViews();
        mViewPager = viewPager;
        if (viewPager == null) {
            return;
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mSelectedPosition = position;
                mSelectionOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        populateTabStrip();
        selectTab(viewPager.getCurrentItem());
    }

    private void populateTabStrip() {
        PagerAdapter adapter = mViewPager.getAdapter();
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setPadding(padding, padding, padding, padding);
            if (mDistributeEvenly) {
                tab.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            addView(tab);
        }
    }

    private void selectTab(int position) {
        mSelectedPosition = position;
        mSelectionOffset = 0f;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSelectedPosition >= getChildCount()) {
            return;
        }
        View tab = getChildAt(mSelectedPosition);
        float left = tab.getLeft(), right = tab.getRight();
        // Part way to the next tab while the pager is swiped.
        if (mSelectionOffset > 0f && mSelectedPosition < getChildCount() - 1) {
            View next = getChildAt(mSelectedPosition + 1);
            left += (next.getLeft() - left) * mSelectionOffset;
            right += (next.getRight() - right) * mSelectionOffset;
        }
        mIndicatorPaint.setColor(mTabColorizer != null ? mTabColorizer.getIndicatorColor(mSelectedPosition) : 0xFF000000);
        canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
    }
}
