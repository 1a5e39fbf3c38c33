/*
 * A single Robolectric run with native graphics, so the window draws real pixels. AsyncTask work
 * waits in a PausedExecutorService until runAll. The main looper is then idled long enough for the
 * server's reply to reach the activity, and only after that are ThemeConfig's keyboard fields
 * printed and the picture taken. The launcher activity is found through the package manager's
 * launch intent rather than named here.
 */
package com.seltetra.theme_keyboard.mickey_classic_keyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import unnamed.ThemeConfig;

// The start: Robolectric is this app's host here, and this does the device's part. It gives the device a
// default keyboard, starts the manifest's launcher activity, lets the keyboard-config request to the theme
// server (AppConfig.SERVER_URL) answer, and writes a picture of the window to target/theme-screen.png.
// Not part of the test run: mvn -q test -Dtest=AppStart
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Done before the launch; MainActivityTest sets the same default in its setUp.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                "com.android.inputmethod.latin/.LatinIME");
        PausedExecutorService background = new PausedExecutorService();
        // Installed before setup, so the request the activity starts waits in this executor until
        // runAll.
        ShadowPausedAsyncTask.overrideExecutor(background);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        background.runAll();
        // Ten steps of 300 ms move the paused main looper three seconds forward. This runs
        // whatever was posted or falls due in that span, including the request's result.
        for (int i = 0; i < 10; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        System.out.println("Keyboard: " + ThemeConfig.keyboardPackage + " (theme screen "
                + ThemeConfig.keyboardThemeClass + ", main screen " + ThemeConfig.keyboardMainClass + ")");

        View window = activity.getWindow().getDecorView();
        // setup() has already laid out the decor view; a zero width or height would make
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // Resolved against the working directory, which is the project root under Maven. The
        // target folder must already exist, or the stream throws.
        File file = new File("target/theme-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
