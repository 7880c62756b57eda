/*
 * Stand-in for the Unity engine's UnityPlayer (Unity is not rebuilt here): it holds the player
 * activity and logs each message that native code sends to a scene object, so a run shows what
 * Unity received.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "Unity";
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String text) {
        Log.i(TAG, gameObject + "." + method + "(" + text + ")");
    }
}
