/*
 * Shows a grid of categories, either all or only favourites as chosen by a boolean argument,
 * loaded off the main thread from the shared DBHelper. The grid's empty view is a ViewSwitcher
 * showing its first child while loading and its second once loading ends, with text that depends
 * on the mode. update() reruns the load so the parent pager can refresh this page.
 */
package com.branetia.blouse.design.woman.app.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.branetia.blouse.design.woman.app.App;
import com.branetia.blouse.design.woman.app.R;
import com.branetia.blouse.design.woman.app.adapter.CategoryAdapter;
import com.branetia.blouse.design.woman.app.model.CategoryItem;

import java.util.ArrayList;
import java.util.List;

public class CategoriesFragment extends Fragment implements
		FavouriteFragments.IFragmentUpdater {

	private GridView mGridView;
	private ViewSwitcher mViewSwitcher;
	private final List<CategoryItem> mItems = new ArrayList<CategoryItem>();
	private CategoryAdapter mAdapter;
	private boolean mFavourite = false;
	private LoadCatAsync mAsync;

	/**
	 * The mode travels in the arguments bundle so it survives the fragment being recreated;
	 * onViewCreated reads it back, defaulting to all categories.
	 */
	public static CategoriesFragment getInstance(boolean favourite) {
		CategoriesFragment fragment = new CategoriesFragment();
		Bundle args = new Bundle();
		args.putBoolean("favourite", favourite);
		fragment.setArguments(args);
		return fragment;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_category, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mGridView = view.findViewById(R.id.gd_category);

		mViewSwitcher = view.findViewById(R.id.vs_empty);

		if (getArguments() != null) {
			mFavourite = getArguments().getBoolean("favourite", false);
		}
		((TextView) view.findViewById(R.id.tv_empty))
				.setText(mFavourite ? "No Favourite Category Added yet"
						: "No Category found :( ");

		mGridView.setEmptyView(mViewSwitcher);

		mAdapter = new CategoryAdapter(getActivity(), mItems);
		mGridView.setAdapter(mAdapter);

		mAsync = new LoadCatAsync();
		mAsync.execute();

	}

	@Override
	public void onDestroy() {
		// Cancelling an unfinished load means onPostExecute is not run, so the views of a
		// destroyed fragment are not touched.
		if (mAsync != null
				&& mAsync.getStatus() != LoadCatAsync.Status.FINISHED) {
			mAsync.cancel(true);
		}
		super.onDestroy();
	}

	private class LoadCatAsync extends
			AsyncTask<Void, Integer, Void> {
		protected void onPreExecute() {
	
			super.onPreExecute();
			mViewSwitcher.setDisplayedChild(0);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// mItems is the list the adapter was built with; it is refilled here on the background
			// thread and passed to the adapter again in onPostExecute.
			mItems.clear();
			if (mFavourite) {
				mItems.addAll(App.getInstance().getDBHelper()
						.getFavCategories());
			} else {
				mItems.addAll(App.getInstance().getDBHelper()
						.getAllCategories());
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mViewSwitcher.setDisplayedChild(1);
			if (mItems != null) {
				mAdapter.updateContent(mItems);
			}

		}
	}

	@Override
	public void update() {
		// mAdapter is set only in onViewCreated, so a refresh requested before the view exists
		// does nothing.
		if (mAdapter != null) {
			mAsync = new LoadCatAsync();
			mAsync.execute();

		}

	}

}
