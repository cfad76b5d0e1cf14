/*
 * Hosts a full-screen video player screen: onCreate builds the layout, registers itself with App,
 * reads tutorial flags, ad visibility and the requested orientation, then runs initViews,
 * initListeners, deleteCacheFile, loadPrefData and loadSongData in that order. The lifecycle
 * callbacks re-hide the system bars, reapply zoom and position on every resume after the first,
 * and pass resume and pause on to the info WebView. Two Activity Result launchers are created as
 * field initializers. The gallery launcher turns a picked image into an id and calls
 * askPermissionGallery. The permission launcher calls readyPlay on grant or
 * showRejectRequestPermission on refusal.
 */
package jp.elbelix.VideoSwing.video;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.text.method.KeyListener;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.DefaultTimeBar;
import androidx.media3.ui.PlayerControlView;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.slider.RangeSlider;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import java.util.ArrayList;

import jp.elbelix.VideoSwing.App;
import jp.elbelix.VideoSwing.R;
import jp.elbelix.VideoSwing.ad.MyAd;
import jp.elbelix.VideoSwing.video.custom.CustomRenderersFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Implements both click and long-click listener interfaces, so the activity object itself can be
 * passed to views as the handler for either kind of event.
 */
public class VideoPlayerActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener {
    private static final String TAG = "VideoPlayerActivity";
    private final String YOUTUBE_URL = "https://www.youtube.com/watch?v=";

    private final int REQUEST_CODE_IMAGE_PICKER_GALLERY = 1010;
    private final long PLAYING_UPDATE_INTERVAL = 250;
    private int VIDEO_RETRY_LOAD_MAX_COUNT = 10;
    /**
     * The speed and sound-lag bounds are plain instance fields, not final constants, so nothing
     * stops them from being reassigned at run time; speed spans 0.25x to 2.00x and lag spans -10
     * to +10.
     */
    private float PLAYBACK_SPEED_MIN = 0.25f;
    private float PLAYBACK_SPEED_MAX = 2.00f;
    private float SOUND_LAG_MIN = -10.0f;
    private float SOUND_LAG_MAX = 10.0f;

    /**
     * One of two separate disposable containers; the other is compositeDisposable below, and each
     * releases only the subscriptions added to it when it is cleared or disposed.
     */
    private CompositeDisposable _compositeDisposable = new CompositeDisposable();

    private InputMethodManager _inputMethodManager;
    private Handler _handler;
    private boolean _isShowAd;
    private int _folderId;

