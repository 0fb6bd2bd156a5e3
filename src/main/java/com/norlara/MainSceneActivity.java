/*
 * Hosts the game's start, game and result scenes as fragments in one activity, switching between
 * them with fade transactions, and ties sharing, ads and two sounds to the activity lifecycle.
 * onCreate builds the scenes, the Sharer, the banner and Wazz ad loaders and the MediaPlayers,
 * then shows the start scene. Lifecycle callbacks forward to the Sharer and ad loader and start or
 * pause the looping music. isStartSceneOnTop is written by showStartScene and showGameScene and
 * read by onBackPressed, which uses it to return to the start scene and show an ad.
 */
package com.norlara;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import org.wazzapps.sdk.WazzAdvertising;
import org.wazzapps.sdk.WazzTrackedActivity;

public class MainSceneActivity extends AppCompatActivity implements WazzTrackedActivity{

    /**
     * Replaced in onCreate by whatever loadAd returns, and the lifecycle calls go to that returned
     * instance.
     */
    public AdmobLoader mAdLoader;
    public Sharer mSharer;
    public FragmentStartScene mStartScene;
    public FragmentGameScene mGameScene;
    public FragmentResultScore mResultScene;
    public WazzAdvertising mWazzAd;

    /**
     * Tags passed when the scene fragments are added to the fragment manager.
     */
    public final String startScene_TAG = "mStartScene";
    public final String gameScene_TAG = "mGameScene";
    public final String resultScene_TAG = "mResultScene";

    public MediaPlayer soundPush;
    public MediaPlayer soundBackGroundMusic;

    /**
     * True after showStartScene and false after showGameScene; showResultScene leaves it false, so
     * back from the result scene is handled like back from the game.
     */
    public boolean isStartSceneOnTop;
    /**
     * Set only in onDestroy, after the sounds are released, and never cleared here.
     */
    public boolean isDestroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Scenes are set up only through getInstance below, so the system must not rebuild the
        // saved ones after a recreation: the activity starts again at the start scene.
        super.onCreate(null);
        setContentView(R.layout.activity_main_scene);
        // Инициализация сцен
        mStartScene = FragmentStartScene.getInstance(this);
        mGameScene = FragmentGameScene.getInstance(this);
        mResultScene = FragmentResultScore.getInstance(this);

        // Иннициализация шеринга
        String vk_app_id = getString(R.string.vk_app_id);
        String folder = getString(R.string.app_name);
        mSharer = new Sharer(this, vk_app_id, folder);
        // Иннициализация рекламы
        mAdLoader = new AdmobLoader();
        // Bound to the down_banner view of the layout, so setContentView must run before this
        // line.
        mAdLoader = mAdLoader.loadAd(this, R.id.down_banner);
        // Loaded once per activity; onBackPressed shows it in preference to the AdmobLoader
        // interstitial when it is ready.
        mWazzAd = new WazzAdvertising(this);
        mWazzAd.loadAd();

