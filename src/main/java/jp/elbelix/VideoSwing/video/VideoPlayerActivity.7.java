/*
 * Loads a video, plays it and lets the user trim it with bookmarks. The video is either downloaded
 * through YoutubeDL into the app's private cache or opened directly, and is then handed to
 * initVideo. Two seconds later doneInitVideo checks the ExoPlayer, and videoRetryLoad repeats that
 * check until a duration appears or a retry limit brings up an error dialog. Once loaded, a
 * RangeSlider shows the trim range of the current bookmark. Up to ten ranges are kept in two
 * parallel lists and copied into the song record for _songId by updateTrimming. During playback,
 * touches can give a tap sound and haptic feedback, and a gallery image path checks the storage
 * permission and turns a MediaStore id into a content URI.
 */
package jp.elbelix.VideoSwing.video;

import android.Manifest;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.media3.common.PlaybackException;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.DefaultTimeBar;
import androidx.media3.ui.PlayerControlView;
import androidx.preference.PreferenceManager;
import com.google.android.material.slider.LabelFormatter;
import com.google.android.material.slider.RangeSlider;
import com.yausername.youtubedl_android.YoutubeDL;
import com.yausername.youtubedl_android.YoutubeDLRequest;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import jp.elbelix.VideoSwing.R;
import jp.elbelix.VideoSwing.db.AppDatabaseSingleton;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Handles touch dispatch itself to add tap feedback, and all UI work here is driven by main-looper
 * Handler posts and RxJava main-thread observers.
 */
public class VideoPlayerActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener {

    private TextView _bookmarkText;
    /**
     * Index of the active bookmark into _trimTimeStarts and _trimTimeEnds; values 0 to 9 also
     * select which updateTrimTimeN DAO call (N = index + 1) persists the range.
     */
    private int _currentBookmarkIndex;

    private ConstraintLayout _layoutPreBookmarkLayout;
    private boolean _isTutorialed;
    /**
     * Counts failed load checks and is compared against VIDEO_RETRY_LOAD_MAX_COUNT in
     * videoRetryLoad; it is never reset in this code.
     */
    private int _currentVideoRetryLoadCount;
    private boolean _isFirstScaleChanged;

    private SoundPool _tapSeSoundPool;
    private int _videoTypeId;
    private String _youtubeVideoId;
    private String _videoId;
    /**
     * Set while a YoutubeDL download is running so startDownload ignores repeated calls; cleared
     * on both success and error.
     */
    private boolean downloading;
    /**
     * Holds the download subscription so it can be disposed together with any others added to it.
     */
    private final CompositeDisposable compositeDisposable;

    private float _soundLag;
    /**
     * Start and end of the active trim range in player milliseconds, taken from the slider thumbs
     * and written back by updateTrimming.
     */
    private long _playRangeStart;
    private long _playRangeEnd;
    private float _videoScale;
    private float _videoPosX;
    private float _videoPosY;

    /**
     * Parallel per-bookmark lists; updateTrimming and updateRangeProgress index them with
     * _currentBookmarkIndex, so both must already contain that index. An end of 0 or less means
     * the range runs to the end of the video.
     */
    private ArrayList<Long> _trimTimeStarts;
    private ArrayList<Long> _trimTimeEnds;

    private TextView _tapToPlayText;

    private View _playerLayout;
    private ProgressBar _pbLoading;
    private RangeSlider _rangeProgress;
    private MirrorableZoomSurfaceView _videoPlayer;
    private PlayerControlView _videoController;
    private RelativeLayout _videoRewindLayout;
    private RelativeLayout _videoForwardLayout;
    private ImageView _playOrPauseButton;
    private ExoPlayer _player;

    private ProgressBar _progressBar;

    private DefaultTimeBar _timebar;
    private int _songId;
    private int _youTubeQualityId;

    private boolean _isVideoSkipSettingVisible;
    private boolean _isTapEvent;
    private float _tapVolume;
    private boolean _isTapSe;
    private boolean _isTapVibration;
    private int _tapSeId;

    private Handler _handler;

    private boolean _isShowAd;
    private String _galleryImageId;

    private int VIDEO_RETRY_LOAD_MAX_COUNT;

    /**
     * Passed as the progress callback to YoutubeDL.execute in startDownload.
     */
    private final Function3<Float, Long, String, Unit> callback;

    /**
     * Latest slider value, read once the debounced _timebarMoveRunnable runs on
     * _timebarMoveHandler.
     */
    long _currenttTimebarTime;
    final Handler _timebarMoveHandler;
    final Runnable _timebarMoveRunnable;

