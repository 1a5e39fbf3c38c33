/*
 * Everything happens in onCreate: a text/plain ACTION_SEND carrying the store link for
 * getPackageName() is wrapped in a chooser and started, and the activity finishes at once without
 * setting any content view.
 */
package com.seltetra.theme_keyboard.mickey_classic_keyboard.activity;

import android.content.Intent;
import android.os.Bundle;

import unnamed.BaseActivity;

// Shares this app's store page through the system's share sheet, then closes.
public class ShareActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(share, "Share"));
        finish();
    }
}
