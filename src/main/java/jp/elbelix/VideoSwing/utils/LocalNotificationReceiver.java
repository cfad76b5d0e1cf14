/*
 * Receives the reminder alarm and posts one notification that opens MainActivity with the extra
 * IsLocalNotification set to true. It creates the notification channel before posting; channels
 * need Android 8.0, the same lower bound the scheduler uses.
 */
package jp.elbelix.VideoSwing.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import jp.elbelix.VideoSwing.MainActivity;
import jp.elbelix.VideoSwing.R;

public class LocalNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) return; //Android 8.0以上のみ
        /* 通知設定 begin */
// 通知をタップするとアプリが起動するインテント
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.putExtra("IsLocalNotification", true);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // The stack builder adds MainActivity's declared parent activities, so back from the
        // opened screen follows that hierarchy.
        stackBuilder.addNextIntentWithParentStack(notificationIntent);
        PendingIntent contentIntent;
        // Android 12 (API 31) and later require a mutability flag on every PendingIntent, so newer
        // versions use FLAG_IMMUTABLE and older ones use FLAG_UPDATE_CURRENT.
        if(android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.R){
            contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        } else{
            contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE);
        }

        // チャンネルの生成
        {
            String channelName = context.getString(R.string.app_full_name);
            // The channel id must match the one given to the builder below; creating a channel
            // that already exists only updates its name and description.
            NotificationChannel notificationChannel = new NotificationChannel("default", channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(context.getString(R.string.local_notification_message));

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
        }

        // 通知のインスタンス生成
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "default")
                .setSmallIcon(R.mipmap.push_icon) // アイコン設定
                .setContentTitle(null)   // Title
                .setContentText(context.getString(R.string.local_notification_message)) // Text
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)     // 優先度
                .setContentIntent(contentIntent)        // pendingIntent
                .setAutoCancel(true);                   // タップするとキャンセル＝通知が消える
        /* 通知設定 end */
        // 登録：通知を表示
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // The resource id serves as a fixed notification id, so each new reminder replaces the
        // previous one instead of stacking.
        notificationManager.notify(R.string.app_name, notificationBuilder.build());
    }
}
