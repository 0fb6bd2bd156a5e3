/*
 * Gives the Robolectric tests a shared fixture. Each test gets the launcher activity the manifest
 * names, which must be a MainSceneActivity, taken through the whole create-to-resume lifecycle,
 * with the main looper then advanced so posted work has run. The helpers click a view and then let
 * 500 ms of simulated time pass, play one round from the start button through the kick to the
 * result, check which lamp views are visible, and hook a counting listener onto the activity's
 * interstitial through reflection. Subclasses read and change the activity's package-visible
 * fields directly.
 */
package com.norlara;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;

/** Launches the app through its manifest's launcher activity and plays it through its buttons. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    ActivityController<? extends MainSceneActivity> controller;
    MainSceneActivity activity;

    @Before
    public void launch() throws Exception {
        // The host's part: Robolectric plays no media unless it is told what the sound files hold.
        // Ten minutes each, since its simulated looping of a clip shorter than a test hangs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // The class comes from the launch intent, so the test runs whatever activity the manifest
        // marks as launcher; asSubclass throws ClassCastException if that is not a
        // MainSceneActivity.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.norlara");
        controller = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(MainSceneActivity.class), launcher).setup();
        activity = controller.get();
        // Lets delayed main-thread work posted during startup run before any test looks at the
        // screen.
        idle(500);
    }

    void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task due by then; nothing
        // sleeps in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle(500);
    }

    /** Starts a round and kicks once, through the scroll, the lamps and the blinking. */
    FragmentGameScene playRound() {
        click(R.id.button_start);
        click(R.id.kick_button);
        idle(6000);
        return activity.mGameScene;
    }

    /** Light lamps 0 .. mCurrLightsVisible-1 lit and no others; the score lamp of mCurrScore lit. */
    static void assertLampsLit(FragmentGameScene game) {
        for (int i = 0; i < game.mLightLampCount; i++) {
            // A lamp is expected visible exactly when its index is below mCurrLightsVisible; for
            // example, with 5 visible, lamps 0 to 4 show and lamp 5 onward stays hidden.
            assertEquals("light lamp " + i, i < game.mCurrLightsVisible,
                    game.mLightLampViews[i].getVisibility() == View.VISIBLE);
        }
        for (int i = 0; i < game.mScoreLampCount; i++) {
            assertEquals("score lamp " + i, i == game.mCurrScore,
                    game.mScoreLampViews[i].getVisibility() == View.VISIBLE);
        }
    }

    /** Puts a listener on the app's interstitial that counts what the ad tells it. */
    int[] countInterstitial() throws Exception {
        // The ad object is private in AdmobLoader, so it is reached by reflection; setAdListener
        // replaces whatever listener was on it before.
        Field field = AdmobLoader.class.getDeclaredField("mInterstitial");
        field.setAccessible(true);
        // Index 0 counts closes, which stand for shows, and index 1 counts loads; the array lets
        // the anonymous listener change counts that the test still holds.
        final int[] shownLoaded = new int[2];
        ((InterstitialAd) field.get(activity.mAdLoader)).setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                shownLoaded[0]++;
            }

            @Override
            public void onAdLoaded() {
                shownLoaded[1]++;
            }
        });
        return shownLoaded;
    }

    String string(int id) {
        return activity.getString(id);
    }
}
