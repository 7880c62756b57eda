/*
 * Bridges native Android code and the Unity scene. Static helpers send text to the Unity object
 * named NativeInterfaceHelper. A singleton, created lazily and bound to
 * UnityPlayer.currentActivity, starts activities and permission requests and remembers a callback
 * for each request code. The hosting activity must forward its onActivityResult and
 * onRequestPermissionsResult calls here for those callbacks to run. Exceptions from per-code
 * callbacks are caught and sent to Unity as errors instead of propagating.
 */
package com.game.natives.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.HashMap;

public class Helper
{
    public interface PermissionsCallback
    {
        void run(int requestCode, String[] permissions, int[] grantResults);
    }


    public interface ActivityCallBack
    {
        void run(int requestCode, int resultCode, Intent data);
    }

    /**
     * Captured from UnityPlayer.currentActivity when the singleton is first built; every launch,
     * permission request and UI-thread post goes through it.
     */
    public Activity MainActivity;

    // 设置跟请求码无关的回调函数
    public ActivityCallBack getmAlwaysCallback() {
        return mAlwaysCallback;
    }

    public void setmAlwaysCallback(ActivityCallBack mAlwaysCallback) {
        this.mAlwaysCallback = mAlwaysCallback;
    }

    /**
     * Runs before any per-code callback for the same result, and its exceptions are not caught
     * here.
     */
    ActivityCallBack     mAlwaysCallback;
    /**
     * Last issued request code, pre-incremented, so the first StartActivity uses 1 and the next
     * uses 2.
     */
    int                  mIdIndex           = 0;
    HashMap<Integer, ActivityCallBack>  mActivityCallBacks = new HashMap<Integer, ActivityCallBack>();
    HashMap<Integer, PermissionsCallback> mPermissionsCallbacks = new HashMap<Integer, PermissionsCallback>();
    static public Helper          _instance = null;

    static public Helper GetInstance()
    {
        if (_instance == null) {
            _instance = new Helper();
            _instance.MainActivity = UnityPlayer.currentActivity;
        }
        return _instance;
    }

    static public void Log(String pstrText) {
        UnityPlayer.UnitySendMessage("NativeInterfaceHelper", "NativeLog", pstrText);
    }

    static public void LogError(String pstrText) {
        UnityPlayer.UnitySendMessage("NativeInterfaceHelper", "NativeLogError", pstrText);
    }

    /**
     * Every message targets the same Unity object; method names the receiving method and args is
     * its single string argument.
     */
    static public void SendMessage2Unity(String method, String args)
    {
        UnityPlayer.UnitySendMessage("NativeInterfaceHelper", method, args);
    }

    static public String GetPackageName()
    {
        return GetInstance().MainActivity.getPackageName();
    }

    /**
     * On API 24 and later this builds a content URI through a FileProvider whose authority is the
     * package name plus ".provider". Earlier versions get a plain file URI. The provider must be
     * declared with that authority and cover the path, or getUriForFile throws.
     */
    static public Uri GetFileUri(String path)
    {
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {

            //如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24，使用FileProvider
            return FileProvider.getUriForFile(GetInstance().MainActivity,  GetPackageName() + ".provider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Any Exception thrown by action on the main thread is logged to Unity instead of crashing the
     * app.
     */
    public void RunOnUiThread(final Runnable action)
    {
        MainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    action.run();
                }
                catch (Exception e)
                {
                    LogError(e.toString());
                }
            }
        });
    }

    /**
     * Each call gets a new request code from mIdIndex, so registered callbacks never replace each
     * other.
     */
    public void StartActivity(Intent intent, ActivityCallBack callback)
    {
        int index = ++mIdIndex;
        MainActivity.startActivityForResult(intent, index);
        mActivityCallBacks.put(index, callback);
    }

    /**
     * Returns true when an always-callback exists or the code was registered, even if the stored
     * callback is null. Example: with no always-callback and codes 1 and 2 registered, a result
     * for code 3 returns false.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        boolean handled = false;
        if (mAlwaysCallback != null)
        {
            mAlwaysCallback.run(requestCode, resultCode, data);
            handled = true;
        }

        if (mActivityCallBacks.containsKey(requestCode))
        {
            ActivityCallBack callback = mActivityCallBacks.get(requestCode);
            if (callback != null)
            {
                try
                {
                    callback.run(requestCode, resultCode, data);
                }
                catch (Exception e)
                {
                    LogError(e.toString());
                }
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Here the caller chooses requestCode, and registering the same code again replaces the
     * earlier callback.
     */
    public void requestPermissions(String[] permissions, int requestCode, PermissionsCallback callback)
    {
        MainActivity.requestPermissions(permissions, requestCode);
        mPermissionsCallbacks.put(requestCode, callback);
    }

    /**
     * Unknown codes are ignored, and a matched entry stays in the map after it runs.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (mPermissionsCallbacks.containsKey(requestCode))
        {
            PermissionsCallback callback = mPermissionsCallbacks.get(requestCode);
            if (callback != null)
            {
                try
                {
                    callback.run(requestCode, permissions, grantResults);
                }
                catch (Exception e)
                {
                    LogError(e.toString());
                }
            }
        }
    }
}
