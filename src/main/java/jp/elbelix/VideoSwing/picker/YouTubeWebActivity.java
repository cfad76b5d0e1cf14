/*
 * Hosts the mobile YouTube site in a WebView so the user can browse to a video page and return its
 * video ID and title to MainActivity as the activity result. Each resource load reads the
 * WebView's current URL again to toggle the add button, extract the video ID and remember the last
 * page that is neither a watch page nor a results page. When the user leaves by adding a video, by
 * back with no history, or by the home button, updateYoutubeUrl saves that remembered URL for the
 * folder given by the folder_id extra and then clears it. The starting URL, the remembered URL and
 * the ID survive rotation through the saved instance state.
 */
package jp.elbelix.VideoSwing.picker;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import jp.elbelix.VideoSwing.App;
import jp.elbelix.VideoSwing.MainActivity;
import jp.elbelix.VideoSwing.R;

public class YouTubeWebActivity extends AppCompatActivity {

    // SharePreferenceKey
    private final String PREF_FIRST_OPEN_WEB = "PREF_FIRST_OPEN_WEB";

    private final String YOUTUBE_DEFAULT_URL = "https://m.youtube.com";
    /**
     * updateWebPageState treats any URL starting with this as a video page; pages on other hosts,
     * such as the desktop site, never enable the add button.
     */
    private final String YOUTUBE_TRIMMING_URL = "https://m.youtube.com/watch?v=";
    /**
     * Search text is appended Uri-encoded, and pages under this prefix never replace
     * _lastSearchUrl.
     */
    private final String YOUTUBE_SEARCH_URL = "https://m.youtube.com/results?q=";

    private final String STATE_FIRST_SEARCH_URL = "STATE_FIRST_SEARCH_URL";
    private final String STATE_LAST_SEARCH_URL = "STATE_LAST_SEARCH_URL";
    private final String STATE_YOUTUBE_ID = "STATE_YOUTUBE_ID";

    /**
     * The starting URL; updateYoutubeUrl skips saving when the remembered URL still equals it.
     */
    private String _firstSearchUrl;
    private String _lastSearchUrl;  // 最後に閲覧したものを保存
    /**
     * Comes from the folder_id extra, -1 when absent, and is passed to saveYoutubeSearchUrl.
     */
    private int _folderId;          // フォルダID(現在検索URLを保存するため、保存先のフォルダIDを保持する)
    /**
     * Empty on pages that are not watch pages; null only until the first state update or restore.
     */
    private String _youtubeId;

    private WebView _webView;

