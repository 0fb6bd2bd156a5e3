// Stand-in for the old VK SDK's error: only its code.
package com.vk.sdk.api;

public class VKError {
    public static final int CANCELED = -1;
    public final int errorCode;

    public VKError(int errorCode) {
        this.errorCode = errorCode;
    }
}
