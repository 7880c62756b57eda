/*
 * Callback of the login/payment SDK stand-in (the SDK itself can't be had here): which account
 * mode the SDK runs in.
 */
package com.valtavo.common.md.callback;

public interface XiPuChooseSDKCallback {
    void onMDMDSdk(boolean isMDSdk);

    void onRestartApp();
}
