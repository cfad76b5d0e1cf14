/*
 * Shows and wires a quick-settings panel over the video player. The panel changes playback volume,
 * the skip buttons and their interval, and tap feedback (sound, marker color, size and fade-out).
 * showQuickSettings binds the panel's views and registers their listeners only on its first call;
 * on every call it then clears the two change flags and makes the panel visible. Listeners write
 * straight into this activity's fields and set either _isChangeQuickSettingsCommon for app-wide
 * values or _isChangeQuickSettingsFolder for per-video values. Row click handlers flip the
 * matching switch so that its listener does the work, and two single-choice dialogs pick the skip
 * interval and the tap sound.
 */
package jp.elbelix.VideoSwing.video;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.media.SoundPool;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.exoplayer.ExoPlayer;
import java.util.ArrayList;
import jp.elbelix.VideoSwing.R;

/**
 * Implements both click and long-click listener interfaces, so the activity itself can be
 * registered as the handler for its own views.
 */
public class VideoPlayerActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Receives the volume from the video-volume bar when the user releases it, so it must be set
     * before the panel is first used.
     */
    private ExoPlayer _player = null;

    private boolean _isVideoTypeYoutube = false;
    private boolean _isInitedQuickSettings = false;
    /**
     * Holds whichever single-choice dialog is open, so the item-click callback can dismiss it;
     * each dialog's dismiss listener sets it back to null.
     */
    private AlertDialog _quickSettingsCommonDialog = null;

    private RelativeLayout _videoRewindLayout;
    private RelativeLayout _videoForwardLayout;

    private ConstraintLayout _quickSettingsLayout;

    private SeekBar _quickSettingVideoVolumeBar;
    private Switch _isQuickSettingSkipButton;
    private TextView _quickSettingSkipSecText;
    private Switch _isQuickSettingSkipPlayingButton;
    private Switch _isQuickSettingTouchSound;
    private Switch _isQuickSettingTouchView;
    private ImageView _quickSettingTouchColor;
    private SeekBar _quickSettingTouchSize;
    private SeekBar _quickSettingTouchFadeOutTime;

    private TableRow _quickSettingRowSkipSec;
    private TableRow _quickSettingRowSkipSkipPlaying;
    private TableRow _quickSettingRowTouchSe;
    private TextView _quickSettingTouchSeName;
    private TableRow _quickSettingRowSeVolume;
    private SeekBar _quickSettingTouchSeVolumeBar;
    private TableRow _quickSettingRowTouchColor;

    private TableRow _quickSettingRowTouchSize;
    private TableRow _quickSettingRowTouchFadeOutTime;

    private TextView _quickSettingYouTubeQualityId;

    // Video Settings
    private boolean _isChangeQuickSettingsCommon;
    /**
     * Linear playback volume from 0.0 to 1.0, kept as the seek bar's 0 to 100 progress divided by
     * 100; for example, 75 becomes 0.75.
     */
    private float _videoVolume;
    // Tap Event
    private boolean _isTapViewed;
    int _tapSize;
    long _tapFadeOutTime;
    int _tapColor;
    private boolean _isTapSe;
    private float _tapVolume;

    // Video Settings (by each video)
    private boolean _isVideoSkipSettingVisible;
    private long _defaultSkipMs;
    /**
     * Interval in milliseconds that the skip dialog writes to _defaultSkipMs, for example "2.5"
     * becomes 2500.
     */
    private long _skipMs;
    private boolean _isSkipPlayingDisplay;

    // Video Settings (by each video)
    private boolean _isChangeQuickSettingsFolder;

    /**
     * Built with a limit of one stream, so only one tap sound plays at a time.
     */
    private SoundPool _tapSeSoundPool;
    /**
     * Sample IDs from SoundPool.load in resource order, so position 0 holds se_001 and position 11
     * holds se_012.
     */
    private ArrayList<Integer> _tapSeIds;
    /**
     * One-based position in the se_sources list; every lookup subtracts 1, so a value of 3 shows
     * the third name (array index 2).
     */
    private int _tapSeIndex;
    private int _tapSeResourceId;
    /**
     * Sample ID of the currently loaded tap sound; it is used to unload that sound before another
     * is loaded or when tap sound is switched off.
     */
    private int _tapSeId;

    TypedArray _seSourceNames;

    private void showQuickSettings() {
        // The guard makes view lookup, sound loading and listener registration happen once per
        // activity. Later calls only reset the flags and show the panel again, so listeners are
        // never added twice.
        if (!_isInitedQuickSettings) {
            _isInitedQuickSettings = true;

            _quickSettingsLayout = findViewById(R.id.popup_video_quick_settings_layout);
            _quickSettingVideoVolumeBar = _quickSettingsLayout.findViewById(R.id.video_quick_settings_video_volume);
            _isQuickSettingSkipButton = _quickSettingsLayout.findViewById(R.id.video_quick_settings_skip_enable);
            _quickSettingRowSkipSec = _quickSettingsLayout.findViewById(R.id.video_quick_settings_row_skip_sec);
            _quickSettingSkipSecText = _quickSettingsLayout.findViewById(R.id.video_quick_settings_skip_sec_value);
            _quickSettingRowSkipSkipPlaying = _quickSettingsLayout.findViewById(R.id.video_quick_settings_row_skip_playing);
            _isQuickSettingSkipPlayingButton = _quickSettingsLayout.findViewById(R.id.video_quick_settings_skip_playing_enable);
            _isQuickSettingTouchSound = _quickSettingsLayout.findViewById(R.id.video_quick_settings_sound_tap_enable);
            _quickSettingRowTouchSe = _quickSettingsLayout.findViewById(R.id.video_quick_settings_row_sound_se_file);
            _quickSettingTouchSeName = _quickSettingsLayout.findViewById(R.id.video_quick_settings_sound_se_file);
            _quickSettingRowSeVolume = _quickSettingsLayout.findViewById(R.id.video_quick_settings_row_sound_se_volume);
            _quickSettingTouchSeVolumeBar = _quickSettingsLayout.findViewById(R.id.video_quick_settings_sound_se_volume);
            _isQuickSettingTouchView = _quickSettingsLayout.findViewById(R.id.video_quick_settings_tap_view_enable);
            _quickSettingRowTouchColor = _quickSettingsLayout.findViewById(R.id.video_quick_settings_row_touch_color);
            _quickSettingTouchColor = _quickSettingsLayout.findViewById(R.id.video_quick_settings_touch_color_thumb);
            _quickSettingRowTouchSize = _quickSettingsLayout.findViewById(R.id.video_quick_settings_row_touch_size);
            _quickSettingTouchSize = _quickSettingsLayout.findViewById(R.id.video_quick_settings_touch_view_size);
            _quickSettingRowTouchFadeOutTime = _quickSettingsLayout.findViewById(R.id.video_quick_settings_row_touch_fade_out_time);
            _quickSettingTouchFadeOutTime = _quickSettingsLayout.findViewById(R.id.video_quick_settings_touch_fade_out_time);
            _quickSettingYouTubeQualityId = _quickSettingsLayout.findViewById(R.id.video_quick_settings_youtube_quality_value);

            // The pool may already exist if loadTapSeSound ran first, and that pool is reused
            // rather than replaced.
            if (_tapSeSoundPool == null) {
                _tapSeSoundPool = new SoundPool.Builder().setMaxStreams(1).build();
            }
            _seSourceNames = getResources().obtainTypedArray(R.array.se_sources);
            // The twelve loads run asynchronously in the pool, and the IDs are appended in the
            // same order as the raw resources. _tapSeIds must already hold a list here.
            _tapSeIds.add(_tapSeSoundPool.load(getApplicationContext(), R.raw.se_001, 1));
            _tapSeIds.add(_tapSeSoundPool.load(getApplicationContext(), R.raw.se_002, 1));
            _tapSeIds.add(_tapSeSoundPool.load(getApplicationContext(), R.raw.se_003, 1));
            _tapSeIds.add(_tapSeSoundPool.load(getApplicationContext(), R.raw.se_004, 1));
            _tapSeIds.add(_tapSeSoundPool.load(getApplicationContext(), R.raw.se_005, 1));
            _tapSeIds.add(_tapSeSoundPool.load(getApplicationContext(), R.raw.se_006, 1));
            _tapSeIds.add(_tapSeSoundPool.load(getApplicationContext(), R.raw.se_007, 1));
            _tapSeIds.add(_tapSeSoundPool.load(getApplicationContext(), R.raw.se_008, 1));
            _tapSeIds.add(_tapSeSoundPool.load(getApplicationContext(), R.raw.se_009, 1));
            _tapSeIds.add(_tapSeSoundPool.load(getApplicationContext(), R.raw.se_010, 1));
            _tapSeIds.add(_tapSeSoundPool.load(getApplicationContext(), R.raw.se_011, 1));
            _tapSeIds.add(_tapSeSoundPool.load(getApplicationContext(), R.raw.se_012, 1));

            // Setup values
            _quickSettingVideoVolumeBar.setProgress((int)(_videoVolume * 100));
            _isQuickSettingSkipButton.setChecked(_isVideoSkipSettingVisible);
            // Shows the interval in seconds with one decimal, for example 1500 ms becomes "1.5".
            _quickSettingSkipSecText.setText(String.format("%.1f", (double) _defaultSkipMs / 1000));
            _isQuickSettingSkipPlayingButton.setChecked(_isSkipPlayingDisplay);
            _isQuickSettingTouchSound.setChecked(_isTapSe);
            _quickSettingTouchSeName.setText(_seSourceNames.getString(_tapSeIndex - 1));
            _quickSettingTouchSeVolumeBar.setProgress((int)(_tapVolume * 100));
            _isQuickSettingTouchView.setChecked(_isTapViewed);
            // SRC_IN keeps the thumbnail's shape and fills it with the tap color, so the swatch
            // shows the current color.
            _quickSettingTouchColor.setColorFilter(_tapColor, PorterDuff.Mode.SRC_IN);
            _quickSettingTouchSize.setProgress(_tapSize);
            _quickSettingTouchFadeOutTime.setProgress((int)_tapFadeOutTime);
            // These helpers are called after the switches are set, so the dependent rows match the
            // initial on/off state.
            applyVisibleQuickSettingSkip();
            applyVisibleQuickSettingTapSound();
            applyVisibleQuickSettingTapView();
            if (_isVideoTypeYoutube) {
                updateQuickSettingYouTubeQualityName();
            } else {
                // The quality row applies only to YouTube videos, so for other videos it is
                // removed from the layout.
                _quickSettingsLayout.findViewById(R.id.video_quick_settings_row_youtube_quality).setVisibility(View.GONE);
            }

            // Register click event on common
            // Video Volume
            _quickSettingVideoVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Dragging only updates the field. The player's volume changes and the change
                    // is recorded only when the user lifts the finger (see onStopTrackingTouch).
                    _videoVolume = (float)progress / 100;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    _isChangeQuickSettingsCommon = true;
                    _player.setVolume(_videoVolume);
                }
            });
            // Register click event on folder
            // Skipのラジオボタン
            _isQuickSettingSkipButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    _isChangeQuickSettingsFolder = true;

                    _isVideoSkipSettingVisible = isChecked;
                    applyVisibleQuickSettingSkip();

                    // Video Seek Block Forward/Rewind button Display/Hide toggle
                    int visibility = _isVideoSkipSettingVisible
                            ? View.VISIBLE
                            : View.GONE;
                    _videoRewindLayout.setVisibility(visibility);
                    _videoForwardLayout.setVisibility(visibility);
                }
            });

            // Skip 再生中でも押せますか？のラジオボタン
            _isQuickSettingSkipPlayingButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    _isChangeQuickSettingsFolder = true;
                    _isSkipPlayingDisplay = isChecked;
                }
            });
            // 画面タッチ時にタッチ音を鳴らしますか？のラジオボタン
            _isQuickSettingTouchSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    _isChangeQuickSettingsCommon = true;

                    _isTapSe = isChecked;
                    if (_isTapSe) {
                        loadTapSeSound();
                    } else {
                        // Unloads by _tapSeId, the ID from the last loadTapSeSound call.
                        _tapSeSoundPool.unload(_tapSeId);
                    }
                    applyVisibleQuickSettingTapSound();
                    updateTapEventState();
                }
            });
            // タッチ音音量のSeekBar
            _quickSettingTouchSeVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    _tapVolume = (float)progress / 100;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    _isChangeQuickSettingsCommon = true;
                }
            });

            // 画面タッチポイントを表示しますか？のラジオボタン
            _isQuickSettingTouchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    _isChangeQuickSettingsCommon = true;

                    _isTapViewed = isChecked;
                    if (_isTapViewed) {
                        addTapEvent();
                    } else {
                        removeTapEvent();
                    }
                    applyVisibleQuickSettingTapView();
                    updateTapEventState();
                }
            });
            // タッチポイントサイズを変更します。のSeekBar
            _quickSettingTouchSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress is stored as is; the seek bar's own range sets the limits for the
                    // marker size.
                    _tapSize = progress;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    _isChangeQuickSettingsCommon = true;
                }
            });
            // タッチポイント消去までの時間を変更します。のSeekBar
            _quickSettingTouchFadeOutTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress is taken as the fade-out duration without scaling.
                    _tapFadeOutTime = progress;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    _isChangeQuickSettingsCommon = true;
                }
            });
        }

        // The flags are cleared on every showing, so they record only changes made while this
        // panel is open. Listeners set them to true.
        _isChangeQuickSettingsCommon = false;
        _isChangeQuickSettingsFolder = false;
        _quickSettingsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Creates the pool on demand, because tap sound can be turned on before the panel has built
     * it. It then stores the new sample ID for later unloading; the load finishes asynchronously.
     */
    private void loadTapSeSound() {
        if (_tapSeSoundPool == null) {
            _tapSeSoundPool = new SoundPool.Builder().setMaxStreams(1).build();
        }
        _tapSeId = _tapSeSoundPool.load(this, _tapSeResourceId, 1);
    }

    /**
     * Takes a View so it can act as a click handler. Setting the switch to the opposite state
     * fires its listener, which applies the change and sets the folder flag.
     */
    public void onClickQuickSettingsSkipRowEnalbe(View v) {
        _isQuickSettingSkipButton.setChecked(!_isVideoSkipSettingVisible);
    }

    /**
     * The dialog opens with the current interval preselected, and choosing an entry applies it at
     * once and closes the dialog.
     */
    public void onClickQuickSettingsSkipRowSec(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.settings_folder_skip_sec_title);
        int index = getQuickSettingSkipSecIndex();
        builder.setSingleChoiceItems(getResources().getStringArray(R.array.video_skip_secs), index, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                _isChangeQuickSettingsFolder = true;
                String[] values = getResources().getStringArray(R.array.video_skip_secs);
                // The entries are decimal seconds, converted to milliseconds and truncated, so
                // "0.5" becomes 500.
                _defaultSkipMs = (long)(Float.parseFloat(values[which]) * 1000);
                _quickSettingSkipSecText.setText(String.format("%.1f", (double) _skipMs / 1000));
                // Runs after _defaultSkipMs holds the new value, so it works with the chosen
                // interval. The label is then set from that same value.
                UpdateSkipValue();
                _quickSettingSkipSecText.setText(String.format("%.1f", (double)_defaultSkipMs / 1000));
                _quickSettingsCommonDialog.dismiss();
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the reference on any dismissal, including back or an outside tap, keeps
                // the field from pointing at a closed dialog.
                _quickSettingsCommonDialog = null;
            }
        });
        _quickSettingsCommonDialog = builder.create();
        _quickSettingsCommonDialog.show();
    }

    private int getQuickSettingSkipSecIndex() {
        // Matches by exact text, so the array entry must be written as this code formats it. For
        // example, 3000 ms becomes "3.0", and "3" would not match.
        String secString = String.format("%.1f", (double)_defaultSkipMs / 1000);
        // If no entry matches, the first entry is preselected.
        int index = 0;
        String[] secValues = getResources().getStringArray(R.array.video_skip_secs);
        for (int i = 0; i < secValues.length; i++) {
            if (secValues[i].equals(secString)) {
                index = i;
                break;
            }
        }
        return index;
    }

    public void onClickQuickSettingsSkipRowPlaying(View v) {
        _isQuickSettingSkipPlayingButton.setChecked(!_isSkipPlayingDisplay);
    }

    /**
     * Flips the tap-sound switch so its listener loads or unloads the sample and updates the rows.
     */
    public void onClickQuickSettingsTapRowEnable(View v) {
        _isQuickSettingTouchSound.setChecked(!_isTapSe);
    }

    public void onClickQuickSettingsTapRowSeFile(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.pref_key_common_touch_sound_file_title);
        // The dialog uses zero-based positions while _tapSeIndex is one-based, so the current
        // choice is shifted down by one.
        int index = _tapSeIndex - 1;
        builder.setSingleChoiceItems(getResources().getStringArray(R.array.se_sources), index, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                _isChangeQuickSettingsCommon = true;
                // Converts the chosen position back to one-based, so picking the first entry
                // (which 0) stores 1.
                _tapSeIndex = which + 1;
                _tapSeResourceId = getSeRaw(_tapSeIndex);
                _quickSettingTouchSeName.setText(_seSourceNames.getString(_tapSeIndex - 1));
                // A new sample is loaded only while tap sound is on. Otherwise only the resource
                // ID changes, and loadTapSeSound picks it up when the sound is switched on.
                if (_isTapSe) {
                    _tapSeSoundPool.unload(_tapSeId);
                    loadTapSeSound();
                }
                _quickSettingsCommonDialog.dismiss();
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                _quickSettingsCommonDialog = null;
            }
        });
        _quickSettingsCommonDialog = builder.create();
        _quickSettingsCommonDialog.show();
    }

    /**
     * Flips the tap-marker switch so its listener adds or removes tap handling.
     */
    public void onClickQuickSettingsTapViewRowEnable(View v) {
        _isQuickSettingTouchView.setChecked(!_isTapViewed);
    }

}
