package jp.elbelix.VideoSwing.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import jp.elbelix.VideoSwing.R;
import jp.elbelix.VideoSwing.db.AppDatabaseSingleton;

public class SettingsFolderActivity extends AppCompatActivity
{
    private int _folderId;
    private Disposable _folderDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_folder_activity);
        // If the extra is missing, folder id 0 is queried.
        int folderId = getIntent().getIntExtra("folder_id", 0);

        // The folder is loaded off the main thread and handled on it. Errors are swallowed, so a
        // missing folder leaves the screen without a preference fragment. The load is disposed of
        // when the activity is destroyed.
        _folderDisposable = AppDatabaseSingleton.getInstance(getApplicationContext()).folderDao()
                .getFolderById(folderId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSuccess(folder -> {
            _folderId = folder.getId();
            // The folder's fields are copied into default shared preferences under the folder keys
            // before the fragment is added. This lets the preference screen show this folder's
            // values.
            SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            pref.putString(getString(R.string.pref_key_folder_title), folder.getTitle());
            pref.putBoolean(getString(R.string.pref_key_skip_flag), folder.getVideoSkipFlag());
            pref.putString(getString(R.string.pref_key_skip_sec), Float.toString(folder.getVideoSkipSec()));
            // This is stored as the string "1" or "0", not a boolean, so the preference reading it
            // must use string values.
            pref.putString(getString(R.string.pref_key_folder_long_click_pause_flag), folder.getLongClickPauseFlag() ? "1" : "0");
            pref.putBoolean(getString(R.string.pref_key_video_skip_playing), folder.getVideoSkipPlayingFlag());
            pref.apply();

            // The fragment is added only after the data is written, and only when none is there.
            // After recreation the restored fragment is kept instead.
            if (getSupportFragmentManager().findFragmentById(R.id.settings_folder) == null)
            {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.settings_folder, new SettingsFolderFragment())
                        .commit();
            }

        }).doOnError(th -> {
        }).subscribe(folder -> {
        }, th -> {
        });

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            // Respond to the action bar's Up/Home button
            finish();
            return true;
        }
        else
        {
            return super.onOptionsItemSelected(item);
        }
    }


    public static class SettingsFolderFragment extends PreferenceFragmentCompat
    {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
        {
            setPreferencesFromResource(R.xml.root_preferences_folder, rootKey);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        _folderDisposable.dispose();
    }
}
