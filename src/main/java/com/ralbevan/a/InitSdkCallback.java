/*
 * Receives the outcome of initSdk as an error code and a message.
 */
package com.ralbevan.a;

@Api
public interface InitSdkCallback {
    void onResult(int errorCode, String message);
}
