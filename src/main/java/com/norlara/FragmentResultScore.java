/*
 * Shows the result screen for the score in the game scene fragment and wires its buttons to go
 * back, save a screenshot to the gallery, or share one with a text through the activity's sharer.
 * The share text comes from the share_string resource, with "*" replaced by the score's name and
 * "$" by the share address. takeScreenShot crops the game scene's lamp field to a window around
 * the chosen score lamp and keeps that window inside the pole image.
 */
package com.norlara;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentResultScore extends Fragment {
	private MainSceneActivity mActivity;

	public static FragmentResultScore getInstance(MainSceneActivity activity) {
		FragmentResultScore fragment = new FragmentResultScore();
		fragment.mActivity = activity;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_result_score_layout,
				container, false);
		initButtons(v);
		return v;
	}

	private void initButtons(View root) {
		// The score is read once when the view is built, so the text matches the score shown when
		// this screen opened.
		final int score = mActivity.mGameScene.mCurrScore;
		String scoreName = getResources().getStringArray(
				R.array.score_names_arr)[score];
		String url = getString(R.string.share_url);
		final String share_text = getString(R.string.share_string).replace("*",
				scoreName).replace("$", url);
		root.findViewById(R.id.but_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mActivity.onBackPressed();
					}
				});
		root.findViewById(R.id.but_save).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each button takes a new screenshot at click time rather than reusing
						// one.
						GalleryImageSaver.saveImageToGallery(
								getActivity(),
								R.string.result_folder,
								R.string.saved_img,
								takeScreenShot());
					}
				});
		root.findViewById(R.id.but_insta).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mActivity.mSharer.shareInstagram(
								"", share_text, "",
								"", takeScreenShot());

					}
				});
		root.findViewById(R.id.but_tw).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mActivity.mSharer.shareTwitter(
								"", share_text, "",
								"", takeScreenShot());
					}
				});
		root.findViewById(R.id.but_vk).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mActivity.mSharer.shareVk("", share_text,
								"", "", takeScreenShot());
					}
				});
		root.findViewById(R.id.but_othere).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mActivity.mSharer.shareImage("",
								share_text, "", "", takeScreenShot());
					}
				});
	}

	public Bitmap takeScreenShot() {
		ScreenShotTaker screenShotTaker = new ScreenShotTaker();
		int score = mActivity.mGameScene.mCurrScore;
		int stolbHeight = mActivity.mGameScene.mStolb.getHeight();
		float prcnt = mActivity.mGameScene.mPrcntResize;
		// The window reaches 207 and 379 source pixels above and below the lamp, scaled like the
		// rest of the scene.
		int screenShotIdentTop = Math.round(207 * prcnt);
		int screenShotIdentBot = Math.round(379 * prcnt);

		int t = (int) mActivity.mGameScene.getScoreLampY(score)
				- screenShotIdentTop;
		int b = (int) mActivity.mGameScene.getScoreLampY(score)
				+ screenShotIdentBot;
		// Shift the capture window back inside the pole image bounds
		if (t < 0) {
			b += t * -1;
			t = 0;
		}
		if (b > stolbHeight) {
			t -= b - stolbHeight;
			b = stolbHeight;
		}

		Rect screenShotRect = new Rect(0, t,
				mActivity.mGameScene.mLampField.getWidth(), b);
		return screenShotTaker.takeViewRectScreenShot(
				mActivity.mGameScene.mLampField, screenShotRect,
				mActivity.mGameScene.mLampField.getHeight() - stolbHeight);
	}

}
