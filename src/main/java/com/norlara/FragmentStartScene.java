/*
 * Shows the start screen. Tapping its start button disables the button and asks the
 * MainSceneActivity handed to getInstance to show the game scene; the fragment only reaches the
 * activity through the mActivity field that getInstance sets.
 */
package com.norlara;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Start scene with the start button. MainSceneActivity.onBackPressed enables the button again.
 */
public class FragmentStartScene extends Fragment {
	private MainSceneActivity mActivity;

	public static FragmentStartScene getInstance(MainSceneActivity activity) {
		FragmentStartScene fragment = new FragmentStartScene();
		fragment.mActivity = activity;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false, because the fragment manager adds the returned view to
		// the container itself.
		View v = inflater.inflate(R.layout.fragment_start_scene_layout,
				container, false);
		v.findViewById(R.id.button_start).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Disabled until the player comes back to the start scene.
						v.setEnabled(false);
						mActivity.showGameScene();
					}
				});
		return v;
	}
}
