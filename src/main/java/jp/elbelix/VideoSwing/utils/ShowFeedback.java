/*
 * Shows a one-time request to review the app in its store, from the third launch on. show returns
 * true only when it displays the dialog. The shown flag goes into the caller's editor and is not
 * saved here, so the caller must commit or apply it.
 */
package jp.elbelix.VideoSwing.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import jp.elbelix.VideoSwing.R;
import jp.elbelix.VideoSwing.firebase.MyAnalytics;

public class ShowFeedback {

    /**
     * アプリレビュー依頼
     */
    public static boolean show(Activity activity, SharedPreferences pref, SharedPreferences.Editor editor, int this_launcher_count){
        // For example, a count of 2 returns false; a count of 3 with the flag unset shows the
        // dialog and returns true; a count of 4 after the flag was saved returns false.
        if(this_launcher_count >= 3){
            //レビュー依頼ポップアップ表示済みか否か取得
            Context context = activity.getApplicationContext();
            String pref_key_feedback = context.getString(R.string.pref_key_app_feedback);
            boolean isShowFeedback = pref.getBoolean(pref_key_feedback, false);

            if(!isShowFeedback){
                //レビュー依頼ポップアップ表示フラグ
                editor.putBoolean(pref_key_feedback, true);

                // AlertDialog
                MyAnalytics.getInstance(context).sendEvent("AppLauncherFeedbackShow");
                AlertDialog.Builder alertDlg = new AlertDialog.Builder(activity);
                alertDlg.setTitle(R.string.com_please);
                alertDlg.setMessage(R.string.first_launcher_feedback_message);
                alertDlg.setPositiveButton(
                        R.string.settings_app_info_store_open_store,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which){
                                //ストア表示
                                MyAnalytics.getInstance(context).sendEvent("AppLauncherFeedbackDone");
                                StoreReview.launcher(context);
                            }
                        });

                // With a null listener, tapping cancel simply closes the dialog.
                alertDlg.setNegativeButton(
                        R.string.com_cancel,
                        null);

                alertDlg.show();

                return true;
            }
        }
        return false;
    }
}
