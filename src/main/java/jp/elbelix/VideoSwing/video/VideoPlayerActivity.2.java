/*
 * Runs a video player screen where one click handler takes every control tap. Taps seek by a step,
 * toggle mirror, trimming and move modes, open an image picker, and start or pause playback.
 * Starting playback also starts a 250 ms timer that loops the position back to the trim range
 * start once it passes the range end; pausing disposes that timer and restores the controls.
 * Mirror, zoom and pan values are saved per song through the song DAO on an IO thread. Rotating
 * the screen swaps the landscape and portrait info buttons and rebuilds the layout params of the
 * icon rows.
 */
package jp.elbelix.VideoSwing.video;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.DefaultTimeBar;
import androidx.media3.ui.PlayerControlView;
import com.google.android.material.slider.RangeSlider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import jp.elbelix.VideoSwing.R;
import jp.elbelix.VideoSwing.db.AppDatabaseSingleton;
import jp.elbelix.VideoSwing.firebase.MyAnalytics;

/**
 * Handles both taps and long presses. When _isLongClickPause is set, a tap can only start playback
 * and a long press can only pause it; otherwise both toggle.
 */
public class VideoPlayerActivity extends AppCompatActivity implements View.OnClickListener,
        View.OnLongClickListener {

    /**
     * Row key passed to updateMirror and updateMove, so settings saved here land on this song.
     */
    private int _songId;

    // 動画プレイヤー
    private ExoPlayer _player;
    /**
     * Non-null only while the repeat timer runs: assigned when play starts, disposed and nulled in
     * processVideoStop.
     */
    private Disposable _playingDisposable;
    private DefaultTimeBar _timebar;
    /**
     * Its enabled state doubles as the trimming on/off flag; onClick and processVideoStop test
     * isEnabled() to decide what to do.
     */
    private RangeSlider _rangeProgress;
    private ImageView _playOrPauseButton;
    private PlayerControlView _videoController;
    private RelativeLayout _videoRewindLayout;
    private RelativeLayout _videoForwardLayout;
    private RelativeLayout _tapLayout;
    private TextView _tapToPlayText;
    private MirrorableZoomSurfaceView _videoPlayer;

    /**
     * Millisecond position where the play-from-top button and the repeat timer seek to.
     */
    private long _playRangeStart;
    /**
     * Millisecond position the repeat timer compares against; playback past it jumps back to
     * _playRangeStart.
     */
    private long _playRangeEnd;
    /**
     * Step in milliseconds for the rewind and forward buttons; for example 12000 ms current and
     * 5000 ms step seeks to 7000 ms.
     */
    private long _skipMs;
    /**
     * Together with _isSkipPlayingDisplay, decides whether the skip buttons show while playing or
     * only while paused.
     */
    private boolean _isVideoSkipSettingVisible;
    private boolean _isSkipPlayingDisplay;
    private boolean _isTutorialed;
    /**
     * Latch that makes showFirstPlayUI do its work at most once.
     */
    private boolean _firstPlayPushed;
    private boolean _isTapViewed;
    /**
     * When true, tap only starts playback and long press only pauses it.
     */
    private boolean _isLongClickPause;

    // Move movie position
    ActivityResultLauncher<Intent> _galleryLauncher;
    private View _selectPictureLayout;
    private ImageView _selectPictureImage;
    private Button _selectVisiblePictureButton;
    private Button _selectPictureButton;
    private TextView _moveText;
    private TextView _mirrorText;
    private TextView _trimmingText;
    /**
     * True while zoom and pan gestures are enabled; disableMove clears it and saves the new view
     * state.
     */
    private boolean _isVideoMoving;
    /**
     * Set once disableMove has written a changed zoom or pan.
     */
    private boolean _isFirstScaleChanged;
    private boolean _isMirrored;

    // Trimming Quick Setting
    private View _trimmingQuickLayout;

    /**
     * Zoom and pan last saved; disableMove compares against these so an unchanged view causes no
     * database write.
     */
    private float _videoScale;
    private float _videoPosX;
    private float _videoPosY;
    // 最後に表示したToast(次の表示前にキャンセルする)
    private Toast _uniqueToast;
    /**
     * Records which purpose the image picker was launched for, Move or Info.
     */
    private ImagePickerType _currentImagePickerType;
    private ConstraintLayout _layoutPreBookmarkLayout;

    /**
     * Purpose of the picker launch; None means no pending launch.
     */
    private enum ImagePickerType {
        None,
        Move,
        Info
    }

    /**
     * Views are looked up by id, so this must run after the layout is inflated and after the
     * fields used here are assigned. Long-press listeners are not set here.
     */
    private void initListeners() {
        _playOrPauseButton.setOnClickListener(this);
        findViewById(R.id.button_close).setOnClickListener(this);
        findViewById(R.id.image_video_rewind).setOnClickListener(this);
        findViewById(R.id.image_video_forward).setOnClickListener(this);
        findViewById(R.id.button_seek_top).setOnClickListener(this);
        findViewById(R.id.layout_sound_lag).setOnClickListener(this);
        findViewById(R.id.layout_info_landscape).setOnClickListener(this);
        findViewById(R.id.layout_info_portrait).setOnClickListener(this);
        findViewById(R.id.layout_playback_speed).setOnClickListener(this);
        findViewById(R.id.image_fullscreen).setOnClickListener(this);
        findViewById(R.id.layout_mirror).setOnClickListener(this);
        findViewById(R.id.layout_move).setOnClickListener(this);
        findViewById(R.id.image_quick_settings).setOnClickListener(this);
        findViewById(R.id.layout_trimming).setOnClickListener(this);
        findViewById(R.id.layout_bookmark).setOnClickListener(this);
        _layoutPreBookmarkLayout.setOnClickListener(this);
        _selectPictureButton.setOnClickListener(this);
        _selectVisiblePictureButton.setOnClickListener(this);
        findViewById(R.id.button_trimming_quick_start).setOnClickListener(this);
        findViewById(R.id.button_trimming_quick_end).setOnClickListener(this);
    }

    /**
     * Reapplies zoom and move first, then redoes the icon layout for the new orientation.
     */
    public void onConfigurationChanged(Configuration conf) {
        super.onConfigurationChanged(conf);

        this.veryDelayApplyZoomAndMove();
        
        // レイアウト調整（画面回転対応）
        setupOrientationLayout();
    }
    
    // 画面向きに応じレイアウトを調整
    private void setupOrientationLayout() {
        // Reads orientation from the current resources, which already hold the new configuration
        // once super has run.
        int orientation = this.getResources().getConfiguration().orientation;
        
        if (orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            // 横画面: 通常レイアウトを表示、ポートレートレイアウトを非表示
            this.findViewById(R.id.layout_info_landscape).setVisibility(View.VISIBLE);
            this.findViewById(R.id.layout_info_portrait).setVisibility(View.GONE);
            restoreIconsLayoutLandscape();
        } else {
            this.findViewById(R.id.layout_info_landscape).setVisibility(View.GONE);
            this.findViewById(R.id.layout_info_portrait).setVisibility(View.VISIBLE);
            adjustIconsLayoutPortrait();
        }
    }
    
    // 縦画面アイコン配置
    private void adjustIconsLayoutPortrait() {
        // 左グループ(5つのアイコン)を左側に配置
        LinearLayout leftLayout = this.findViewById(R.id.layout_icons_left);
        // Zero width plus weights splits the row 5:2 between the groups. With a 700 px row the
        // left group gets 500 px and the right 200 px, so all seven icons end up 100 px wide.
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftParams.weight = 5f;
        leftLayout.setLayoutParams(leftParams);
        
        // 各アイコンの幅を均等に設定
        int leftCount = 5;
        int[] leftIds = {
            R.id.image_quick_settings,
            R.id.layout_trimming,
            R.id.layout_move,
            R.id.layout_mirror,
            R.id.layout_sound_lag
        };
        // Icons not found in the group are skipped, so a layout missing one of them does not
        // crash.
        for (int i = 0; i < leftCount; i++) {
            View child = leftLayout.findViewById(leftIds[i]);
            if (child != null) {
                LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.WRAP_CONTENT);
                childParams.weight = 1f;
                child.setLayoutParams(childParams);
            }
        }
        
        // 右グループ(2つのアイコン)を右側に配置
        LinearLayout rightLayout = this.findViewById(R.id.layout_icons_right);
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightParams.weight = 2f;
        rightLayout.setLayoutParams(rightParams);
        
        // 右グループの各アイコンの幅を均等に設定
        int rightCount = 2;
        int[] rightIds = {
            R.id.layout_playback_speed,
            R.id.image_fullscreen
        };
        for (int i = 0; i < rightCount; i++) {
            View child = rightLayout.findViewById(rightIds[i]);
            if (child != null) {
                LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.WRAP_CONTENT);
                childParams.weight = 1f;
                child.setLayoutParams(childParams);
            }
        }
    }
    
    // 横画面向けアイコン配置
    private void restoreIconsLayoutLandscape() {
        
        // Fixed landscape sizes; each call to dpToPx rounds to the nearest pixel.
        int iconSmallSize = dpToPx(30);  // 幅と高さを統一(30dp)
        int iconLargeWidth = dpToPx(40);  // 幅(40dp)
        int iconLargeHeight = dpToPx(60); // 高さ(60dp)
        int marginSmall = dpToPx(5);
        int marginMedium = dpToPx(40);
        
        // 左グループの親のweightをリセット
        LinearLayout leftLayout = this.findViewById(R.id.layout_icons_left);
        // Weight 0 with WRAP_CONTENT undoes the portrait weighting, so the group sizes to its
        // icons again.
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        leftParams.weight = 0f;
        leftLayout.setLayoutParams(leftParams);
        
        // image_quick_settings: 元のサイズ(30dp x 30dp)
        View quickSettings = leftLayout.findViewById(R.id.image_quick_settings);
        if (quickSettings != null) {
            LinearLayout.LayoutParams quickParams = new LinearLayout.LayoutParams(
                    iconSmallSize, iconSmallSize);
            quickParams.setMarginStart(marginSmall);
            quickSettings.setLayoutParams(quickParams);
        }
        
        // layout_trimming, layout_move, layout_mirror, layout_sound_lag: 広い幅
        int[] largeIcons = {
            R.id.layout_trimming,
            R.id.layout_move,
            R.id.layout_mirror,
            R.id.layout_sound_lag
        };
        for (int iconId : largeIcons) {
            View icon = leftLayout.findViewById(iconId);
            if (icon != null) {
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                        iconLargeWidth, iconLargeHeight);
                iconParams.setMarginStart(marginMedium);
                icon.setLayoutParams(iconParams);
            }
        }
        
        // 右グループの親のweightをリセット
        LinearLayout rightLayout = this.findViewById(R.id.layout_icons_right);
        // The right group fills the remaining width, and its icons are sized explicitly below.
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rightParams.weight = 0f;
        rightLayout.setLayoutParams(rightParams);
        
        // layout_info_landscape: 元のサイズ
        View infoLandscape = rightLayout.findViewById(R.id.layout_info_landscape);
        if (infoLandscape != null) {
            LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(
                    iconLargeWidth, iconLargeHeight);
            infoParams.setMarginEnd(marginMedium);
            infoLandscape.setLayoutParams(infoParams);
        }
        
        // layout_playback_speed: 元のサイズ
        View playbackSpeed = rightLayout.findViewById(R.id.layout_playback_speed);
        if (playbackSpeed != null) {
            LinearLayout.LayoutParams speedParams = new LinearLayout.LayoutParams(
                    iconLargeWidth, iconLargeHeight);
            speedParams.setMarginEnd(marginMedium);
            playbackSpeed.setLayoutParams(speedParams);
        }
        
        // image_fullscreen: 元のサイズ
        View fullscreen = rightLayout.findViewById(R.id.image_fullscreen);
        if (fullscreen != null) {
            LinearLayout.LayoutParams fullscreenParams = new LinearLayout.LayoutParams(
                    iconSmallSize, iconSmallSize);
            fullscreenParams.setMarginEnd(marginSmall);
            fullscreen.setLayoutParams(fullscreenParams);
        }
    }
    
    // DPをPixelに変換
    private int dpToPx(int dp) {
        float density = this.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest: 30 dp at density 2.75 gives 82.5 + 0.5 =
        // 83 px.
        return (int) ((dp * density) + 0.5f);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.button_play_or_pause) {
            // With long-click pause on, a tap while playing is ignored so only a long press can
            // pause.
            if (_isLongClickPause && _player.isPlaying()) {
                return;
            }
            clickPlayOrPause();
        } else if (viewId == R.id.image_video_rewind) {
            // Seeks back by _skipMs from the current position, then shows the new time in a toast.
            _player.seekTo(_player.getCurrentPosition() - _skipMs);
            showCurrentPosition();

        } else if (viewId == R.id.image_video_forward) {
            _player.seekTo(_player.getCurrentPosition() + _skipMs);
            showCurrentPosition();

        } else if (viewId == R.id.button_seek_top) {
            // Jumps to item 0 at the trim range start rather than position zero.
            _player.seekTo(0, _playRangeStart);

        } else if (viewId == R.id.layout_sound_lag) {
            changeSoundLag();

        } else if (viewId == R.id.layout_info_portrait || viewId == R.id.layout_info_landscape) {
            showInfo();

        } else if (viewId == R.id.layout_playback_speed) {
            changePlaybackSpeed();

        } else if (viewId == R.id.image_fullscreen) {
            // Hides the controller and the picture overlay so the video fills the view; only a
            // later tap restores the controller.
            _videoController.hide();
            _selectPictureLayout.setVisibility(View.GONE);

        } else if (viewId == R.id.layout_mirror) {
            // ミラーモードのtoggle
            _isMirrored = !_isMirrored;
            
            // ミラーモードを適用
            applyMirrorEffect();
            
            // テキスト表示を更新
            if (_mirrorText != null) {
                // Label mirrors the toggled flag before the setting is persisted.
                _mirrorText.setText(_isMirrored ? "ON" : "OFF");
            }
            
            // データベースにミラー設定を保存
            AppDatabaseSingleton.getInstance(getApplicationContext()).songDao()
                    .updateMirror(_songId, _isMirrored ? 1 : 0)
                    .subscribeOn(Schedulers.io())
                    .subscribe(() -> {
                    });

        } else if (viewId == R.id.layout_trimming) {
            // Trimming mode follows the range slider's enabled state: enabling it locks the main
            // time bar and shows the quick start/end buttons.
            if (_rangeProgress.isEnabled()) {
                disableTrimming();
            } else {
                _rangeProgress.setEnabled(true);
                _timebar.setEnabled(false);
                _trimmingText.setText("ON");
                _rangeProgress.setAlpha(1f);
                _trimmingQuickLayout.setVisibility(View.VISIBLE);
                showTutorialTrimmingQuick();
            }

        } else if (viewId == R.id.button_trimming_quick_start) {
            // Takes the current playback position as the new range start; setTrimmingQuick gets
            // true for start and false for end.
            _playRangeStart = _player.getCurrentPosition();
            this.setTrimmingQuick(true);
        } else if (viewId == R.id.button_trimming_quick_end) {
            _playRangeEnd = _player.getCurrentPosition();
            this.setTrimmingQuick(false);
        } else if (viewId == R.id.layout_move) {
            // Turning move on enables every zoom and pan gesture and shows the picture overlay;
            // turning it off goes through disableMove so changes are saved.
            if (_isVideoMoving) {
                disableMove();
            } else {
                _isVideoMoving = true;
                _moveText.setText("ON");
                _videoPlayer.setZoomEnabled(true);
                _videoPlayer.setScrollEnabled(true);
                _videoPlayer.setFlingEnabled(true);
                _videoPlayer.setHorizontalPanEnabled(true);
                _videoPlayer.setVerticalPanEnabled(true);
                _selectPictureLayout.setVisibility(View.VISIBLE);
                this.changeImageSelectPictureOn();
                this.showTutorialSelectImage();
            }

        } else if (viewId == R.id.layout_pre_bookmark) {
            // Dismisses the pre-bookmark panel, runs the first-play UI and leaves the player
            // paused.
            _layoutPreBookmarkLayout.setVisibility(View.GONE);
            this.showFirstPlayUI();
            this.processVideoStop();

        } else if (viewId == R.id.layout_bookmark) {
            this.changeBookmark();
        } else if (viewId == R.id.image_quick_settings) {
            this.showQuickSettings();

        } else if (viewId == R.id.button_select_picture) {
            // Logs the event before the picker opens, whether or not an image is later chosen.
            MyAnalytics.getInstance(getApplicationContext()).sendEvent("UseSelectMoveImageStart");
            this.startImagePicker(ImagePickerType.Move);

        } else if (viewId == R.id.button_visible_picture) {
            // Toggles the overlay image; hiding it also releases the drawable.
            if (_selectPictureImage.getVisibility() == View.VISIBLE) {
                this.changeImageSelectPictureOff();
            } else {
                this.changeImageSelectPictureOn();
            }

        } else if (viewId == R.id.button_close) {
            this.finish();
        }
    }

    /**
     * Stores the purpose first, so the result callback can tell Move from Info.
     */
    private void startImagePicker(ImagePickerType type) {
        _currentImagePickerType = type;
        
        // Video選択用のImagePickerをそのまま使用
        Uri uri;
        // From Android Q the collection URI is built from the external volume name; older versions
        // use the fixed external content URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            uri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, uri);
        intent.setType("image/*");
        // The chosen image returns through _galleryLauncher's result callback.
        _galleryLauncher.launch(intent);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true in every case consumes the long press so no tap follows it. With
        // long-click pause on, a long press while paused is ignored.
        if (v.getId() == R.id.button_play_or_pause) {
            if (_isLongClickPause && !_player.isPlaying()) {
                return true;
            }
            clickPlayOrPause();
        }

        return true;
    }


    /**
     * Shows the overlay image and loads it from the stored content URI.
     */
    private void changeImageSelectPictureOn() {
        _selectPictureImage.setVisibility(View.VISIBLE);
        _selectVisiblePictureButton.setText(R.string.video_player_visible_picture_title_on);
        this.showSelectMoveImageContentUri();
    }

    /**
     * Clearing the drawable releases the bitmap along with hiding the view.
     */
    private void changeImageSelectPictureOff() {
        _selectPictureImage.setVisibility(View.GONE);
        _selectVisiblePictureButton.setText(R.string.video_player_visible_picture_title_off);
        _selectPictureImage.setImageDrawable(null);
    }

    /**
     * Toggles playback. On play it first ends move and trimming modes, so zoom and pan are saved
     * and the range slider is locked while the video runs.
     */
    private void clickPlayOrPause() {
        if (_player.isPlaying()) {
            processVideoStop();
        } else {
            // Keeps the display awake only while playing; processVideoStop clears the flag.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            disableMove();
            disableTrimming();
            _player.play();
            _playOrPauseButton.setImageResource(R.mipmap.video_pause);
            _videoController.setEnabled(false);
            _videoController.hide();
            // When the skip buttons are set to show only while paused, they are hidden for
            // playback.
            if (_isVideoSkipSettingVisible && !_isSkipPlayingDisplay) {
                _videoRewindLayout.setVisibility(View.GONE);
                _videoForwardLayout.setVisibility(View.GONE);
            }
            if (_isTapViewed) {
                _tapLayout.setVisibility(View.VISIBLE);
            }

            // 再生範囲の終端を越えたら先頭に戻してリピート
            _playingDisposable = Observable.interval(250, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long tick) throws Throwable {
                            if (_player.isPlaying()
                                    && _player.getCurrentPosition() > _playRangeEnd) {
                                _player.seekTo(0, _playRangeStart);
                                Toast.makeText(getApplicationContext(), "Repeat", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Throwable {
                        }
                    });
        }

        // Runs on both play and pause, so the first play or pause after the tutorial reveals the
        // video.
        this.showFirstPlayUI();
    }

    /**
     * Reverses everything play set up: screen-on flag, controller state, repeat timer, trimming
     * mode, skip buttons and tap overlay.
     */
    private void processVideoStop() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        _player.pause();
        _playOrPauseButton.setImageResource(R.mipmap.video_play);
        _videoController.setEnabled(true);
        _videoController.show();
        // Disposing stops the repeat timer; nulling it marks that no timer is running.
        if (_playingDisposable != null) {
            _playingDisposable.dispose();
            _playingDisposable = null;
        }
        if (_rangeProgress.isEnabled()) {
            disableTrimming();
        }
        if (_isVideoSkipSettingVisible && !_isSkipPlayingDisplay) {
            _videoRewindLayout.setVisibility(View.VISIBLE);
            _videoForwardLayout.setVisibility(View.VISIBLE);
        }
        _tapLayout.setVisibility(View.GONE);
    }

    /**
     * Acts only once the tutorial is done and before the first play. It reveals the video surface,
     * hides the tap-to-play hint and the pre-bookmark panel, and destroys the native ad.
     */
    private void showFirstPlayUI() {
        if (_isTutorialed && !_firstPlayPushed) {
            _firstPlayPushed = true;
            _videoPlayer.setVisibility(View.VISIBLE);
            _tapToPlayText.setVisibility(View.GONE);
            // Skip buttons meant to show during playback become visible here, the first time only.
            if (_isVideoSkipSettingVisible && _isSkipPlayingDisplay) {
                _videoRewindLayout.setVisibility(View.VISIBLE);
                _videoForwardLayout.setVisibility(View.VISIBLE);
            }
            _layoutPreBookmarkLayout.setVisibility(View.GONE);
            this.destroyNativeAd();
        }
    }

    /**
     * Does nothing unless move mode is on, so callers can invoke it freely before playback.
     */
    private void disableMove() {
        if (_isVideoMoving) {
            _isVideoMoving = false;
            _moveText.setText("OFF");
            _videoPlayer.setFlingEnabled(false);
            _videoPlayer.setZoomEnabled(false);
            _videoPlayer.setScrollEnabled(false);
            _videoPlayer.setHorizontalPanEnabled(false);
            _videoPlayer.setVerticalPanEnabled(false);
            this.changeImageSelectPictureOff();
            _selectPictureLayout.setVisibility(View.GONE);
            // Reads the zoom and pan the user ended on, to compare with the last saved values.
            float newScale = _videoPlayer.getZoom();
            float newPosX = _videoPlayer.getPanX();
            float newPosY = _videoPlayer.getPanY();
            // Writes to the database only if at least one value differs, then makes these values
            // the new baseline.
            if (newScale != _videoScale
                    || newPosX != _videoPosX
                    || newPosY != _videoPosY) {
                AppDatabaseSingleton.getInstance(getApplicationContext()).songDao()
                        .updateMove(_songId, newScale, newPosX, newPosY)
                        .subscribeOn(Schedulers.io())
                        .subscribe(() -> {
                        });
                _videoScale = newScale;
                _videoPosX = newPosX;
                _videoPosY = newPosY;
                _isFirstScaleChanged = true;
            }
        }
    }

    /**
     * Also hides the picture overlay and the quick trimming buttons and clears the overlay image.
     * It runs even when trimming was already off.
     */
    private void disableTrimming() {
        _rangeProgress.setEnabled(false);
        _timebar.setEnabled(true);
        _trimmingText.setText("OFF");
        _rangeProgress.setAlpha(0.55f);
        _selectPictureLayout.setVisibility(View.GONE);
        _selectPictureImage.setVisibility(View.GONE);
        _selectPictureImage.setImageDrawable(null);
        _trimmingQuickLayout.setVisibility(View.GONE);
    }

    /**
     * Cancels the previous toast so rapid seeks show only the latest time.
     */
    private void showCurrentPosition() {
        long current = _player.getCurrentPosition();
        if (_uniqueToast != null) {
            _uniqueToast.cancel();
        }
        // Formats minutes and seconds, then prefixes hours when non-zero. For 3,725,000 ms that
        // gives "02:05", and with hour 1 it becomes "01:02:05".
        String ms = new SimpleDateFormat("mm:ss", Locale.US).format(current);
        long hour = TimeUnit.MILLISECONDS.toHours(current);
        if (hour > 0) {
            ms = String.format("%02d", hour) + ":" + ms;
        }
        _uniqueToast = Toast.makeText(getApplicationContext(), ms, Toast.LENGTH_SHORT);
        _uniqueToast.show();
    }
}
