/*
 * Runs each feature of the app the way a user would, through the activity that AppTest launches:
 * startup, the first round, the kick and its result, going back, saving, each share button,
 * screenshots and the delayed interstitial. Each test starts from a fresh launch, and most first
 * call playRound so that the result scene is showing before they press one of its buttons. Started
 * activities, toasts, scanned paths and the VK dialog are checked through Robolectric's shadows
 * rather than through real apps.
 */
package com.norlara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vk.sdk.VKSdk;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** One test for each job of the app, run from its own buttons. */
public class JobsTest extends AppTest {

    @Test
    public void startTheApp() {
        FragmentManager fm = activity.getSupportFragmentManager();
        // The fragment in the start_screen container must be the very object held in mStartScene.
        assertSame(activity.mStartScene, fm.findFragmentById(R.id.start_screen));
        assertTrue(activity.mStartScene.isVisible());
        View banner = activity.findViewById(R.id.down_banner);
        // The banner's background is how a load shows up here; the full teardown at the end must
        // clear it again.
        assertNotNull("banner loaded", banner.getBackground());
        assertTrue(activity.mWazzAd.isAdReady());
        assertTrue(activity.soundBackGroundMusic.isLooping());
        assertTrue(activity.soundBackGroundMusic.isPlaying());
        // A true return means the activity consumes the menu key itself.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));

        // Music stops when the activity leaves the screen and plays again after restart and
        // resume, so the lifecycle callbacks drive the player.
        controller.pause().stop();
        assertFalse(activity.soundBackGroundMusic.isPlaying());
        controller.restart().resume();
        assertTrue(activity.soundBackGroundMusic.isPlaying());
        controller.pause().stop().destroy();
        assertNull("banner destroyed", banner.getBackground());
    }

    @Test
    public void startARound() {
        click(R.id.button_start);
        FragmentGameScene game = activity.mGameScene;
        assertFalse(activity.findViewById(R.id.button_start).isEnabled());
        assertSame(game, activity.getSupportFragmentManager().findFragmentById(R.id.game_scene));
        // One back-stack entry: the game scene was added with a back-stack record, which is what
        // lets back return to the start scene.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        // Every lamp view plus one other child, so the lamps were added once for the round and not
        // twice.
        assertEquals(1 + game.mLightLampCount + game.mScoreLampCount, game.mLampField.getChildCount());
        // A new round shows the bottom of the pole: the scroll offset equals the pole's height
        // minus the visible height, for example 2000 - 800 = 1200.
        assertEquals(game.mStolb.getHeight() - game.mScrollView.getHeight(),
                game.mScrollView.getScrollY());
    }

    @Test
    public void kick() {
        click(R.id.button_start);
        FragmentGameScene game = activity.mGameScene;
        int base = game.mScrollView.getScrollY();
        // Clicked without idling, so the sound and the disabled button are checked at the moment
        // of the kick.
        game.mKickButt.performClick();
        assertTrue(activity.soundPush.isPlaying());
        assertFalse(game.mKickButt.isEnabled());
        idle(6000);
        // The score lies in 0..10, and the lit light lamps fall in the three-lamp band for it:
        // score 4 allows 13 to 15, since (4+1)*3 = 15.
        int score = game.mCurrScore;
        assertTrue(score >= 0 && score <= 10);
        assertTrue(game.mCurrLightsVisible <= (score + 1) * 3 && game.mCurrLightsVisible >= (score + 1) * 3 - 2);
        assertLampsLit(game);
        // The scroll offset falls as the view moves up toward the top of the pole.
        assertTrue("scrolled up", game.mScrollView.getScrollY() < base);
        // The result scene takes the game scene's place in the same game_scene container.
        assertSame(activity.mResultScene, activity.getSupportFragmentManager().findFragmentById(R.id.game_scene));

        // A recreation (rotation) while the result is shown starts again at the start scene.
        activity = controller.recreate().get();
        assertLampsLit(playRound());
    }

    @Test
    public void backToStart() throws Exception {
        playRound();
        // but_back removes both round fragments, enables the start button again and uses up the
        // Wazz ad that has been ready since launch.
        click(R.id.but_back);
        assertTrue(activity.mStartScene.isVisible());
        assertFalse(activity.mGameScene.isAdded());
        assertFalse(activity.mResultScene.isAdded());
        assertTrue(activity.findViewById(R.id.button_start).isEnabled());
        assertFalse("Wazz ad shown", activity.mWazzAd.isAdReady());

        // Counting starts after the first round, so the close counted below comes only from the
        // system back press in the second round.
        int[] interstitial = countInterstitial();
        assertLampsLit(playRound());
        activity.onBackPressed();
        assertEquals("interstitial shown", 1, interstitial[0]);
        assertTrue(activity.mStartScene.isVisible());
    }

