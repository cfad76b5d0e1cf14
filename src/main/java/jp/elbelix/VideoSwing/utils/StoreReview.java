/*
 * Opens the app's own store page with a market: URI, or with the web address if no app handles
 * that; when neither can be opened, nothing happens. launcher adds the new-task flag for contexts
 * that are not activities, and show can first log an analytics event.
 */
package jp.elbelix.VideoSwing.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import jp.elbelix.VideoSwing.firebase.MyAnalytics;

/**
 * ストアのアプリページを開く（レビュー用）。ストアアプリが無ければブラウザで開く
 */
public class StoreReview {
    private static final String STORE_APP_URL = "market://details?id=%s";
    private static final String STORE_WEB_URL = "https://play.google.com/store/apps/details?id=%s";

    /**
     * context はアプリケーションコンテキストでもよい（新しいタスクで開く）
     */
    public static void launcher(Context context) {
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        open(context, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * レビュー依頼ダイアログから。isSendEvent ならレビューへ進んだことを記録する
     */
    public static void show(Activity activity, Context context, boolean isSendEvent) {
        if (isSendEvent) {
            MyAnalytics.getInstance(context).sendEvent("StoreReviewShow");
        }
        // The activity starts the page with no extra flag; context is used only for the analytics
        // event.
        open(activity, 0);
    }

    private static void open(Context context, int flags) {
        String packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(STORE_APP_URL, packageName)));
        intent.addFlags(flags);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(STORE_WEB_URL, packageName)));
            webIntent.addFlags(flags);
            try {
                context.startActivity(webIntent);
            } catch (ActivityNotFoundException ex) {
            }
        }
    }
}
