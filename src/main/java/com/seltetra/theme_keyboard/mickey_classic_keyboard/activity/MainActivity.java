/*
 * Shows one keyboard theme and lets the user apply it to a separate keyboard app, running each
 * button action after an interstitial ad step. On creation it binds views and starts a background
 * POST that may replace the target keyboard package and class names in ThemeConfig. It then checks
 * the current default input method to decide whether the applied badge and share button replace
 * the apply button. Applying copies a font from assets, stores colors and the font path through
 * ThemeDatabase, writes preference flags and broadcasts the change to each receiver that handles
 * it. It then opens the keyboard app, the input method picker or the share screen, depending on
 * the enabled and default-keyboard state; inputMethodEnabled, defaultInputMethod and themeActive
 * are refreshed on window focus changes. Leaving goes through an exit dialog with a native ad, and
 * the process exits if another app is in front 500 ms after onStop.
 */
package com.seltetra.theme_keyboard.mickey_classic_keyboard.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.NativeAdLayout;
import com.seltetra.theme_keyboard.mickey_classic_keyboard.R;
import com.seltetra.theme_keyboard.mickey_classic_keyboard.ads.LeaveDialogTemplateView;
import com.seltetra.theme_keyboard.mickey_classic_keyboard.mApp;
import com.seltetra.theme_keyboard.mickey_classic_keyboard.view.ShimmerLayout;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import unnamed.AdConsentHelper;
import unnamed.AdIds;
import unnamed.AdLoader;
import unnamed.AdManager;
import unnamed.AppConfig;
import unnamed.BaseActivity;
import unnamed.CustomDialog;
import unnamed.NativeAdInflater;
import unnamed.NativeAdLoader;
import unnamed.ThemeConfig;
import unnamed.ThemeDatabase;

/**
 * Every button handler, and the back key, does its work in the callback passed to
 * AdManager.showInterstitial, so the action follows the ad step whether or not an ad was shown.
 */
public class MainActivity extends BaseActivity {

    public ImageView applyButton;
    public ImageView shareButton;
    public ImageView themeBadge;
    public RelativeLayout badgeContainer;

    public ThemeDatabase database;
    /**
     * Destination of the copied font inside themeDir, named by the font string resource; the apply
     * tap and applyThemeToKeyboard rebuild it before use.
     */
    public File fontFile;
    /**
     * Folder from AppConfig.THEME_DIR; it stays null until the apply tap sets it, and
     * copyFontFromAssets and installFontAndVerify both build paths from it.
     */
    public File themeDir;
    /**
     * Static, so the preferences and both editors are shared across instances and replaced each
     * time initSettings runs.
     */
    public static SharedPreferences preferences;
    public static SharedPreferences.Editor editor;
    /**
     * A second editor on the same preferences; applyThemeToKeyboard commits both, so the
     * staticTheme flag is written along with the selected theme.
     */
    public static SharedPreferences.Editor staticThemeEditor;

    /**
     * True when the package manager knows ThemeConfig.keyboardPackage; it is read in initSettings
     * and again on each apply tap, and it chooses between the rate dialog and applying the theme.
     */
    public boolean keyboardInstalled;
    /**
     * Set on every window focus change; while false, applyThemeToKeyboard opens the keyboard app's
     * main screen instead of the picker or share screen.
     */
    public boolean inputMethodEnabled;
    /**
     * True when the default input method's package matches ThemeConfig.keyboardPackage; recomputed
     * on focus change and again four seconds after an apply tap.
     */
    public boolean themeActive;
    /**
     * Parsed from the system default input method setting by refreshDefaultInputMethod; every
     * reader checks it for null and treats null as no default keyboard.
     */
    public ComponentName defaultInputMethod;
    public String defaultInputMethodSetting;

    /**
     * Read from string resources at the end of initSettings and then passed to
     * ThemeDatabase.saveTheme and the broadcast extras, so they are null before initSettings has
     * run.
     */
    public static String textColorCode;
    public static String hintColorCode;
    /**
     * Written by the delayed check in onStop; an empty value means this app is not in front.
     */
    public String processName = "";

