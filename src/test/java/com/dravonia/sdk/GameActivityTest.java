/*
 * Robolectric tests that drive GameActivity together with the SdkAgent and Helper singletons, and
 * check what reaches Unity and the SDK. Each test starts from freshly reset singletons and a newly
 * set-up activity. What Unity received is read back from log lines tagged Unity, and what the SDK
 * did from lines tagged XiPuSDK. Answers to Unity come as
 * NativeInterfaceHelper.NativeCallback(json) and are unwrapped by callback before their fields are
 * compared.
 */
package com.dravonia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.game.natives.helper.Helper;
import com.valtavo.msdk.XiPuSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private GameActivity activity;
    private SdkAgent agent;

    @Before
    public void start() {
        // Both singletons are cleared before the activity is built, because onCreate hands the new
        // activity to them and an earlier test's login or registered callbacks would otherwise
        // carry over.
        SdkAgent._sdkAgent = null;
        Helper._instance = null;
        // setup() runs create, start and resume, so GameActivity.onCreate has already passed the
        // activity on when the test body starts.
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        agent = SdkAgent.GetInstance();
    }

    /** What Unity received, newest last. */
    private static List<String> unity() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static String lastUnity() {
        List<String> messages = unity();
        // This throws IndexOutOfBoundsException if Unity has received nothing yet.
        return messages.get(messages.size() - 1);
    }

    private static String lastSdkLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("XiPuSDK");
        return logs.get(logs.size() - 1).msg;
    }

    private static JSONObject callback(String message) throws Exception {
        String prefix = "NativeInterfaceHelper.NativeCallback(";
        assertTrue(message, message.startsWith(prefix));
        // The prefix and the closing parenthesis are cut off, so
        // NativeInterfaceHelper.NativeCallback({"res":"0"}) becomes {"res":"0"}.
        return new JSONObject(message.substring(prefix.length(), message.length() - 1));
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void startHandsTheActivityToSdkAgentAndHelper() {
        assertEquals(activity, agent.activity);
        assertEquals(activity, Helper.GetInstance().MainActivity);
    }

    @Test
    public void loginAnswersWithTheSignedAccountAndShowsTheMenu() throws Exception {
        agent.Login(new JSONObject("{\"cmd\":\"Login\"}"));
        JSONObject answer = callback(lastUnity());
        assertEquals("Login", answer.getString("cmd"));
        assertEquals("0", answer.getString("res"));
        assertEquals("", answer.getString("token"));
        // The token is 32 lowercase hex digits, the form of an MD5 digest printed with %032x.
        assertTrue(answer.getString("channelToken").matches("[0-9a-f]{32}"));
        assertFalse(answer.getString("channelUserID").isEmpty());
        // The timestamp is in seconds, not milliseconds, and must lie within 5 seconds of now.
        assertTrue(Math.abs(answer.getLong("channelTimestamp") - System.currentTimeMillis() / 1000) < 5);
        // A successful login adds the floating account button as the only child of the content
        // view.
        assertEquals(1, content().getChildCount());
    }

    @Test
    public void menuTapAnswersSwitchAccount() throws Exception {
        agent.Login(new JSONObject("{}"));
        agent.SwitchAccount(new JSONObject("{\"cmd\":\"SwitchAccount\"}"));
        // The button added by Login is tapped; the answer to the pending SwitchAccount only
        // arrives then.
        content().getChildAt(0).performClick();
        assertEquals("{\"cmd\":\"SwitchAccount\",\"res\":\"0\"}", callback(lastUnity()).toString());
        assertEquals(0, content().getChildCount());
    }

    @Test
    public void logoutAnswersSwitchAccountAndForgetsLogin() throws Exception {
        agent.Login(new JSONObject("{}"));
        agent.SwitchAccount(new JSONObject("{\"cmd\":\"SwitchAccount\"}"));
        agent.Logout(new JSONObject("{}"));
        assertEquals("{\"cmd\":\"SwitchAccount\",\"res\":\"0\"}", callback(lastUnity()).toString());
        // Unity's message count is taken so the next check can show that a direct SDK login, made
        // after Logout, is no longer forwarded to Unity, although the toast shows that a login
        // callback still ran.
        int received = unity().size();
        XiPuSDK.getInstance().login(activity);
        assertEquals(received, unity().size());
        assertEquals("loginSuccess()", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rechargeSendsTheOrderAndAnswersUnpaid() throws Exception {
        // Only roleID is given, so the order below carries defaults for the rest of the role:
        // server 1, level 1, vip 0, remainder 0.
        agent.GameEventRecord(new JSONObject("{\"EventName\":\"EnterGame\",\"String\":{},\"Int\":{\"roleID\":9}}"));
        agent.Recharge(new JSONObject("{\"itemID\":\"gold600\",\"itemPrice\":6,\"itemxpPrice\":600,\"CPOrderID\":\"A1\"}"));
        // itemxpPrice 600 becomes amount and CPOrderID A1 becomes callback, while itemPrice 6
        // appears nowhere in the order.
        assertEquals("pay: {amount=600, product_id=gold600, callback=A1} role: server 1 , role 9 , level 1, vip 0, remainder 0",
                lastSdkLog());
        // An unpaid order is answered to Unity with res "2".
        assertEquals("2", callback(lastUnity()).getString("res"));
        agent.Recharge(new JSONObject("{\"itemID\":\"g\",\"notify_url\":\"https://game.example/n\"}"));
        // A notify_url in the request is passed on into the order's parameters unchanged.
        assertTrue(lastSdkLog().contains("notify_url=https://game.example/n"));
    }

    @Test
    public void gameEventsReportTheRole() throws Exception {
        String groups = ",\"String\":{\"serverName\":\"S1\",\"roleName\":\"Hero\"},"
                + "\"Int\":{\"serverID\":7,\"roleID\":42,\"roleLevel\":12,\"vipLevel\":3,\"roleMCash\":500}}";
        String role = "server 7 S1, role 42 Hero, level 12, vip 3, remainder 500";
        agent.GameEventRecord(new JSONObject("{\"EventName\":\"EnterGame\"" + groups));
        assertEquals("loginRole: " + role, lastSdkLog());
        agent.GameEventRecord(new JSONObject("{\"EventName\":\"LevelUp\"" + groups));
        assertEquals("upgradeRole: " + role, lastSdkLog());
        agent.GameEventRecord(new JSONObject("{\"EventName\":\"CreateRole\"" + groups));
        assertEquals("createRole: " + role, lastSdkLog());
        agent.GameEventRecord(new JSONObject("{\"EventName\":\"Other\"" + groups));
        // An unknown event name is reported to the SDK as createRole, the same as CreateRole.
        assertEquals("createRole: " + role, lastSdkLog());
    }

    @Test
    public void quitAppAnswersThenQuitsOnConfirm() throws Exception {
        agent.QuitApp(new JSONObject("{\"cmd\":\"QuitApp\"}"));
        // Unity is answered with quitMode 1 before the player has confirmed anything.
        assertEquals(1, callback(lastUnity()).getInt("quitMode"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so that whatever the dialog click posted runs before the checks
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("NativeInterfaceHelper.NativeQuit()", lastUnity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void quitGameQuitsAndBackAsks() {
        activity.onBackPressed();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Back only shows the dialog; finishing needs QuitGame or a confirm.
        assertFalse(activity.isFinishing());
        agent.QuitGame();
        assertEquals("NativeInterfaceHelper.NativeQuit()", lastUnity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void helperTalksToUnityAndGivesProviderUris() {
        Helper.Log("a");
        Helper.LogError("b");
        Helper.SendMessage2Unity("OnThing", "c");
        List<String> messages = unity();
        assertEquals(List.of("NativeInterfaceHelper.NativeLog(a)", "NativeInterfaceHelper.NativeLogError(b)",
                "NativeInterfaceHelper.OnThing(c)"), messages.subList(messages.size() - 3, messages.size()));
        assertEquals("com.valbevia.pxcwxjh", Helper.GetPackageName());
        File file = new File(activity.getFilesDir(), "save/slot1.dat");
        // A path under the files directory maps to a content URI of the package's provider, with
        // files/ in place of the directory.
        assertEquals("content://com.valbevia.pxcwxjh.provider/files/save/slot1.dat", Helper.GetFileUri(file.getPath()).toString());
    }

    @Test
    public void runOnUiThreadReportsExceptions() {
        Helper.GetInstance().RunOnUiThread(() -> {
            throw new IllegalStateException("broken");
        });
        shadowOf(Looper.getMainLooper()).idle();
        // The exception is caught on the UI thread and sent to Unity as NativeLogError with its
        // toString().
        assertEquals("NativeInterfaceHelper.NativeLogError(java.lang.IllegalStateException: broken)", lastUnity());
    }

    @Test
    public void activityResultsReachTheirCallbacks() {
        Helper helper = Helper.GetInstance();
        List<String> runs = new ArrayList<>();
        helper.setmAlwaysCallback((code, result, data) -> runs.add("always " + code));
        Intent first = new Intent("first");
        Intent second = new Intent("second");
        helper.StartActivity(first, (code, result, data) -> runs.add("first " + code));
        helper.StartActivity(second, (code, result, data) -> runs.add("second " + code));
        // Request codes follow the order of the starts, so the second start has code 2; only its
        // callback runs, and the always-callback runs before it.
        shadowOf(activity).receiveResult(second, Activity.RESULT_OK, null);
        assertEquals(List.of("always 2", "second 2"), runs);
        helper.setmAlwaysCallback(null);
        // No start used code 3 and the always-callback is gone, so nothing handles the result and
        // false comes back.
        assertFalse(helper.onActivityResult(3, Activity.RESULT_OK, null));
    }

    @Test
    public void permissionResultsReachTheirCallback() {
        List<Integer> runs = new ArrayList<>();
        Helper.GetInstance().requestPermissions(new String[]{"android.permission.CAMERA"}, 5,
                (code, permissions, results) -> runs.add(code));
        // Nothing was registered under code 6, so this result runs no callback.
        activity.onRequestPermissionsResult(6, new String[0], new int[0]);
        activity.onRequestPermissionsResult(5, new String[]{"android.permission.CAMERA"}, new int[]{0});
        assertEquals(List.of(5), runs);
    }
}
