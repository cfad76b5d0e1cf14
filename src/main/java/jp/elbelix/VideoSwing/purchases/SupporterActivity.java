/*
 * Shows the supporter screen as a list of seven rows: a title, the gold, silver and bronze tiers,
 * a note, the purchase terms and the privacy policy, with tier prices read from App. The activity
 * registers itself with App as the current activity on create and again on each resume, and starts
 * App's purchase setup only if it has not run yet. The list is built once in onCreate, so it shows
 * the prices App returns at that moment.
 */
package jp.elbelix.VideoSwing.purchases;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.elbelix.VideoSwing.App;
import jp.elbelix.VideoSwing.R;

public class SupporterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_supporter);
        Toolbar actionBar = findViewById(R.id.toolbar);
        setActionBar(actionBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // NaviBarに戻るボタンを設置
        getSupportActionBar().setHomeButtonEnabled(true);

        ((App) getApplication()).setCurrentActivity(this);

        // The guard keeps purchases from being initialized a second time when this screen opens
        // again.
        if (!((App) getApplication()).isInitedPurchase()) {
            // 課金関連を初期化する
            ((App) getApplication()).initPurchase(this);
        }

        loadSupporterList(); // リストのロード
    }

    @Override
    public void onResume() {
        super.onResume();
        ((App) getApplication()).setCurrentActivity(this);
    }

    private void loadSupporterList() {
        // RecyclerView設定。
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Row order is fixed: SupporterAdapter treats indexes 1 to 3 as the gold, silver and
        // bronze tiers and 5 and 6 as the terms and privacy links, so reordering these strings
        // changes what a tap does.
        String[] dataSet =
                {getString(R.string.supporter_table_title),
                        getString(R.string.supporter_table_gold_supporter),
                        getString(R.string.supporter_table_silver_supporter),
                        getString(R.string.supporter_table_bronze_supporter),
                        getString(R.string.supporter_table_annotation),
                        getString(R.string.supporter_table_in_app_purchase_terms),
                        getString(R.string.supporter_table_privacy_policy)};
        // Same tier order as rows 1 to 3; the adapter reads row n's price at index n-1, so silver
        // at row 2 uses index 1.
        String[] suppoterPrices =
                {((App) getApplication()).getSupporterGoldPrice(),
                        ((App) getApplication()).getSupporterSilverPrice(),
                        ((App) getApplication()).getSupporterBronzePrice()};
        // アダプター設定
        SupporterAdapter adapter = new SupporterAdapter(getApplicationContext(), dataSet, suppoterPrices);
        // The adapter casts the context it receives to App for purchase calls, which is why the
        // application context is passed and not this activity.
        recyclerView.setAdapter(adapter);
    }

    // NavigationBarのBack(←)ボタンのタップイベント
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow simply closes the screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
