/*
 * Shows a screen with an up arrow and a list of ten fixed rows, built from string resources and
 * handed to AppInfoAdapter. onCreate sets the layout and toolbar first, then fills the list, and
 * the up arrow closes the screen.
 */
package jp.elbelix.VideoSwing.settings;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.elbelix.VideoSwing.R;

/**
 * Lists the site pages, licences, store and share rows of AppInfoAdapter.
 */
public class AppInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_info);
        Toolbar actionBar = findViewById(R.id.toolbar);
        setActionBar(actionBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // NaviBarに戻るボタンを設置
        getSupportActionBar().setHomeButtonEnabled(true);

        // loadAppInfoList looks up the RecyclerView by id, so it needs the layout set above.
        loadAppInfoList(); // リストのロード
    }

    private void loadAppInfoList() {
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        // The row array is built once here, so the list's own size does not change with adapter
        // content and its relayout can be skipped.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Order matters: AppInfoAdapter acts by row position (0 to 5 site pages, 6 licences,
        // 7 store, 8 review, 9 share).
        String[] dataSet =
                {getString(R.string.settings_app_info_web_total),
                        getString(R.string.settings_app_info_web_features),
                        getString(R.string.settings_app_info_web_faq),
                        getString(R.string.settings_app_info_web_chara),
                        getString(R.string.settings_app_info_web_credits),
                        getString(R.string.settings_app_info_web_tip),
                        getString(R.string.settings_app_info_licence),
                        getString(R.string.settings_app_info_store_open_store),
                        getString(R.string.settings_app_info_store_review),
                        getString(R.string.settings_app_info_store_share)};
        recyclerView.setAdapter(new AppInfoAdapter(dataSet));
    }

    // NavigationBarのBack(←)ボタンのタップイベント
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the id the up arrow reports; finishing returns to the screen below,
        // and any other item goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
