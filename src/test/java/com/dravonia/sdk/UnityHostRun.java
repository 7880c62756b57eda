/*
 * Plays Unity's scripts under Robolectric, its Android host here, and no more: starts GameActivity
 * from its launcher intent, then for each line of the file given as -Dcommands=FILE calls that
 * SdkAgent method (else that Helper method), and prints every message Unity receives and any value
 * a method returns.
 *   mvn -q test -Dtest=UnityHostRun -Dcommands=examples/unity-commands.txt
 * A line is `Method {json}` (or `Method text` for one that takes a string), `Method` alone for one
 * that takes no argument, `back`, `ok` (the shown dialog's positive button) or `menu` (a tap on the
 * SDK's floating button). mvn test does not run it by itself.
 */
package com.dravonia.sdk;

import android.view.ViewGroup;

import com.game.natives.helper.Helper;
import com.valtavo.msdkdemo.DemoRun;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class UnityHostRun {
    @Test
    public void run() throws Exception {
        GameActivity activity = DemoRun.start(GameActivity.class);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("commands")))) {
            String[] parts = line.trim().split(" ", 2);
            if (parts[0].isEmpty() || DemoRun.host(activity, line.trim())) {
                continue;
            }
            if (parts[0].equals("menu")) {
                ViewGroup content = activity.findViewById(android.R.id.content);
                content.getChildAt(content.getChildCount() - 1).performClick();
            } else {
                try {
                    Object result = call(parts[0], parts.length > 1 ? parts[1] : null);
                    if (result != null) {
                        System.out.println("returned: " + result);
                    }
                } catch (InvocationTargetException e) {
                    System.out.println("threw: " + e.getCause());
                }
            }
            DemoRun.printOutcome(activity);
        }
    }

    /** Calls the SdkAgent method of that name, else Helper's, as Unity's scripts do. */
    private static Object call(String name, String argument) throws Exception {
        for (Object target : new Object[]{SdkAgent.GetInstance(), Helper.GetInstance()}) {
            for (Method method : target.getClass().getMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == (argument == null ? 0 : 1)) {
                    if (argument == null) {
                        return method.invoke(target);
                    }
                    return method.invoke(target, method.getParameterTypes()[0] == String.class ? argument : new JSONObject(argument));
                }
            }
        }
        throw new NoSuchMethodException(name);
    }
}
