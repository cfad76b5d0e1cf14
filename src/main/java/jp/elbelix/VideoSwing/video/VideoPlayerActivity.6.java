/*
 * Plays a video with ExoPlayer on a zoomable, mirrorable surface and runs a quick-settings panel
 * whose values live in this activity's fields. The panel's handlers change those fields and set
 * one of two change flags. saveQuickSettingData then writes app-wide values to the default
 * SharedPreferences and folder values to the database, clearing each flag first. initVideo builds
 * the player, attaches the surface, time bar and listeners, and prepares the media at
 * _playRangeStart. Bookmark choice changes _currentBookmarkIndex and then seeks to the new range
 * start. A storage-permission check comes before readyPlay, and a refusal either only toasts or
 * also closes the activity, depending on _currentImagePickerType.
 */
package jp.elbelix.VideoSwing.video;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.util.EventLogger;
import androidx.media3.ui.DefaultTimeBar;
import androidx.media3.ui.PlayerControlView;
import androidx.media3.ui.TimeBar;
import androidx.preference.PreferenceManager;
import com.otaliastudios.zoom.ZoomSurfaceView;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import jp.elbelix.VideoSwing.R;
import jp.elbelix.VideoSwing.db.AppDatabaseSingleton;
import jp.elbelix.VideoSwing.video.custom.CustomRenderersFactory;
import jp.elbelix.VideoSwing.video.lib.DemoUtil;