    public ImageView adButton, backgroundImage;
    public CustomDialog themeDialog, exitDialog;
    public AdLoader adLoader;

    public LeaveDialogTemplateView exitNativeAd;
    public LinearLayout adPlaceholder;
    public NativeAdLayout adFallbackLayout;

    /**
     * bindViews must run before initSettings and before the listeners are set, because both use
     * the views it finds. fetchThemeConfig only starts the task, and onPostExecute runs on the
     * main thread after onCreate returns, so initSettings sees the ThemeConfig values from before
     * and fills any nulls with defaults.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);

        // The consent flow is started only when AdManager reports no ad ready.
        if (!AdManager.getInstance().isAdReady()) {
            AdConsentHelper.show(this, new AdConsentHelper.Listener() {});
        }

        SplashScreen.log(".admob_banner= " + AdIds.context.getString(AdIds.bannerKey));
        SplashScreen.log(".admob_int= " + AdIds.context.getString(AdIds.interstitialKey));
        SplashScreen.log(".admob_native= " + AdIds.context.getString(AdIds.nativeKey));

        AdManager.getInstance().loadBanner(
                this,
                findViewById(R.id.adcontainer)
        );

        // This loader is cancelled in onWindowFocusChanged once the keyboard shows up as enabled.
        adLoader = new AdLoader(getApplicationContext(), true);
        bindViews();
        fetchThemeConfig();
        initSettings();

        ShimmerLayout shim = findViewById(R.id.shimmer);
        shim.startShimmerAnimation();

        applyButton.setOnClickListener(new ApplyThemeClickListener());
        shareButton.setOnClickListener(new ShareClickListener());
        adButton.setOnClickListener(new AdClickListener());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdManager.getInstance().destroy();
        // Dismissing a dialog that is still showing keeps its window from outliving the destroyed
        // activity.
        if (exitDialog != null && exitDialog.isShowing()) exitDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // AdManager gets each resume here and each pause in onPause, so it follows the activity's
        // visibility.
        AdManager.getInstance().resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        AdManager.getInstance().pause();
    }

    public final void initSettings() {
        new IntentFilter().addAction("OUT_MY_PHOTO_KEYBOARD_THEME_CHANGED");
        // Both editors come from this one preferences file, so their commits land in the same
        // place.
        preferences = getSharedPreferences(ThemeConfig.prefsName, MODE_PRIVATE);
        editor = preferences.edit();
        staticThemeEditor = preferences.edit();

        database = new ThemeDatabase();
        try {
            database.open();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These resource values become the fallback that fetchThemeConfig and ThemeConfigTask copy
        // into the active keyboardPackage, keyboardThemeClass and keyboardMainClass.
        ThemeConfig.defaultKeyboardPackage = getResources().getString(R.string.defaultkeyboardpkg);
        ThemeConfig.defaultThemeClass = getResources().getString(R.string.defaultthemeclass);
        ThemeConfig.defaultMainClass = getResources().getString(R.string.defaultmainclass);

        refreshDefaultInputMethod();
        backgroundImage.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        backgroundImage.setImageResource(R.drawable.theme1);

        // Only null targets are filled, so values set by an earlier ThemeConfigTask result are
        // kept.
        if (ThemeConfig.keyboardPackage == null) ThemeConfig.keyboardPackage = ThemeConfig.defaultKeyboardPackage;
        if (ThemeConfig.keyboardThemeClass == null) ThemeConfig.keyboardThemeClass = ThemeConfig.defaultThemeClass;
        if (ThemeConfig.keyboardMainClass == null) ThemeConfig.keyboardMainClass = ThemeConfig.defaultMainClass;

        keyboardInstalled = isPackageInstalled(ThemeConfig.keyboardPackage, mApp.getInstance());

        // The applied layout appears only when all four tests pass: the database names this app's
        // package, the keyboard is installed, it is enabled, and it is the default input method.
        // Any exception here, for example from a missing default keyboard setting, is caught and
        // leaves the apply button visible.
        try {
            ComponentName cid = ComponentName.unflattenFromString(
                    Settings.Secure.getString(mApp.getInstance().getContentResolver(),
                            Settings.Secure.DEFAULT_INPUT_METHOD));

            // This theme is already applied to the selected keyboard
            if (mApp.getInstance().getPackageName().equals(database.getStoredPackageName())
                    && keyboardInstalled
                    && isInputMethodEnabled()
                    && cid.getPackageName().matches(ThemeConfig.keyboardPackage)) {
                badgeContainer.setVisibility(View.VISIBLE);
                themeBadge.setVisibility(View.VISIBLE);
                applyButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The database is closed after the check whatever the check found; errors while closing
        // are only logged.
        try {
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        textColorCode = getResources().getString(R.string.textColor);
        hintColorCode = getResources().getString(R.string.hintColor);
    }

    @Override
    public void onBackPressed() {
        // The exit dialog follows the ad step whether or not an ad was shown. The activity
        // finishes only from the dialog's yes button, or when the dialog cannot be created or
        // shown.
        AdManager.getInstance().showInterstitial(new AdManager.Callback() {
            @Override
            public void onResult(boolean shown) {
                SplashScreen.log("onBackPressed--------- " + shown);
                showExitDialog();
            }
        });
    }

    @Override
    public void onStop() {
        final ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Quit the process when another app has come to the foreground
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Above API 20 the process list no longer shows other apps, so this app's own
                // importance tells whether it is still in front. Older releases report the top
                // activity of the most recent task instead.
                if (Build.VERSION.SDK_INT > 20) {
                    ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo();
                    ActivityManager.getMyMemoryState(own);
                    processName = own.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            ? getPackageName() : "";
                } else {
                    ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
                    processName = info.topActivity.getPackageName();
                }
                // A move to another activity of this app keeps processName equal to the package
                // name, so only another app in front ends the process.
                if (!processName.equals(getPackageName())) System.exit(0);
            }
        };
        // The foreground check runs 500 ms after onStop, on this thread's handler.
        new Handler().postDelayed(runnable, 500);
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs each time focus is gained or lost, for example around the input method picker, so
        // the enabled flag, default keyboard and themeActive are current when the user taps apply.
        inputMethodEnabled = isInputMethodEnabled();

        // Once the keyboard is enabled, adLoader is cancelled, and any failure from that call is
        // ignored.
        if (inputMethodEnabled) {
            try {
                if (adLoader != null) adLoader.cancel();
            } catch (Exception ignored) {}
        }

        refreshDefaultInputMethod();
        // String.matches treats the package name as a regular expression that must cover the whole
        // string. Each dot matches any character, and a partial package name never matches. With no
        // default keyboard set, the theme is not active.
        themeActive = defaultInputMethod != null
                && defaultInputMethod.getPackageName().matches(ThemeConfig.keyboardPackage);
    }

    public final void fetchThemeConfig() {
        // isNetworkAvailable only checks that an active network exists. If the server is
        // unreachable, the task's 5-second timeouts give a null result, and onPostExecute falls
        // back to the defaults.
        if (isNetworkAvailable()) {
            new ThemeConfigTask().execute(AppConfig.SERVER_URL);
        } else {
            // Offline, all three targets are reset to the default values held in ThemeConfig.
            ThemeConfig.keyboardPackage = ThemeConfig.defaultKeyboardPackage;
            ThemeConfig.keyboardThemeClass = ThemeConfig.defaultThemeClass;
            ThemeConfig.keyboardMainClass = ThemeConfig.defaultMainClass;
        }
    }

    public final void installFontAndVerify() {
        // Needs themeDir set by the apply tap; the path is saved even if the copy failed and no
        // file exists there.
        fontFile = new File(themeDir + "/" + mApp.getInstance().getString(R.string.font));
        String fontPath = fontFile.getAbsolutePath();
        Log.w("msg", "path=====))" + fontPath);

        // columnExists picks the path. With the font_style column present, upgrade and saveTheme
        // run in one session. Without it, createTable, insertDefaults and saveTheme each get their
        // own open and close. If the check itself throws, isColumnExists stays false and the
        // create path runs.
        boolean isColumnExists = false;
        try {
            database.open();
            isColumnExists = database.columnExists("font_style");
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isColumnExists) {
            Log.w("msg", "install isColumnExists");
            try {
                database.open();
                database.upgrade();
                database.saveTheme(mApp.getInstance().getPackageName(), textColorCode, hintColorCode, fontPath);
                Log.w("msg", "gettexty1 ==" + database.getTextColor(mApp.getInstance().getPackageName()));
                Log.w("msg", "gethint1==" + database.getHintColor(mApp.getInstance().getPackageName()));
                Log.w("msg", "getpath1==" + fontPath);
                database.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // An exception stops the remaining steps of this branch, so a failed createTable means
            // no theme row is saved.
            Log.w("msg", "install else isColumnExists");
            try {
                database.open();
                database.createTable();
                database.close();

                database.open();
                database.insertDefaults();
                database.close();

                database.open();
                database.saveTheme(mApp.getInstance().getPackageName(), textColorCode, hintColorCode, fontPath);
                Log.w("msg", "gettexty ==" + database.getTextColor(mApp.getInstance().getPackageName()));
                Log.w("msg", "gethint ==" + database.getHintColor(mApp.getInstance().getPackageName()));
                Log.w("msg", "getpath ==" + fontPath);
                database.close();
            } catch (Exception e) {
                Log.w("msg", "Exception====>" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public final void showExitDialog() {
        try {
            SplashScreen.log("MainActivity-- exitDialog(-------------------");
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            View exitDialogView = getLayoutInflater().inflate(R.layout.dialog_leave_app, null);

            ImageView leave_no = exitDialogView.findViewById(R.id.leave_no);
            RelativeLayout adContainer = exitDialogView.findViewById(R.id.leave_layout);
            adContainer.setPadding(30, 50, 30, 50);
            builder.setView(exitDialogView);

            // These three fields must be set before loadExitNativeAd, because its callbacks change
            // their visibility.
            exitNativeAd = exitDialogView.findViewById(R.id.exitNativeAd);
            adPlaceholder = exitDialogView.findViewById(R.id.placeholderView);
            adFallbackLayout = exitDialogView.findViewById(R.id.native_ad_container);

            loadExitNativeAd();

            ImageView leave_yes = exitDialogView.findViewById(R.id.leave_yes);
            leave_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SplashScreen.log("MainActivity- leave_yes--------");
                    // Dismissing before finish closes the dialog's window while the activity still
                    // exists.
                    if (exitDialog != null && exitDialog.isShowing()) exitDialog.dismiss();
                    finish();
                }
            });

            leave_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SplashScreen.log("MainActivity- leave_no--------");
                    if (exitDialog != null && exitDialog.isShowing()) exitDialog.dismiss();
                }
            });

            try {
                exitDialog = builder.create();
                // If the activity is already finishing, the dialog is skipped and finish is
                // called. A failure creating or showing it also finishes the activity, while a
                // failure earlier, while building the view, is only logged and the activity stays.
                if (!isFinishing()) {
                    exitDialog.show();
                    exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {}
                    });
                    exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                } else {
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void bindViews() {
        // Each of these IDs must exist in activity_main, because initSettings and the listeners
        // use the views without null checks.
        backgroundImage = findViewById(R.id.bg_image);
        themeBadge = findViewById(R.id.theme_badge);
        badgeContainer = findViewById(R.id.badge_container);
        adButton = findViewById(R.id.ad_button);

        // The cast succeeds only if the chocolate drawable is an animation list; otherwise the
        // exception is swallowed and the button keeps a still background.
        try {
            adButton.setBackgroundResource(R.drawable.chocolate);
            AnimationDrawable frameAnimation = (AnimationDrawable) adButton.getBackground();
            frameAnimation.start();
        } catch (Exception ignored) {}

        applyButton = findViewById(R.id.apply_button);
        shareButton = findViewById(R.id.share_button);
        // Picasso loads the three icons into their image views; the badge icon stays hidden until
        // initSettings shows it.
        Picasso.get().load(R.drawable.ic_apply).into(applyButton);
        Picasso.get().load(R.drawable.ic_applied).into(themeBadge);
        Picasso.get().load(R.drawable.ic_share).into(shareButton);
    }

    public final void copyFontFromAssets() {
        // mkdir creates only the last folder level; the apply tap has already called mkdirs on the
        // same folder before calling this.
        if (!themeDir.exists()) themeDir.mkdir();

        // The asset and the copied file share one name, taken from the font string resource.
        String fontPath = themeDir + "/" + mApp.getInstance().getString(R.string.font);

        // Both streams are closed whether or not the copy succeeds. A failed copy is logged and its
        // partly written file removed, so the next tap copies the font again.
        try (InputStream inputStream = getAssets().open(mApp.getInstance().getString(R.string.font));
             OutputStream outputStream = new FileOutputStream(fontPath)) {
            copyStream(inputStream, outputStream);
            outputStream.flush();
        } catch (Exception e) {
            new File(fontPath).delete();
            Log.e("tag", e.getMessage());
        }
    }

    public final void loadExitNativeAd() {
        NativeAdLoader.load(this, new NativeAdLoader.Listener() {
            @Override
            public void onLoaded() {
                // isLoaded is checked again before NativeAdLoader.nativeAd is handed to the custom
                // view.
                if (NativeAdLoader.isLoaded()) {
                    SplashScreen.log("MainActivity- load--------");
                    exitNativeAd.setNativeAd(NativeAdLoader.nativeAd);
                    exitNativeAd.setVisibility(View.VISIBLE);
                    adPlaceholder.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed() {
                SplashScreen.log("MainActivity- failed--------");
                // Show the fallback native ad layout instead
                try {
                    // An exception during the fallback is ignored and leaves whatever visibility
                    // was already set.
                    adPlaceholder.setVisibility(View.GONE);
                    adFallbackLayout.setVisibility(View.VISIBLE);
                    exitNativeAd.setVisibility(View.GONE);
                    NativeAdInflater.populate(MainActivity.this, adFallbackLayout, R.layout.large_native_ad_layout);
                } catch (Exception ignored) {}
            }
        });
    }

    public final void refreshDefaultInputMethod() {
        // The setting holds a flattened component such as pkg.name/.ImeService; unflattening it
        // gives a ComponentName whose package is pkg.name.
        defaultInputMethodSetting = Settings.Secure.getString(
                mApp.getInstance().getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD
        );
        defaultInputMethod = ComponentName.unflattenFromString(defaultInputMethodSetting);
    }

    public final void applyThemeOrPrompt() {
        // When the keyboard is missing, the theme row is still saved. The target is reset to the
        // default package, and the rate dialog links to the store page for that package.
        if (!keyboardInstalled) {
            installFontAndVerify();
            ThemeConfig.keyboardPackage = ThemeConfig.defaultKeyboardPackage;
            showRateDialog();
        } else {
            // The delayed check reuses defaultInputMethod as last refreshed, without reading the
            // setting again, and it overwrites whatever focus changes set in the meantime.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    themeActive = defaultInputMethod != null
                            && defaultInputMethod.getPackageName().matches(ThemeConfig.keyboardPackage);
                }
            }, 4000);
            // Runs right away, before the delayed themeActive update, so its branches use the
            // values set on the last focus change.
            applyThemeToKeyboard();
        }
    }

    public final boolean isInputMethodEnabled() {
        InputMethodManager imm = (InputMethodManager) mApp.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> enabledInputMethods = imm.getEnabledInputMethodList();
        // The test looks for a substring in the list's text, so it passes if any enabled entry
        // contains the package text; for example pkg.kb is also found inside pkg.kb2.
        return enabledInputMethods.toString().contains(ThemeConfig.keyboardPackage);
    }

    public final boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // A non-null active network counts as online even if nothing is reachable through it.
        return cm.getActiveNetworkInfo() != null;
    }

    public final void openShareActivity() {
        Intent i = new Intent(MainActivity.this, ShareActivity.class);
        // The clear-task flag clears the existing task that ShareActivity starts in before it
        // starts.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    public void applyThemeToKeyboard() {
        // Both folder and font path are rebuilt here, so this method does not depend on the apply
        // tap having set them.
        themeDir = new File(AppConfig.THEME_DIR);
        themeDir.mkdirs();
        fontFile = new File(themeDir + "/" + mApp.getInstance().getString(R.string.font));

        String fontPath = fontFile.getAbsolutePath();
        boolean isColumnExists = false;

        // Same database sequence as installFontAndVerify: upgrade and save when font_style exists,
        // otherwise create, insert defaults and save, each in its own session.
        try {
            database.open();
            isColumnExists = database.columnExists("font_style");
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isColumnExists) {
            Log.w("msg", " ColumnExists ");
            try {
                database.open();
                database.upgrade();
                database.saveTheme(mApp.getInstance().getPackageName(), textColorCode, hintColorCode, fontPath);
                database.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                database.open();
                database.createTable();
                database.close();

                database.open();
                database.insertDefaults();
                database.close();

                database.open();
                database.saveTheme(mApp.getInstance().getPackageName(), textColorCode, hintColorCode, fontPath);
                database.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The extras carry the colors, the font name and this app's package as folderName, with
        // both positions at 0.
        Intent intent = new Intent();
        intent.setAction("OUT_MY_PHOTO_KEYBOARD_THEME_CHANGED");
        intent.putExtra("isOnline", true);
        intent.putExtra("position", 0);
        intent.putExtra("textColorCode", textColorCode);
        intent.putExtra("hintColorCode", hintColorCode);
        intent.putExtra("fontstyle", mApp.getInstance().getString(R.string.font));
        intent.putExtra("folderName", mApp.getInstance().getPackageName());
        Log.w("msg", "foldername" + mApp.getInstance().getPackageName());
        intent.putExtra("folderPosition", 0);

        // ThemeConfig.selectedTheme is stored as-is, so a null value is written as a null string
        // entry.
        editor.putString("selectedTheme", ThemeConfig.selectedTheme);
        Log.w("msg", "selectedTheme11" + ThemeConfig.selectedTheme);
        staticThemeEditor.putBoolean("staticTheme", false);
        editor.commit();
        staticThemeEditor.commit();

        // photochange is added to the intent after the first commits but before the broadcast, so
        // receivers still get it.
        intent.putExtra("photochange", true);
        editor.putBoolean("isPhotoSet", true);
        editor.putBoolean("isLandScapePhotoSet", true);
        editor.putBoolean("onlineThemeSelected", true);
        editor.commit();

        // Only receivers that declare this action are returned; with none, nothing is sent and the
        // code goes on to the branches below.
        List<ResolveInfo> broadCastReceivers =
                mApp.getInstance().getPackageManager().queryBroadcastReceivers(intent, 0);

        // Send the theme change explicitly to every receiver that handles it
        for (ResolveInfo broadCastReceiver : broadCastReceivers) {
            // Each copy keeps all extras and gets one explicit component, which reaches
            // manifest-declared receivers that recent Android releases skip for implicit
            // broadcasts.
            Intent explicitIntent = new Intent(intent);
            ComponentName cn = new ComponentName(
                    broadCastReceiver.activityInfo.applicationInfo.packageName,
                    broadCastReceiver.activityInfo.name
            );
            explicitIntent.setComponent(cn);
            mApp.getInstance().sendBroadcast(explicitIntent);
        }

        // The branches are tested in order. Not enabled opens the keyboard's main screen. Enabled
        // and themeActive opens share. A default keyboard that is not the target opens the picker.
        // The remaining case, enabled but themeActive stale while the default is the target, opens
        // the theme screen and then share.
        if (!inputMethodEnabled) {
            try {
                Intent i = new Intent();
                // The class name may come from the server; if this launch throws, the default main
                // class from resources is tried instead.
                i.setComponent(new ComponentName(ThemeConfig.keyboardPackage, ThemeConfig.keyboardMainClass));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            } catch (Exception e) {
                Intent i = new Intent();
                i.setComponent(new ComponentName(ThemeConfig.keyboardPackage, ThemeConfig.defaultMainClass));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
            Toast.makeText(mApp.getInstance(), "Theme is applied.", Toast.LENGTH_SHORT).show();
        } else if (inputMethodEnabled && themeActive) {
            openShareActivity();
        } else if (defaultInputMethod == null
                || !defaultInputMethod.getPackageName().matches(ThemeConfig.keyboardPackage)) {
            // The picker lets the user switch the default keyboard, and the next focus change
            // recomputes themeActive.
            InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imeManager != null) imeManager.showInputMethodPicker();
            else Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();
        } else {
            // The theme screen is launched with the server class first and the resource default on
            // failure, and share opens right after it.
            try {
                Intent i = new Intent();
                i.setComponent(new ComponentName(ThemeConfig.keyboardPackage, ThemeConfig.keyboardThemeClass));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            } catch (Exception e) {
                Intent i = new Intent();
                i.setComponent(new ComponentName(ThemeConfig.keyboardPackage, ThemeConfig.defaultThemeClass));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
            Toast.makeText(mApp.getInstance(), "Theme is applied.", Toast.LENGTH_SHORT).show();
            openShareActivity();
        }
    }

    public final void showRateDialog() {
        // The dialog is kept in themeDialog so the close and rate handlers can dismiss it.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        View rateDialog = getLayoutInflater().inflate(R.layout.rate_dialog, null);
        builder.setView(rateDialog);

        ImageView rateButton = rateDialog.findViewById(R.id.rate_button);
        RelativeLayout cross = rateDialog.findViewById(R.id.dialog_header3);

        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                themeDialog.dismiss();
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The store page is built from ThemeConfig.keyboardPackage, which
                // applyThemeOrPrompt sets to the default just before this dialog opens.
                intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + ThemeConfig.keyboardPackage));
                startActivity(intent);
                themeDialog.dismiss();
            }
        });

        // The window background is cleared after show, so only the inflated layout's own shape is
        // visible.
        themeDialog = builder.create();
        themeDialog.show();
        themeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public final boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // Any package the package manager knows counts as installed; NameNotFoundException
            // gives false.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public final void copyStream(InputStream is, OutputStream os) throws IOException {
        // Each pass writes exactly the count read. A 2500-byte font is copied as 1024, 1024 and
        // 452 bytes, and then read returns -1.
        byte[] buffer = new byte[1024];
        // The streams stay open here; copyFontFromAssets closes them through its
        // try-with-resources.
        for (int count; (count = is.read(buffer)) != -1; )
            os.write(buffer, 0, count);
    }

    public class ApplyThemeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            AdManager.getInstance().showInterstitial(new AdManager.Callback() {
                @Override
                public void onResult(boolean shown) {
                    // Installation is checked again on each tap, so an install done since
                    // initSettings, for example from the rate dialog, is seen.
                    keyboardInstalled = isPackageInstalled(ThemeConfig.keyboardPackage, mApp.getInstance());
                    themeDir = new File(AppConfig.THEME_DIR);
                    themeDir.mkdirs();
                    fontFile = new File(themeDir + "/" + mApp.getInstance().getString(R.string.font));

                    // The font is copied only when missing, and a failed copy deletes its partial
                    // file, so the next tap tries again.
                    if (!fontFile.exists()) {
                        copyFontFromAssets();
                    }
                    // By this point themeDir and fontFile are set, which installFontAndVerify
                    // relies on.
                    applyThemeOrPrompt();
                }
            });
        }
    }

    public class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Share opens after the ad step whether or not an ad appeared.
            AdManager.getInstance().showInterstitial(new AdManager.Callback() {
                @Override
                public void onResult(boolean shown) {
                    openShareActivity();
                }
            });
        }
    }

    public class AdClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            AdManager.getInstance().showInterstitial(new AdManager.Callback() {
                @Override
                public void onResult(boolean shown) {
                    SplashScreen.log("show= " + shown);
                    // The toast is the only visible result when no ad was shown.
                    if (!shown) {
                        Toast.makeText(MainActivity.this, "AD is not loaded try again after few time...", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    // Asks the server which keyboard package and classes this theme targets
    public class ThemeConfigTask extends AsyncTask<String, String, String> {

        /**
         * Returns the trimmed response body, or null when there is no entity or any IOException
         * occurs. The URL comes from the caller, and only the first element is used.
         */
        @Override
        public String doInBackground(String... urlPath) {
            String response = null;
            HttpClient httpClient = null;
            try {
                httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(urlPath[0]);
                HttpParams httpRequestParams = httpClient.getParams();
                // Both the connect and the read wait at most 5000 ms before the request fails with
                // an exception.
                HttpConnectionParams.setSoTimeout(httpRequestParams, 5000);
                HttpConnectionParams.setConnectionTimeout(httpRequestParams, 5000);

                // The body is form-encoded as the single field pkg_name set to this app's package
                // name.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                try {
                    nameValuePairs.add(new BasicNameValuePair("pkg_name", getPackageName()));
                } catch (Exception ignored) {}

                // UrlEncodedFormEntity can throw an encoding exception, which the outer
                // IOException handler catches, leaving response null.
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse httpResponse = null;
                try {
                    httpResponse = httpClient.execute(httpPost);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    if (httpEntity != null)
                        response = EntityUtils.toString(httpEntity).trim();
                } catch (MalformedURLException mEx) {
                    mEx.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return response;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the main thread after doInBackground. A null result or the server error page
         * restores the defaults. Otherwise the JSON keys response, themeclass and mainclass become
         * the keyboard package, theme class and main class.
         */
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.w("msg", "onPostExecute");

            // matches needs the whole trimmed body to equal that sentence, with each dot in it
            // matching any character; a longer page containing the sentence does not count.
            if (result == null ||
                    result.matches("The page cannot be displayed because an internal server error has occurred.")) {
                ThemeConfig.keyboardPackage = ThemeConfig.defaultKeyboardPackage;
                ThemeConfig.keyboardThemeClass = ThemeConfig.defaultThemeClass;
                ThemeConfig.keyboardMainClass = ThemeConfig.defaultMainClass;
            } else {
                try {
                    // An empty or non-JSON body makes the constructor throw; the exception is
                    // caught, and the three targets keep their earlier values.
                    JSONObject jsonObject = new JSONObject(result);
                    Log.w("msg", " result lenght " + result.length());

                    if (result.length() > 0 && result != null) {
                        // All three keys are read before any assignment, so a missing key throws
                        // first and leaves all three targets unchanged.
                        String keyboardPackage = jsonObject.getString("response");
                        String themeclass = jsonObject.getString("themeclass");
                        String mainclass = jsonObject.getString("mainclass");

                        Log.w("msg", "pkg_name11" + keyboardPackage);
                        Log.w("msg", "themeclass " + themeclass);
                        Log.w("msg", "mainclass " + mainclass);

                        try {
                            ThemeConfig.keyboardPackage = keyboardPackage;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            ThemeConfig.keyboardThemeClass = themeclass;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            ThemeConfig.keyboardMainClass = mainclass;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ThemeConfig.keyboardPackage = ThemeConfig.defaultKeyboardPackage;
                        ThemeConfig.keyboardThemeClass = ThemeConfig.defaultThemeClass;
                        ThemeConfig.keyboardMainClass = ThemeConfig.defaultMainClass;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