    /**
     * Runs two seconds after being called, on the main looper, so the player has time to prepare;
     * every failure path either shows an error dialog or goes through videoRetryLoad, which may
     * call this again.
     */
    private void doneInitVideo() {
        (new Handler(getMainLooper())).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    long duration = _player.getDuration();
                    // A decoder init failure cannot be fixed by waiting, so it shows the encoding
                    // error at once instead of retrying.
                    if (_player.getPlayerError() != null
                            && _player.getPlayerError().errorCode == PlaybackException.ERROR_CODE_DECODER_INIT_FAILED) {
                        showErrorDialog(R.string.error_message_video_encoding);
                        return;
                    }
                    // A duration of 0 or less (ExoPlayer reports a negative unset value while not
                    // prepared) means the media is not ready yet, so another delayed check is
                    // scheduled.
                    if (duration <= 0) {
                        videoRetryLoad();
                        return;
                    }
                    _playerLayout.setVisibility(View.VISIBLE);

                    // The slider spans from the stored start to the full duration and stays
                    // disabled here; only the bookmark range is set on it below.
                    _rangeProgress.setEnabled(false);
                    _rangeProgress.setValueFrom(_playRangeStart);
                    _rangeProgress.setValueTo(_player.getDuration());

                    // 音ズレ補正
                    UpdateSoundLag(_soundLag);

                    updateRangeProgress();
                    _rangeProgress.setCustomThumbDrawablesForValues(R.mipmap.video_progress_left, R.mipmap.video_progress_right);
                    // Slider values are milliseconds, which SimpleDateFormat formats as a time,
                    // for example 65000 gives "01:05.00".
                    _rangeProgress.setLabelFormatter(new LabelFormatter() {
                        @NonNull
                        @Override
                        public String getFormattedValue(float v) {
                            // 00:00.00の形式にフォーマット
                            final SimpleDateFormat sdf = new SimpleDateFormat("mm:ss.SS", Locale.US);
                            return sdf.format(v);
                        }
                    });
                } catch (Exception e) {
                    videoRetryLoad();
                    return;
                }