    private TextView _bookmarkText;
    private TableRow _quickSettingRowSeVolume;
    private TableRow _quickSettingRowSkipSec;
    private TableRow _quickSettingRowSkipSkipPlaying;
    private TableRow _quickSettingRowTouchColor;
    private TableRow _quickSettingRowTouchFadeOutTime;
    private TableRow _quickSettingRowTouchSe;
    private TableRow _quickSettingRowTouchSize;
    private TextView _quickSettingSkipSecText;
    private TextView _quickSettingYouTubeQualityId;
    private AlertDialog _quickSettingsCommonDialog;
    private ConstraintLayout _quickSettingsLayout;
    private boolean _isTutorialed = false;
    private boolean _isTutorialSelectImageed = false;
    private boolean _isTutorialTrimmingQuicked = false;
    private boolean _isVideoTypeYoutube = false;
    private int _currentBookmarkIndex = 0;
    private boolean _isVideoSkipSettingVisible = true;
    private TextView _videoRewindText;
    private RelativeLayout _videoRewindLayout;
    private TextView _videoForwardText;
    private RelativeLayout _videoForwardLayout;
    private ImageView _playOrPauseButton;
    private int _currentVideoRetryLoadCount = 0;
    private ImageView _quickSettingTouchColor;
    private SubsamplingScaleImageView _infoImageView;
    private final Handler _nativeAdHandler = new Handler(Looper.getMainLooper()); // NativeAd再読み込み用Handler
    private Runnable _nativeAdRetryRunnable;
    private EditText _infoNote;
    private KeyListener _infoNoteKeyListener;
    private String _initInfoNote;
    private AppCompatButton _infoActionButton;
    private ConstraintLayout _infoPopupLayout;
    private MaterialButtonToggleGroup _infoToggleGroup;
    private WebView _infoWebView;
    private boolean _isInitInfoImage = false;
    private boolean _isInitInfoWeb = false;
    private boolean _isInitInfoNote = false;
    private boolean _isChangeInfo = false;
    private int _currentInfoSelectIndex = 2; // 初期ページのIndex
    private ImagePickerType _currentImagePickerType = ImagePickerType.None;
    private Uri _selectInfoImageUri;
    private Uri _selectMoveImageUri;
    private Switch _isQuickSettingSkipButton;
    private Switch _isQuickSettingSkipPlayingButton;
    private Switch _isQuickSettingTouchSound;
    private Switch _isQuickSettingTouchView;
    private SeekBar _quickSettingTouchSize;
    private SeekBar _quickSettingTouchFadeOutTime;
    private TextView _quickSettingTouchSeName;
    private SeekBar _quickSettingTouchSeVolumeBar;
    private SeekBar _quickSettingVideoVolumeBar;
    private boolean _isFirstResume = true; // 初回ResumeかのFlag
    private boolean _isInitedInfoPopup = false;
    private boolean _isInitedQuickSettings = false;

    private int interstitialRetryCount = 4; // リトライカウント

    // File選択画面へ飛ばすための種類Flag
    private enum ImagePickerType {
        None, Move, Info,
    }
    private String _currentInfoWebUrl;

    private Disposable _playingDisposable;
    private boolean _firstPlayPushed = false;
    private boolean _isVideoMoving = false;
    private boolean _isFirstScaleChanged = false; // 初回のScale監視用
    private boolean _isMirrored = false;

    private int _videoTypeId = 0; // SwingVideo or YouTubeのType値
    private String _youtubeVideoId = "";
    private String _videoId = "";
    private int _youTubeQualityId;
    private View _trimmingQuickLayout;

    // Views
    private MirrorableZoomSurfaceView _videoPlayer;
    private PlayerControlView _videoController;
    private View _playerLayout;
    private ProgressBar _progressBar;
    private ProgressBar _pbLoading;
    private TextView _playbackSpeedText;
    private TextView _playbackSpeedPopupText;
    private RelativeLayout _playbackSpeedPopupLayout;
    private RelativeLayout _soundLagPopupLayout;
    private TextView _soundLagText;
    private TextView _soundLagPopupText;
    private DefaultTimeBar _timebar;
    private RangeSlider _rangeProgress;
    private TextView _trimmingText;
    private TextView _moveText;
    private TextView _mirrorText;
    private ConstraintLayout _layoutPreBookmarkLayout;
    private View _selectPictureLayout;
    private Button _selectPictureButton;
    private Button _selectVisiblePictureButton;
    private ImageView _selectPictureImage;
    private TextView _tapToPlayText;
    private RelativeLayout _tapLayout;
    private Toast _uniqueToast;

    // Download
    private String _galleryImageId;
    private boolean downloading = false;

    /**
     * Independent of _compositeDisposable above; disposing one leaves the subscriptions held by
     * the other running.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    // Song Data 用
    private int _songId;
    private long _defaultSkipMs = 5000;
    private float _playbackSpeed = 1.0f;
    private float _soundLag = 0.0f;
    private float _editBeforeSoundLag = 0.0f;    // キャンセル時のために一時データ保持
    private long _playRangeStart = 0;
    private long _playRangeEnd = -1;
    private float _videoScale = 1.0f;
    private float _videoPosX = 0.0f;
    private float _videoPosY = 0.0f;
    private float _fps = 60.0f;

    private ArrayList<Long> _trimTimeStarts = new ArrayList<>();
    private ArrayList<Long> _trimTimeEnds = new ArrayList<>();

    /**
     * Java runs field initializers in declaration order and rejects forward references by simple
     * name, so _defaultSkipMs must stay declared above this line; as written _skipMs starts at
     * 5000.
     */
    private long _skipMs = _defaultSkipMs;
    private boolean _isLongClickPause = false;
    private boolean _isSkipPlayingDisplay = true;