    @Test
    public void saveTheResult() {
        playRound();
        click(R.id.but_save);
        // The folder is result_folder under the public Pictures directory, the path shape
        // GalleryImageSaver writes; exactly one file shows that one press saves one picture.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                string(R.string.result_folder)).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        Bitmap shot = activity.mResultScene.takeScreenShot();
        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the size from the JPEG, so the saved picture is compared
        // with a fresh screenshot by width and height without decoding pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getPath(), size);
        assertEquals(shot.getWidth(), size.outWidth);
        assertEquals(shot.getHeight(), size.outHeight);
        // The scanner shadow records the paths passed to scanFile, and the toast shadow records
        // the text of the last toast.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
        assertEquals(string(R.string.saved_img), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareToInstagram() {
        playRound();
        click(R.id.but_insta);
        // With no Instagram package installed in this test, the button opens a chooser around the
        // ACTION_SEND intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share joins title, text, hashtag and url with spaces, as the "A B %23c d" case below
        // shows; with only the text filled in, this gives one leading and two trailing spaces.
        assertEquals(" " + shareText() + "  ", share.getStringExtra(Intent.EXTRA_TEXT));
        // The attached picture is a file in a folder named after the app.
        assertPicture(share, string(R.string.app_name));
    }

    /** share_string with the score's name for * and share_url for $. */
    private String shareText() {
        // The score indexes score_names_arr, so score 0 takes the first name.
        String name = activity.getResources().getStringArray(R.array.score_names_arr)[activity.mGameScene.mCurrScore];
        return "My strike: " + name + "! Can you hit harder? " + string(R.string.share_url);
    }

    @Test
    public void shareToTwitter() {
        playRound();
        click(R.id.but_tw);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // With no Twitter app installed, the tweet goes to the web intent URL instead of an
        // ACTION_SEND.
        assertEquals("https://twitter.com/intent/tweet?text= " + shareText() + "  ", web.getDataString());

        activity.mSharer.shareTwitter("A", "B", "#c", "d");
        // The # of the hashtag is percent-encoded as %23, while spaces stay literal in the data
        // string.
        assertEquals("https://twitter.com/intent/tweet?text=A B %23c d",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareToVk() {
        playRound();
        click(R.id.but_vk);
        // With no token yet, VK sharing first starts the sign-in for a result, and no dialog
        // appears before that result comes back.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VKSdk.ACTION_AUTHORIZE, signIn.intent.getAction());
        assertNull(vkDialog());
        // The result carries the token under access_token; the dialog only appears after the
        // looper runs.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "token"));
        idle(500);
        ViewGroup dialog = vkDialog();
        // For VK the title is left out of the text, so only text, hashtag and url are joined:
        // "text #h url" below, or the score text with two trailing spaces here.
        assertEquals(shareText() + "  ", ((TextView) dialog.getChildAt(1)).getText().toString());
        // The children run image, text, link, Post, Cancel, so child 3 is Post, which dismisses
        // the dialog.
        dialog.getChildAt(3).performClick();
        idle(500);

        // Using the token from the sign-in above, the second share opens the dialog without
        // another sign-in round, and child 0 shows the drawable as a bitmap.
        activity.mSharer.shareVk("title", "text", "#h", "url", R.drawable.pole);
        idle(500);
        assertEquals("text #h url", ((TextView) vkDialog().getChildAt(1)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) vkDialog().getChildAt(0)).getDrawable()).getBitmap());
    }

    /**
     * Finds the dialog by its fragment tag; gives null when none is added.
     */
    private ViewGroup vkDialog() {
        android.support.v4.app.Fragment dialog = activity.getSupportFragmentManager()
                .findFragmentByTag("VK_SHARE_DIALOG");
        return dialog == null ? null : (ViewGroup) dialog.getView();
    }

    @Test
    public void shareAnywhere() {
        playRound();
        click(R.id.but_othere);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // No package is set, so any app may take the share, unlike the installed-app case in
        // RulesTest.
        assertNull(share.getPackage());
        assertPicture(share, string(R.string.app_name));
    }

    private static void assertPicture(Intent share, String folder) {
        // The stream Uri is a file Uri, so its path names the picture on disk.
        File picture = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(picture.isFile());
        assertEquals(folder, picture.getParentFile().getName());
    }

    @Test
    public void screenshots() {
        View field = playRound().mLampField;
        ScreenShotTaker taker = new ScreenShotTaker();
        // A whole-view shot has the view's laid-out size.
        Bitmap whole = taker.takeViewScreenShot(field);
        assertEquals(field.getWidth(), whole.getWidth());
        assertEquals(field.getHeight(), whole.getHeight());
        // Rect(10, 20, 110, 70) crops 110 - 10 = 100 wide and 70 - 20 = 50 high.
        Bitmap rect = taker.takeViewRectScreenShot(field, new Rect(10, 20, 110, 70), 0);
        assertEquals(100, rect.getWidth());
        assertEquals(50, rect.getHeight());
        // With the pole left out and 30 and 40 passed, the bitmap is 40 high; afterwards the pole
        // must draw again.
        Bitmap scaled = taker.takeScreenShotWithoutElements(field, new Integer[] {R.id.stolb}, 30, 40);
        assertEquals(40, scaled.getHeight());
        assertFalse(field.findViewById(R.id.stolb).willNotDraw());
    }

    @Test
    public void delayedInterstitial() throws Exception {
        int[] interstitial = countInterstitial();
        // The delay runs on the main looper: after 900 ms nothing has been shown, and after 1100
        // ms one close is counted.
        activity.mAdLoader.showInterstitialDelayed(1000);
        idle(900);
        assertEquals(0, interstitial[0]);
        idle(200);
        assertEquals("shown after the delay", 1, interstitial[0]);

        // The first show used up the ad, so this call finds none loaded and loads instead; since a
        // load is counted only here, the first show did not start a reload.
        activity.mAdLoader.showInterstitialDelayed(100);
        idle(200);
        assertEquals("none ready: nothing shown", 1, interstitial[0]);
        assertEquals("none ready: loaded again", 1, interstitial[1]);
    }
}
