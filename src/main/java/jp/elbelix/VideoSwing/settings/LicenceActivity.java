/*
 * Opens a screen whose WebView loads licence.html from the app's assets, with an up arrow that
 * closes the screen.
 */
package jp.elbelix.VideoSwing.settings;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import jp.elbelix.VideoSwing.R;

/**
 * Shows the licences of the libraries the app ships, from the page bundled in the app's assets.
 */
public class LicenceActivity extends AppCompatActivity {
    private static final String LICENCE_URL = "file:///android_asset/licence.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licence);
        setTitle(R.string.setting_activity_licence_name);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, so the up arrow is
        // set only when one exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        WebView webView = findViewById(R.id.licence_web_view);
        webView.loadUrl(LICENCE_URL);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow ends the activity; other items fall through to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