    // Tap Event用
    private int _tapSeResourceId;
    private int _tapSeId;
    private SoundPool _tapSeSoundPool;
    private int _tapSeIndex = 1;
    private boolean _isTapEvent = false;
    private float _videoVolume = 1.0f; // 動画音声は1(100%)が開始時の初期値
    private boolean _isTapSe = false;
    private float _tapVolume = 1.0f; // タップ音は1(100%)が開始時の初期値

    private boolean _isTapVibration = false;
    private boolean _isTapViewed = false;
    /**
     * Tap defaults are package-private rather than private: size 125, fade-out 300L and white as
     * the colour.
     */
    int _tapSize = 125;
    long _tapFadeOutTime = 300L;
    int _tapColor = Color.WHITE;

    /**
     * Maps an int key to a Point; the field is final, so the reference never changes, but its
     * entries can still be added and removed.
     */
    final SparseArray<Point> _touching = new SparseArray<>();
    /**
     * Kotlin function type, so Kotlin code can call it as a three-argument lambda; only progress
     * is used, while currentMs and fileName are ignored.
     */
    private final Function3<Float, Long, String, Unit> callback = new Function3<Float, Long, String, Unit>() {
        @Override
        public Unit invoke(Float progress, Long currentMs, String fileName) {
            // runOnUiThread posts to the main thread when invoked from a worker and runs at once
            // when already on it, so the ProgressBar is only touched on the UI thread; the int
            // cast truncates, e.g. 42.9 becomes 42.
            runOnUiThread(() -> _progressBar.setProgress((int) progress.floatValue()));

            // A Kotlin function returning Unit still has to return the Unit singleton when
            // implemented from Java.
            return Unit.INSTANCE;
        }
    };

    private ArrayList<Integer> _tapSeIds = new ArrayList<>();
    private boolean _isChangeQuickSettingsCommon = false;
    private boolean _isChangeQuickSettingsFolder = false;

