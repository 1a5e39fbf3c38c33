/*
 * Only a static helper that logs each message at debug level, tagged SplashScreen.
 */
package com.seltetra.theme_keyboard.mickey_classic_keyboard.activity;

import android.util.Log;

public class SplashScreen {

    public static void log(String message) {
        Log.d("SplashScreen", message);
    }
}
