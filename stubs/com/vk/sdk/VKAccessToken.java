// Stand-in for the old VK SDK's access token: it holds the token string that the sign-in result gave.
package com.vk.sdk;

public class VKAccessToken {
    public static final String ACCESS_TOKEN = "access_token";
    public final String accessToken;

    public VKAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
