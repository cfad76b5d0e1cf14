package jp.elbelix.VideoSwing.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import jp.elbelix.VideoSwing.R;
import jp.elbelix.VideoSwing.firebase.MyAnalytics;
import jp.elbelix.VideoSwing.firebase.MyRemoteConfig;

/**
 * リモートコンフィグで指定されたお知らせを一度だけ表示する。
 * Remote config keys: KEY_MESSAGE is the text (empty: no notice) and KEY_ID names the notice; a
 * notice is shown once per id (per text when no id is given).
 */
public class ShowRemoteConfigInfoDialog {
    public static final String KEY_MESSAGE = "info_dialog_message";
    public static final String KEY_ID = "info_dialog_id";
    private static final String PREF_KEY_SHOWED_ID = "REMOTE_CONFIG_INFO_DIALOG_ID";

    /**
     * 表示したら true
     */
    public static boolean show(Activity activity) {
        Context context = activity.getApplicationContext();
        MyRemoteConfig remoteConfig = MyRemoteConfig.getInstance(context);
        String message = remoteConfig.getString(KEY_MESSAGE);
        if (null == message || message.isEmpty()) {
            return false;
        }
        String id = remoteConfig.getString(KEY_ID);
        if (null == id || id.isEmpty()) {
            id = message;
        }

        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.pref_share_name), Context.MODE_PRIVATE);
        if (id.equals(pref.getString(PREF_KEY_SHOWED_ID, ""))) {
            return false;
        }
        pref.edit().putString(PREF_KEY_SHOWED_ID, id).apply();

        MyAnalytics.getInstance(context).sendEvent("ShowRemoteConfigInfoDialog");
        ShowInfoDialog.show(activity, R.string.com_info, message, R.string.com_ok);
        return true;
    }
}