    private Button _backButton;
    private Button _addVideoButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_web);

        SharedPreferences pref = this.getPreferences(MODE_PRIVATE);
        boolean isFirstOpenWeb = pref.getBoolean(PREF_FIRST_OPEN_WEB, false);
        // The flag is written before the dialog is shown, so the download notice appears on the
        // first launch only.
        if (!isFirstOpenWeb) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(PREF_FIRST_OPEN_WEB, true);
            editor.apply();

            new AlertDialog.Builder(this)
                    .setTitle(R.string.com_attention)
                    .setMessage(R.string.youtube_web_alert_download)
                    .setPositiveButton(R.string.com_ok, null)
                    .show();
        }

        // Must run before the back callback and the lifecycle methods that use _webView.
        showYouTubePage(savedInstanceState);

        // Registered enabled, so system back always goes through goBackOrFinish and steps through
        // WebView history first.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                goBackOrFinish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public void onResume() {
        super.onResume();
        _webView.onResume();
    }

    private void showYouTubePage(final Bundle savedInstanceState) {
        // WebViewの設定を行う
        _webView = findViewById(R.id.webView);

        // WebViewClientを設定する
        _webView.setWebViewClient(new WebViewClient());

        // WebViewの設定を変更する（JavaScriptを有効にする）
        WebSettings settings = _webView.getSettings();
        settings.setJavaScriptEnabled(true);

        Button webBackButton = findViewById(R.id.web_back);
        // Goes back in history only; unlike system back, it never leaves the activity.
        webBackButton.setOnClickListener(v -> {
            if (_webView.canGoBack()) {
                _webView.goBack();
            }
        });

        _backButton = findViewById(R.id.web_back);
        // Starts disabled; updateWebPageState enables it once the WebView has history.
        _backButton.setEnabled(false);
        _addVideoButton = findViewById(R.id.add_video);
        _addVideoButton.setOnClickListener(v -> {
            // トリミング画面へ
            Intent resultIntent = new Intent(getApplication(), MainActivity.class);
            resultIntent.putExtra("youtube_id", _youtubeId);
            // Example: the title "Cat video - YouTube" is sent as "Cat video".
            resultIntent.putExtra("title", _webView.getTitle().replace(" - YouTube", ""));

            // 直前のYouTube URLを保存する
            String youTubeUrl = _lastSearchUrl;
            boolean isUpdatedUrl = updateYoutubeUrl(true);
            if (isUpdatedUrl) {
                resultIntent.putExtra("youtube_url", youTubeUrl);
            }
            setResult(RESULT_OK, resultIntent);
            finish();
        });

        // ページ遷移時の処理を行う
        _webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                // Runs on every resource load, not only on page loads, so the button and ID are
                // refreshed many times while a page loads.
                updateWebPageState();
            }

            // httpのみに対応している
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true cancels the navigation: http and https pages load inside the
                // WebView, and any other scheme is dropped because nothing else handles it here.
                return request != null
                        && !request.getUrl().toString().startsWith("http://")
                        && !request.getUrl().toString().startsWith("https://");
            }

        });

        // URLを指定してページ遷移を行う
        Intent intent = getIntent();
        _folderId = intent.getIntExtra("folder_id", -1);
        String url = intent.getStringExtra("url");
        // A missing or empty url extra falls back to the mobile top page.
        if (url == null || url.length() == 0) {
            url = YOUTUBE_DEFAULT_URL;
        }
        _firstSearchUrl = url;
        // After rotation the saved starting URL replaces the intent's, so updateYoutubeUrl still
        // compares against the original start.
        if (savedInstanceState != null) {
            _firstSearchUrl = savedInstanceState.getString(STATE_FIRST_SEARCH_URL, url);
            _lastSearchUrl = savedInstanceState.getString(STATE_LAST_SEARCH_URL);
            _youtubeId = savedInstanceState.getString(STATE_YOUTUBE_ID);
        }

        // restoreState returns null when the bundle holds no usable history, and then the intent
        // URL is loaded fresh; after a successful restore the state is refreshed at once.
        if (savedInstanceState == null || _webView.restoreState(savedInstanceState) == null) {
            _webView.loadUrl(url);
        } else {
            updateWebPageState();
        }
    }

    /**
     * Derives the add button state, the video ID and the remembered URL from the WebView's current
     * URL, and does nothing until a URL exists.
     */
    private void updateWebPageState() {
        String url = _webView.getUrl();

        if (url == null) {
            return;
        }

        if (url.startsWith(YOUTUBE_TRIMMING_URL)) {
            _addVideoButton.setEnabled(true);
            _youtubeId = url.replace(YOUTUBE_TRIMMING_URL, "").split("&")[0];
        } else {
            _addVideoButton.setEnabled(false);
            _youtubeId = "";
            // Only pages that are neither watch pages nor results pages, such as the top page,
            // replace _lastSearchUrl.
            if (!url.startsWith(YOUTUBE_SEARCH_URL)) {
                _lastSearchUrl = url;
            }
        }
        _backButton.setEnabled(_webView.canGoBack());
    }

    /**
     * With no history left, the remembered URL is saved and a cancel result carrying it is set
     * before the screen closes.
     */
    private void goBackOrFinish() {
        if (_webView.canGoBack()) {
            _webView.goBack();
        } else {
            // 検索URLを保存
            updateYoutubeUrl(false);
            // 何もせずに終了
            finish();
        }
    }

    // 画面回転時にstateを保存できるようにする
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves WebView history first so onCreate can restore it with restoreState instead of
        // reloading.
        _webView.saveState(outState);
        outState.putString(STATE_FIRST_SEARCH_URL, _firstSearchUrl);
        outState.putString(STATE_LAST_SEARCH_URL, _lastSearchUrl);
        outState.putString(STATE_YOUTUBE_ID, _youtubeId);
        super.onSaveInstanceState(outState);
    }

    // メニュー作成
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_youtube_web, menu);
        return true;
    }

    // メニュー選択処理
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.search_button) {
            LayoutInflater inflater = getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.dialog_youtube_search, null);
            EditText editTextSearch = dialogLayout.findViewById(R.id.editTextSearch);
            editTextSearch.setText(removeUntilEqualAndDecode(_webView.getUrl()));
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.youtube_web_search_dialog_title);
            builder.setView(dialogLayout);
            final AlertDialog dialog = builder.create();
            Button buttonSearch = dialogLayout.findViewById(R.id.buttonSearch);
            buttonSearch.setOnClickListener(view -> {
                String text = editTextSearch.getText().toString();
                // Uri.encode escapes spaces and reserved characters, so cat video is sent as
                // cat%20video.
                _webView.loadUrl(YOUTUBE_SEARCH_URL + Uri.encode(text));
                dialog.dismiss();
            });
            Button buttonCancel = dialogLayout.findViewById(R.id.buttonCancel);
            buttonCancel.setOnClickListener(view -> dialog.dismiss());
            dialog.show();
            return true;
        }

        if (id == R.id.action_reload) {
            _webView.reload();
            return true;
        }

        if (id == R.id.youtube_page_action_top) {
            // YouTubeのトップページへ遷移
            _webView.loadUrl(YOUTUBE_DEFAULT_URL);
            return true;
        }

        // Acts like system back with empty history, but leaves at once even when the WebView could
        // still go back.
        if (id == android.R.id.home) {
            // NavigationBarのBack(←)ボタンのタップイベント
            // 検索URLを保存

            updateYoutubeUrl(false);
            // 何もせずに終了
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private String removeUntilEqualAndDecode(String text) {
        String retText = text;
        retText = removeUntilEqual(retText);
        retText = urlDecode(retText);
        return retText;
    }

    /**
     * Returns everything after the first '='; the result is empty when the input is null or empty,
     * has no '=', or ends with it.
     */
    private String removeUntilEqual(String text) {
        String retText = "";
        if (text != null && !text.isEmpty()) {
            int index = text.indexOf('=');
            if (index == -1) {
                return retText;
            }
            if (index + 1 < text.length()) {
                retText = text.substring(index + 1);
            }
        }
        return retText;
    }

    /**
     * Null or empty input is returned unchanged; URLDecoder turns + into a space and %xx sequences
     * into UTF-8 characters.
     */
    private String urlDecode(String text) {
        if (text != null && !text.isEmpty()) {
            try {
                return URLDecoder.decode(text, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return text;
    }

    /**
     * URLを更新する
     *
     * @param isSelectedYoutubeVideo Trueの時は呼び出し元がURLをIntentに設定する
     *                               Falseの時はURLをIntentに設定してRESULT_CANCELEDを返す
     *                               いずれの場合も検索URLを保存する
     * @return 更新可否 Trueの時は何かしら更新を行った Falseの時は特に処理が行われていない
     */
    private boolean updateYoutubeUrl(boolean isSelectedYoutubeVideo) {
        // Nothing is saved when no page was remembered since the last save, or when that page is
        // still the starting URL.
        if (_lastSearchUrl == null || _firstSearchUrl.equals(_lastSearchUrl)) {
            return false;
        }
        // When leaving without a video, the URL goes back in a RESULT_CANCELED intent; on the add
        // path the caller attaches it to its own RESULT_OK intent.
        if (!isSelectedYoutubeVideo) {
            Intent intent = new Intent(getApplication(), MainActivity.class);
            intent.putExtra("youtube_url", _lastSearchUrl);
            setResult(RESULT_CANCELED, intent);
        }
        App app = (App) this.getApplication();
        app.saveYoutubeSearchUrl(_folderId, _lastSearchUrl);
        // Cleared so that a second call before another page visit returns false and saves nothing.
        _lastSearchUrl = null;
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        _webView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStop also pauses the WebView; onResume is the only place it is resumed.
        _webView.onPause();
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before super.onDestroy, so no _webView method may be called
        // after this.
        _webView.destroy();
        super.onDestroy();
    }
}