                try {
                    // レンジスライダー考え中..
                    _rangeProgress.addOnChangeListener((slider, value, fromUser) -> {
                        _timebarMoveHandler.removeCallbacks(_timebarMoveRunnable);
                        _currenttTimebarTime = (long)value;
                        _timebarMoveHandler.postDelayed(_timebarMoveRunnable, 250);
                    });
                    _rangeProgress.addOnSliderTouchListener(new RangeSlider.OnSliderTouchListener() {
                        @Override
                        public void onStartTrackingTouch(@NonNull RangeSlider slider) {
                        }
                        @Override
                        public void onStopTrackingTouch(@NonNull RangeSlider slider) {
                            try {
                                _playRangeStart = (long) slider.getValues().get(0).floatValue();
                                _playRangeEnd = (long) slider.getValues().get(1).floatValue();
                                updateTrimming();

                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    public void run() {
                                        _timebar.setEnabled(false);
                                    }
                                }, 1);
                            } catch (Exception e) {}

                        }
                    });
                } catch (Exception e) {}

                // With the tutorial already seen and ads enabled, playback waits for a tap behind
                // the animated prompt; otherwise the player and controls are shown at once.
                if (_isTutorialed == true && _isShowAd == true) {
                    // ネイティブ広告を表示
                    showNativeAd();

                    _layoutPreBookmarkLayout.setVisibility(View.VISIBLE);
                    _tapToPlayText.setVisibility(View.VISIBLE);
                    AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.tap_to_play_move);
                    set.setTarget(_tapToPlayText);
                    set.start();
                } else {
                    // そのまま再生
                    _videoPlayer.setVisibility(View.VISIBLE);
                    (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (_isVideoSkipSettingVisible == true) {
                                _videoRewindLayout.setVisibility(View.VISIBLE);
                                _videoForwardLayout.setVisibility(View.VISIBLE);
                            }
                            _videoController.setEnabled(true);
                            _videoController.show();

                            // チュートリアル
                            if (!_isTutorialed) {
                                showTutorial(false);
                            }
                        }
                    }, 10);
                }

                // Runs on both branches: the loading spinner is swapped for the play/pause button.
                _pbLoading.setVisibility(View.GONE);
                _playOrPauseButton.setVisibility(View.VISIBLE);

                // 拡大縮小と位置を適用
                veryDelayApplyZoomAndMove();

                // 再生開始位置にシーク
                _player.seekTo(_playRangeStart);
            }
        }, 2000);
    }

    /**
     * The count is incremented before the comparison, so from 0 with a maximum of 3 the first two
     * failures reschedule doneInitVideo and the third shows an error, giving three checks in all.
     */
    private void videoRetryLoad() {
        if (++_currentVideoRetryLoadCount < VIDEO_RETRY_LOAD_MAX_COUNT) {
            // 再実行
            doneInitVideo();
        } else {
            // Video type 3 always ends with its own message, even if the player is playing.
            if (_videoTypeId == 3) {
                // Google Driveの時は別メッセージを表示
                showErrorDialog(R.string.error_message_googledrive_load_retry_max);
                return;
            }

            // For other types, a player that is already playing suppresses the error and the
            // retries simply stop.
            if (_player != null && _player.isPlaying() == true) {
                return;
            } else {
                showErrorDialog(R.string.error_message_video_load_retry_max);
            }
        }
    }

    /**
     * Does nothing once the activity is finishing; otherwise posts to _handler, so it can be
     * called from any delayed callback.
     */
    private void showErrorDialog(int errorMessageId) {
        if (isFinishing()) {
            return;
        }

        _handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    new AlertDialog.Builder(VideoPlayerActivity.this)
                            .setTitle(R.string.com_error)
                            .setMessage(errorMessageId)
                            .setPositiveButton(R.string.com_close, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).show();
                } catch (Exception e) {
                    Toast.makeText(VideoPlayerActivity.this, errorMessageId, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
    }

    /**
     * Adds feedback to every touch without consuming it: events always go on to super, so controls
     * and sliders still get them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();

        // Feedback applies only while tap events are enabled and the player exists and is playing.
        if (!_isTapEvent || _player == null || _player.isPlaying() == false) {
            return super.dispatchTouchEvent(ev);
        }

        switch (action) {
            // Each finger that goes down, including extra pointers, plays the tap sound at
            // _tapVolume on both channels and gives a key-press haptic.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                if (_isTapSe == true)
                    _tapSeSoundPool.play(_tapSeId, _tapVolume, _tapVolume, 1, 0, 1f);

                if (_isTapVibration == true) {
                    if (_videoController.isHapticFeedbackEnabled()) {
                        _videoController.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    }
                }
                break;
            // Lifting any finger gives only the release haptic, with no sound.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                if (_isTapVibration == true) {
                    if (_videoController.isHapticFeedbackEnabled()) {
                        _videoController.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY_RELEASE);
                    }
                }
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Stores the current range in the in-memory lists, then writes it to the matching column pair
     * of the song record. The write runs on the io scheduler and its result is ignored, so the UI
     * does not wait for it.
     */
    private void updateTrimming() {
        _trimTimeStarts.set(_currentBookmarkIndex, _playRangeStart);
        _trimTimeEnds.set(_currentBookmarkIndex, _playRangeEnd);

        // An index outside 0 to 9 updates only the lists.
        switch (_currentBookmarkIndex){
            case 0:
                AppDatabaseSingleton.getInstance(getApplicationContext()).songDao()
                        .updateTrimTime1(_playRangeStart, _playRangeEnd, _songId)
                        .subscribeOn(Schedulers.io())
                        .subscribe(() -> {});
                break;
            case 1:
                AppDatabaseSingleton.getInstance(getApplicationContext()).songDao()
                        .updateTrimTime2(_playRangeStart, _playRangeEnd, _songId)
                        .subscribeOn(Schedulers.io())
                        .subscribe(() -> {});
                break;
            case 2:
                AppDatabaseSingleton.getInstance(getApplicationContext()).songDao()
                        .updateTrimTime3(_playRangeStart, _playRangeEnd, _songId)
                        .subscribeOn(Schedulers.io())
                        .subscribe(() -> {});
                break;
            case 3:
                AppDatabaseSingleton.getInstance(getApplicationContext()).songDao()
                        .updateTrimTime4(_playRangeStart, _playRangeEnd, _songId)
                        .subscribeOn(Schedulers.io())
                        .subscribe(() -> {});
                break;
            case 4:
                AppDatabaseSingleton.getInstance(getApplicationContext()).songDao()
                        .updateTrimTime5(_playRangeStart, _playRangeEnd, _songId)
                        .subscribeOn(Schedulers.io())
                        .subscribe(() -> {});
                break;
            case 5:
                AppDatabaseSingleton.getInstance(getApplicationContext()).songDao()
                        .updateTrimTime6(_playRangeStart, _playRangeEnd, _songId)
                        .subscribeOn(Schedulers.io())
                        .subscribe(() -> {});
                break;
            case 6:
                AppDatabaseSingleton.getInstance(getApplicationContext()).songDao()
                        .updateTrimTime7(_playRangeStart, _playRangeEnd, _songId)
                        .subscribeOn(Schedulers.io())
                        .subscribe(() -> {});
                break;
            case 7:
                AppDatabaseSingleton.getInstance(getApplicationContext()).songDao()
                        .updateTrimTime8(_playRangeStart, _playRangeEnd, _songId)
                        .subscribeOn(Schedulers.io())
                        .subscribe(() -> {});
                break;
            case 8:
                AppDatabaseSingleton.getInstance(getApplicationContext()).songDao()
                        .updateTrimTime9(_playRangeStart, _playRangeEnd, _songId)
                        .subscribeOn(Schedulers.io())
                        .subscribe(() -> {});
                break;
            case 9:
                AppDatabaseSingleton.getInstance(getApplicationContext()).songDao()
                        .updateTrimTime10(_playRangeStart, _playRangeEnd, _songId)
                        .subscribeOn(Schedulers.io())
                        .subscribe(() -> {});
                break;
        }
    }

    /**
     * Loads the current bookmark into the play range, the bookmark label (shown 1-based) and the
     * slider thumbs. For example, a stored end of 0 with a 180000 ms video gives a range that ends
     * at 180000.
     */
    private void updateRangeProgress() {
        _playRangeStart = _trimTimeStarts.get(_currentBookmarkIndex);
        _playRangeEnd = _trimTimeEnds.get(_currentBookmarkIndex) > 0 ? _trimTimeEnds.get(_currentBookmarkIndex) : _player.getDuration();
        _bookmarkText.setText(Integer.toString(_currentBookmarkIndex + 1));
        _rangeProgress.setValues((float)_trimTimeStarts.get(_currentBookmarkIndex), (float)(_trimTimeEnds.get(_currentBookmarkIndex) > 0 ? _trimTimeEnds.get(_currentBookmarkIndex) : _player.getDuration()));
    }

    /**
     * Clears _isFirstScaleChanged, then moves the surface to the stored scale and offsets, and
     * always reapplies the mirror effect, even when the view is null.
     */
    private void applyZoomAndMove() {
        _isFirstScaleChanged = false;
        if (_videoPlayer != null)
            _videoPlayer.moveTo(_videoScale, _videoPosX, _videoPosY, false);

        applyMirrorEffect();
    }

    /**
     * Same as applyZoomAndMove, but after 250 ms on the main looper.
     */
    private void delayApplyZoomAndMove() {
        (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
            @Override
            public void run() {
                applyZoomAndMove();
            }
        }, 250);
    }

    /**
     * Longer 500 ms variant, used after loading.
     */
    private void veryDelayApplyZoomAndMove() {
        (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
            @Override
            public void run() {
                applyZoomAndMove();
            }
        }, 500);
    }

    /**
     * Downloads the video for _youtubeVideoId into the cache directory and starts playback from
     * the downloaded file; an empty id closes the activity with a toast.
     */
    private void startDownload() {
        if (downloading) {
            return;
        }
        final String url = "https://www.youtube.com/watch?v=" + _youtubeVideoId;

        if (TextUtils.isEmpty(_youtubeVideoId)) {
            Toast.makeText(this, R.string.video_player_error_youtube_url_empty, Toast.LENGTH_LONG)
                    .show();
            finish();
            return;
        }

        YoutubeDLRequest request = new YoutubeDLRequest(url);
        File youtubeDLDir = getDownloadLocation();
        request.addOption("--no-mtime");

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The quality preference is stored as a string; the default "1" falls to the default
        // branch, so unknown or missing values mean 720p, and 0 means no height filter at all.
        String youtubeQual = sp.getString(getString(R.string.pref_key_common_youtube_quality_id), "1");
        _youTubeQualityId = Integer.parseInt(youtubeQual);

        String quality = "";
        switch (_youTubeQualityId){
            case 0:
                break;
            case 2:
                quality = "[height=480]";
                break;
            case 3:
                quality = "[height=360]";
                break;
            case 4:
                quality = "[height=240]";
                break;
            default:
                quality = "[height=720]";
                break;
        }

        // Hands the transfer to the bundled aria2c downloader, which is asked to report progress
        // every second.
        request.addOption("--downloader", "libaria2c.so");
        request.addOption("--external-downloader-args", "aria2c:\"--summary-interval=1\"");

        request.addOption("-f", "bestvideo" + quality + "[ext=mp4]+bestaudio[ext=m4a]/best[ext=mp4]/best");
        // The output name has no extension template, so every download reuses the same path in
        // cache_youtube.
        request.addOption("-o", getDownloadVideoPath(youtubeDLDir));

        showStart();
        downloading = true;

        // execute blocks, so it runs on a new thread while the results are handled on the main
        // thread. On error the activity shows a toast and closes.
        Disposable disposable = Observable.fromCallable(() -> YoutubeDL.getInstance().execute(request, "MyDlProcess", callback))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(youtubeDLResponse -> {
                    _progressBar.setVisibility(View.GONE);
                    Toast.makeText(this, R.string.video_player_success_youtube_download, Toast.LENGTH_SHORT).show();
                    downloading = false;

                    // The downloaded file may or may not carry an .mp4 suffix, so the suffixed
                    // path is checked first and the bare path is used otherwise.
                    _videoId = getDownloadVideoPath(getDownloadLocation()) + ".mp4";
                    if (new File(_videoId).exists() == false) {
                        _videoId = getDownloadVideoPath(getDownloadLocation());
                    }
                    readyPlay();
                }, error -> {
                    Toast.makeText(this, R.string.video_player_error_youtube_url_delete, Toast.LENGTH_LONG).show();
                    downloading = false;
                    finish();
                });
        compositeDisposable.add(disposable);
    }

    /**
     * After a download, _videoId holds a local file path rather than an id.
     */
    private void readyPlay() {
        initVideo(_videoId);
    }

    /**
     * A directory inside the app's internal files area, created on first use; the result of mkdir
     * is not checked.
     */
    private File getDownloadLocation() {
        final File youtubeDLDir = new File(getApplication().getFilesDir(), "cache_youtube");
        if (!youtubeDLDir.exists()) youtubeDLDir.mkdir();
        return youtubeDLDir;
    }

    private String getDownloadVideoPath(File youtubeDLDir) {
        return youtubeDLDir.getAbsolutePath() + "/video";
    }

    /**
     * Deletes only plain files, keeping subdirectories; requireNonNull throws a
     * NullPointerException if the directory cannot be listed.
     */
    private void deleteCacheFile() {
        final File youtubeDLDir = getDownloadLocation();
        for (File file : Objects.requireNonNull(youtubeDLDir.listFiles())) {
            if (!file.isDirectory()) {
                file.delete();
            }
        }
    }

    /**
     * Resets the progress bar to 0 before a download starts.
     */
    private void showStart() {
        _progressBar.setProgress(0);
    }

    /**
     * Android 13 (TIRAMISU) and later use READ_MEDIA_IMAGES; older releases use
     * READ_EXTERNAL_STORAGE.
     */
    private static String getImagesStoragePermission() {
        String permission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        }
        return permission;
    }

    /**
     * With the permission already granted the image is added at once; otherwise the answer comes
     * back through the permission result callback with request code 1010.
     */
    private void askPermissionGallery() {
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), getImagesStoragePermission()) == PackageManager.PERMISSION_GRANTED) {
            addGalleryImage();
        }
        else {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{getImagesStoragePermission()},
                    1010
            );
        }
    }

    /**
     * _galleryImageId is either a content URI string, which is passed on unchanged, or a
     * MediaStore image _ID that is looked up first.
     */
    private void addGalleryImage() {
        if (_galleryImageId.startsWith("content://") == true) {
            // content形式の場合はそのまま画像追加可能
            doneConvertSelectImageContentUri(_galleryImageId);
        } else {
            // id→uri形式の変換 (最新の画像のidを取得→uriに変換)

            // 最新の画像を取得
            String sort = MediaStore.Images.Media.DATE_MODIFIED;
            ContentResolver cr = getApplicationContext().getContentResolver();

            // Filters on that _ID, so at most one row matches; the DATE_MODIFIED sort only orders
            // the result.
            Cursor cursor = cr.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.ImageColumns._ID},
                    MediaStore.Images.ImageColumns._ID + "=?",
                    new String[]{_galleryImageId},
                    sort);

            // No matching image shows a toast, and the cursor is closed before returning.
            if (cursor.moveToFirst() == false) {

                Toast.makeText(getApplicationContext(), R.string.picker_gallery_error_non_image, Toast.LENGTH_LONG).show();

                cursor.close();
                return;
            }

            Uri contentUri = null;
            // Walks from the last row back to the first, so contentUri ends up built from the
            // first row; an id of 42, for example, gives EXTERNAL_CONTENT_URI with /42 appended.
            if (cursor.moveToLast()) {
                do {
                    int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                    long id = cursor.getLong(idColumn);
                    contentUri = ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            id);
                } while (cursor.moveToPrevious());
            }

            cursor.close();

            if (contentUri != null) {
                doneConvertSelectImageContentUri(contentUri.toString());
            }
            else {
                Toast.makeText(getApplicationContext(), R.string.picker_gallery_error_non_image, Toast.LENGTH_LONG).show();
            }
        }
    }

}
