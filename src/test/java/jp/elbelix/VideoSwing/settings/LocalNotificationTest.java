/*
 * Follows the reminder notification end to end. LocalNotificationManager.setNotificationTime
 * schedules an alarm whose pending intent targets LocalNotificationReceiver. Handing that saved
 * intent to the receiver posts one notification on the "default" channel, and its tap intent opens
 * MainActivity with the IsLocalNotification extra set. A second test shows that with the stored
 * preference off and false passed as the second argument, no alarm is scheduled.
 */
package jp.elbelix.VideoSwing.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import jp.elbelix.VideoSwing.MainActivity;
import jp.elbelix.VideoSwing.R;
import jp.elbelix.VideoSwing.utils.LocalNotificationManager;
import jp.elbelix.VideoSwing.utils.LocalNotificationReceiver;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void alarmADayAfterUsePostsTheReminderThatOpensMainActivity() {
        // Taken before scheduling so the trigger time can be bounded from below: it must be at
        // least 24 × 60 × 60 × 1000 = 86,400,000 ms after this moment.
        long before = System.currentTimeMillis();
        LocalNotificationManager.setNotificationTime(app, true);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() >= before + 24L * 60 * 60 * 1000);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(LocalNotificationReceiver.class.getName(), fired.getComponent().getClassName());

        // Robolectric does not fire the alarm by itself, so the saved intent is delivered to a new
        // receiver by hand.
        new LocalNotificationReceiver().onReceive(app, fired);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(app.getString(R.string.app_full_name), nm.getNotificationChannel("default").getName().toString());
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        // A content intent built from several intents keeps them in order, and the last one is the
        // activity shown on top. That is why the MainActivity check reads the last element.
        Intent[] tap = shadowOf(posted.get(0).contentIntent).getSavedIntents();
        Intent open = tap[tap.length - 1];
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("IsLocalNotification", false));
    }

    @Test
    public void noAlarmWhenTheReminderSettingIsOffAndNotForced() {
        // commit() writes synchronously, so the false value is stored before setNotificationTime
        // reads the setting.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pref_key_common_other_local_notification_flag), false).commit();
        LocalNotificationManager.setNotificationTime(app, false);
        assertNull(alarms().getNextScheduledAlarm());
    }
}
