/*
 * Checks the rules that the features rest on, each from the same launched activity as JobsTest. It
 * covers the even spacing of score lamps and a clean reset between rounds, and which vertical
 * window the result screenshot takes as the score changes. It checks that sharing aims at an
 * installed app, and that nothing starts without an image or after VK sign-in is refused. It also
 * checks how ScreenShotTaker handles a crop too big, a view never laid out and children it must
 * leave undrawn, and that back from the start scene finishes the activity.
 */
package com.norlara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;

/** The rules that the jobs rest on, where a fault would not show in the jobs' own tests. */
public class RulesTest extends AppTest {

    @Test
    public void gameSceneLampsAndSteps() {
        FragmentGameScene game = playRound();
        // Neighbouring score lamps lie one lamp height plus one gap apart, with lamp i+1 higher
        // (smaller y) than lamp i; for example, height 40 and gap 10 give 50 between each.
        float pitch = game.mScoreLampHeight + game.mScoreLampYInterval;
        for (int i = 0; i < game.mScoreLampCount - 1; i++) {
            assertEquals(pitch, game.getScoreLampY(i) - game.getScoreLampY(i + 1), 0.01f);
        }
        // A second round starts with every lamp dark and lights only its own.
        activity.onBackPressed();
        idle(500);
        // game still refers to the first round's fragment, so the checks below rely on the
        // activity reusing it and the new start hiding its old lamps.
        click(R.id.button_start);
        for (View lamp : game.mLightLampViews) {
            assertEquals(View.INVISIBLE, lamp.getVisibility());
        }
        // Even the score lamp for the previous round's score is dark at the new start.
        assertEquals(View.INVISIBLE, game.mScoreLampViews[game.mCurrScore].getVisibility());
        click(R.id.kick_button);
        idle(6000);
        assertLampsLit(game);
    }

    @Test
    public void resultCaptureWindowStaysOnThePole() {
        FragmentGameScene game = playRound();
        int width = game.mLampField.getWidth();
        int height = game.mStolb.getHeight();
        // The window is 207 plus 379, each scaled by mPrcntResize and rounded separately; for
        // example, scale 1.5 gives 311 + 569 = 880.
        int window = Math.round(207 * game.mPrcntResize) + Math.round(379 * game.mPrcntResize);
        // SCORE_SNOTETNOSE puts the window at the top of the pole and SCORE_KING_KONG at its
        // bottom; for a pole 2000 high and a window of 880, the second is Rect(0, 1120 - width,
        // 2000).
        game.mCurrScore = game.SCORE_SNOTETNOSE;
        // Robolectric's bitmap description names the rect a bitmap was cut from, so the window is
        // read without looking at pixels.
        assertTrue(shadowOf(activity.mResultScene.takeScreenShot()).getDescription()
                .endsWith("taken from Rect(0, 0 - " + width + ", " + window + ")"));
        game.mCurrScore = game.SCORE_KING_KONG;
        assertTrue(shadowOf(activity.mResultScene.takeScreenShot()).getDescription()
                .endsWith("taken from Rect(0, " + (height - window) + " - " + width + ", " + height + ")"));
    }

    @Test
    public void sharingAimsAtTheInstalledApp() {
        Bitmap image = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // Each install registers an activity that answers image ACTION_SEND, so the sharer aims
        // its intent at that package instead of a chooser or the web.
        install("com.instagram.android");
        activity.mSharer.shareInstagram("", "text", "", "", image);
        assertEquals("com.instagram.android", shadowOf(activity).getNextStartedActivity().getPackage());
        install("com.twitter.android");
        activity.mSharer.shareTwitter("", "text", "", "", image);
        Intent twitter = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, twitter.getAction());
        assertEquals("com.twitter.android", twitter.getPackage());
    }

    private void install(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("image/*"), info);
    }

    @Test
    public void nothingIsSharedWithoutAnImage() {
        // Every share method gets a null image; the cast picks the Bitmap overload of shareVk.
        activity.mSharer.shareInstagram("", "text", "", "", null);
        activity.mSharer.shareTwitter("", "text", "", "", null);
        activity.mSharer.shareImage("", "text", "", "", null);
        activity.mSharer.shareVk("", "text", "", "", (Bitmap) null);
        idle(500);
        // No share starts an activity, neither a chooser nor the web.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void vkAccessDeniedPostsNothing() {
        playRound();
        click(R.id.but_vk);
        // A canceled result with no data stands for refused sign-in.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        idle(500);
        // No dialog is added and no second sign-in is started.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("VK_SHARE_DIALOG"));
        assertNull("no new sign-in", shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void screenShotTakerErrorsAndHiddenChildren() {
        ScreenShotTaker taker = new ScreenShotTaker();
        try {
            // A crop reaching past the 10 by 10 source must end in IllegalArgumentException, the
            // exception Bitmap.createBitmap throws for such an area.
            taker.getCroppedBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), 0, 0, 10, 11);
            fail("crop larger than the source");
        } catch (IllegalArgumentException expected) {
        }
        // A view never laid out has zero size, so both shot methods give null instead of a bitmap.
        View unlaid = new View(activity);
        assertNull(taker.takeViewScreenShot(unlaid));
        assertNull(taker.takeViewRectScreenShot(unlaid, new Rect(0, 0, 1, 1), 0));

        // Counts the onDraw calls of the child that is to be left out.
        final int[] drawn = new int[1];
        FrameLayout parent = new FrameLayout(activity);
        View child = new View(activity) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawn[0]++;
            }
        };
        child.setId(R.id.stolb);
        parent.addView(child, 20, 20);
        // Both views are laid out by hand at 20 by 20, since they sit in no window.
        parent.layout(0, 0, 20, 20);
        child.layout(0, 0, 20, 20);
        assertEquals(20, taker.takeScreenShotWithoutElements(parent, new Integer[] {R.id.stolb}).getWidth());
        // The left-out child is not drawn during the shot, and its willNotDraw flag is put back
        // afterwards, so the next whole shot draws it exactly once.
        assertEquals("left undrawn", 0, drawn[0]);
        assertFalse("flag restored", child.willNotDraw());
        taker.takeViewScreenShot(parent);
        assertEquals(1, drawn[0]);
    }

    @Test
    public void backFromTheStartSceneLeaves() {
        // Back with nothing on the back stack falls through to finishing the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
