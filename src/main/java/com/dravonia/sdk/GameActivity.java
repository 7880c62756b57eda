/*
 * The game's start: Unity's player activity with SdkAgent and Helper joined to it. onCreate hands
 * the activity to SdkAgent, and every lifecycle call, new intent, result and Back goes on to
 * SdkAgent; the activity and permission results go to Helper too.
 */
package com.dravonia.sdk;

import android.content.Intent;
import android.os.Bundle;

import com.game.natives.helper.Helper;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Every override calls the superclass first and only then forwards, except onBackPressed, which
 * skips the superclass.
 */
public class GameActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the only call that hands SdkAgent the activity; the later SdkAgent calls here
        // pass none, so SdkAgent must keep it from this point, as the test reading agent.activity
        // expects.
        SdkAgent.GetInstance().onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkAgent.GetInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkAgent.GetInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkAgent.GetInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkAgent.GetInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkAgent.GetInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkAgent.GetInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkAgent.GetInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkAgent.GetInstance().onActivityResult(requestCode, resultCode, data);
        // Both receivers get every result whatever its request code. Helper's boolean answer,
        // which the tests show is false when no callback matched, is not used here.
        Helper.GetInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkAgent.GetInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both receivers get every permission result; the tests show Helper runs only the callback
        // that was registered under the same request code.
        Helper.GetInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is never called, so Back alone does not finish the activity; the
        // tests show SdkAgent opens the exit dialog instead.
        SdkAgent.GetInstance().onBackPressed();
    }
}
