/*
 * Drives MainActivity through Robolectric, one behaviour per test. setUp makes every AsyncTask
 * wait in serverRequests and sets a default keyboard. Each test then shapes the device through
 * shadows (installed packages, enabled input methods, a broadcast receiver, the secure default-IME
 * setting) before start() brings the activity up. Only the server test starts ThemeServer, on a
 * free port with AppConfig.SERVER_URL pointed at it. answerServer releases the paused request and
 * delivers its result, and tearDown stops the server.
 */
package com.seltetra.theme_keyboard.mickey_classic_keyboard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.seltetra.theme_keyboard.mickey_classic_keyboard.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import themeserver.ThemeServer;
import unnamed.AppConfig;
import unnamed.ThemeConfig;
import unnamed.ThemeDatabase;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The keyboard package the tests install. After a server error the app falls back to this
     * package, so it must match the default keyboard package the app reads from its strings.
     */
    static final String KEYBOARD = "com.example.themekeyboard";
    /**
     * The package/class form used by DEFAULT_INPUT_METHOD; the leading dot makes the class name
     * relative to the package.
     */
    static final String KEYBOARD_IME = KEYBOARD + "/.ThemeIme";

    /**
     * Each test instance has its own executor, shared by setUp and answerServer.
     */
    private final PausedExecutorService serverRequests = new PausedExecutorService();
    private Application app;
    private HttpServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The theme server's request runs only when a test lets it.
        ShadowPausedAsyncTask.overrideExecutor(serverRequests);
        // These fields are static and outlive a test, so they are cleared here; otherwise the
        // server test could pass on values left by an earlier test.
        ThemeConfig.keyboardPackage = ThemeConfig.keyboardThemeClass = ThemeConfig.keyboardMainClass = null;
        // A device always has a default keyboard.
        setDefaultKeyboard("com.android.inputmethod.latin/.LatinIME");
    }

    @After
    public void tearDown() {
        // A delay of 0 closes the listener at once; tests that start no server leave server null.
        if (server != null) server.stop(0);
    }

    @Test
    public void startShowsTheThemeWithTheApplyButton() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher must be MainActivity, because the rest of the class starts
        // MainActivity directly.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = start().get();

        // Nothing has been applied yet, so apply is offered and the badge and share button stay
        // hidden; appliedThemeShowsTheBadgeAndShareOpensTheShareSheet checks the reverse.
        assertEquals(View.VISIBLE, activity.applyButton.getVisibility());
        assertEquals(View.GONE, activity.badgeContainer.getVisibility());
        assertEquals(View.GONE, activity.shareButton.getVisibility());
        assertNotNull(activity.backgroundImage.getDrawable());
    }

    @Test
    public void themeServerChoosesTheKeyboardAndItsErrorKeepsTheDefaults() throws Exception {
        // themes.tsv must hold a row for this app's package that names the three values checked
        // below.
        startServer(Paths.get("stubs/server/themes.tsv"));
        start();
        // Until this runs, the request stays paused and the fields keep the nulls from setUp.
        answerServer();
        assertEquals("com.example.photokeyboard", ThemeConfig.keyboardPackage);
        assertEquals("com.example.photokeyboard.ThemeActivity", ThemeConfig.keyboardThemeClass);
        assertEquals("com.example.photokeyboard.MainActivity", ThemeConfig.keyboardMainClass);

        // A server that does not know this theme answers its error text: the defaults replace the values above.
        server.stop(0);
        // An empty file has no rows, so ThemeServer answers 500 with its error text for any
        // package.
        startServer(Files.createTempFile("themes", ".tsv"));
        // A second activity sends its own request, this time to the new URL.
        start();
        answerServer();
        assertEquals(KEYBOARD, ThemeConfig.keyboardPackage);
        assertEquals(KEYBOARD + ".ThemeActivity", ThemeConfig.keyboardThemeClass);
        assertEquals(KEYBOARD + ".MainActivity", ThemeConfig.keyboardMainClass);
    }

    @Test
    public void applyWithoutTheKeyboardSavesTheThemeAndTheRateDialogOpensItsStorePage() {
        MainActivity activity = start().get();
        // Set after start and never overwritten, because the paused request is never run. No
        // package of this name is installed.
        ThemeConfig.keyboardPackage = "com.example.other";

        activity.applyButton.performClick();
        assertEquals(app.getPackageName(), storedPackage());
        // The font is copied even though the chosen keyboard is missing.
        assertTrue(new File(AppConfig.THEME_DIR, "theme_font.ttf").length() > 0);
        // The rate dialog is the latest dialog shown after the apply click.
        Dialog rate = ShadowDialog.getLatestDialog();
        // A click on dialog_header3 must dismiss the dialog.
        rate.findViewById(R.id.dialog_header3).performClick();
        assertFalse(rate.isShowing());

        // Applied again to get a showing dialog, this time to press rate_button.
        activity.applyButton.performClick();
        rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.rate_button).performClick();
        // Takes the oldest started activity not yet taken, so the store page must be the first one
        // started in this test.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page is that of the default keyboard, which the target fell back to.
        assertEquals("http://play.google.com/store/apps/details?id=" + KEYBOARD, store.getDataString());
        assertFalse(rate.isShowing());
    }

    @Test
    public void applyWithTheKeyboardNotEnabledHandsTheThemeOnAndOpensTheKeyboard() {
        // The keyboard is installed but not enabled, which is the case this test covers.
        installKeyboard();
        ResolveInfo receiver = new ResolveInfo();
        receiver.activityInfo = new ActivityInfo();
        receiver.activityInfo.name = KEYBOARD + ".ThemeReceiver";
        receiver.activityInfo.applicationInfo = new ApplicationInfo();
        receiver.activityInfo.applicationInfo.packageName = KEYBOARD;
        // Lets the app resolve the keyboard's receiver for the theme-changed action, so the
        // broadcast can be addressed to that component, as checked below.
        shadowOf(app.getPackageManager())
                .addResolveInfoForIntent(new Intent("OUT_MY_PHOTO_KEYBOARD_THEME_CHANGED"), receiver);
        MainActivity activity = start().get();

        activity.applyButton.performClick();

        assertEquals(app.getPackageName(), storedPackage());
        // The theme broadcast must be the first one the application sent.
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(new ComponentName(KEYBOARD, KEYBOARD + ".ThemeReceiver"), sent.getComponent());
        assertEquals("#FFFFFF", sent.getStringExtra("textColorCode"));
        assertEquals("theme_font.ttf", sent.getStringExtra("fontstyle"));
        // The same preferences file the app writes, named by ThemeConfig.prefsName.
        SharedPreferences prefs = app.getSharedPreferences(ThemeConfig.prefsName, Context.MODE_PRIVATE);
        assertEquals("theme1", prefs.getString("selectedTheme", null));
        assertTrue(prefs.getBoolean("isPhotoSet", false));
        // The keyboard's main activity comes from the defaults, because no server answer arrives
        // in this test.
        assertEquals(new ComponentName(KEYBOARD, KEYBOARD + ".MainActivity"),
                shadowOf(activity).getNextStartedActivity().getComponent());
        assertEquals("Theme is applied.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appliedThemeShowsTheBadgeAndShareOpensTheShareSheet() {
        // Stores this app's package as the applied theme before start, so the activity finds it
        // when it reads the database.
        ThemeDatabase database = new ThemeDatabase();
        database.open();
        database.createTable();
        database.insertDefaults();
        database.saveTheme(app.getPackageName(), "#FFFFFF", "#B0BEC5", "font");
        database.close();
        // The keyboard is installed, enabled and made the default, so the theme is fully in use
        // when the activity starts.
        installKeyboard();
        enableKeyboard();
        setDefaultKeyboard(KEYBOARD_IME);
        MainActivity activity = start().get();

        assertEquals(View.VISIBLE, activity.themeBadge.getVisibility());
        assertEquals(View.GONE, activity.applyButton.getVisibility());
        activity.shareButton.performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());

        // Built from the very intent the share button started, as a real launch would deliver it.
        ShareActivity sharing = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        Intent chooser = shadowOf(sharing).getNextStartedActivity();
        // The chooser carries the ACTION_SEND intent in EXTRA_INTENT.
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=" + app.getPackageName(),
                sent.getStringExtra(Intent.EXTRA_TEXT));
        // onCreate has already called finish(), so setup returns an activity that is finishing.
        assertTrue(sharing.isFinishing());
    }

    @Test
    public void backAsksBeforeLeavingWithTheFallbackAd() {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();

        activity.onBackPressed();
        Dialog leave = ShadowDialog.getLatestDialog();
        // No native ad loads in this run, so the placeholder is hidden and the fallback layout
        // fills the ad container as its only child.
        assertEquals(View.GONE, leave.findViewById(R.id.placeholderView).getVisibility());
        ViewGroup fallback = leave.findViewById(R.id.native_ad_container);
        assertEquals(View.VISIBLE, fallback.getVisibility());
        assertEquals(1, fallback.getChildCount());
        leave.findViewById(R.id.leave_no).performClick();
        assertFalse(leave.isShowing());
        // leave_no dismisses the dialog without finishing the activity.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        leave = ShadowDialog.getLatestDialog();
        leave.findViewById(R.id.leave_yes).performClick();
        assertFalse(leave.isShowing());
        assertTrue(activity.isFinishing());
        // Completes the lifecycle so pause, stop and destroy also run after finish().
        controller.pause().stop().destroy();
    }

    @Test
    public void adButtonWithNoAdSaysSo() {
        start().get().adButton.performClick();

        // With no ad ready, the click must show this exact toast text.
        assertEquals("AD is not loaded try again after few time...", ShadowToast.getTextOfLatestToast());
    }

    private ActivityController<MainActivity> start() {
        // setup() runs create, start, postCreate, resume and visible, so each test gets a shown,
        // resumed activity.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private void startServer(java.nio.file.Path data) throws Exception {
        // Port 0 lets the system pick a free port, which is then read back from the server's
        // address.
        server = ThemeServer.start(0, data);
        AppConfig.SERVER_URL = "http://localhost:" + server.getAddress().getPort() + "/keyboard";
    }

    private void answerServer() {
        // Runs the paused request, then idles the main looper so the result posted there is
        // applied.
        serverRequests.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String storedPackage() {
        // A separate handle on the same database file the activity wrote.
        ThemeDatabase database = new ThemeDatabase();
        database.open();
        try {
            return database.getStoredPackageName();
        } finally {
            database.close();
        }
    }

    private void installKeyboard() {
        PackageInfo keyboard = new PackageInfo();
        keyboard.packageName = KEYBOARD;
        // A bare PackageInfo is enough for the package manager to report the package as installed.
        shadowOf(app.getPackageManager()).installPackage(keyboard);
    }

    private void enableKeyboard() {
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Replaces the enabled list with just this keyboard, with no settings activity.
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo(KEYBOARD, KEYBOARD + ".ThemeIme", "Keyboard", null)));
    }

    private void setDefaultKeyboard(String ime) {
        // The same secure setting a device uses for its default keyboard.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ime);
    }
}
