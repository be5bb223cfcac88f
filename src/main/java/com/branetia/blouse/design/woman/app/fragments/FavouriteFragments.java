/*
 * Hosts two tabs in a ViewPager, favourite categories and favourite images, with a
 * SlidingTabLayout that spreads tabs evenly and uses one indicator color. Both pages implement
 * IFragmentUpdater, so update() can ask whichever page is current to reload its data.
 */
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
		return inflater.inflate(R.layout.fragment_favourites, container,
				false);
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		pager = v.findViewById(R.id.tabs_viewpager);

		tabs = v.findViewById(R.id.tabs);

		pager.setVisibility(View.GONE);

		pager.setVisibility(View.VISIBLE);

		// The child fragment manager is used because the pages are nested inside this fragment.
		adapter = new ViewPagerAdapter(getChildFragmentManager());

		pager.setAdapter(adapter);

		tabs.setDistributeEvenly(true);

		tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				// Every tab uses the same opaque indicator color, whatever its position.
				return 0xFF9A0038;
			}
		});

		tabs.setViewPager(pager);

	}

	private static class ViewPagerAdapter extends FragmentStatePagerAdapter {

		@Override
		public CharSequence getPageTitle(int position) {

			// Titles has one entry per page and is indexed directly by position; getCount returns
			// 2, matching its two entries.
			return Titles[position];
		}

		private CharSequence Titles[] = { "CATEGORIES",
				"Blouse Designs" };
		private int Numboftabs = 2;

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Creates each page; position 0 is the favourites-only category page.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new Fragment();

			if (position == 0) {
				fragment = CategoriesFragment.getInstance(true);
			} else {
				fragment = FavArtFragment.getInstance();

			}
			return fragment;

		}

		@Override
		public int getCount() {
			return Numboftabs;
		}
	}

	/**
	 * Implemented by both page fragments; the cast in update() relies on every page returned by
	 * getItem implementing it.
	 */
	public interface IFragmentUpdater {
		public void update();
	}

	/**
	 * Refreshes only the page now shown, as the adapter holds it, created or restored; does
	 * nothing before the view exists.
	 */
	public void update() {
		if (pager != null) {
			((IFragmentUpdater) adapter.instantiateItem(pager, pager.getCurrentItem())).update();

		}

	}

}
