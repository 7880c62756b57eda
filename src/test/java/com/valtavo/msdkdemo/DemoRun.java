/*
 * The demo screen's start under Robolectric, its Android host here: starts MainActivity from its
 * launcher intent, taps the grid buttons named by -Dtaps (indexes; back presses Back, ok presses
 * the shown dialog's positive button) and prints each toast, log line and started intent.
 *   mvn -q test -Dtest=DemoRun -Dtaps=0,2,back
 * mvn test does not run it by itself. Confirming the exit dialog ends the process, as the demo's
 * exit() does, and so ends this run.
 */
package com.valtavo.msdkdemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.valtavo.msdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DemoRun {
    private static int toastsPrinted;
    private static AlertDialog dialogPrinted;

    @Test
    public void run() {
        Activity activity = start(MainActivity.class);
        GridView grid = activity.findViewById(R.id.icon);
        System.out.println("grid: " + grid.getChildCount() + " buttons");
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (!host(activity, tap) && !tap.isEmpty()) {
                grid.getChildAt(Integer.parseInt(tap)).performClick();
                printOutcome(activity);
            }
        }
    }

    /** Starts the activity as the launcher does, printing every log line from then on. */
    public static <T extends Activity> T start(Class<T> activityClass) {
        ShadowLog.stream = System.out;
        Runtime.getRuntime().addShutdownHook(new Thread(() -> printOutcome(null)));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(activityClass, launcher).setup().get();
    }

    /** Does the host's part for back and ok; false for any other step. */
    public static boolean host(Activity activity, String step) {
        System.out.println("> " + step);
        if (step.equals("back")) {
            activity.onBackPressed();
        } else if (step.equals("ok")) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            return false;
        }
        printOutcome(activity);
        return true;
    }

    /** Prints the toast, dialog and activities shown since the last call, and whether it finishes. */
    public static void printOutcome(Activity activity) {
        if (activity != null) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("started: " + intent + " " + intent.getExtras());
            }
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog != dialogPrinted && dialog.isShowing()) {
                dialogPrinted = dialog;
                System.out.println("dialog: " + shadowOf(dialog).getMessage());
            }
            if (activity.isFinishing()) {
                System.out.println("finishing: " + activity);
            }
        }
        if (ShadowToast.shownToastCount() > toastsPrinted) {
            toastsPrinted = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
