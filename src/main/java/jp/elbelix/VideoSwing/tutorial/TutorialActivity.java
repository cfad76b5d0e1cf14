/*
 * Runs the tutorial screen, whose next button leads to asking for permission to read videos. If
 * the permission is already held, or is granted in the system prompt, finishTutorial records a
 * completion flag in the app's named preferences and closes the screen. If it is refused, a long
 * toast explains this and the screen stays open so the user can try again. Analytics events mark
 * the start and end of the tutorial.
 */
package jp.elbelix.VideoSwing.tutorial;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import jp.elbelix.VideoSwing.R;
import jp.elbelix.VideoSwing.databinding.ActivityTutoarialBinding;
import jp.elbelix.VideoSwing.firebase.MyAnalytics;

public class TutorialActivity extends AppCompatActivity {
    private ActivityTutoarialBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences pref = getSharedPreferences(getString(R.string.pref_share_name), Context.MODE_PRIVATE);

        binding = ActivityTutoarialBinding.inflate(getLayoutInflater());
        View rootView = binding.getRoot();
        setContentView(rootView);

        // The button lives in the inflated binding layout, so findViewById can find it only after
        // setContentView above.
        findViewById(R.id.button_tutorial_next).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        askStoragePermission();
                    }
                }
        );

        MyAnalytics.getInstance(getApplicationContext()).sendEvent("TutorialTopPageStart");

    }

    private static String getStoragePermission (){
        // From Android 13 (API 33) videos are read with READ_MEDIA_VIDEO, so older devices ask for
        // READ_EXTERNAL_STORAGE instead; both the check and the request call this, so they always
        // name the same permission.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) return Manifest.permission.READ_MEDIA_VIDEO;
        else return Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    private void askStoragePermission (){
        // A permission that is already granted skips the system prompt and ends the tutorial at
        // once.
        if (ActivityCompat.checkSelfPermission(this, getStoragePermission()) == PackageManager.PERMISSION_GRANTED) {
            finishTutorial();
        }else {
            _requestPermissionLauncher.launch(getStoragePermission());
        }
    }

    /**
     * The launcher is registered in the field initializer, during construction, because
     * registerForActivityResult must be called before the activity starts; the callback receives
     * the user's answer to the prompt that askStoragePermission launches.
     */
    private ActivityResultLauncher<String> _requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) {
                    finishTutorial();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.tutorial_error_permission, Toast.LENGTH_LONG).show();
                }
            });

    //チュートリアル終了
    private void finishTutorial(){
        MyAnalytics.getInstance(getApplicationContext()).sendEvent("TutorialTopPageEnd");

        SharedPreferences pref = getSharedPreferences(getString(R.string.pref_share_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // The flag goes into the same named preferences file under the tutorial key; apply saves
        // it in the background, and finish closes the screen right after.
        editor.putBoolean(getString(R.string.pref_key_tutorialed_toppage), true);
        editor.apply();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back moves the whole task to the background; every other key keeps the default
            // handling.
            moveTaskToBack(true);
            return false;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
