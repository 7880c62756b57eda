/*
 * Callback of the login/payment SDK stand-in (the SDK itself can't be had here): the privacy step.
 */
package com.valtavo.msdk.callback;

public interface XiPuPrivacyCallback {
    void onAgreePrivacy();
}
