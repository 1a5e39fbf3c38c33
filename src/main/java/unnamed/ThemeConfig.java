/*
 * Static fields shared by the app and its tests. The default fields hold the fallback keyboard
 * package with its theme and main activity classes, and the keyboard fields hold the values in
 * use, which MainActivityTest resets to null and checks after the server answers.
 */
package unnamed;

// The keyboard this theme is applied to: the defaults come from the strings, the current values from the
// theme server when it answers.
public class ThemeConfig {

    /**
     * The SharedPreferences file name; MainActivityTest reads selectedTheme and isPhotoSet from
     * it.
     */
    public static String prefsName = "theme_prefs";

    public static String defaultKeyboardPackage;
    public static String defaultThemeClass;
    public static String defaultMainClass;

    public static String keyboardPackage;
    public static String keyboardThemeClass;
    public static String keyboardMainClass;

    // Stored as the preference "selectedTheme" when the theme is applied: this app's one theme.
    public static String selectedTheme = "theme1";
}
