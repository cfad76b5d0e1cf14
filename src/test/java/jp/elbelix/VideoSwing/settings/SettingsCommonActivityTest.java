/*
 * Exercises the common settings screen through its PreferenceFragmentCompat. The reminder switch
 * must schedule and then cancel the alarm. The tap-marker switch must make a touch on tapLayout
 * add an ImageView marker. A drag over the list must leave markers while the touched row still
 * toggles. The tap-sound list must store its choice as a numeric string. The @Before method builds
 * the activity and idles the main looper so the fragment is attached before each test looks it up
 * by R.id.settings_common.
 */
package jp.elbelix.VideoSwing.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.elbelix.VideoSwing.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsCommonActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SettingsCommonActivity activity;
    private PreferenceFragmentCompat fragment;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(SettingsCommonActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The idle above lets the fragment transaction finish; before that, this lookup could find
        // no fragment.
        fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings_common);
    }

    @Test
    public void reminderSwitchSchedulesAndCancelsTheAlarm() {
        SwitchPreferenceCompat reminder = fragment.findPreference(app.getString(R.string.pref_key_common_other_local_notification_flag));
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

        // Each performClick toggles the switch and its stored value. The assertions assume it
        // starts unchecked in a fresh test application: the first click must leave an alarm
        // scheduled and the second must leave none.
        reminder.performClick();
        assertNotNull(shadowOf(alarmManager).getNextScheduledAlarm());

        reminder.performClick();
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
    }

    @Test
    public void tapMarkerSwitchTurnsOnTheMarkerOverTheList() {
        SwitchPreferenceCompat marker = fragment.findPreference(app.getString(R.string.pref_key_common_touch_view_flag));
        RelativeLayout tapLayout = activity.findViewById(R.id.tapLayout);

        marker.performClick();
        long now = SystemClock.uptimeMillis();
        // One ACTION_DOWN at (50, 60) in tapLayout's own coordinates must be enough to add exactly
        // one marker child.
        tapLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 60, 0));

        assertEquals(1, tapLayout.getChildCount());
        assertTrue(tapLayout.getChildAt(0) instanceof ImageView);
    }

    @Test
    public void aDragOverTheListLeavesATrailAndTheListStillTakesTheTap() {
        SwitchPreferenceCompat marker = fragment.findPreference(app.getString(R.string.pref_key_common_touch_view_flag));
        RelativeLayout tapLayout = activity.findViewById(R.id.tapLayout);
        SwitchPreferenceCompat tapSound = fragment.findPreference(app.getString(R.string.pref_key_common_touch_sound_tap_flag));
        marker.performClick();
        // Scrolling to the tap-sound preference and idling lays its row out. The test then relies
        // on adapter position 5 being that row, since it is the row that gets touched.
        fragment.scrollToPreference(tapSound);
        shadowOf(Looper.getMainLooper()).idle();
        boolean soundWasOn = tapSound.isChecked();
        View row = fragment.getListView().findViewHolderForAdapterPosition(5).itemView;
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // The row's centre in window coordinates, because the events go to the activity's
        // dispatchTouchEvent and not to the row itself.
        float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;

        long now = SystemClock.uptimeMillis();
        // A down, a 1 px move and an up, 10 ms apart, must leave two markers on tapLayout. The
        // move is only 1 px, so the row still takes the gesture as a tap, which the final
        // assertion checks through the flipped switch.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x + 1, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x + 1, y, 0));
        assertEquals(2, tapLayout.getChildCount());
        // A View delivers the click from ACTION_UP by posting it, so the looper has to run before
        // the switch state can change.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(!soundWasOn, tapSound.isChecked());
    }

    @Test
    public void chosenTapSoundIsStoredAsTheStringThePlayerParses() {
        ListPreference sound = fragment.findPreference(app.getString(R.string.pref_key_common_touch_sound_file));

        // setValue writes through to the default SharedPreferences as the string "3", which must
        // parse as the int 3. The summary must then be entry index 2 of se_sources, the third
        // entry.
        sound.setValue("3");

        String stored = PreferenceManager.getDefaultSharedPreferences(app)
                .getString(app.getString(R.string.pref_key_common_touch_sound_file), "1");
        assertEquals(3, Integer.parseInt(stored));
        assertEquals(app.getResources().getStringArray(R.array.se_sources)[2], sound.getSummary().toString());
    }
}
