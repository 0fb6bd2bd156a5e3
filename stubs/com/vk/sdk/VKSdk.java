// Stand-in for the old VK SDK (no served version has VKSdkListener or VKUIHelper); no VK server is
// here. Sign-in is a round trip: authorize starts the sign-in for a result from the activity that
// VKUIHelper holds, and VKUIHelper.onActivityResult ends it. No token is kept between starts.
package com.vk.sdk;

import android.content.Intent;
import android.text.TextUtils;

public class VKSdk {
    public static final int VK_SDK_REQUEST_CODE = 0xf228;
    public static final String ACTION_AUTHORIZE = "com.vk.sdk.action.AUTHORIZE";
    static VKSdkListener sListener;
    static VKAccessToken sToken;
    private static String sAppId;

    public static void initialize(VKSdkListener listener, String appId) {
        sListener = listener;
        sAppId = appId;
        sToken = null;
    }

    /**
     * Checks only the in-memory token; the real SDK also restores a saved one.
     */
    public static boolean wakeUpSession() {
        return sToken != null;
    }

    public static void authorize(String... scope) {
        Intent intent = new Intent(ACTION_AUTHORIZE)
                .putExtra("client_id", sAppId)
                .putExtra("scope", TextUtils.join(",", scope));
        VKUIHelper.sActivity.startActivityForResult(intent, VK_SDK_REQUEST_CODE);
    }
}