        // Звуки
        initSounds();
        // Показать начальную сцену
        showStartScene();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        isDestroyed = true;
        // After this both players are released, so playPushSound must not be called once the
        // activity is destroyed.
        releaseSounds();
        mSharer.onDestroy();
        mAdLoader.onDestroy();
    }

    @Override
    public void onPause(){
        super.onPause();
        mSharer.onPause();
        mAdLoader.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
        mSharer.onResume();
        mAdLoader.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // MediaPlayer.create returns a prepared player, so start works on the first onStart; after
        // a pause in onStop it resumes from the paused position.
        soundBackGroundMusic.start();
    }

    @Override
    public void onStop(){
        super.onStop();
        soundBackGroundMusic.pause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mSharer.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Инициализация звуков
     */
    private void initSounds(){
        soundPush = MediaPlayer.create(this, R.raw.smash);
        soundBackGroundMusic = MediaPlayer.create(this, R.raw.music);
        // Looping keeps the music going across onStart/onStop cycles without restarting it by
        // hand.
        soundBackGroundMusic.setLooping(true);
    }

    /**
     * Освобождение ресурсов звуков
     */
    private void releaseSounds(){
        soundBackGroundMusic.stop();
        soundPush.release();
        soundBackGroundMusic.release();
    }

    /**
     * Звук удара
     */
    public void playPushSound(){
        // A hit during playback rewinds and restarts the clip instead of letting the earlier one
        // finish, so rapid hits each sound from the beginning.
        if(soundPush.isPlaying()) {
            soundPush.pause();
            soundPush.seekTo(0);
            soundPush.start();
        }else{
            soundPush.start();
        }
    }

    /**
     * Показать стартовую сцену.
     */
    public void showStartScene(){
        // Set before the commit, which runs asynchronously, so onBackPressed sees the new state at
        // once.
        isStartSceneOnTop = true;
        // Проинициализировать транзакцию.
        FragmentTransaction fTran = getSupportFragmentManager().beginTransaction()
                // Поставить кастомную анимацию перехода.
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                android.R.anim.fade_in,android.R.anim.fade_out);
        // Добавить(обновить) стартовую сцену.
        if(!mStartScene.isAdded()) {
            // Если сцена не присутсвует, добавляем ее.
            fTran.add(R.id.start_screen, mStartScene, startScene_TAG);
        }
        // Спрятать другие сцены.
        fTran.remove(mResultScene);
        fTran.remove(mGameScene);
        // Начать транзакцию.
        fTran.commit();
    }

    /**
     * Показать сцену игры.
     */
    public void showGameScene(){
        // Cleared so the next back press returns to the start scene.
        isStartSceneOnTop = false;
        // Добавить игровую сцена
        final ViewGroup layout = (ViewGroup) findViewById(R.id.game_scene);
        // Registered before the commit so it fires on the next layout pass of the game container;
        // it removes itself, so initDynamicViews runs once per showGameScene call.
        ViewTreeObserver vto = layout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists only from API 16; earlier versions need the
                // deprecated name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                mGameScene.initDynamicViews();
            }
        });
        // Проинициализировать транзакцию.
        FragmentTransaction fTran = getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                        android.R.anim.fade_in,android.R.anim.fade_out)
                 // Спрятать стартовую сцену.
                .hide(mStartScene)
                // Добавить игровую сцену.
                .add(R.id.game_scene, mGameScene, gameScene_TAG)
                // Добавить бэкстэк.
                .addToBackStack("gs");
        // Начать транзакцию.
        fTran.commit();
    }

    /**
     * Adds the result scene in the game container on top of the game scene, without a back-stack
     * entry; showStartScene later removes it.
     */
    public void showResultScene(){
        // Проинициализировать транзакцию.
        FragmentTransaction fTran = getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                        android.R.anim.fade_in,android.R.anim.fade_out)
                        // Добавить результирующую сцену.
                .add(R.id.game_scene, mResultScene, resultScene_TAG);
        // Начать транзакцию.
        fTran.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed and does nothing.
        if(keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        // From the game or result scene, back returns to the start scene, re-enables its start
        // button and shows an interstitial: the Wazz ad if loaded, otherwise the AdmobLoader one.
        if(!isStartSceneOnTop) {
            showStartScene();
            // доступность кнопки "Начать"
            findViewById(R.id.button_start).setEnabled(true);
            if(mWazzAd.isAdReady()){
                mWazzAd.showAd();
            }else {
                mAdLoader.showInterstitial();
            }
        }
        // Runs in both cases: it pops the "gs" back-stack entry added by showGameScene, or
        // finishes the activity when the stack is empty on the start scene.
        super.onBackPressed();
    }

    @Override
    public String getActivityName() {
        // Name reported through the WazzTrackedActivity interface.
        return "MainActivity";
    }
}
