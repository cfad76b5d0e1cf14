/*
 * Checks that the per-folder settings screen loads a Folder row from the Room database by its
 * folder_id extra and copies its values into the switch and list preferences. A second test checks
 * that an id with no row leaves the screen without a fragment and sends no error to RxJava's
 * global handler. Database work runs on Schedulers.io and is waited on with blocking calls. The
 * activity loads asynchronously, so both tests sleep and idle the main looper in a loop before
 * they check anything.
 */
package jp.elbelix.VideoSwing.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import jp.elbelix.VideoSwing.R;
import jp.elbelix.VideoSwing.db.AppDatabaseSingleton;
import jp.elbelix.VideoSwing.db.Folder;
import jp.elbelix.VideoSwing.db.FolderDao;

@RunWith(RobolectricTestRunner.class)
public class SettingsFolderActivityTest {

    @Test
    public void folderValuesAreCopiedIntoTheFolderPreferences() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FolderDao dao = AppDatabaseSingleton.getInstance(app).folderDao();
        // nanoTime makes the title unique, so the inserted row can be picked out among any rows
        // already held by the shared database singleton.
        String title = "Folder " + System.nanoTime();
        dao.insert(new Folder(title, 0, 0, 0, false, 0, Folder.FOLDER_DEFAULT_SKIP_SEC, false, "", 1, true, ""))
                .subscribeOn(Schedulers.io()).blockingAwait();
        // The id is looked up by title because the insert here returns only completion. It stays 0
        // if no title matches.
        int id = 0;
        for (Folder f : dao.getAllSingle().subscribeOn(Schedulers.io()).blockingGet()) {
            if (f.getTitle().equals(title)) id = f.getId();
        }

        SettingsFolderActivity activity = Robolectric.buildActivity(SettingsFolderActivity.class,
                new Intent(app, SettingsFolderActivity.class).putExtra("folder_id", id)).setup().get();
        PreferenceFragmentCompat fragment = null;
        // Polls up to 100 times with a 20 ms sleep each, about 2 s of wall time, idling the looper
        // each round so the asynchronous load can deliver its result. The second test shows that
        // no fragment appears when no folder is found, so a null here means the load never
        // completed.
        for (int i = 0; i < 100 && fragment == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings_folder);
        }
        assertNotNull(fragment);

        assertFalse(((SwitchPreferenceCompat) fragment.findPreference(app.getString(R.string.pref_key_skip_flag))).isChecked());
        ListPreference skipSec = fragment.findPreference(app.getString(R.string.pref_key_skip_sec));
        // Folder.FOLDER_DEFAULT_SKIP_SEC must be stored in the list as the string "5.0". That
        // string must also be one of the list's values, otherwise no entry would be selected.
        assertEquals("5.0", skipSec.getValue());
        assertTrue(skipSec.findIndexOfValue("5.0") >= 0);
        ListPreference pause = fragment.findPreference(app.getString(R.string.pref_key_folder_long_click_pause_flag));
        // Compared by visible entry text, so a change to the list's entries or values array shows
        // up here.
        assertEquals(app.getString(R.string.settings_folder_long_click_pause_type_long_title), pause.getEntry().toString());
    }

    @Test
    public void aMissingFolderLeavesTheScreenEmptyWithoutAnError() throws Exception {
        List<Throwable> errors = new ArrayList<>();
        // Errors that RxJava cannot deliver to any subscriber land in this list. The finally block
        // resets the plugins so the handler does not carry over into other tests.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            Application app = RuntimeEnvironment.getApplication();
            SettingsFolderActivity activity = Robolectric.buildActivity(SettingsFolderActivity.class,
                    new Intent(app, SettingsFolderActivity.class).putExtra("folder_id", -1)).setup().get();
            // With no fragment to wait for, a fixed 25 rounds of 20 ms, about half a second, give
            // the load time to finish before the screen is checked for nothing added and no
            // errors.
            for (int i = 0; i < 25; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.settings_folder));
            assertEquals(new ArrayList<Throwable>(), errors);
        } finally {
            RxJavaPlugins.reset();
        }
    }
}