public class VideoPlayerActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Kept as a long but saved to preferences through an int cast, so values beyond the int range
     * are truncated.
     */
    long _tapFadeOutTime;
    int _tapColor;
    /**
     * Move and Info mark a permission request made for picking an image: a refusal then only shows
     * a toast, while None closes the activity.
     */
    private enum ImagePickerType {
        None, Move, Info
    }
    private ConstraintLayout _quickSettingsLayout;
    private TableRow _quickSettingRowSkipSec;
    private TableRow _quickSettingRowSkipSkipPlaying;
    private TableRow _quickSettingRowTouchSe;
    private TableRow _quickSettingRowSeVolume;
    private TableRow _quickSettingRowTouchColor;
    private ImageView _quickSettingTouchColor;
    private TableRow _quickSettingRowTouchSize;
    private TableRow _quickSettingRowTouchFadeOutTime;
    private TextView _quickSettingYouTubeQualityId;
    private AlertDialog _quickSettingsCommonDialog;
    /**
     * Start of the playback range in milliseconds: the media is prepared from here, and playback
     * seeks back here on reaching the end and after a bookmark change.
     */
    private long _playRangeStart;
    /**
     * Scale and offsets of the zoom view; any value other than 1, 0, 0 makes a video-size change
     * reapply zoom and move.
     */
    private float _videoScale;
    private float _videoPosX;
    private float _videoPosY;
    private boolean _isVideoSkipSettingVisible;
    private DataSource.Factory _dataSourceFactory;
    private CustomRenderersFactory _customRenderersFactor;
    private ExoPlayer _player;
    private DefaultTimeBar _timebar;
    private MirrorableZoomSurfaceView _videoPlayer;
    private PlayerControlView _videoController;
    private float _videoVolume;
    /**
     * Parallel lists for the ten bookmark slots, indexed by _currentBookmarkIndex; a slot with
     * both values at or below 0 is empty, and an end at or below 0 is shown as the full duration.
     */
    private ArrayList<Long> _trimTimeStarts;
    private ArrayList<Long> _trimTimeEnds;
    private int _currentBookmarkIndex;
    private ImagePickerType _currentImagePickerType;
    private boolean _isMirrored;
    /**
     * Milliseconds; saved to the database in whole seconds, e.g. 15000 becomes 15 and 5500 becomes
     * 5.
     */
    private long _defaultSkipMs;
    private boolean _isSkipPlayingDisplay;
    private int _folderId;
    /**
     * Applied as the surface frame rate on API 31 and up, and only when it is not 60.
     */
    private float _fps;
    private ActivityResultLauncher<String> _requestStoragePermissionLauncher;
    int _tapSize;
    private boolean _isTapSe;
    private int _tapSeIndex;
    /**
     * Fraction saved as an integer percent, e.g. 0.75 is stored as 75; _videoVolume is saved the
     * same way.
     */
    private float _tapVolume;
    /**
     * Index into the youtube_quality_sources string array; saved as a string.
     */
    private int _youTubeQualityId;
    /**
     * Change flags read and cleared by saveQuickSettingData: Common covers preference-backed
     * values, Folder covers the database row for _folderId.
     */
    private boolean _isChangeQuickSettingsCommon;
    private boolean _isChangeQuickSettingsFolder;
    private boolean _isTapViewed;

    /**
     * Repeat mode is off, so looping is done here: on STATE_ENDED it seeks to window 0 at
     * _playRangeStart rather than to 0.
     */
    private class PlayerEventListener implements Player.Listener {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            if (playbackState == Player.STATE_ENDED) {
                Toast.makeText(getApplicationContext(), "Repeat", Toast.LENGTH_SHORT).show();
                _player.seekTo(0, _playRangeStart);
            }
        }

        @Override
        public void onTracksChanged(Tracks tracks) {
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            Log.i("音トレ", "VideoPlayer Error:" + error.getMessage());
            // Falling behind a live window is recovered by jumping to the default position and
            // preparing again; every other error is only logged.
            if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                _player.seekToDefaultPosition();
                _player.prepare();
            }
        }
    }

    /**
     * The chosen colour goes into _tapColor and sets the common change flag, so it is written on
     * the next save rather than at once.
     */
    public void onClickQuickSettingsTapViewColorPicker(View v) {
        new ColorPickerDialog.Builder(this)
                .setTitle(getString(R.string.pref_key_common_touch_color_dialog_title))
                .setPreferenceName(getString(R.string.pref_key_common_touch_color_code))
                .setPositiveButton(getString(R.string.com_confirm),
                        new ColorEnvelopeListener() {
                            @Override
                            public void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
                                _isChangeQuickSettingsCommon = true;
                                _tapColor = envelope.getColor();
                                // SRC_IN tints the preview icon with the chosen colour while
                                // keeping the icon's own shape.
                                _quickSettingTouchColor.setColorFilter(_tapColor, PorterDuff.Mode.SRC_IN);
                            }
                        })
                .setNegativeButton(getString(R.string.com_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                .attachAlphaSlideBar(true)
                .attachBrightnessSlideBar(true)
                .setBottomSpace(12)
                .show();
    }

    /**
     * Picking a different index saves it at once with a synchronous commit, then flushes other
     * pending changes. A second dialog follows: its close button dismisses the list dialog and
     * finishes the activity, and its cancel-labelled button only closes itself.
     */
    public void onClickQuickSettingsTapYouTubeQuality(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.settings_common_youtube_quality_title);
        builder.setSingleChoiceItems(getResources().getStringArray(R.array.youtube_quality_sources), _youTubeQualityId, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                // Tapping the index already selected does nothing.
                if(which != _youTubeQualityId) {
                    _youTubeQualityId = which;
                    updateQuickSettingYouTubeQualityName();
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(getString(R.string.pref_key_common_youtube_quality_id), String.valueOf(_youTubeQualityId));
                    editor.commit();
                    saveQuickSettingData();
                    new AlertDialog.Builder(VideoPlayerActivity.this)
                            .setTitle(R.string.com_confirmation)
                            .setMessage(R.string.dialog_info_change_youtube_quality_reload_message)
                            .setPositiveButton(R.string.com_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setNegativeButton(R.string.com_close, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    _quickSettingsCommonDialog.dismiss();
                                    finish();
                                }
                            }).show();
                }
            }
        });
        // Drops the reference once the list dialog is gone.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                _quickSettingsCommonDialog = null;
            }
        });

        _quickSettingsCommonDialog = builder.create();
        _quickSettingsCommonDialog.show();
    }

    private void updateQuickSettingYouTubeQualityName() {
        // _youTubeQualityId must be a valid index into the array or this throws.
        _quickSettingYouTubeQualityId.setText(getResources().getStringArray(R.array.youtube_quality_sources)[_youTubeQualityId]);
    }

    private void applyVisibleQuickSettingSkip() {
        // GONE also removes the rows from the layout, so the table closes up around them.
        int visibility = _isVideoSkipSettingVisible ? View.VISIBLE : View.GONE;
        _quickSettingRowSkipSec.setVisibility(visibility);
        _quickSettingRowSkipSkipPlaying.setVisibility(visibility);
    }

    private void applyVisibleQuickSettingTapSound() {
        int visibility = _isTapSe ? View.VISIBLE : View.GONE;
        _quickSettingRowTouchSe.setVisibility(visibility);
        _quickSettingRowSeVolume.setVisibility(visibility);
    }

    private void applyVisibleQuickSettingTapView() {
        int visibility = _isTapViewed ? View.VISIBLE : View.GONE;
        _quickSettingRowTouchColor.setVisibility(visibility);
        _quickSettingRowTouchSize.setVisibility(visibility);
        _quickSettingRowTouchFadeOutTime.setVisibility(visibility);
    }

    /**
     * Tapping the panel's background both hides it and saves, so closing the panel is what saves
     * the changes.
     */
    public void onClickQuickSettingsPopupBackground(View v) {
        _quickSettingsLayout.setVisibility(View.GONE);
        saveQuickSettingData();
    }

    /**
     * Each flag is cleared before writing, so repeated calls write only once per change. Common
     * values are committed synchronously. Folder values go through a DAO call subscribed on the
     * RxJava io scheduler with an empty completion handler, so this method does not wait for the
     * database.
     */
    private void saveQuickSettingData() {
        if(_isChangeQuickSettingsCommon) {
            _isChangeQuickSettingsCommon = false;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = prefs.edit();
            // Fraction to percent with truncation, e.g. 0.805 becomes 80.
            editor.putInt(getString(R.string.pref_key_common_video_volume), (int)(_videoVolume * 100));
            editor.putBoolean(getString(R.string.pref_key_common_touch_sound_tap_flag), _isTapSe);
            editor.putString(getString(R.string.pref_key_common_touch_sound_file), String.valueOf(_tapSeIndex));
            editor.putInt(getString(R.string.pref_key_common_touch_sound_volume), (int)(_tapVolume * 100));
            editor.putBoolean(getString(R.string.pref_key_common_touch_view_flag), _isTapViewed);
            editor.putInt(getString(R.string.pref_key_common_touch_color_code), _tapColor);
            editor.putInt(getString(R.string.pref_key_common_touch_view_size), _tapSize);
            editor.putInt(getString(R.string.pref_key_common_touch_view_fade_out_time), (int)_tapFadeOutTime);
            editor.commit();
        }
        if(_isChangeQuickSettingsFolder) {
            _isChangeQuickSettingsFolder = false;
            // Stores the skip visibility, the skip length in seconds and the skip-while-playing
            // flag against _folderId.
            AppDatabaseSingleton.getInstance(getApplicationContext())
                    .folderDao()
                    .updateQuickSettings(_folderId, _isVideoSkipSettingVisible, _defaultSkipMs / 1000L, _isSkipPlayingDisplay)
                    .subscribeOn(Schedulers.io())
                    .subscribe(() -> {
                    });
        }
    }

    public void onClickQuickSettingsPlayTutorial(View v) {
        // チュートリアルボタンのコールバック
        onClickQuickSettingsPopupBackground(v);
        showTutorial(true);
    }

    /**
     * Trimming is turned off before the list is built. The formatted player duration is used as
     * the end text for slots that have a start but no end.
     */
    private void changeBookmark() {
        disableTrimming();
        String strDefaultTrimEnd = new SimpleDateFormat("mm:ss", Locale.US).format(_player.getDuration());
        // Ten fixed slots, shown 1 to 10 for indices 0 to 9; both trim lists must hold at least
        // ten entries.
        String[] strings = new String[]{
                " 1: " + getDisplayBookmarkList(0, strDefaultTrimEnd),
                " 2: " + getDisplayBookmarkList(1, strDefaultTrimEnd),
                " 3: " + getDisplayBookmarkList(2, strDefaultTrimEnd),
                " 4: " + getDisplayBookmarkList(3, strDefaultTrimEnd),
                " 5: " + getDisplayBookmarkList(4, strDefaultTrimEnd),
                " 6: " + getDisplayBookmarkList(5, strDefaultTrimEnd),
                " 7: " + getDisplayBookmarkList(6, strDefaultTrimEnd),
                " 8: " + getDisplayBookmarkList(7, strDefaultTrimEnd),
                " 9: " + getDisplayBookmarkList(8, strDefaultTrimEnd),
                "10: " + getDisplayBookmarkList(9, strDefaultTrimEnd),
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A new selection updates _currentBookmarkIndex and calls updateRangeProgress. The seek is
        // posted 250 ms later on the main looper and reads _playRangeStart only when it runs.
        builder.setSingleChoiceItems(strings, _currentBookmarkIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(which != _currentBookmarkIndex) {
                    _currentBookmarkIndex = which;
                    updateRangeProgress();
                    new Handler(Looper.getMainLooper()).postDelayed(
                            new Runnable() {
                                public void run() {
                                    _player.seekTo(_playRangeStart);
                                }
                            }, 250);
                }
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        hideNavigationBar();
                        delayApplyZoomAndMove();
                    }
                })
                .setPositiveButton(R.string.com_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.show();
    }

    /**
     * Returns "start-end" as mm:ss, or the no-data text when both values are at or below 0. For
     * example, start 30000 with end 0 gives "00:30-" plus the duration text, and start 0 with end
     * 45000 gives "00:00-00:45".
     */
    private String getDisplayBookmarkList(int index, String strDefaultTrimEnd) {
        long trimStart = _trimTimeStarts.get(index);
        long trimEnd = _trimTimeEnds.get(index);
        if(trimStart <= 0 && trimEnd <= 0) {
            return getString(R.string.video_player_bookmark_list_no_data);
        } else {
            return new SimpleDateFormat("mm:ss", Locale.US).format(_trimTimeStarts.get(index)) + "-" +
                    (_trimTimeEnds.get(index) > 0 ? new SimpleDateFormat("mm:ss", Locale.US).format(_trimTimeEnds.get(index)) : strDefaultTrimEnd);
        }
    }

    /**
     * API 33 and up asks for READ_MEDIA_VIDEO, older versions for READ_EXTERNAL_STORAGE.
     */
    private static String getStoragePermission() {
        return Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    /**
     * When the permission is already granted, it goes straight to readyPlay; otherwise it asks
     * through _requestStoragePermissionLauncher.
     */
    private void askReadStoragePermission() {
        if(ActivityCompat.checkSelfPermission(this, getStoragePermission()) == PackageManager.PERMISSION_GRANTED) {
            readyPlay();
        } else {
            _requestStoragePermissionLauncher.launch(getStoragePermission());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean canAccess = true;
        for (int grantResult : grantResults) {
            canAccess &= grantResult == PackageManager.PERMISSION_GRANTED;
        }
        if(!canAccess) {
            showRejectRequestPermission();
            return;
        }
        switch (requestCode) {
            case 1010:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    addGalleryImage();
                } else if(_currentImagePickerType == ImagePickerType.Move || _currentImagePickerType == ImagePickerType.Info) {
                    Toast.makeText(getApplicationContext(),  R.string.video_player_error_image_permission, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.video_player_error_permission_play, Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            default:
        }
    }

    /**
     * Refusal during image picking keeps the player open; any other refusal closes the activity
     * after the toast.
     */
    private void showRejectRequestPermission() {
        if(_currentImagePickerType == ImagePickerType.Move || _currentImagePickerType == ImagePickerType.Info) {
            Toast.makeText(getApplicationContext(), R.string.video_player_error_image_permission, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), R.string.video_player_error_permission, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void hideNavigationBar() {
        // Sticky immersive mode lets a swipe show the bars briefly, after which they hide again.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Order matters here. The player is built and given its listeners, and the surface is wired;
     * only then is the media set at _playRangeStart and prepared. The volume is set after prepare,
     * then doneInitVideo runs. With playWhenReady false, preparing does not start playback on its
     * own.
     */
    private void initVideo(final String uriElement) {
        _dataSourceFactory = DemoUtil.getDataSourceFactory(getApplicationContext());
        ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(getApplicationContext());
        setRenderersFactory(playerBuilder, false);
        _player = playerBuilder.build();
        _player.addListener(new PlayerEventListener());
        _player.addAnalyticsListener(new EventLogger());
        _player.setAudioAttributes(AudioAttributes.DEFAULT, true);

        _player.setPlayWhenReady(false);

        _player.addListener(new Player.Listener() {
            @Override
            public void onVideoSizeChanged(@NonNull VideoSize videoSize) {
                // Sizes of zero are skipped; setContentSize gives the zoom view the video's
                // dimensions. Zoom and move are reapplied only when they differ from the defaults.
                if(videoSize.width > 0 && videoSize.height > 0) {
                    _videoPlayer.setContentSize(videoSize.width, videoSize.height);
                    if(_videoScale != 1F || _videoPosX != 0F || _videoPosY != 0F) {
                        delayApplyZoomAndMove();
                    }
                }
            }
        });

        // Attaches the player whenever the zoom surface is created later; the check after this
        // block covers a surface that already exists.
        _videoPlayer.addCallback(new ZoomSurfaceView.Callback() {

            @Override
            public void onZoomSurfaceCreated(@NonNull ZoomSurfaceView zoomSurface) {
                if (_player != null) {
                    _player.setVideoSurface(zoomSurface.getSurface());
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_message_video_load) + " ErrorCode=1000", Toast.LENGTH_LONG).show();
                }
                try {
                    // Frame-rate hints need API 31; any exception is swallowed so a failed hint
                    // does not stop the surface setup.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && _fps != 60) {
                        zoomSurface.getSurface().setFrameRate(_fps, Surface.FRAME_RATE_COMPATIBILITY_FIXED_SOURCE, Surface.CHANGE_FRAME_RATE_ALWAYS);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onZoomSurfaceDestroyed(@NonNull ZoomSurfaceView zoomSurface) {
            }
        });

        // Without this, a surface created before the callback was added would never reach the
        // player.
        if (_videoPlayer.getSurface() != null) {
            _player.setVideoSurface(_videoPlayer.getSurface());
        }
        // Off because PlayerEventListener loops back to the range start itself.
        _player.setRepeatMode(Player.REPEAT_MODE_OFF);

        _videoController.setPlayer(_player);

        MediaItem mediaItem = MediaItem.fromUri(uriElement);
        _player.setMediaItem(mediaItem, _playRangeStart);
        _player.prepare();
        _player.setVolume(_videoVolume);

        doneInitVideo();

        if(_isTapViewed) {
            addTapEvent();
        }

        // Seeks on every scrub move, so the frame follows the thumb; the seek is skipped while
        // _player is null.
        _timebar.addListener(new TimeBar.OnScrubListener() {
            @Override
            public void onScrubStart(@NonNull TimeBar timeBar, long position) {

            }

            @Override
            public void onScrubMove(@NonNull TimeBar timeBar, long position) {
                if(_player != null) {
                    _player.seekTo(0, position);
                }
            }

            @Override
            public void onScrubStop(@NonNull TimeBar timeBar, long position, boolean canceled) {

            }
        });
    }

    /**
     * Keeps the factory in _customRenderersFactor; the extension renderer mode is always forced
     * off, whatever preferExtensionDecoders is passed to the builder.
     */
    private void setRenderersFactory(ExoPlayer.Builder playerBuilder, boolean preferExtensionDecoders) {
        _customRenderersFactor =
                DemoUtil.buildRenderersFactory(this, preferExtensionDecoders);
        playerBuilder.setRenderersFactory(
                _customRenderersFactor.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF));
    }

    private void applyMirrorEffect() {
        // Does nothing until the view exists; requestRender redraws so the new mirroring shows at
        // once.
        if(_videoPlayer == null) return;
        _videoPlayer.setMirrored(_isMirrored);
        _videoPlayer.requestRender();
    }
}
