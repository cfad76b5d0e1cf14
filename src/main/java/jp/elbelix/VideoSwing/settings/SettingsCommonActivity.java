/*
 * Shows the common settings screen and draws a touch effect over it while the user works the
 * preferences. The nested fragment reads the saved tap size, color, fade time and on/off flag into
 * static fields of the activity and keeps them current through preference listeners, so changes
 * take effect without leaving the screen. The activity's overlay layer reads those fields on each
 * touch, records pointers in _touching and spawns a fading ring for every active pointer before
 * handing the event to the settings list. The fragment also previews the chosen tap sound,
 * disables options the running Android version cannot use, and frees its SoundPool on destroy.
 */
package jp.elbelix.VideoSwing.settings;

import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SeekBarPreference;
import androidx.preference.SwitchPreferenceCompat;

import com.skydoves.colorpickerpreference.ColorPickerPreference;
import com.skydoves.colorpickerview.listeners.ColorListener;

import java.util.ArrayList;

import jp.elbelix.VideoSwing.R;
import jp.elbelix.VideoSwing.utils.LocalNotificationManager;

public class SettingsCommonActivity extends AppCompatActivity
{
    /**
     * These four statics are the channel between the fragment, which writes them, and tapEvent,
     * which reads them; as statics they keep their last values for the life of the process, not
     * just of one activity.
     */
    private static int _tapSize = 125;
    private static int _tapColor = 0xFFFFFFFF;
    private static boolean _isTapViewed = false;
    /**
     * Length in milliseconds of the fade and grow animation of each ring.
     */
    private static long _tapFadeOutTime = 300;

