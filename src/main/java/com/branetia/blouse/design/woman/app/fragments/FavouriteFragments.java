package com.branetia.blouse.design.woman.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branetia.blouse.design.woman.app.R;
import com.branetia.blouse.design.woman.app.views.SlidingTabLayout;

/**
 * Two-tab pager: favourite categories first, favourite images second.
 */
public class FavouriteFragments extends Fragment {

	public static FavouriteFragments getInstance() {
		return new FavouriteFragments();
	}

	private ViewPagerAdapter adapter;
	private SlidingTabLayout tabs;
	private ViewPager pager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_favourites, container,
				false);
		return v;
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		pager = (ViewPager) v.findViewById(R.id.tabs_viewpager);

		tabs = (SlidingTabLayout) v.findViewById(R.id.tabs);

		pager.setVisibility(View.GONE);

		pager.setVisibility(View.VISIBLE);

		adapter = new ViewPagerAdapter(getChildFragmentManager());

		pager.setAdapter(adapter);

		tabs.setDistributeEvenly(true);

		tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				// The same opaque ARGB colour for every tab.
				return 0xFF9A0038;
			}
		});

		tabs.setViewPager(pager);

	}

	private static class ViewPagerAdapter extends FragmentStatePagerAdapter {

		@Override
		public CharSequence getPageTitle(int position) {

			// Position is 0 or 1, matching the two titles.
			return Titles[position];
		}

		private CharSequence Titles[] = { "CATEGORIES",
				"Blouse Designs" };
		/**
		 * Must equal Titles.length or getPageTitle runs past the array.
		 */
		private int Numboftabs = 2;

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Records each page it creates in a static field so update() can reach it; position 0 is
		 * the favourites-only category page.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new Fragment();

			if (position == 0) {
				fragment = CategoriesFragment.getInstance(true);
				_category = (IFragmentUpdater) fragment;
			} else {
				fragment = FavArtFragment.getInstance();
				_art = (IFragmentUpdater) fragment;

			}
			return fragment;

		}

		@Override
		public int getCount() {
			return Numboftabs;
		}
	}

	/**
	 * Static, so they hold the most recently created pages, even across instances.
	 */
	private static IFragmentUpdater _category;
	private static IFragmentUpdater _art;

	public interface IFragmentUpdater {
		public void update();
	}

	/**
	 * Refreshes only the page now shown; does nothing before the view exists or before that page
	 * has been created.
	 */
	public void update() {
		if (pager != null) {
			if (pager.getCurrentItem() == 0) {
				if (_category != null) {
					_category.update();
				}
			} else if (pager.getCurrentItem() == 1) {
				if (_art != null) {
					_art.update();
				}
			}

		}

	}

}
