/*
 * Runs when the process starts. It keeps itself in a static field for code that has no context of
 * its own, such as ThemeDatabase opening its database, hands AdIds the same context, then installs
 * a Picasso singleton.
 */
package com.seltetra.theme_keyboard.mickey_classic_keyboard;

import android.app.Application;

import com.squareup.picasso.Picasso;

import unnamed.AdIds;

public class mApp extends Application {

    private static mApp instance;

    public static mApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line runs.
        instance = this;
        AdIds.context = this;
        // On a device Picasso takes its context from the provider that its own manifest adds to the
        // merged one; this app is built without manifest merging, so it hands Picasso the context here.
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException alreadySet) {
            // A host that creates the application more than once in one process keeps the first.
        }
    }
}
