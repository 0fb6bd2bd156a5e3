// Stand-in for the old VK SDK's VKUIHelper: holds the current activity and ends the sign-in that
// VKSdk.authorize started.
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

import com.vk.sdk.api.VKError;

public class VKUIHelper {
    static Activity sActivity;

    public static void onCreate(Activity activity) {
        sActivity = activity;
    }

    public static void onResume(Activity activity) {
        sActivity = activity;
    }

    public static void onDestroy(Activity activity) {
        if (sActivity == activity) {
            sActivity = null;
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != VKSdk.VK_SDK_REQUEST_CODE) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            VKSdk.sToken = new VKAccessToken(data == null ? null : data.getStringExtra(VKAccessToken.ACCESS_TOKEN));
            VKSdk.sListener.onReceiveNewToken(VKSdk.sToken);
        } else {
            VKSdk.sListener.onAccessDenied(new VKError(VKError.CANCELED));
        }
    }
}
