/*
 * Fetches the store page of one package on a single background thread, cuts the release-notes
 * block out of its HTML and hands the plain text to the listener. execute builds the URL, download
 * reads the body and parseReleaseNotes extracts the text. A null from either step, or any
 * exception, ends the run without a call. Each instance runs once, because the executor is shut
 * down right after its single task is queued.
 */
package jp.elbelix.VideoSwing.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ストアのアプリページから最新版のリリースノート（「新機能」欄）を取得する。
 * The store's address is the system property STORE_URL_PROPERTY (default the public store). The
 * listener is called on a background thread, and only when notes were found: when the store cannot
 * be reached or the page has none, nothing happens.
 */
public class GooglePlayReleaseNotes {
    public static final String STORE_URL_PROPERTY = "videoswing.store.url";
    private static final String DEFAULT_STORE_URL = "https://play.google.com";
    private static final int TIMEOUT_MILLIS = 10000;
    // ストアのページで「新機能」欄の本文に付く属性
    private static final String RELEASE_NOTES_MARK = "itemprop=\"description\"";

    public interface OnReleaseNotesListener {
        void onReleaseNotes(String releaseNotes);
    }

    private final String _packageName;
    private final OnReleaseNotesListener _listener;
    /**
     * This executor belongs to the instance; after execute it accepts no more tasks, so a second
     * execute call is rejected by submit.
     */
    private final ExecutorService _executorService = Executors.newSingleThreadExecutor();

    public GooglePlayReleaseNotes(String packageName, OnReleaseNotesListener listener) {
        _packageName = packageName;
        _listener = listener;
    }

    public void execute() {
        _executorService.submit(() -> {
            try {
                String releaseNotes = parseReleaseNotes(download(getStoreUrl()));
                // Empty notes count as missing. The listener runs on the worker thread, and any
                // exception it throws is swallowed by the catch below.
                if (null != releaseNotes && !releaseNotes.isEmpty()) {
                    _listener.onReleaseNotes(releaseNotes);
                }
            } catch (Exception e) {
                // ストアに繋がらない場合は何も表示しない
            }
        });
        // shutdown lets the queued task finish and then ends the worker thread.
        _executorService.shutdown();
    }

    private String getStoreUrl() throws Exception {
        String base = System.getProperty(STORE_URL_PROPERTY, DEFAULT_STORE_URL);
        // The package name is URL-encoded before it goes into the query.
        return base + "/store/apps/details?id=" + URLEncoder.encode(_packageName, "UTF-8")
                + "&hl=" + LocalizeUtil.getStoreLang();
    }

    private String download(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        try {
            // Any status other than 200 yields null, which parseReleaseNotes passes on as null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
                // The whole body is buffered, then decoded as UTF-8.
                return out.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * 「新機能」欄の本文を取り出し、改行タグを改行に、その他のタグを除いて文字参照を戻す
     */
    static String parseReleaseNotes(String html) {
        if (null == html) {
            return null;
        }
        int mark = html.indexOf(RELEASE_NOTES_MARK);
        if (mark < 0) {
            return null;
        }
        int start = html.indexOf('>', mark);
        // The block ends at the first closing div after the tag's '>'. For example, `<div
        // itemprop="description">Faster start<br>Fixes &amp; more</div>` gives "Faster
        // start<br>Fixes &amp; more", which the chain below turns into "Faster start\nFixes &
        // more".
        int end = html.indexOf("</div>", start);
        if (start < 0 || end < 0) {
            return null;
        }
        return html.substring(start + 1, end)
                .replaceAll("(?i)<br\\s*/?>", "\n")
                .replaceAll("<[^>]*>", "")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&#39;", "'")
                .replace("&amp;", "&")
                .trim();
    }
}
