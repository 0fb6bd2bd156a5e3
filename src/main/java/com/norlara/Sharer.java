/*
 * Shares a caption and an image from the game: to VK through the VK SDK share dialog, and to
 * Instagram, Twitter or any app through ACTION_SEND intents carrying a JPEG saved to a public
 * Pictures subfolder. shareVk stores title, text and a bitmap or drawable id in fields, then
 * postVKWall either starts authorization or opens the dialog; a new token re-runs postVKWall 200
 * ms later through the handler, using those stored fields. The file-based methods write the bitmap
 * first, then build an intent aimed at a matching installed app, falling back to a chooser or the
 * Twitter web page. The owning activity must forward its lifecycle and onActivityResult calls.
 */
package com.norlara;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKSdkListener;
import com.vk.sdk.VKUIHelper;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;
import com.vk.sdk.dialogs.VKShareDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Shares text and images to VK, Instagram, Twitter or any app. The context must be an Activity,
 * and for VK an AppCompatActivity, because it is cast when used.
 */
public class Sharer {

    /**
     * Permission scope requested on every authorize call, both first login and after token expiry.
     */
    private static final String[] sMyScope = new String[] {
            "wall",
            "photos",
            "nohttps"
    };

    Context context = null;
    /**
     * Pending VK post state; a null bitmap tells postVKWall to decode the resource id instead.
     */
    Bitmap bitmap = null;
    int resource;
    String text;
    String title;
    String url;
    String folder = "";

    /**
     * Слушатель событий VK SDK
     */
    private final VKSdkListener sdkListener = new VKSdkListener() {
        /**
         * В доступе отказано
         * @param authorizationError ошибка
         */
        @Override
        public void onAccessDenied(VKError authorizationError) {
        }

        /**
         * Получение нового токена
         * @param newToken объект токена
         */
        @Override
        public void onReceiveNewToken(VKAccessToken newToken) {
            // Authorization finished: resumes the post that was waiting for login, using the
            // fields saved by shareVk.
            vkHandler.postDelayed(vkRunnable, 200);
        }

        /**
         * Срок токена истек
         * @param expiredToken истекший токен
         */
        @Override
        public void onTokenExpired(VKAccessToken expiredToken) {
            // Re-authorizing leads back to onReceiveNewToken, which retries the post.
            VKSdk.authorize(sMyScope);
        }

        @Override
        public void onCaptchaError(VKError captchaError) {
        }

        @Override
        public void onAcceptUserToken(VKAccessToken token) {
        }
    };
    /**
     * Created with the Sharer, so it posts vkRunnable to the looper of the constructing thread.
     */
    private Handler vkHandler = new Handler();
    private Runnable vkRunnable = new Runnable() {
        @Override
        public void run() {
            postVKWall();
        }
    };

    public Sharer(Context context, String vk_app_id, String folder){
        this.folder = folder;
        this.context = context;
        VKUIHelper.onCreate((Activity) context);
        // Registers sdkListener, which drives the authorize-then-post sequence.
        VKSdk.initialize(sdkListener, vk_app_id);
    }

