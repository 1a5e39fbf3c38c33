/*
 * Wraps one SQLiteDatabase opened through mApp.getInstance(), so the application must exist first.
 * open() must come before any other call, and close() ends the handle. insertDefaults and upgrade
 * both go through seed and differ only in how a clash on the fixed id 1 is settled. The readers
 * return the first column of the first matching row, or null when no row matches.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltetra.theme_keyboard.mickey_classic_keyboard.mApp;

// The applied theme, in the app's own database: one row with the theme's package, its text and hint
// colours and the path of its font.
public class ThemeDatabase {

    private static final String NAME = "theme.db";

    private SQLiteDatabase db;

    public void open() {
        db = mApp.getInstance().openOrCreateDatabase(NAME, Context.MODE_PRIVATE, null);
    }

    public void close() {
        db.close();
    }

    public boolean columnExists(String column) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(theme)", null);
        try {
            while (cursor.moveToNext()) {
                if (column.equals(cursor.getString(cursor.getColumnIndexOrThrow("name")))) return true;
            }
            return false;
        } finally {
            cursor.close();
        }
    }

    public void createTable() {
        db.execSQL("CREATE TABLE IF NOT EXISTS theme (id INTEGER PRIMARY KEY, package_name TEXT,"
                + " text_color TEXT, hint_color TEXT, font_style TEXT)");
    }

    // Seeds the row afresh: no theme package, and no colours or font, so the keyboard keeps its own.
    public void insertDefaults() {
        seed("REPLACE");
    }

    // Brings an existing table up in place: the row is seeded only where it is missing, so a saved theme stays.
    public void upgrade() {
        seed("IGNORE");
    }

    private void seed(String onConflict) {
        // REPLACE deletes an existing row 1 and inserts a new one whose colours and font are null.
        // IGNORE leaves an existing row 1 as it is and inserts only when there is none.
        db.execSQL("INSERT OR " + onConflict + " INTO theme (id, package_name) VALUES (1, '')");
    }

    public void saveTheme(String packageName, String textColor, String hintColor, String fontPath) {
        // If row 1 was never seeded, the WHERE clause matches nothing and the update changes
        // nothing, without raising an error.
        db.execSQL("UPDATE theme SET package_name = ?, text_color = ?, hint_color = ?, font_style = ? WHERE id = 1",
                new Object[]{packageName, textColor, hintColor, fontPath});
    }

    public String getTextColor(String packageName) {
        // The match is on package name, so asking for any package other than the stored one gives
        // null.
        return read("SELECT text_color FROM theme WHERE package_name = ?", packageName);
    }

    public String getHintColor(String packageName) {
        return read("SELECT hint_color FROM theme WHERE package_name = ?", packageName);
    }

    public String getStoredPackageName() {
        return read("SELECT package_name FROM theme WHERE id = ?", "1");
    }

    private String read(String query, String arg) {
        Cursor cursor = db.rawQuery(query, new String[]{arg});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
