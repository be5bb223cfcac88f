package com.branetia.blouse.design.woman.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branetia.blouse.design.woman.app.R;

/**
 * The About page: the app's name and a short line on what it does.
 */
public class AboutFragment extends Fragment {

	public static AboutFragment getInstance() {
		return new AboutFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_about, container, false);
	}
}
