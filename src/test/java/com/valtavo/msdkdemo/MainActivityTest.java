/*
 * Robolectric tests of the demo screen MainActivity, each built fresh and driven by tapping its
 * grid buttons by index. A tap idles the main looper, and the test then checks the latest toast,
 * the XiPuSDK log lines, the started intents or the dialog. The channel test writes a small APK
 * with a hand-built signing block, points the application's sourceDir at it, and checks what the
 * channel button reads back.
 */
package com.valtavo.msdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;

import com.valtavo.msdk.R;
import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.callback.XiPuSDKCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void tap(int position) {
        GridView grid = activity.findViewById(R.id.icon);
        grid.getChildAt(position).performClick();
        // Idling runs work that the click posted, so its toasts and log lines exist before the
        // caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> logs() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("XiPuSDK")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void startShowsFullScreenGridOfSeventeenButtonsFirstFourRed() {
        GridView grid = activity.findViewById(R.id.icon);
        assertEquals(17, grid.getChildCount());
        assertEquals("登录", ((Button) grid.getChildAt(0)).getText().toString());
        assertEquals("点击测试", ((Button) grid.getChildAt(16)).getText().toString());
        for (int i = 0; i < 17; i++) {
            int colour = ((ColorDrawable) grid.getChildAt(i).getBackground()).getColor();
            // The first four buttons carry the semi-transparent colour 0xc8f74040, and all others
            // the opaque 0xFF03A9F4.
            assertEquals(i < 4 ? 0xc8f74040 : 0xFF03A9F4, colour);
        }
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The privacy agreement is already logged by the end of setup, without any tap.
        assertTrue(logs().contains("onAgreePrivacy()"));
    }

    @Test
    public void loginToastsWhenFreshThenLogout() {
        tap(0);
        assertEquals("loginSuccess()", ShadowToast.getTextOfLatestToast());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        tap(3);
        // Button 3 logs out, and the logout line carries the account id.
        assertTrue(logs().get(logs().size() - 1).startsWith("logout: "));
    }

    @Test
    public void staleLoginIsDropped() throws Exception {
        // The SDK's private callback field is read by reflection so the activity's loginSuccess
        // can be called with a chosen timestamp.
        Field field = XiPuSDK.class.getDeclaredField("callback");
        field.setAccessible(true);
        HashMap<String, Object> result = new HashMap<>();
        result.put("sign", "s");
        result.put("openid", "o");
        // The timestamp is 301 seconds in the past; unlike the fresh login from button 0, it gives
        // no toast.
        result.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000 - 301));
        ((XiPuSDKCallback) field.get(XiPuSDK.getInstance())).loginSuccess(result);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void roleReportsAndPayCarryTheDemoRole() {
        tap(1);
        String role = "server -1 Demo服, role 3 Demo, level 3, vip 10, remainder 111";
        assertTrue(logs().containsAll(List.of("createRole: " + role, "loginRole: " + role, "upgradeRole: " + role)));
        tap(2);
        String order = logs().get(logs().size() - 1);
        // The order names the gold600 product but carries amount=100.
        assertTrue(order, order.contains("product_id=com.demo.game.gold600") && order.contains("amount=100"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("payFailure(unpaid"));
    }

    @Test
    public void emulatorCheckFollowsBuildValues() {
        tap(4);
        assertEquals("不是模拟器", ShadowToast.getTextOfLatestToast());
        // With Build.HARDWARE set to goldfish, the same button reports an emulator.
        ShadowBuild.setHardware("goldfish");
        tap(4);
        assertEquals("是模拟器", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oaidIsTheDeviceId() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // A new activity is built after ANDROID_ID is set, so the id is read during its setup.
        start();
        tap(5);
        assertEquals("oaid:a1b2c3", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keyLengthIsPrinted() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for a buffer to catch the printed key length; the finally block
        // restores it even if the tap throws.
        System.setOut(new PrintStream(printed));
        try {
            tap(6);
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("Your key length is: 512"));
    }

    @Test
    public void forumAdPushTargetAndClickTestAreLogged() {
        tap(7);
        tap(10);
        tap(11);
        tap(16);
        List<String> logs = logs();
        // The last four lines follow the tap order; the ad error joins the code -1 and its text
        // with no separator.
        assertTrue(logs.get(logs.size() - 4).startsWith("openForumView"));
        assertEquals("广告加载失败：-1no ad available", logs.get(logs.size() - 3));
        assertEquals("setJGIntentClass: com.valtavo.msdk.ui.WelcomeActivity", logs.get(logs.size() - 2));
        assertEquals("点击", logs.get(logs.size() - 1));
    }

    @Test
    public void shareTextAndImageStartChoosers() {
        tap(8);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT, which holds the text.
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("我是测试分享", text.getStringExtra(Intent.EXTRA_TEXT));
        tap(9);
        Intent images = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> uris = images.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, uris.size());
        // The one image is shared as share_0.png from the cache directory through the package's
        // provider.
        assertEquals("content://com.valbevia.pxcwxjh.provider/cache/share_0.png", uris.get(0).toString());
    }

    @Test
    public void qqLinkOpensOrHints() {
        tap(12);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // With checkActivities(true), Robolectric throws ActivityNotFoundException when no
        // activity can handle the intent, so the second tap shows the hint toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        tap(12);
        assertEquals("请检查是否安装QQ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sdkModeFollowsTheSavedVendorAccount() {
        tap(13);
        tap(14);
        // The first check runs before any vendor account is saved and logs false; button 14 saves
        // one, so the second check logs true.
        tap(13);
        List<String> logs = logs();
        assertEquals(List.of("onMDMDSdk: false", "onMDMDSdk: true"), logs.subList(logs.size() - 2, logs.size()));
    }

    @Test
    public void channelInfoIsReadFromTheSigningBlock() throws Exception {
        byte[] zip = zip();
        byte[] value = "{\"channel\":\"huawei\",\"use_jrtt\":1}".getBytes(StandardCharsets.UTF_8);
        // Block size = leading size field 8 + pair header 12 (length 8, id 4) + value + trailing
        // size 8 and 16-byte magic; the value here is 33 bytes, giving 77.
        int blockLength = 8 + 12 + value.length + 24;
        // With no zip comment, the end-of-central-directory record is the last 22 bytes, and the
        // central directory offset sits 6 bytes from the end.
        int centralDirectory = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN).getInt(zip.length - 6);
        ByteBuffer apk = ByteBuffer.allocate(zip.length + blockLength).order(ByteOrder.LITTLE_ENDIAN);
        // The block goes between the entries and the central directory. Both size fields hold 69
        // (the block less the first size field), and the pair length holds 37 (id plus value).
        apk.put(zip, 0, centralDirectory).putLong(blockLength - 8).putLong(4 + value.length).putInt(0x71777777)
                .put(value).putLong(blockLength - 8).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII))
                .put(zip, centralDirectory, zip.length - centralDirectory)
                .putInt(apk.capacity() - 6, centralDirectory + blockLength);
        File file = new File(activity.getCacheDir(), "signed.apk");
        Files.write(file.toPath(), apk.array());
        activity.getApplicationInfo().sourceDir = file.getPath();
        tap(15);
        List<String> logs = logs();
        assertEquals(List.of("channelInfo2: huawei", "extraInfo: 1"), logs.subList(logs.size() - 2, logs.size()));

        // A plain zip has no signing block, so the first channel lookup finds nothing and logs
        // null.
        Files.write(file.toPath(), zip);
        tap(15);
        logs = logs();
        assertEquals("channelInfo: null", logs.get(logs.size() - 1));
    }

    private static byte[] zip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write(new byte[]{1, 2, 3});
        }
        return bytes.toByteArray();
    }

    @Test
    public void backShowsTheExitDialog() {
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Cancel only dismisses the dialog: the activity keeps running and no toast is shown.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
