/*
 * Walks ThemeDatabase through one life on a fresh database. It starts with no table, then runs
 * createTable, then upgrade to add the missing row, then a save. A reopen follows, where upgrade
 * keeps the saved row and every reader sees it, and insertDefaults finally wipes the save. A read
 * for another package gives null.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeDatabaseTest {

    @Test
    public void tableRowSaveAndUpgrade() {
        ThemeDatabase database = new ThemeDatabase();
        database.open();
        assertFalse(database.columnExists("font_style"));
        database.createTable();
        assertTrue(database.columnExists("font_style"));

        // A table left without its row gets it from upgrade.
        database.upgrade();
        assertEquals("", database.getStoredPackageName());
        database.saveTheme("com.example.theme", "#111111", "#222222", "/themes/font.ttf");
        database.close();

        // A new open on the same file, as a later app start would do.
        database.open();
        database.upgrade();
        assertEquals("com.example.theme", database.getStoredPackageName());
        assertEquals("#111111", database.getTextColor("com.example.theme"));
        assertEquals("#222222", database.getHintColor("com.example.theme"));
        assertNull(database.getTextColor("com.example.other"));

        database.insertDefaults();
        assertEquals("", database.getStoredPackageName());
        database.close();
    }
}