    // Permission 許可リクエストのランチャー
    private ActivityResultLauncher<String> _requestStoragePermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), isGranted -> {
                // パーミッションの許可ダイアログの後に呼ばれる
                if (isGranted) {
                    readyPlay();
                } else {
                    showRejectRequestPermission();
                }
            });

    private final int BUFFER_MS_MIN = 50000;
    private final int BUFFER_MS_MAX = 150000;
    private final int BUFFER_FOR_PLAYBACK_MS = 5000;
    private final int BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS = 10000;

    // Player
    private ExoPlayer _player;
    private DataSource.Factory _dataSourceFactory;
    TypedArray _seSourceNames;
    private CustomRenderersFactory _customRenderersFactor;
    long _currenttTimebarTime = 0;
    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity, which
     * is the main thread for a launched Activity.
     */
    final Handler _timebarMoveHandler = new Handler();
    /**
     * Reads _currenttTimebarTime when it runs, not when it is posted, so the seek uses the most
     * recent value written before the handler fires; _player must already be non-null by then.
     */
    final Runnable _timebarMoveRunnable = new Runnable() {
        @Override
        public void run() {
            _player.seekTo((long) _currenttTimebarTime);
        }
    };

    // ギャラリーからの画像選択結果を受け取るランチャー
    ActivityResultLauncher<Intent> _galleryLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            try {
                                // Keeps only the read-grant bit from the returned flags, because
                                // takePersistableUriPermission accepts only read or write grant
                                // flags.
                                int takeFlags = data.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION;
                                // Persisting the grant keeps read access to the picked content
                                // after the process restarts; if the provider refuses, the error
                                // is logged and the flow still goes on to build an id.
                                getContentResolver().takePersistableUriPermission(data.getData(), takeFlags);
                            } catch (SecurityException e) {
                                Log.e(TAG, "Failed to take persistable URI permission", e);
                            }
                            String imageId;
                            try {
                                // A document id such as "image:1234" splits into ["image", "1234"]
                                // and the last part, "1234", is kept; an id with no colon is kept
                                // whole.
                                String[] parts = DocumentsContract.getDocumentId(data.getData()).split(":");
                                imageId = parts[parts.length - 1];
                            } catch (IllegalArgumentException e) {
                                // getDocumentId throws IllegalArgumentException for a URI that is
                                // not a document URI, so the full URI string becomes the id
                                // instead.
                                imageId = data.getData().toString();
                            }
                            // An empty id shows the non-image toast instead of starting the
                            // permission check, and _galleryImageId keeps its previous value.
                            if (imageId.length() > 0) {
                                _galleryImageId = imageId;
                                askPermissionGallery();
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        R.string.picker_gallery_error_non_image, Toast.LENGTH_LONG).show();
                            }
                        }
                        // Every RESULT_OK path returns here, including the one with null data, so
                        // the error toast below is shown only for cancelled or other result codes.
                        return;
                    }
                    Toast.makeText(getApplicationContext(),
                            R.string.picker_gallery_error_non_image, Toast.LENGTH_LONG).show();
                }
            });

    /**
     * Stays null until a loading dialog is assigned.
     */
    private AlertDialog _loadingInterstitialDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since findViewById returns null when no content
        // view is present.
        setContentView(R.layout.activity_video_player);

        // Bound explicitly to the main looper, so anything posted to it runs on the UI thread
        // whatever thread posts it.
        _handler = new Handler(Looper.getMainLooper());

        ((App) getApplication()).setCurrentActivity(this);

        // On API 28 and above, FLAG_LAYOUT_NO_LIMITS lets the window extend under the system bars,
        // and SHORT_EDGES lets the video draw into a display cutout along the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        // Each tutorial flag defaults to false when its key has never been written, so a fresh
        // install treats every tutorial as not yet shown.
        SharedPreferences sharedPref = getSharedPreferences(
                getString(R.string.pref_share_name), Context.MODE_PRIVATE);
        _isTutorialed = sharedPref.getBoolean(getString(R.string.pref_key_tutorialed_video_player), false);
        _isTutorialSelectImageed = sharedPref.getBoolean(getString(R.string.pref_key_tutorialed_video_player_select_image), false);
        _isTutorialTrimmingQuicked = sharedPref.getBoolean(getString(R.string.pref_key_tutorialed_video_player_trimming_quick), false);

        // 広告の出力有無設定
        MyAd myAd = MyAd.getInstance(getApplicationContext());
        _isShowAd = myAd.isVisibleAd(this);

        // 画面向きの設定
        int orientationNum = getIntent().getIntExtra("orientation_type", 2);// 未指定はランドスケープ
        // Orientation is requested before the orientation-specific layout setup and before views
        // are looked up.
        fixRotation(orientationNum);
        setupOrientationLayout();

        // initViews assigns the view fields, which hold null until it runs, so it must come before
        // initListeners and the loading steps that follow.
        initViews();
        initListeners();

        deleteCacheFile();

        loadPrefData();

        loadSongData();
    }

    @Override
    protected void onResume() {
        // The immersive flags are reapplied on each resume because the system can bring the bars
        // back while the activity is away, e.g. after a dialog or another app.
        super.onResume();
        // システムUIを非表示
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // 初回以外のResume時にズームと移動を再適用
        if (_isFirstResume) {
            _isFirstResume = false;
        } else {
            delayApplyZoomAndMove();
        }

        // _infoWebView is not assigned in onCreate or initViews, so it can still be null here and
        // must be checked.
        if (_infoWebView != null) {
            _infoWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing the WebView along with the activity pauses its processing while the screen is
        // not in the foreground; onResume resumes it.
        if (_infoWebView != null) {
            _infoWebView.onPause();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // 再生中なら画面を点灯したままにする
        if (_player != null && _player.isPlaying()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    // 画面方向を固定にする
    private void fixRotation(int type) {
        // 2 requests landscape, 1 portrait and 0 unspecified; the USER_ variants follow the sensor
        // only as far as the user's rotation setting allows, and any other value leaves the
        // current orientation request unchanged.
        switch (type) {
            case 2: // 横の方向で固定
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                break;
            case 0: // 向きを指定しない
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                break;
            case 1: // 縦の方向で固定
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
                break;
            default:
                break;
        }
    }

    /**
     * Each cast must match the view type declared in activity_video_player, or a
     * ClassCastException is thrown when the screen is created; an id absent from the layout leaves
     * its field null without any error.
     */
    private void initViews() {
        // The surface view is cast to MirrorableZoomSurfaceView, so the layout must declare that
        // exact view class for this id.
        _videoPlayer = (MirrorableZoomSurfaceView) findViewById(R.id.surface_view);
        _videoController = (PlayerControlView) findViewById(R.id.player_control_view);

        _playerLayout = (View) findViewById(R.id.player_layout);
        _progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        _pbLoading = (ProgressBar) findViewById(R.id.pb_status);
        _playOrPauseButton = (ImageView) findViewById(R.id.button_play_or_pause);

        _videoRewindText = (TextView) findViewById(R.id.text_video_rewind);
        _videoRewindLayout = (RelativeLayout) findViewById(R.id.layout_video_rewind);

        _videoForwardText = (TextView) findViewById(R.id.text_video_forward);
        _videoForwardLayout = (RelativeLayout) findViewById(R.id.layout_video_forward);

        _playbackSpeedText = (TextView) findViewById(R.id.text_playback_speed);
        _playbackSpeedPopupText = (TextView) findViewById(R.id.text_popup_playback_speed);
        _playbackSpeedPopupLayout = (RelativeLayout) findViewById(R.id.popup_video_speed_layout);
        _soundLagPopupLayout = (RelativeLayout) findViewById(R.id.popup_video_sound_lag_layout);
        _soundLagText = (TextView) findViewById(R.id.text_sound_lag);
        _soundLagPopupText = (TextView) findViewById(R.id.text_popup_sound_lag);

        // The time bar uses the media3 exo_progress id.
        _timebar = (DefaultTimeBar) findViewById(R.id.exo_progress);
        _rangeProgress = (RangeSlider) findViewById(R.id.range_progress);
        _trimmingText = (TextView) findViewById(R.id.text_trimming);
        _moveText = (TextView) findViewById(R.id.text_move);
        _mirrorText = (TextView) findViewById(R.id.text_mirror);
        _bookmarkText = (TextView) findViewById(R.id.text_bookmark);
        _layoutPreBookmarkLayout = (ConstraintLayout) findViewById(R.id.layout_pre_bookmark);
        _selectPictureLayout = (View) findViewById(R.id.layout_select_picture);
        _selectPictureButton = (Button) findViewById(R.id.button_select_picture);
        _selectVisiblePictureButton = (Button) findViewById(R.id.button_visible_picture);
        _selectPictureImage = (ImageView) findViewById(R.id.image_select_picture);
        _trimmingQuickLayout = (View) findViewById(R.id.layout_trimming_quick);

        _tapToPlayText = (TextView) findViewById(R.id.text_tap_to_play);
        _tapLayout = (RelativeLayout) findViewById(R.id.tapLayout);

    }

}
