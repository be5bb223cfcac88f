/*
 * Shows the favourite images in a grid, loading them from the shared DBHelper in a background task
 * and passing them to the adapter when done. While loading, the empty-view ViewSwitcher shows its
 * first child, then its second, whose text is fixed. update() starts a fresh load so the parent
 * pager can refresh this page.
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
import com.branetia.blouse.design.woman.app.adapter.ArtItemAdapter;
import com.branetia.blouse.design.woman.app.model.ArtItem;

import java.util.ArrayList;
import java.util.List;

public class FavArtFragment extends Fragment implements
		FavouriteFragments.IFragmentUpdater {

	public static FavArtFragment getInstance() {
		return new FavArtFragment();

	}

	private GridView mGridView;
	private ViewSwitcher mViewSwitcher;
	/**
	 * Reassigned by each load to the list getFavouriteMedia returns, which is then handed to the
	 * adapter through updateContent.
	 */
	private List<ArtItem> mItems = new ArrayList<ArtItem>();
	private ArtItemAdapter mAdapter;
	private LoadArtAsync mAsync;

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
		mGridView.setEmptyView(mViewSwitcher);
		((TextView) view.findViewById(R.id.tv_empty))
				.setText("No Favourite Image Added yet");
		mAdapter = new ArtItemAdapter(getActivity(), mItems);
		mGridView.setAdapter(mAdapter);

		mAsync = new LoadArtAsync();
		mAsync.execute();

	}

	@Override
	public void onDestroy() {
		// Cancelling an unfinished task means onPostExecute is not run, so views are not touched
		// after destruction.
		if (mAsync != null
				&& mAsync.getStatus() != LoadArtAsync.Status.FINISHED) {
			mAsync.cancel(true);
		}
		super.onDestroy();
	}

	private class LoadArtAsync extends AsyncTask<Void, Integer, Void> {
		protected void onPreExecute() {

			super.onPreExecute();
			mViewSwitcher.setDisplayedChild(0);
		}

		@Override
		protected Void doInBackground(Void... params) {
			mItems.clear();
			mItems = App.getInstance().getDBHelper()
					.getFavouriteMedia();
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mViewSwitcher.setDisplayedChild(1);
			mAdapter.updateContent(mItems);
		}
	}

	@Override
	public void update() {
		// Skipped until onViewCreated has built the adapter.
		if (mAdapter != null) {
			mAsync = new LoadArtAsync();
			mAsync.execute();

		}

	}
}
