/*
 * Callback of the SDK stand-in's ad part (no ad network here): an ad that could not be loaded.
 */
package com.valtavo.common.ttad.callback;

public interface TTAdErrorCallback {
    void onError(int code, String message);
}
