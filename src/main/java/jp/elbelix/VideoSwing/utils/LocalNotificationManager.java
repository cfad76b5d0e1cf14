/*
 * Schedules a single reminder notification one day after the app's last use, on Android 8.0 and
 * above only. setNotificationTime saves the current time in a private preferences file and
 * reschedules; updateNotificationTime does the same only once 12 hours have passed since the saved
 * time. The alarm broadcasts to LocalNotificationReceiver, and it is set only when the
 * notification flag in the default preferences is on or the caller forces it.
 */
package jp.elbelix.VideoSwing.utils;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.preference.PreferenceManager;

import java.util.Calendar;

import jp.elbelix.VideoSwing.R;

public class LocalNotificationManager {
    /**
     * The private preferences file and key that hold the last-use time in milliseconds.
     */
    private static final String PREF_LOCAL_NOTIFICATION       = "pref_com.example.videoswing.localnotification";
    private static final String PREF_LOCAL_NOTIFICATION_TIME = "pref_local_notification_time";

    /**
     * 通知設定(Local Notification)
     * アプリの最終利用時間をセット
     * 通知をセット
     */
    public static void setNotificationTime(Context context, boolean isForceNotification){
        if(android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) return; //Android 8.0以上のみ
        // 最終利用時間の保存
        long time = System.currentTimeMillis();
        SharedPreferences pref = context.getSharedPreferences(PREF_LOCAL_NOTIFICATION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(PREF_LOCAL_NOTIFICATION_TIME, time);
        editor.commit();

        // Local Notification設定
        setNotification(context, isForceNotification);
    }

    /**
     * 最終実行時間を再セット
     * 通知をセット
     */
    public static void updateNotificationTime(Context context){
        if(android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) return; //Android 8.0以上のみ
        long time = System.currentTimeMillis();
        SharedPreferences settings = context.getSharedPreferences(PREF_LOCAL_NOTIFICATION, Context.MODE_PRIVATE);
        long beforeTime = settings.getLong(PREF_LOCAL_NOTIFICATION_TIME, time);
        // 12 hours is 43,200,000 ms, which still fits in an int. With no saved time, beforeTime
        // defaults to now, so the first call does nothing; a saved 08:00 with a call at 21:00
        // passes the check and reschedules.
        if(beforeTime + (60 * 60 * 1000 * 12) < time) {
            //アプリの最終利用時間から12時間以上経っていたら
            // アプリの最終利用時間を再セット
            setNotificationTime(context, false);
        }
    }
    /**
     * 現在時刻の1日後にアプリ起動を促す通知を設定
     * すでに通知が登録されていた場合は先に削除
     */
    private static void setNotification(Context context, boolean isForceNotification) {
        // プッシュ通知フラグがOFFかつ強制でなければ通知を設定しない
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Unforced calls stop here while the flag is off; a forced call schedules even then.
        if(! pref.getBoolean(context.getString(R.string.pref_key_common_other_local_notification_flag), false) && ! isForceNotification) return;

        // 設定済みの通知が存在する場合はキャンセル
        cancelNotification(context);

        // Cancelling first clears any earlier alarm and posted notification. Adding one calendar
        // day keeps the wall-clock time, so a call at 21:00 fires at 21:00 the next day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        // 時間を1日足す
        calendar.add(Calendar.DATE, 1);

        Intent intent = new Intent(context, LocalNotificationReceiver.class);
        // Request code 1 with an intent for the same receiver makes this the same PendingIntent
        // that cancelNotification builds, so cancelling there removes this alarm;
        // FLAG_UPDATE_CURRENT reuses it rather than creating a second one.
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

       // アラーム設定
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // set gives an inexact alarm on modern Android, and RTC_WAKEUP wakes the device at that
        // wall-clock time.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), broadcast);
    }

    /**
     * 設定済みの通知を取消
     */
    public static void cancelNotification(Context context) {
        Intent cancelIntent = new Intent(context, LocalNotificationReceiver.class);
        PendingIntent cancelBdCast = PendingIntent.getBroadcast(context, 1, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(cancelBdCast);

        // 全通知取消
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not only the reminder.
        notificationManager.cancelAll();
    }
}
