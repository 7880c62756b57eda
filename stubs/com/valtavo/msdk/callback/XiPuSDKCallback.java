/*
 * Callback of the login/payment SDK stand-in (the SDK itself can't be had here): login, account
 * change, exit and payment results.
 */
package com.valtavo.msdk.callback;

import java.util.HashMap;

public interface XiPuSDKCallback {
    void loginSuccess(HashMap<String, Object> loginResult);

    void changeAccount();

    void exit();

    void paySuccess();

    void payFailure(String code);
}
