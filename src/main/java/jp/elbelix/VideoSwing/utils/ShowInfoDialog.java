/*
 * Shows a plain alert with a title, a message string and one button whose empty listener just lets
 * the tap close the dialog.
 */
package jp.elbelix.VideoSwing.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ShowInfoDialog {

    /**
     * 情報ダイアログ表示
     */
    public static void show(Activity activity, int titleId, String message, int btnTextId){
        Context context = activity.getApplicationContext();

        AlertDialog.Builder alertDlg = new AlertDialog.Builder(activity);
        alertDlg.setTitle(titleId);
        alertDlg.setMessage(message);
        alertDlg.setPositiveButton(
            btnTextId,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which){
                }
            });

        alertDlg.show();
    }
}
