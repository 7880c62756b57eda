/*
 * Adapts the XiPuSDK login and payment SDK to the Unity game. The host activity forwards lifecycle
 * events, and Unity sends JSON commands to Login, Recharge, SwitchAccount, Logout, QuitApp and
 * GameEventRecord. SDK callbacks answer by writing a "res" code into the stored command and
 * sending it back through NativeCallback. The commands live in fields between the request and the
 * asynchronous SDK reply, and role data cached by GameEventRecord is reused for payments. onCreate
 * must run first, because it stores the activity that every other call uses.
 */
package com.dravonia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.game.natives.helper.Helper;
import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.callback.XiPuPrivacyCallback;
import com.valtavo.msdk.callback.XiPuSDKCallback;
import com.valtavo.msdk.model.RoleModel;
import com.valtavo.msdk.util.XiPuUtil;
import com.valtavo.startobj.util.log.SOLogUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class SdkAgent {
    protected static SdkAgent _sdkAgent;
    private void SdkAgent(){}
    /**
     * Creates the shared agent on first use; because onDestroy clears the field, the next call
     * after destruction builds a fresh one.
     */
    static public SdkAgent GetInstance()
    {
        if (_sdkAgent  == null)
        {
            _sdkAgent = new SdkAgent();
        }
        return _sdkAgent;
    }

//    所需权限
    private String[] grantPermission = new String[]{
    };

    public Activity activity;
    /**
     * Set by Login and cleared by Logout; while it is null, a login success only shows a toast.
     */
    JSONObject loginCMD;
    /**
     * Set by SwitchAccount and answered both by the SDK's changeAccount callback and by Logout.
     */
    JSONObject switchAccountCMD;

    /**
     * Filled by HandlerRoleInfo; Recharge sends whatever it holds at that moment.
     */
    RoleModel roleEntity = new RoleModel();

    /**
     * Always false; Login posts its own SDK call to the UI thread.
     */
    public boolean NeedRunOnUiThread()
    {
        return false;
    }

    /**
     * Order matters here: the privacy welcome and init with the callbacks come first, then the
     * SDK's own onCreate, which receives the launching intent.
     */
    public void onCreate(Activity activity)
    {
        this.activity = activity;

        XiPuSDK.getInstance().welcome(this.activity, 6,new XiPuPrivacyCallback() {

            @Override
            public void onAgreePrivacy() {
                SOLogUtil.d(XiPuUtil.TAG,"onAgreePrivacy()");
            }

        });

        /**
         * Function: 登录初始化
         * @param activity
         */
        XiPuSDK.getInstance().init(this.activity, new XiPuSDKCallback() {
            @Override
            public void loginSuccess(HashMap<String, Object> resMaps) {
                Log.e("12", "loginSuccess");

                // The result map must contain sign, openid and timestamp, or toString on a missing
                // key throws.
                String sign = resMaps.get("sign").toString();
                String openid = resMaps.get("openid").toString();
                String timestamp = resMaps.get("timestamp").toString();
                if (loginCMD != null) {
                    // res "0" marks success; the SDK's sign becomes channelToken and token is left
                    // empty.
                    JsonAddValue(loginCMD, "res", "0");
                    JsonAddValue(loginCMD, "channelToken", sign);
                    JsonAddValue(loginCMD, "token", "");
                    JsonAddValue(loginCMD, "channelUserID", openid);
                    JsonAddValue(loginCMD, "channelTimestamp", timestamp);
                    NativeCallback(loginCMD);
                }else {
                    Toast.makeText(SdkAgent.this.activity, "loginSuccess()", Toast.LENGTH_SHORT).show();
                }

                //在登录成功后显示悬浮窗
                XiPuSDK.getInstance().showBallMenu(SdkAgent.this.activity,104);
            }
            @Override
            public void changeAccount() {
                Log.e("12", "changeAccount");
                // Answers the command saved by SwitchAccount and hides the floating menu that
                // login showed.
                JsonAddValue(switchAccountCMD, "res", "0");

                // 游戏进行切换账户操作
                XiPuSDK.getInstance().hideBallMenu();
                NativeCallback(switchAccountCMD);
            }

            @Override
            public void exit() {
                Log.e("12", "exit");

                // Unity is told to quit before the activity finishes, the same sequence as
                // QuitGame.
                Helper.SendMessage2Unity("NativeQuit", "");
                SdkAgent.this.activity.finish();
            }

            @Override
            public void paySuccess() {
                Log.e("12", "paySuccess");
                if (rechargeCMD != null) {
                    // Answers the command saved by the last Recharge with res "0" for success;
                    // payFailure uses "2". A second Recharge before the reply replaces the stored
                    // command.
                    JsonAddValue(rechargeCMD, "res", "0");
                    NativeCallback(rechargeCMD);
                }else {
                    Toast.makeText(SdkAgent.this.activity, "paySuccess()", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void payFailure(String errorMsg) {
                Log.e("12", "payFailure");
                if (rechargeCMD != null) {
                    JsonAddValue(rechargeCMD, "res", "2");
                    NativeCallback(rechargeCMD);
                }else {
                    Toast.makeText(SdkAgent.this.activity, "payFailure(" + errorMsg + ")", Toast.LENGTH_LONG).show();
                }

            }
        }, 6, grantPermission);

        //在生命周期oncreate(XiPuSDK.activity = this)下面
        XiPuSDK.getInstance().onCreate(this.activity,this.activity.getIntent());

    }

    public void onActivityResult( int requestCode, int resultCode, Intent data)
    {
        XiPuSDK.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    public void onBackPressed()
    {
        XiPuSDK.getInstance().exitShow();
    }

    public void onStart()
    {
        XiPuSDK.getInstance().onStart();
    }

    public void onRestart()
    {
        XiPuSDK.getInstance().onRestart(activity);
    }

    public void onPause()
    {
        XiPuSDK.getInstance().onPause(activity);
    }

    public void onResume()
    {
        XiPuSDK.getInstance().onResume(activity);
    }

    public void onStop()
    {
        XiPuSDK.getInstance().onStop(activity);
    }

    public void onDestroy()
    {
        XiPuSDK.getInstance().onDestroy(activity);
        // Cleared so that GetInstance creates a new agent if the activity is created again.
        _sdkAgent = null;
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
    }

    public void onNewIntent(Intent intent)
    {
        XiPuSDK.getInstance().onNewIntent(intent);
    }

    JSONObject rechargeCMD;

    /**
     * Sends product_id, amount and callback to the SDK. amount comes from itemxpPrice as a string,
     * not from itemPrice, and callback is CPOrderID. notify_url is added only when non-empty.
     * Example: itemxpPrice 600 and CPOrderID "A1" give amount "600" and callback "A1". Missing
     * numbers default to 0 and missing strings to empty.
     */
    public void Recharge(JSONObject cmd)
    {
        rechargeCMD = cmd;
        Log.e("12", "Recharge");
        String cpprivateInfo = cmd.optString("cpprivateInfo");
        int itemPrice = cmd.optInt("itemPrice", 0);
        int itemxpPrice = cmd.optInt("itemxpPrice", 0);
        String cpOrder = cmd.optString("CPOrderID");
        String userSN = cmd.optString("userSN");
        String itemName = cmd.optString("itemName");
        String notifyurl = cmd.optString("notify_url", "");
        String productid =  cmd.optString("itemID");


        Log.e("12", productid);
        Log.e("12", cpOrder);
        Log.e("12", notifyurl);
        Log.e("12", "" + itemPrice);
        Log.e("12", "" + itemxpPrice);

        /**
         * Function: 充值支付接口
         * @param  params
         *     必填
         *         callback 客户订单号
         *         道具编号 product_id
         *         支付金额 amount
         *         role 结构体
         */

        HashMap params = new HashMap();
        params.put("product_id",productid);
        params.put("amount",itemxpPrice + "");
        params.put("callback",cpOrder);
        if (notifyurl.length() > 0)
        {
            params.put("notify_url",notifyurl);
        }


        XiPuSDK.getInstance().pay(activity,roleEntity,params);
    }

    /**
     * After the SDK logout, replies to the stored switch-account command with res "0". Clearing
     * loginCMD means a later login success without a new Login call only shows a toast.
     */
    public void Logout(JSONObject cmd)
    {
        XiPuSDK.getInstance().logout();

        JsonAddValue(switchAccountCMD, "res", "0");

        XiPuSDK.getInstance().hideBallMenu();
        NativeCallback(switchAccountCMD);
        loginCMD = null;
    }

    public void SwitchAccount(JSONObject cmd)
    {
        // Only stores the command; the reply comes later from changeAccount or Logout.
        switchAccountCMD = cmd;
    }

    /**
     * Replies at once with quitMode 1 and then shows the SDK's exit dialog; the real quit happens
     * in the exit callback.
     */
    public void QuitApp(JSONObject cmd)
    {
        JsonAddValue(cmd, "quitMode", 1);
        NativeCallback(cmd);
        XiPuSDK.getInstance().exitShow();
    }

    public void QuitGame()
    {
        Log.e("12", "quit");

        Helper.SendMessage2Unity("NativeQuit", "");
        activity.finish();
    }

    /**
     * The result arrives through loginSuccess, which answers the command stored here.
     */
    public void Login(JSONObject cmd)
    {
        Log.e("12", "Login");
        loginCMD = cmd;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("12", "Login 1");
                XiPuSDK.getInstance().login(activity);
            }
        });
    }

    public void CustomEvent(JSONObject cmd)
    {

    }

    public String GetExtrasConfig(String key)
    {
        return "";
    }

    public String GetSDKName()
    {
        return "xipu";
    }

    /**
     * Catches and logs any exception from put to Unity instead of throwing, for example a
     * JSONException for a NaN number.
     */
    static public void JsonAddValue(JSONObject cmd, String k, Object v)
    {
        try
        {
            cmd.put(k, v);
        }
        catch (Exception e)
        {
            Helper.LogError(e.toString());
        }
    }

    /**
     * Sends the command's full JSON text, including any fields added to it, to Unity's
     * NativeCallback method.
     */
    static public void NativeCallback(JSONObject cmd)
    {
        try
        {
            Helper.SendMessage2Unity("NativeCallback", cmd.toString());
        }
        catch (Exception e)
        {
            Helper.LogError(e.toString());
        }
    }

    /**
     * Expects values grouped under "String" and "Int" objects. Missing ints take defaults, such as
     * serverID 1 and roleLevel 1, and are stored as strings, so roleID 0 becomes "0". Only server,
     * role, level, VIP level and roleMCash (as remainder) reach the model.
     */
    void HandlerRoleInfo(JSONObject cmd)
    {
        JSONObject stringValues = cmd.optJSONObject("String");
        JSONObject intValues = cmd.optJSONObject("Int");
        JSONObject booleanValues = cmd.optJSONObject("Boolean");
        Integer serverID = intValues.optInt("serverID", 1);
        Integer roleID = intValues.optInt("roleID", 0);
        Integer roleLevel = intValues.optInt("roleLevel", 1);
        Integer vipLevel = intValues.optInt("vipLevel", 0);
        Integer rechargeCount = intValues.optInt("rechargeCount", 0);
        Integer guildID = intValues.optInt("guildID", 0);
        Integer roleCreateTime = intValues.optInt("roleCreateTime", 0);
        Integer roleGender = intValues.optInt("roleGender", 0);
        Integer roleMCash = intValues.optInt("roleMCash", 0);

        String serverName = stringValues.optString("serverName", "");
        String roleName = stringValues.optString("roleName", "");

        roleEntity.setServerid(serverID.toString());
        roleEntity.setServername(serverName);
        roleEntity.setRoleid(roleID.toString());
        roleEntity.setRolename(roleName);
        roleEntity.setRolelevel(roleLevel.toString());
        roleEntity.setViplevel(vipLevel.toString());
        roleEntity.setRemainder(roleMCash.toString());
    }

    /**
     * roleEntity is refreshed from the event before it is reported, so the SDK sees the current
     * role; other event names do nothing.
     */
    public void GameEventRecord(JSONObject cmd)
    {
        final String eventName = cmd.optString("EventName", "");
        switch (eventName)
        {
            case "EnterGame":
                HandlerRoleInfo(cmd);
                XiPuSDK.getInstance().loginRole(activity,roleEntity);
                break;
            case "LevelUp":
                HandlerRoleInfo(cmd);
                XiPuSDK.getInstance().upgradeRole(activity,roleEntity);
                break;
            case "CreateRole":
                HandlerRoleInfo(cmd);
                XiPuSDK.getInstance().createRole(activity,roleEntity);
                break;
            default:
                break;
        }
    }
}