    /**
     * Maps each pointer id to its last known position in the overlay; it holds only pointers that
     * are currently down.
     */
    private final SparseArray<Point> _touching = new SparseArray<Point>();
    private RelativeLayout _tapLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_common_activity);

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, and adding again would stack a second copy.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.settings_common, new SettingsCommonFragment())
                    .commit();
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // _tapLayout is the overlay that receives touches first and hosts the ring images.
        _tapLayout = findViewById(R.id.tapLayout);
        _tapLayout.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (_isTapViewed)
                {
                    tapEvent(event);
                    // The layer keeps the gesture, so its moves and lifts reach tapEvent too, and
                    // hands each event on to the settings list below, which covers the same area.
                    findViewById(R.id.settings_common).dispatchTouchEvent(event);
                    return true;
                }
                // With the effect off, the touch is left for the settings list.
                return false;
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                finish();
                // Up closes this screen and returns to whatever started it.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public static class SettingsCommonFragment extends PreferenceFragmentCompat
    {
        SharedPreferences _pref;
        TypedArray _seSourceNames;

        private final String DIALOG_FRAGMENT_TAG = "DIALOG_FRAGMENT_TAG";
        private SoundPool _tapSeSoundPool;
        /**
         * Sound ids in load order, so index n holds the sound of the n+1st raw file; the summary
         * provider relies on this order.
         */
        private ArrayList<Integer> _tapSeIds = new ArrayList<>();
        /**
         * True until the first summary is built, so the sound picked on entry is not played.
         */
        private boolean _isInitTouchSoundFile = true;
        /**
         * The list value shown by the last summary, used to tell a real change from a rebind.
         */
        private String _summarizedTouchSoundFile;
        private float _fps = 60f;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
        {
            setPreferencesFromResource(R.xml.root_preferences_common, rootKey);
        }

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);

            _pref = PreferenceManager.getDefaultSharedPreferences(getContext());

            // Below Android 12 the frame-rate list is shown but cannot be changed.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
            {
                ListPreference fpsListPreference = findPreference(getString(R.string.pref_key_common_video_fps));
                fpsListPreference.setEnabled(false);
            }

            _seSourceNames = getResources().obtainTypedArray(R.array.se_sources);

            // With one stream, at most one tap sound plays at a time.
            _tapSeSoundPool = new SoundPool.Builder()
                    .setMaxStreams(1).build();
            _tapSeIds.add(_tapSeSoundPool.load(getContext(), R.raw.se_001, 1));
            _tapSeIds.add(_tapSeSoundPool.load(getContext(), R.raw.se_002, 1));
            _tapSeIds.add(_tapSeSoundPool.load(getContext(), R.raw.se_003, 1));
            _tapSeIds.add(_tapSeSoundPool.load(getContext(), R.raw.se_004, 1));
            _tapSeIds.add(_tapSeSoundPool.load(getContext(), R.raw.se_005, 1));
            _tapSeIds.add(_tapSeSoundPool.load(getContext(), R.raw.se_006, 1));
            _tapSeIds.add(_tapSeSoundPool.load(getContext(), R.raw.se_007, 1));
            _tapSeIds.add(_tapSeSoundPool.load(getContext(), R.raw.se_008, 1));
            _tapSeIds.add(_tapSeSoundPool.load(getContext(), R.raw.se_009, 1));
            _tapSeIds.add(_tapSeSoundPool.load(getContext(), R.raw.se_010, 1));
            _tapSeIds.add(_tapSeSoundPool.load(getContext(), R.raw.se_011, 1));
            _tapSeIds.add(_tapSeSoundPool.load(getContext(), R.raw.se_012, 1));

            //タップの音を決める
            ListPreference touchSoundFileListPreference = findPreference(getString(R.string.pref_key_common_touch_sound_file));
            touchSoundFileListPreference.setSummaryProvider(new Preference.SummaryProvider<ListPreference>()
            {
                @Override
                public CharSequence provideSummary(ListPreference preference)
                {
                    // List values are 1-based, so a stored value of "3" gives idx 2, which selects
                    // the third name and the sound loaded from se_003.
                    int idx = Integer.parseInt(preference.getValue()) - 1;
                    String name = _seSourceNames.getString(idx);

                    // The summary is first built when the screen shows. This flag skips that call,
                    // and a row bound again with the same value plays nothing, so a sound plays
                    // only when the summary is refreshed after the user picks another sound.
                    if (_isInitTouchSoundFile)
                    {
                        //初回起動時は音を鳴らさない
                        _isInitTouchSoundFile = false;
                    }
                    else if (!preference.getValue().equals(_summarizedTouchSoundFile))
                    {
                        //2回目以降で音を鳴らす
                        if (_pref.getBoolean(getString(R.string.pref_key_common_touch_sound_tap_flag), false))
                        {
                            //音量
                            float volume = 1f * _pref.getInt(getString(R.string.pref_key_common_touch_sound_volume), 100) * 0.01f;
                            // Same volume on both channels, priority 1, no loop and normal rate;
                            // the sound plays only while the tap-sound flag is on.
                            _tapSeSoundPool.play(_tapSeIds.get(idx), volume, volume, 1, 0, 1.0f);
                        }
                    }
                    _summarizedTouchSoundFile = preference.getValue();

                    return name;
                }
            });

            //タップエフェクトを表示するかを決める
            _isTapViewed = _pref.getBoolean(getString(R.string.pref_key_common_touch_view_flag), false);
            SwitchPreferenceCompat touchViewFlagSwitch = findPreference(getString(R.string.pref_key_common_touch_view_flag));
            touchViewFlagSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    // Returning true lets the preference store the new value as well.
                    _isTapViewed = (boolean) newValue;
                    return true;
                }
            });

            //タップのサイズを決める
            _tapSize = _pref.getInt(getString(R.string.pref_key_common_touch_view_size),
                    getResources().getInteger(R.integer.TouchViewSizeDefault));
            SeekBarPreference touchViewSizeSeekbar = findPreference(getString(R.string.pref_key_common_touch_view_size));
            touchViewSizeSeekbar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    _tapSize = (int) newValue;
                    return true;
                }
            });

            //タップのアニメーション時間
            _tapFadeOutTime = _pref.getInt(getString(R.string.pref_key_common_touch_view_fade_out_time),
                    getResources().getInteger(R.integer.TouchViewFadeTimeDefault));
            SeekBarPreference touchAnimationTimeSeekbar = findPreference(getString(R.string.pref_key_common_touch_view_fade_out_time));
            // The summary shows the time with a unit, for example 300 becomes "300ms", and the
            // change listener below refreshes it the same way.
            touchAnimationTimeSeekbar.setSummary(Integer.valueOf((int) _tapFadeOutTime).toString() + "ms");
            touchAnimationTimeSeekbar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    _tapFadeOutTime = (int) newValue;
                    touchAnimationTimeSeekbar.setSummary(Integer.valueOf((int)newValue).toString() + "ms");
                    return true;
                }
            });

            //タップの色を決める
            _tapColor = _pref.getInt(getString(R.string.pref_key_common_touch_color_code), 0xFFFFFFFF);
            ColorPickerPreference touchColorPickerPreference = findPreference(getString(R.string.pref_key_common_touch_color_code));
            // Only the static field is updated here; fromUser is not checked, so any color the
            // picker reports becomes the tap color.
            touchColorPickerPreference.setPreferenceColorListener(new ColorListener()
            {
                @Override
                public void onColorSelected(int color, boolean fromUser)
                {
                    _tapColor = color;
                }
            });

            SwitchPreferenceCompat localNotificationPreferenceSwitch = findPreference(getString(R.string.pref_key_common_other_local_notification_flag));
            // Only on API 26 and later does the switch schedule or cancel the local notification;
            // on older versions it is disabled.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
            {
                localNotificationPreferenceSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
                {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue)
                    {
                        boolean val = (boolean) newValue;
                        if (val)
                        {
                            // Turning the switch on schedules the notification, and turning it off
                            // cancels it; returning true stores the new state.
                            LocalNotificationManager.setNotificationTime(getContext(), true);
                        } else
                        {
                            LocalNotificationManager.cancelNotification(getContext());
                        }
                        return true;
                    }
                });
            }
            else
            {
                localNotificationPreferenceSwitch.setEnabled(false);
            }

        }

        @Override
        public void onDestroy()
        {
            super.onDestroy();
            // The loaded sounds are freed, then the pool itself is released.
            for(int i = 0; i < _tapSeIds.size(); i++)
            {
                // Unloading uses the same ids collected in onCreate, one per loaded sound, before
                // release frees the pool.
                _tapSeSoundPool.unload(_tapSeIds.get(i));
            }
            _tapSeSoundPool.release();
        }

    }
    /**
     * Updates the pointer map from one touch event and then spawns one ring per pointer still
     * down, so each move event adds a ring under every finger. The index of the pointer that
     * changed comes from getActionIndex; for move events it is ignored and every pointer is
     * updated.
     */
    private void tapEvent(MotionEvent event)
    {
        int actionType = event.getActionMasked();
        int eventIdx = event.getActionIndex();
        int pointerId = event.getPointerId(eventIdx);
        int pointerIdx = event.findPointerIndex(pointerId);

        switch (actionType)
        {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // A new pointer is stored with its starting position, truncated to whole pixels.
                _touching.append(pointerId, new Point((int)event.getX(pointerIdx), (int)event.getY(pointerIdx)));
                break;
            case MotionEvent.ACTION_MOVE:
                for (int idx = 0; idx < event.getPointerCount(); idx++)
                {
                    pointerId = event.getPointerId(idx);
                    Point xy = _touching.get(pointerId);
                    xy.set((int)event.getX(idx), (int)event.getY(idx));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // The lifted pointer is removed before drawing, so no ring is drawn for it on this
                // event.
                _touching.delete(pointerId);
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel drops every pointer, so nothing is drawn afterwards.
                _touching.clear();
                break;
        }

        for (int i = 0; i < _touching.size(); ++i)
        {
            final int key = _touching.keyAt(i);
            Point p = _touching.get(key);
            float x = p.x, y = p.y;
            float dpi = getResources().getDisplayMetrics().density;
            // For a size of 125 dp at density 2.0 this gives 250, the side in pixels of the square
            // image.
            int radiusPx = (int)(_tapSize * dpi);
            ImageView img = new ImageView(getApplicationContext());
            img.setImageResource(R.drawable.touch_visualizer);
            img.setColorFilter(_tapColor, PorterDuff.Mode.SRC_IN);
            img.setLayoutParams(new LinearLayout.LayoutParams(radiusPx, radiusPx));
            // Offsetting by half the side centers the image on the touch point, for example a
            // touch at x 400 with a side of 250 places the left edge at 275.
            img.setX(x - radiusPx / 2);
            img.setY(y - radiusPx / 2);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            // The ring starts at half size and the animation grows it to full size while fading it
            // out.
            img.setScaleX(0.5f);
            img.setScaleY(0.5f);
            _tapLayout.addView(img);
            ViewCompat.animate(img).setDuration(_tapFadeOutTime).alpha(0f).scaleX(1f).scaleY(1f).setListener(new ViewPropertyAnimatorListener()
            {
                @Override
                public void onAnimationStart(View view)
                {

                }
                @Override
                public void onAnimationEnd(View view)
                {
                    // Each image removes itself when its animation ends, so rings do not pile up
                    // in the overlay.
                    _tapLayout.removeView(img);
                }
                @Override
                public void onAnimationCancel(View view)
                {

                }
            }).start();
        }
    }
}
