/*
 * Stand-in for the login/payment SDK's splash screen (the SDK can't be had here); the demo only
 * names it as the screen that push notifications open.
 */
package com.valtavo.msdk.ui;

import android.app.Activity;

public class WelcomeActivity extends Activity {
}
