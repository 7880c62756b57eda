/*
 * Stand-in for the login/payment/ad SDK, a sign-in, billing and ad service that can't be had here.
 * Not rebuilt: login signs in a local account at once, billing always answers unpaid, no ad is
 * ever available, and lifecycle calls, role reports and the forum are only logged.
 */
package com.valtavo.msdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.valtavo.common.md.callback.XiPuChooseSDKCallback;
import com.valtavo.common.ttad.callback.TTAdErrorCallback;
import com.valtavo.common.ttad.callback.TTAdRewardedAdCallback;
import com.valtavo.msdk.callback.XiPuPrivacyCallback;
import com.valtavo.msdk.callback.XiPuSDKCallback;
import com.valtavo.msdk.model.RoleModel;
import com.valtavo.msdk.model.UserModel;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.XiPuUtil;
import com.valtavo.startobj.util.log.SOLogUtil;
import com.valtavo.startobj.util.toast.SOToastUtil;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.UUID;

public class XiPuSDK {
    private static final String PREFS = "xipu_sdk";
    private static final String VENDOR_OPENID = "vendor_openid";
    private static final String GUEST_OPENID = "guest_openid";
    private static XiPuSDK instance;

    private Activity activity;
    private XiPuSDKCallback callback;
    private String openid;
    private View ballMenu;
    private final XiPuShare share = new XiPuShare();

    public static XiPuSDK getInstance() {
        if (instance == null) {
            instance = new XiPuSDK();
        }
        return instance;
    }

    public void welcome(Activity activity, int orientation, XiPuPrivacyCallback privacyCallback) {
        privacyCallback.onAgreePrivacy();
    }

    public void init(Activity activity, XiPuSDKCallback callback, int orientation, String[] permissions) {
        this.activity = activity;
        this.callback = callback;
        SOToastUtil.context = activity.getApplicationContext();
        ParamUtil.oaid = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Signs in the saved vendor account, else this install's guest account. */
    public void login(Activity activity) {
        SharedPreferences prefs = prefs(activity);
        openid = prefs.getString(VENDOR_OPENID, prefs.getString(GUEST_OPENID, null));
        if (openid == null) {
            openid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(GUEST_OPENID, openid).apply();
        }
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        HashMap<String, Object> loginResult = new HashMap<>();
        loginResult.put("openid", openid);
        loginResult.put("timestamp", timestamp);
        loginResult.put("sign", md5(openid + timestamp));
        callback.loginSuccess(loginResult);
    }

    public void logout() {
        SOLogUtil.d(XiPuUtil.TAG, "logout: " + openid);
        openid = null;
    }

    /** A floating button over the activity's content; a tap asks the game to change account. */
    public void showBallMenu(Activity activity, int position) {
        hideBallMenu();
        Button ball = new Button(activity);
        ball.setText("账号");
        ball.setOnClickListener(v -> callback.changeAccount());
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(ball, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ballMenu = ball;
    }

    public void hideBallMenu() {
        if (ballMenu != null) {
            ((ViewGroup) ballMenu.getParent()).removeView(ballMenu);
            ballMenu = null;
        }
    }

    public void exitShow() {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出吗？")
                .setPositiveButton("退出", (dialog, which) -> callback.exit())
                .setNegativeButton("取消", null)
                .show();
    }

    /** The billing stand-in: the order is logged and never paid. */
    public void pay(Activity activity, RoleModel role, HashMap<String, String> params) {
        SOLogUtil.d(XiPuUtil.TAG, "pay: " + params + " role: " + role);
        callback.payFailure("unpaid: no billing service here");
    }

    public void createRole(Activity activity, RoleModel role) {
        SOLogUtil.d(XiPuUtil.TAG, "createRole: " + role);
    }

    public void loginRole(Activity activity, RoleModel role) {
        SOLogUtil.d(XiPuUtil.TAG, "loginRole: " + role);
    }

    public void upgradeRole(Activity activity, RoleModel role) {
        SOLogUtil.d(XiPuUtil.TAG, "upgradeRole: " + role);
    }

    public void openForumView(Activity activity, Object extra) {
        SOLogUtil.d(XiPuUtil.TAG, "openForumView: the forum is on the SDK's server");
    }

    public XiPuShare getShare() {
        return share;
    }

    public void showRewardedAd(Activity activity, TTAdRewardedAdCallback adCallback, TTAdErrorCallback errorCallback) {
        errorCallback.onError(-1, "no ad available");
    }

    public void setJGIntentClass(Class<? extends Activity> intentClass) {
        SOLogUtil.d(XiPuUtil.TAG, "setJGIntentClass: " + intentClass.getName());
    }

    public void saveMDUserModel(Activity activity, UserModel user) {
        prefs(activity).edit().putString(VENDOR_OPENID, user.getOpenid()).apply();
    }

    public void chooseMDSDK(Activity activity, XiPuChooseSDKCallback chooseCallback) {
        chooseCallback.onMDMDSdk(prefs(activity).contains(VENDOR_OPENID));
    }

    public void onCreate(Activity activity, Intent intent) {
        SOLogUtil.d(XiPuUtil.TAG, "onCreate: " + intent);
    }

    public void onStart() {
        SOLogUtil.d(XiPuUtil.TAG, "onStart");
    }

    public void onRestart(Activity activity) {
        SOLogUtil.d(XiPuUtil.TAG, "onRestart");
    }

    public void onResume(Activity activity) {
        SOLogUtil.d(XiPuUtil.TAG, "onResume");
    }

    public void onNewIntent(Intent intent) {
        SOLogUtil.d(XiPuUtil.TAG, "onNewIntent: " + intent);
    }

    public void onPause(Activity activity) {
        SOLogUtil.d(XiPuUtil.TAG, "onPause");
    }

    public void onStop(Activity activity) {
        SOLogUtil.d(XiPuUtil.TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        SOLogUtil.d(XiPuUtil.TAG, "onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SOLogUtil.d(XiPuUtil.TAG, "onActivityResult: " + requestCode + " " + resultCode);
    }

    /** The saved vendor account and this install's guest id. */
    private static SharedPreferences prefs(Activity activity) {
        return activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
