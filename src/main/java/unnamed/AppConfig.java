/*
 * Two static settings. SERVER_URL is mutable, and MainActivityTest points it at the port of the
 * ThemeServer it starts. THEME_DIR is computed once, when the class first loads.
 */
package unnamed;

import android.os.Environment;

public class AppConfig {

    // The theme server, which tells the keyboard this theme is for: the stand-in in stubs/server on this
    // machine, until a release points it at the real one.
    public static String SERVER_URL = "http://localhost:8765/keyboard";

    // The folder on shared storage that the theme's font is copied into; the keyboard app is given its path.
    public static final String THEME_DIR =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/KeyboardThemes";
}