    public void shareVk(String title, String text, String hash, String url, Bitmap bitmap){
        // With a null bitmap nothing is shared and the stored fields stay unchanged.
        if(bitmap != null) {
            this.bitmap = bitmap;
            // Parts are joined by spaces, e.g. "Score 10", "#game", "url" gives "Score 10 #game
            // url"; the title goes separately into the link attachment.
            this.text = text+" "+hash+" "+url;
            this.title = title;
            postVKWall();
        }
    }
    public void shareVk(String title, String text, String hash, String url, int resource){
        // Cleared so postVKWall uses the resource id, not a bitmap left from an earlier share.
        bitmap = null;
        this.resource = resource;
        this.text = text+" "+hash+" "+url;
        this.title = title;
        postVKWall();
    }
    public void shareInstagram(String title, String text, String hash, String url, Bitmap bitmap) {
        if(bitmap != null) {
            // Directory Pictures/<folder>/; if mkdirs fails, FileOutputStream throws
            // FileNotFoundException, which is caught and no intent starts.
            File wallpaperDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + folder + "/");
            wallpaperDirectory.mkdirs();
            // File name is "s_" plus the current time in milliseconds and ".jpg".
            String mPath = "s_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
            File imageFile = new File(wallpaperDirectory, mPath);

            try {
                OutputStream fout;
                fout = new FileOutputStream(imageFile);
                // JPEG at quality 80.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fout);

                fout.flush();
                fout.close();
                // Started only after the stream is closed, so the receiving app reads the complete
                // file; the caption is title, text, hash and url joined by spaces.
                createInstagramIntent(Uri.fromFile(imageFile), title+" "+text + " " + hash + " " + url);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same save steps as shareInstagram, then a Twitter-targeted intent.
     */
    public void shareTwitter(String title, String text, String hash, String url, Bitmap bitmap){
        if(bitmap != null) {
            File wallpaperDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + folder + "/");
            wallpaperDirectory.mkdirs();
            String mPath = "s_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
            File imageFile = new File(wallpaperDirectory, mPath);

            try {
                OutputStream fout;
                fout = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fout);

                fout.flush();
                fout.close();
                createTwitterIntent(Uri.fromFile(imageFile), title+" "+text + " " + hash + " " + url);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Text-only variant: no file is written.
     */
    public void shareTwitter(String title, String text, String hash, String url){
        createTwitterIntentText(title+" "+text+" "+hash+" "+url);
    }

    /**
     * Same save steps, then a plain ACTION_SEND with no target package.
     */
    public void shareImage(String title, String text, String hash, String url, Bitmap bitmap){
        if(bitmap != null) {
            File wallpaperDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + folder + "/");
            wallpaperDirectory.mkdirs();
            String mPath = "s_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
            File imageFile = new File(wallpaperDirectory, mPath);

            try {
                OutputStream fout;
                fout = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fout);

                fout.flush();
                fout.close();
                createShareIntent(Uri.fromFile(imageFile), title+" "+text + " " + hash + " " + url);
            }catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void postVKWall() {
        // Without a stored session the post is not shown now; it is retried from onReceiveNewToken
        // once login succeeds.
        if (!VKSdk.wakeUpSession()) {
            VKSdk.authorize(sMyScope);
        } else {
            VKShareDialog sh = new VKShareDialog();
            // Each path attaches exactly one image, uploaded as PNG.
            if(bitmap != null) {
                sh.setAttachmentImages(new VKUploadImage[]{
                        new VKUploadImage(bitmap, VKImageParameters.pngImage())
                });
            }else {
                sh.setAttachmentImages(new VKUploadImage[]{
                        new VKUploadImage(BitmapFactory.decodeResource(context.getResources(), resource), VKImageParameters.pngImage())
                });
            }
            // The url appears both inside the text and as the link attachment with the title.
            sh.setText(text)
                    .setAttachmentLink(title, url)
                    .setShareDialogListener(new VKShareDialog.VKShareDialogListener() {
                        @Override
                        public void onVkShareComplete(int postId) {
                        }
                        @Override
                        public void onVkShareCancel() {
                        }
                    })
                    .show(((AppCompatActivity) context).getSupportFragmentManager(), "VK_SHARE_DIALOG");
        }
    }

    private void createInstagramIntent(Uri uri, String caption){

        // Create the new Intent using the 'Send' action.
        Intent share = new Intent(Intent.ACTION_SEND);

        // Set the MIME type
        share.setType("image/*");

        // Add the URI to the Intent.
        share.putExtra(Intent.EXTRA_STREAM, uri);

        share.putExtra(Intent.EXTRA_TEXT, caption);

        // Look for the target app among the handlers.
        boolean sel = false;
        // The first handler whose package starts with com.instagram.android becomes the explicit
        // target.
        List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(share, 0);
        for (ResolveInfo info : matches) {
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.instagram.android")) {
                share.setPackage(info.activityInfo.packageName);
                sel = true;
                break;
            }
        }

        // No match: the user picks an app from a chooser titled "Share to".
        if(!sel) {
            context.startActivity(Intent.createChooser(share, "Share to"));
        }else {
            context.startActivity(share);
        }
    }

    private void createTwitterIntent(Uri uri, String caption){

        // Create the new Intent using the 'Send' action.
        Intent share = new Intent(Intent.ACTION_SEND);

        // Set the MIME type
        share.setType("image/*");

        // Add the URI to the Intent.
        share.putExtra(Intent.EXTRA_STREAM, uri);

        share.putExtra(Intent.EXTRA_TEXT, caption);

        // Look for the target app among the handlers.
        boolean sel = false;
        List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(share, 0);
        for (ResolveInfo info : matches) {
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter.android")) {
                share.setPackage(info.activityInfo.packageName);
                sel = true;
                break;
            }
        }

        if(!sel) {
            // Fallback opens the web tweet page; '#' becomes %23 because a raw '#' would start the
            // URL fragment and cut the text, e.g. "Score #game" becomes "Score %23game".
            String s = "https://twitter.com/intent/tweet?text="+caption.replace("#", "%23");
            Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
            context.startActivity(intent1);
        }else{
            context.startActivity(share);
        }
    }
    /**
     * This intent has no MIME type and no stream, only EXTRA_TEXT.
     */
    private void createTwitterIntentText(String caption){

        // Create the new Intent using the 'Send' action.
        Intent share = new Intent(Intent.ACTION_SEND);


        share.putExtra(Intent.EXTRA_TEXT, caption);

        // Look for the target app among the handlers.
        boolean sel = false;
        List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(share, 0);
        for (ResolveInfo info : matches) {
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter.android")) {
                share.setPackage(info.activityInfo.packageName);
                sel = true;
                break;
            }
        }

        if(!sel) {
            String s = "https://twitter.com/intent/tweet?text="+caption.replace("#", "%23");
            Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
            context.startActivity(intent1);
        }else{
            context.startActivity(share);
        }
    }
    /**
     * No package and no chooser: the system decides which handler receives the image and caption.
     */
    private void createShareIntent(Uri uri, String caption){

        // Create the new Intent using the 'Send' action.
        Intent share = new Intent(Intent.ACTION_SEND);

        // Set the MIME type
        share.setType("image/*");

        // Add the URI to the Intent.
        share.putExtra(Intent.EXTRA_STREAM, uri);

        share.putExtra(Intent.EXTRA_TEXT, caption);

        context.startActivity(share);
    }

    /**
     * Forwarded from the activity's onResume so the VK SDK knows the current activity.
     */
    public void onResume(){
        if(context != null) {
            VKUIHelper.onResume((Activity) context);
        }
    }
    public void onPause(){
        if(context != null) {
            VKUIHelper.onResume((Activity) context);
        }
    }

    /**
     * Forwarded from the activity's onDestroy.
     */
    public void onDestroy(){
        if(context != null) {
            VKUIHelper.onDestroy((Activity) context);
        }
    }
    /**
     * Every result is passed on whatever its request code, so the VK login result reaches the SDK.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        VKUIHelper.onActivityResult(requestCode, resultCode, data);
    }
}
