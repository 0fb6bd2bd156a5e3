/*
 * Runs a random strength-meter scene over a tall pole image in a scroll view, with 33 small light
 * lamps and 11 score lamps laid over it. initDynamicViews must run after layout, since it scales
 * every position from the pole's measured width against source dimension resources, and it builds
 * the lamp arrays that the kick handler indexes. A kick hides the old lamps, picks a score from 0
 * to 10 and a lit-lamp count, then scrolls toward that score's lamp while lights fill upward. When
 * the scroll ends, the score lamp blinks and the activity is asked to show the result.
 */
package com.norlara;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.Random;

public class FragmentGameScene extends Fragment {
	private MainSceneActivity mActivity;
	/**
	 * How many score-lamp slots fit between the scroll view's bottom and the lowest lamp, set in
	 * initDynamicViews; used to scroll one slot further for low scores.
	 */
	public int mScoreLampsInScreen;

	/**
	 * The activity is stored directly on the new fragment rather than passed in arguments.
	 */
	public static FragmentGameScene getInstance(MainSceneActivity activity) {
		FragmentGameScene fragment = new FragmentGameScene();
		fragment.mActivity = activity;
		return fragment;
	}

	public ImageView mStolb;
	public RelativeLayout mLampField;
	public ScrollView mScrollView;
	public ImageView mKickButt;
	public float currImageStolbWidth;
	public float currImageStolbHeight;
	public int mCurrScore;
	public ImageView[] mLightLampViews;
	public ImageView[] mScoreLampViews;
	public float mPrcntResize;
	public float mLightLampWidthHeight;
	public float mLightLampXIdent;
	public float mLightLampYIdent;
	public float m3GroupLightLampYIdent;
	public float mScoreLampYInterval;
	public float mScoreLampHeight;
	public float mScoreLampXIdent;
	public float mScoreLampYIdent;
	public float mScoreLampSourcePadding;
	public float mScoreLampLightHeight;
	public float mScoreLampLightWidth;
	public int mCurrLightsVisible;
	/**
	 * Passed to creatLampImageView in place of a score index to ask for a light lamp image.
	 */
	public final int LIGHT_LAMP = -1;
	public final int SCORE_SNOTETNOSE = 10;
	public final int SCORE_DWEEB = 9;
	public final int SCORE_BABY = 8;
	public final int SCORE_WEAKLING = 7;
	public final int SCORE_STOCKY = 6;
	public final int SCORE_BUHAY = 5;
	public final int SCORE_STRONGMAN = 4;
	public final int SCORE_BURLY = 3;
	public final int SCORE_THUG = 2;
	public final int SCORE_MONSTER = 1;
	/**
	 * Score indexes also index mScoreLampViews; index 0 is the bottom lamp and 10 the top one.
	 */
	public final int SCORE_KING_KONG = 0;
	public float sourceImageStolbWidth;
	public float sourceImageStolbHeight;
	public final int mLightLampCount = 33;
	public final int mScoreLampCount = 11;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_game_scene, container,
				false);
		mStolb = (ImageView) v.findViewById(R.id.stolb);
		mLampField = (RelativeLayout) v.findViewById(R.id.lamp_field);
		mScrollView = (ScrollView) v.findViewById(R.id.scroll_view);
		mKickButt = (ImageButton) v.findViewById(R.id.kick_button);
		final Random random = new Random();
		mKickButt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button stays disabled here; nothing in this class turns it back on.
				v.setEnabled(false);
				mActivity.playPushSound();
				// Must run before mCurrScore is replaced, because it hides the score lamp of the
				// previous score.
				hideAllLamps();
				mCurrScore = random.nextInt(mScoreLampCount);
				// Three light lamps per score level, minus a random 0..2
				int temp = random.nextInt(3);
				// Gives 1 to 33 lamps, e.g. score 0 with temp 2 gives 1, and score 10 with temp 0
				// gives all 33.
				mCurrLightsVisible = (mCurrScore + 1) * 3 - temp;
				startLightLampAnimation();
			}
		});
		return v;
	}

	public void startLightLampAnimation() {
		int temp = mCurrScore;
		// For scores up to SCORE_BABY that sit near the top of the first screen, aim one lamp
		// higher, e.g. with 7 lamps in the screen, scores 5 to 8 add one.
		if (mCurrScore <= SCORE_BABY && mCurrScore >= mScoreLampsInScreen - 2)
			temp++;
		int scrollTo = rToInt(getScoreLampY(temp));
		int maxScroll = mStolb.getHeight() - mScrollView.getHeight();
		// The scroll target is clamped so the animation never asks for a position past the pole's
		// bottom edge.
		if (scrollTo > maxScroll)
			scrollTo = maxScroll;
		int scrollTime = 3000;
		if (Build.VERSION.SDK_INT >= 11) {
			final ObjectAnimator stolbAnim = ObjectAnimator.ofInt(mScrollView,
					"scrollY", scrollTo);
			stolbAnim.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// The fragment may have been removed during the three-second scroll; without
					// this check the blink would touch a detached fragment.
					if (isAdded())
						startScoreLampAnimation();
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			stolbAnim.setInterpolator(new OvershootInterpolator(2f));
			stolbAnim.setDuration(scrollTime);
			// The light animator counts lamp indexes, so it ends at the last lit lamp, one below
			// the count.
			temp = mCurrLightsVisible - 1;
			if (temp < 0)
				temp = 0;
			ValueAnimator lightLampAnim = ValueAnimator.ofInt(0, temp);
			lightLampAnim.setInterpolator(new DecelerateInterpolator(1.5f));
			lightLampAnim.setDuration(scrollTime - 100);
			lightLampAnim
					.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							int val = (Integer) animation.getAnimatedValue();
							setLightLampsDownVisible(val);
						}
					});
			// The scroll starts 200 ms after the lights, and the light animation is 100 ms
			// shorter, so the lights lead the scroll.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					stolbAnim.start();
				}
			}, 200);
			lightLampAnim.start();
		} else {
			// Devices without property animators jump straight to the final scroll and lamp state.
			mScrollView.scrollTo(0, scrollTo);
			setLightLampsDownVisible(mCurrLightsVisible - 1);
			startScoreLampAnimation();
		}
	}

	/**
	 * Lights from lampIndex downward and stops at the first lamp already shown, since every lamp
	 * below it was lit by an earlier update; e.g. updates 4 then 9 light 0..4, then 9..5.
	 */
	public void setLightLampsDownVisible(int lampIndex) {
		for (int i = lampIndex; i >= 0; i--) {
			if (mLightLampViews[i].getVisibility() != View.VISIBLE)
				mLightLampViews[i].setVisibility(View.VISIBLE);
			else
				break;
		}
	}

	public void hideAllLamps() {
		for (int i = 0; i < mLightLampCount; i++) {
			mLightLampViews[i].setVisibility(View.INVISIBLE);
		}
		mScoreLampViews[mCurrScore].setVisibility(View.INVISIBLE);
	}

	public void startScoreLampAnimation() {
		final long delay = 1200;
		// Ticks every 120 ms for 1.2 s, toggling the score lamp about ten times.
		CountDownTimer timer = new CountDownTimer(delay, delay / 10) {
			@Override
			public void onTick(long millisUntilFinished) {
				if (mScoreLampViews[mCurrScore].getVisibility() == View.VISIBLE)
					mScoreLampViews[mCurrScore].setVisibility(View.INVISIBLE);
				else
					mScoreLampViews[mCurrScore].setVisibility(View.VISIBLE);
			}

			@Override
			public void onFinish() {
				if (isAdded()) {
					// The lamp is left on whatever state the last tick left, and the result scene
					// is only requested while the fragment is still attached.
					mScoreLampViews[mCurrScore].setVisibility(View.VISIBLE);
					mActivity.showResultScene();
				}
			}
		};
		timer.start();
	}

	public void initDynamicViews() {
		// Resources need an attached activity, so until there is one the call retries every 100
		// ms.
		if (getActivity() != null) {
			sourceImageStolbWidth = getDimension(R.dimen.img_stolb_source_width);
			sourceImageStolbHeight = getDimension(R.dimen.img_stolb_source_height);
			currImageStolbWidth = mStolb.getWidth();
			currImageStolbHeight = mStolb.getHeight();
			// Scale factor from the source art to the shown pole; every dimension below is
			// multiplied by it.
			mPrcntResize = currImageStolbWidth / sourceImageStolbWidth;

			mLightLampWidthHeight = getDimension(R.dimen.light_lamp_source_wh)
					* mPrcntResize;
			mLightLampXIdent = getDimension(R.dimen.light_lamp_x_ident)
					* mPrcntResize;
			mLightLampYIdent = getDimension(R.dimen.light_lamp_y_ident)
					* mPrcntResize;
			m3GroupLightLampYIdent = getDimension(R.dimen.light_lamp_3group_ident)
					* mPrcntResize;
			mScoreLampHeight = getDimension(R.dimen.scoret_lamp_source_height)
					* mPrcntResize;
			mScoreLampXIdent = getDimension(R.dimen.scoret_lamp_x_ident)
					* mPrcntResize;
			mScoreLampYIdent = getDimension(R.dimen.scoret_lamp_y_ident)
					* mPrcntResize;
			mScoreLampYInterval = getDimension(R.dimen.scoret_lamp_y_interval)
					* mPrcntResize;
			mScoreLampSourcePadding = getDimension(R.dimen.scoret_lamp_source_padding)
					* mPrcntResize;
			mScoreLampLightHeight = getDimension(R.dimen.scoret_light_source_height)
					* mPrcntResize;
			mScoreLampLightWidth = getDimension(R.dimen.scoret_light_source_width)
					* mPrcntResize;
			mScoreLampsInScreen = (int) ((mScrollView.getBottom() - mScoreLampYIdent) / (mScoreLampHeight + mScoreLampYInterval));
			mScrollView.post(new Runnable() {

				@Override
				public void run() {
					// Scrolling to the full pole height puts the view at the bottom of the pole,
					// where ScrollView clamps the request.
					mScrollView.scrollTo(0, rToInt(currImageStolbHeight));

				}
			});
			// Must come after the scale values above, since the layout params read them.
			initLightLamps();
			initScoreLamps();
		} else {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					initDynamicViews();

				}
			}, 100);
		}
	}

	private void initLightLamps() {
		mLightLampViews = new ImageView[mLightLampCount];
		for (int i = 0; i < mLightLampCount; i++) {
			mLightLampViews[i] = creatLampImageView(LIGHT_LAMP);
			mLampField.addView(mLightLampViews[i], getLightLampLayoutParams(i));
		}
	}

	private void initScoreLamps() {
		mScoreLampViews = new ImageView[mScoreLampCount];
		for (int i = 0; i < mScoreLampCount; i++) {
			mScoreLampViews[i] = creatLampImageView(i);
			mLampField.addView(mScoreLampViews[i], getScoreLampLayoutParams(i));
		}
	}

	private RelativeLayout.LayoutParams getLightLampLayoutParams(int lampIndex) {
		// Lamps stack upward from the bottom one lamp height apart; each is pushed down by one
		// m3GroupLightLampYIdent for every three lamps, e.g. lamp 3 gets one full step and lamp 6
		// gets two.
		float topVert = currImageStolbHeight - mLightLampYIdent
				- mLightLampWidthHeight * (lampIndex + 1);
		topVert = (lampIndex != 0) ? topVert + m3GroupLightLampYIdent
				* lampIndex / 3f : topVert;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				rToInt(mLightLampWidthHeight), rToInt(mLightLampWidthHeight));
		layoutParams.setMargins(rToInt(mLightLampXIdent), rToInt(topVert), 0, 0);
		return layoutParams;
	}

	private RelativeLayout.LayoutParams getScoreLampLayoutParams(int lampIndex) {
		// The lit image includes padding, so it starts left of the lamp's edge by that padding.
		float vertLeft = mScoreLampXIdent - mScoreLampSourcePadding;
		float topVert = getScoreLampY(lampIndex);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				rToInt(mScoreLampLightWidth), rToInt(mScoreLampLightHeight));
		layoutParams.setMargins(rToInt(vertLeft), rToInt(topVert), 0, 0);
		return layoutParams;
	}

	/**
	 * Top edge of score lamp i in pole coordinates, rising by one lamp height plus one interval
	 * per index; index 0 is the lowest.
	 */
	public float getScoreLampY(int i) {
		return currImageStolbHeight - mScoreLampYIdent
				- mScoreLampHeight * (i + 1) - mScoreLampSourcePadding
				- mScoreLampYInterval * i;
	}

	private ImageView creatLampImageView(int lampId) {
		ImageView lamp = new ImageView(mActivity);
		lamp.setAdjustViewBounds(true);
		lamp.setScaleType(ImageView.ScaleType.FIT_XY);
		// Every lamp starts hidden and is only made visible by the animations.
		lamp.setVisibility(View.INVISIBLE);
		if (lampId == LIGHT_LAMP) {
			lamp.setImageResource(R.drawable.light_lamp);
		} else
			switch (lampId) {
			case SCORE_KING_KONG:
				lamp.setImageResource(R.drawable.score_11);
				break;
			case SCORE_MONSTER:
				lamp.setImageResource(R.drawable.score_10);
				break;
			case SCORE_THUG:
				lamp.setImageResource(R.drawable.score_9);
				break;
			case SCORE_BURLY:
				lamp.setImageResource(R.drawable.score_8);
				break;
			case SCORE_STRONGMAN:
				lamp.setImageResource(R.drawable.score_7);
				break;
			case SCORE_BUHAY:
				lamp.setImageResource(R.drawable.score_6);
				break;
			case SCORE_STOCKY:
				lamp.setImageResource(R.drawable.score_5);
				break;
			case SCORE_WEAKLING:
				lamp.setImageResource(R.drawable.score_4);
				break;
			case SCORE_BABY:
				lamp.setImageResource(R.drawable.score_3);
				break;
			case SCORE_DWEEB:
				lamp.setImageResource(R.drawable.score_2);
				break;
			case SCORE_SNOTETNOSE:
				lamp.setImageResource(R.drawable.score_1);
				break;
			}
		return lamp;
	}

	public float getDimension(int demId) {
		return getResources().getDimension(demId);
	}

	public int rToInt(float f) {
		return Math.round(f);
	}
}
