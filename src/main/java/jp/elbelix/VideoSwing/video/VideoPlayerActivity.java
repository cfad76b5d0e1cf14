/*
 * Hosts a full-screen video player screen: onCreate builds the layout, registers itself with App,
 * reads tutorial flags, ad visibility and the requested orientation, then runs initViews,
 * initListeners, deleteCacheFile, loadPrefData and loadSongData in that order. The lifecycle
 * callbacks re-hide the system bars, reapply zoom and position on every resume after the first,
 * and pass resume and pause on to the info WebView. Two Activity Result launchers are created as
 * field initializers. The gallery launcher turns a picked image into an id and calls
 * askPermissionGallery. The permission launcher calls readyPlay on grant or
 * showRejectRequestPermission on refusal.
 *
 * Runs a video player screen where one click handler takes every control tap. Taps seek by a step,
 * toggle mirror, trimming and move modes, open an image picker, and start or pause playback.
 * Starting playback also starts a 250 ms timer that loops the position back to the trim range
 * start once it passes the range end; pausing disposes that timer and restores the controls.
 * Mirror, zoom and pan values are saved per song through the song DAO on an IO thread. Rotating
 * the screen swaps the landscape and portrait info buttons and rebuilds the layout params of the
 * icon rows.
 *
 * Sets up one video's playback session from three sources: app-wide preferences for volume, tap
 * feedback and FPS, intent extras for skip and long-press behaviour, and a song record loaded
 * asynchronously from the database. The song record restores scale, position, mirror, sound lag,
 * trim slots and info-screen data. It then hands off to the YouTube download path or the gallery
 * permission path. Playback speed and sound lag are changed in popups with fixed steps, clamped to
 * min/max fields. Each change updates the player, both text labels and, for lag, the custom
 * renderers factory. Sound lag is written back to the database only when its popup closes or its
 * view is tapped and the value differs from the snapshot taken on opening.
 *
 * Shows and manages an info popup over the video player with three tabs: an image, a web page and
 * a text note. showInfo builds the popup the first time it is called and attaches a toggle-group
 * listener that switches the visible view and sets each tab up on its first selection. It then
 * applies padding for the current orientation and makes the popup visible. Tab switches, web
 * navigation and note editing set _isChangeInfo; tapping the background hides the popup and
 * saveInfoData writes the tab index, image URI, web URL and note for _songId on an IO thread.
 *
 * Shows and wires a quick-settings panel over the video player. The panel changes playback volume,
 * the skip buttons and their interval, and tap feedback (sound, marker color, size and fade-out).
 * showQuickSettings binds the panel's views and registers their listeners only on its first call;
 * on every call it then clears the two change flags and makes the panel visible. Listeners write
 * straight into this activity's fields and set either _isChangeQuickSettingsCommon for app-wide
 * values or _isChangeQuickSettingsFolder for per-video values. Row click handlers flip the
 * matching switch so that its listener does the work, and two single-choice dialogs pick the skip
 * interval and the tap sound.
 *
 * Plays a video with ExoPlayer on a zoomable, mirrorable surface and runs a quick-settings panel
 * whose values live in this activity's fields. The panel's handlers change those fields and set
 * one of two change flags. saveQuickSettingData then writes app-wide values to the default
 * SharedPreferences and folder values to the database, clearing each flag first. initVideo builds
 * the player, attaches the surface, time bar and listeners, and prepares the media at
 * _playRangeStart. Bookmark choice changes _currentBookmarkIndex and then seeks to the new range
 * start. A storage-permission check comes before readyPlay, and a refusal either only toasts or
 * also closes the activity, depending on _currentImagePickerType.
 *
 * Loads a video, plays it and lets the user trim it with bookmarks. The video is either downloaded
 * through YoutubeDL into the app's private cache or opened directly, and is then handed to
 * initVideo. Two seconds later doneInitVideo checks the ExoPlayer, and videoRetryLoad repeats that
 * check until a duration appears or a retry limit brings up an error dialog. Once loaded, a
 * RangeSlider shows the trim range of the current bookmark. Up to ten ranges are kept in two
 * parallel lists and copied into the song record for _songId by updateTrimming. During playback,
 * touches can give a tap sound and haptic feedback, and a gallery image path checks the storage
 * permission and turns a MediaStore id into a content URI.
 *
 * Plays a video through an ExoPlayer and lets the user pick two images from the device: a
 * translucent overlay shown over the video and a zoomable information image.
 * _currentImagePickerType decides which of the two a finished pick is stored in. Before either
 * image is loaded, the chosen content URI is checked against the app's persisted URI permissions
 * on Android versions above 13, and an error dialog is shown when that check or the load fails.
 * The overlay choice is also saved to the database under _folderId. Lifecycle callbacks pause
 * playback on stop and release the player, web view, subscriptions and sound effects on destroy.
 * showTutorial walks the user through the screen's controls as a chain of tooltips, each shown
 * only when the previous one is dismissed.
 *
 * Plays a video with ExoPlayer, adds coach-mark tips, chooses which ads to show, and draws fading
 * markers wherever the screen is touched. Each TransformersTip tutorial runs when called and, on
 * dismissal, returns the window to immersive fullscreen. It then stores a done flag in
 * SharedPreferences and sends an analytics event, so the tip is not shown again. showAd is the
 * entry point for ads, and it runs only after the tutorial is done and ads are allowed. It either
 * shows a non-cancelable loading dialog that leads to an interstitial attempt, or goes straight to
 * the native ad, whose failures retry every second on _nativeAdHandler. Touches on _tapLayout are
 * tracked per pointer id in _touching, and each tracked pointer gets a short-lived ImageView for
 * every event.
 */
package jp.elbelix.VideoSwing.video;

import android.Manifest;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.util.Log;
import android.util.SparseArray;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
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
import cn.bingoogolapple.transformerstip.TransformersTip;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.slider.LabelFormatter;
import com.google.android.material.slider.RangeSlider;
import com.otaliastudios.zoom.ZoomSurfaceView;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;
import com.yausername.youtubedl_android.YoutubeDL;
import com.yausername.youtubedl_android.YoutubeDLRequest;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import jp.elbelix.VideoSwing.App;
import jp.elbelix.VideoSwing.R;
import jp.elbelix.VideoSwing.ad.MyAd;
import jp.elbelix.VideoSwing.db.AppDatabaseSingleton;
import jp.elbelix.VideoSwing.firebase.MyAnalytics;
import jp.elbelix.VideoSwing.video.custom.CustomRenderersFactory;
import jp.elbelix.VideoSwing.video.lib.DemoUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Implements both click and long-click listener interfaces, so the activity object itself can be
 * passed to views as the handler for either kind of event.
 *
 * Handles both taps and long presses. When _isLongClickPause is set, a tap can only start playback
 * and a long press can only pause it; otherwise both toggle.
 *
 * Handles touch dispatch itself to add tap feedback, and all UI work here is driven by main-looper
 * Handler posts and RxJava main-thread observers.
 *
 * プレイヤー画面クラス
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
    /**
     * Bounds for checkUpdateSoundLag, used the same way as the speed bounds.
     */
    private float SOUND_LAG_MIN = -10.0f;
    private float SOUND_LAG_MAX = 10.0f;

    /**
     * One of two separate disposable containers; the other is compositeDisposable below, and each
     * releases only the subscriptions added to it when it is cleared or disposed.
     */
    private CompositeDisposable _compositeDisposable = new CompositeDisposable();

    /**
     * Fetched lazily by whichever of focusOut or onClickInfoAction needs it first.
     */
    private InputMethodManager _inputMethodManager;
    private Handler _handler;
    /**
     * showAd and showInterstitial return early unless this flag and _isTutorialed are both true.
     */
    private boolean _isShowAd;
    /**
     * Database key under which the chosen overlay image URI is saved.
     */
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
    /**
     * Holds whichever single-choice dialog is open, so the item-click callback can dismiss it;
     * each dialog's dismiss listener sets it back to null.
     */
    private AlertDialog _quickSettingsCommonDialog;
    private ConstraintLayout _quickSettingsLayout;
    /**
     * When false, showTutorial runs the tutorial unasked, logs an analytics event and waits 500 ms
     * first.
     */
    private boolean _isTutorialed = false;
    /**
     * Each of these two flags gates its own tip. Its dismiss listener sets it to true in memory
     * and also persists it, so a later call in the same activity returns without showing the tip
     * again.
     */
    private boolean _isTutorialSelectImageed = false;
    private boolean _isTutorialTrimmingQuicked = false;
    /**
     * showAd can take the interstitial path only when this is true; otherwise it always goes to
     * the native ad.
     */
    // 現在の動画選択方法 true: Youtube, false: ギャラリー(アプリ内のファイルも含む)
    private boolean _isVideoTypeYoutube = false;
    /**
     * Index of the active bookmark into _trimTimeStarts and _trimTimeEnds; values 0 to 9 also
     * select which updateTrimTimeN DAO call (N = index + 1) persists the range.
     */
    private int _currentBookmarkIndex = 0;
    /**
     * Together with _isSkipPlayingDisplay, decides whether the skip buttons show while playing or
     * only while paused.
     */
    // スキップボタンの表示
    // Video Settings (by each video)
    private boolean _isVideoSkipSettingVisible = true;
    // 巻き戻しの秒数
    private TextView _videoRewindText;
    private RelativeLayout _videoRewindLayout;
    // 早送りの秒数
    private TextView _videoForwardText;
    /**
     * Its visibility when the tutorial reaches the end decides whether the skip-forward tooltip is
     * shown.
     */
    private RelativeLayout _videoForwardLayout;
    // Play/pause状態のアイコン更新用
    private ImageView _playOrPauseButton;
    /**
     * Counts failed load checks and is compared against VIDEO_RETRY_LOAD_MAX_COUNT in
     * videoRetryLoad; it is never reset.
     */
    private int _currentVideoRetryLoadCount = 0;
    private ImageView _quickSettingTouchColor;
    /**
     * Zoomable view that shows the info image, decoded into a full bitmap by
     * showSelectInfoImageContentUri.
     */
    private SubsamplingScaleImageView _infoImageView;
    //ネイティブ広告ハンドラ
    private final Handler _nativeAdHandler = new Handler(Looper.getMainLooper()); // NativeAd再読み込み用Handler
    /**
     * Only one retry is kept pending: the old runnable is removed before a new one is posted.
     */
    //ネイティブ広告リトライRunnable
    private Runnable _nativeAdRetryRunnable;
    private EditText _infoNote;
    /**
     * The note field's own KeyListener, kept so editing can be turned off by setting null and
     * turned back on by restoring this value.
     */
    private KeyListener _infoNoteKeyListener;
    /**
     * Text put into the note field once, when the popup is first built.
     */
    // 各種設定画面のデータ
    //メモの設定表示用
    private String _initInfoNote;
    private AppCompatButton _infoActionButton;
    private ConstraintLayout _infoPopupLayout;
    private MaterialButtonToggleGroup _infoToggleGroup;
    private WebView _infoWebView;
    /**
     * Flags for the info popup state.
     */
    private boolean _isInitInfoImage = false;
    /**
     * These per-tab flags make the first-selection setup run once; nothing clears them.
     */
    private boolean _isInitInfoWeb = false;
    private boolean _isInitInfoNote = false;
    /**
     * Dirty flag that decides whether saveInfoData writes anything; cleared when the popup is
     * shown and after each save.
     *
     * Set to true whenever a new info image is picked, so other code can tell the info image has
     * changed.
     */
    private boolean _isChangeInfo = false;
    /**
     * 0 is image, 1 is web and 2 is note; this picks the tab checked on first show and is the
     * index saved.
     */
    private int _currentInfoSelectIndex = 2; // 初期ページのIndex
    /**
     * Records which image a pick is for, so that doneConvertSelectImageContentUri stores the
     * resulting URI in the right field.
     */
    private ImagePickerType _currentImagePickerType = ImagePickerType.None;
    /**
     * Null means no image has been chosen; saveInfoData then stores an empty string in its place.
     */
    // 情報画面の画像
    private Uri _selectInfoImageUri;
    /**
     * Content URI of the overlay image; null means no overlay has been chosen, and the show method
     * then does nothing.
     */
    // 選択された画像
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
    /**
     * Guards the one-time view lookup and listener setup in showInfo.
     */
    private boolean _isInitedInfoPopup = false;
    private boolean _isInitedQuickSettings = false;

    /**
     * retryInterstitialAd pre-decrements this value before each retry. With a value of 2, the
     * checks run at 1 s, 2 s and 3 s, and the third failure stops at -1.
     */
    //インターステシャル広告のリトライカウント
    private int interstitialRetryCount = 4; // リトライカウント

    // File選択画面へ飛ばすための種類Flag
    /**
     * Move and Info mark a permission request made for picking an image: a refusal then only shows
     * a toast, while None closes the activity.
     *
     * None means no pick is pending; Move targets the overlay image and Info targets the info
     * image.
     */
    private enum ImagePickerType {
        None, Move, Info,
    }
    /**
     * Must be non-null when the web tab is first opened, because its length is read there; an
     * empty string makes the default URL load instead.
     */
    // リンク表示用
    private String _currentInfoWebUrl;

    /**
     * Non-null only while the repeat timer runs: assigned when play starts, disposed and nulled in
     * processVideoStop.
     *
     * Handle of a playback-related subscription, disposed in onDestroy when it is set.
     */
    private Disposable _playingDisposable;
    /**
     * Latch that makes showFirstPlayUI do its work at most once.
     *
     * Once this is true, showNativeAd returns at once, which also ends any pending native retry
     * chain.
     */
    //最初に再生ボタンが押されたか
    private boolean _firstPlayPushed = false;
    /**
     * True while zoom and pan gestures are enabled; disableMove clears it and saves the new view
     * state.
     */
    private boolean _isVideoMoving = false;
    /**
     * Set once disableMove has written a changed zoom or pan.
     */
    // 拡大縮小・位置が初期値から変更されているかどうか
    private boolean _isFirstScaleChanged = false; // 初回のScale監視用
    // フリップの状態
    private boolean _isMirrored = false;

    /**
     * Raw type from the song record. loadSongData accepts only 1, 2 and 3.
     */
    private int _videoTypeId = 0; // SwingVideo or YouTubeのType値
    private String _youtubeVideoId = "";
    private String _videoId = "";
    /**
     * Index into the youtube_quality_sources string array; saved as a string.
     */
    private int _youTubeQualityId;
    // Trimming Quick Setting
    private View _trimmingQuickLayout;

    // Views
    private MirrorableZoomSurfaceView _videoPlayer;
    private PlayerControlView _videoController;
    private View _playerLayout;
    private ProgressBar _progressBar;
    private ProgressBar _pbLoading;
    private TextView _playbackSpeedText;
    // ポップアップ表示の数字
    private TextView _playbackSpeedPopupText;
    // ポップアップ
    private RelativeLayout _playbackSpeedPopupLayout;
    // ポップアップ
    private RelativeLayout _soundLagPopupLayout;
    private TextView _soundLagText;
    // ポップアップ表示の数字
    private TextView _soundLagPopupText;
    /**
     * Time bar used as the anchor for the first tutorial tooltip.
     */
    // タイムバー
    private DefaultTimeBar _timebar;
    /**
     * Its enabled state doubles as the trimming on/off flag; onClick and processVideoStop test
     * isEnabled() to decide what to do.
     */
    // トリミングスライダー
    private RangeSlider _rangeProgress;
    private TextView _trimmingText;
    private TextView _moveText;
    private TextView _mirrorText;
    private ConstraintLayout _layoutPreBookmarkLayout;
    private View _selectPictureLayout;
    private Button _selectPictureButton;
    private Button _selectVisiblePictureButton;
    /**
     * Shows the overlay image, drawn partly transparent over the video.
     */
    private ImageView _selectPictureImage;
    private TextView _tapToPlayText;
    private RelativeLayout _tapLayout;
    // 最後に表示したToast(次の表示前にキャンセルする)
    private Toast _uniqueToast;

    // Download
    private String _galleryImageId;
    /**
     * Set while a YoutubeDL download is running so startDownload ignores repeated calls; cleared
     * on both success and error.
     */
    private boolean downloading = false;

    /**
     * Holds the download subscription so it can be disposed together with any others added to it.
     *
     * A separate container from _compositeDisposable; this one is created with the activity and
     * disposed in onDestroy.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    // Song Data 用
    /**
     * Row key passed to updateMirror and updateMove, so settings saved here land on this song.
     */
    private int _songId;
    /**
     * Milliseconds; saved to the database in seconds, e.g. 15000 becomes 15 and 5500 becomes
     * 5.5.
     *
     * The skip dialog writes the chosen interval here, for example "2.5" becomes 2500.
     */
    // 動画スキップ秒数(再生速度1.0でのスキップ時間)
    private long _defaultSkipMs = 5000;
    // 再生速度
    private float _playbackSpeed = 1.0f;
    // 音ズレ
    private float _soundLag = 0.0f;
    // 音ズレの変更前の値を保持する
    private float _editBeforeSoundLag = 0.0f;    // キャンセル時のために一時データ保持
    /**
     * Millisecond position where the play-from-top button and the repeat timer seek to.
     *
     * Start of the playback range in milliseconds: the media is prepared from here, and playback
     * seeks back here on reaching the end and after a bookmark change.
     *
     * Start and end of the active trim range in player milliseconds, taken from the slider thumbs
     * and written back by updateTrimming.
     */
    // 再生範囲
    //再生範囲開始
    private long _playRangeStart = 0;
    /**
     * Millisecond position the repeat timer compares against; playback past it jumps back to
     * _playRangeStart.
     *
     * Both ends are pushed to the trimming RangeSlider in setTrimmingQuick, and the start is also
     * the seek target there.
     */
    private long _playRangeEnd = -1;
    /**
     * Zoom and pan last saved; disableMove compares against these so an unchanged view causes no
     * database write.
     *
     * Scale and offsets of the zoom view; any value other than 1, 0, 0 makes a video-size change
     * reapply zoom and move.
     */
    // 見え方
    // 動画の拡大縮小倍率
    private float _videoScale = 1.0f;
    // 動画のX座標
    private float _videoPosX = 0.0f;
    // 動画のY座標
    private float _videoPosY = 0.0f;
    /**
     * Applied as the surface frame rate on API 31 and up, and only when it is not 60.
     */
    // FPS(60fps時、1/60秒＝おおよそ17ms)
    private float _fps = 60.0f;

    /**
     * Parallel lists for the ten bookmark slots, indexed by _currentBookmarkIndex; a slot with
     * both values at or below 0 is empty, and an end at or below 0 is shown as the full duration.
     *
     * Parallel per-bookmark lists; updateTrimming and updateRangeProgress index them with
     * _currentBookmarkIndex, so both must already contain that index. An end of 0 or less means
     * the range runs to the end of the video.
     */
    // トリミング
    // トリミングの開始
    private ArrayList<Long> _trimTimeStarts = new ArrayList<>();
    /**
     * Parallel lists: index i of _trimTimeStarts pairs with index i of _trimTimeEnds. loadSongData
     * fills them with ten pairs in slot order.
     */
    // トリミングの終了
    private ArrayList<Long> _trimTimeEnds = new ArrayList<>();

    /**
     * Java runs field initializers in declaration order and rejects forward references by simple
     * name, so _defaultSkipMs must stay declared above this line; as written _skipMs starts at
     * 5000.
     *
     * Step in milliseconds for the rewind and forward buttons; for example 12000 ms current and
     * 5000 ms step seeks to 7000 ms.
     *
     * Derived in UpdateSkipValue as _defaultSkipMs times _playbackSpeed, so it must be recomputed
     * whenever either changes.
     */
    // 動画スキップ秒数(再生速度を含む)
    private long _skipMs = _defaultSkipMs;
    /**
     * When true, tap only starts playback and long press only pauses it.
     */
    private boolean _isLongClickPause = false;
    // スキップ時の再生位置表示フラグ
    private boolean _isSkipPlayingDisplay = true;

    // Tap Event用
    // タップ時のスタイル
    private int _tapSeResourceId;
    /**
     * Sample ID of the currently loaded tap sound; it is used to unload that sound before another
     * is loaded or when tap sound is switched off.
     *
     * Sound id that is unloaded in onDestroy only when _isTapSe is true.
     */
    private int _tapSeId;
    /**
     * Built with a limit of one stream, so only one tap sound plays at a time.
     */
    private SoundPool _tapSeSoundPool;
    /**
     * One-based position in the se_sources list; every lookup subtracts 1, so a value of 3 shows
     * the third name (array index 2).
     */
    // タップイベント
    // タップ音のインデックス
    private int _tapSeIndex = 1;
    /**
     * Derived only by updateTapEventState from the sound and vibration flags. _isTapViewed does
     * not feed into it.
     */
    // いずれかのタップイベント発動のフラグ
    private boolean _isTapEvent = false;
    /**
     * Linear playback volume from 0.0 to 1.0, kept as the seek bar's 0 to 100 progress divided by
     * 100; for example, 75 becomes 0.75.
     */
    // 動画の音量
    private float _videoVolume = 1.0f; // 動画音声は1(100%)が開始時の初期値
    // タップ時に音を鳴らすフラグ
    private boolean _isTapSe = false;
    /**
     * Fraction saved as an integer percent, e.g. 0.75 is stored as 75; _videoVolume is saved the
     * same way.
     */
    // タップ時の音量
    private float _tapVolume = 1.0f; // タップ音は1(100%)が開始時の初期値

    // タップ時にバイブレーションが発動するフラグ
    private boolean _isTapVibration = false;
    // タップ時に何かを表示するフラグ
    // Tap Event
    private boolean _isTapViewed = false;
    /**
     * Tap defaults are package-private rather than private: size 125, fade-out 300L and white as
     * the colour.
     *
     * The value is in dp. tapEvent multiplies it by the display density, so 40 at density 2.0
     * gives an 80 px marker.
     */
    // タップ時の円の初期サイズ
    //タッチサイズ
    int _tapSize = 125;
    /**
     * Kept as a long but saved to preferences through an int cast, so values beyond the int range
     * are truncated.
     *
     * This is the length of the fade-out animation; the marker view is removed from _tapLayout
     * when the animation ends.
     */
    // タップ時の円のフェードアウト時間
    //消えるまでの時間(ミリ秒)
    long _tapFadeOutTime = 300L;
    /**
     * The marker is tinted with SRC_IN, so the drawable keeps its shape and alpha but takes this
     * color.
     */
    // タップ時の円の色
    //タップの表示色
    int _tapColor = Color.WHITE;

    /**
     * Maps an int key to a Point; the field is final, so the reference never changes, but its
     * entries can still be added and removed.
     *
     * This maps a pointer id to that pointer's last position in _tapLayout coordinates. Entries
     * are added on a down event, updated on a move, removed on an up and cleared on a cancel.
     */
    final SparseArray<Point> _touching = new SparseArray<>();
    /**
     * Kotlin function type, so Kotlin code can call it as a three-argument lambda; only progress
     * is used, while currentMs and fileName are ignored.
     *
     * Passed as the progress callback to YoutubeDL.execute in startDownload.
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

    /**
     * Sample IDs from SoundPool.load in resource order, so position 0 holds se_001 and position 11
     * holds se_012.
     *
     * Sound ids that are all unloaded from _tapSeSoundPool in onDestroy when the list exists.
     */
    private ArrayList<Integer> _tapSeIds = new ArrayList<>();
    /**
     * Change flags read and cleared by saveQuickSettingData: Common covers preference-backed
     * values, Folder covers the database row for _folderId.
     */
    // Video Settings
    private boolean _isChangeQuickSettingsCommon = false;
    // Video Settings (by each video)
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
    /**
     * Receives the volume from the video-volume bar when the user releases it, so it must be set
     * before the panel is first used.
     *
     * Stays null until a player is created and goes back to null after releasePlayer, so every use
     * of it is guarded by a null check.
     */
    // 動画プレイヤー
    // プレイヤーコントロール
    //プレイヤー
    private ExoPlayer _player;
    private DataSource.Factory _dataSourceFactory;
    TypedArray _seSourceNames;
    /**
     * UpdateSoundLag gives it the lag through setDelayMilliSec.
     */
    // 音ズレを直すFactory
    private CustomRenderersFactory _customRenderersFactor;
    /**
     * Latest slider value, read once the debounced _timebarMoveRunnable runs on
     * _timebarMoveHandler.
     */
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
            _player.seekTo(_currenttTimebarTime);
        }
    };

    // ギャラリーからの画像選択結果を受け取るランチャー
    // Move movie position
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
     *
     * The reference is kept so hideInsterstitialDialog can dismiss the dialog later from a delayed
     * runnable.
     */
    //インターステシャル広告のロード用ダイアログ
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
        _videoPlayer = findViewById(R.id.surface_view);
        _videoController = findViewById(R.id.player_control_view);

        _playerLayout = findViewById(R.id.player_layout);
        _progressBar = findViewById(R.id.progress_bar);
        _pbLoading = findViewById(R.id.pb_status);
        _playOrPauseButton = findViewById(R.id.button_play_or_pause);

        _videoRewindText = findViewById(R.id.text_video_rewind);
        _videoRewindLayout = findViewById(R.id.layout_video_rewind);

        _videoForwardText = findViewById(R.id.text_video_forward);
        _videoForwardLayout = findViewById(R.id.layout_video_forward);

        _playbackSpeedText = findViewById(R.id.text_playback_speed);
        _playbackSpeedPopupText = findViewById(R.id.text_popup_playback_speed);
        _playbackSpeedPopupLayout = findViewById(R.id.popup_video_speed_layout);
        _soundLagPopupLayout = findViewById(R.id.popup_video_sound_lag_layout);
        _soundLagText = findViewById(R.id.text_sound_lag);
        _soundLagPopupText = findViewById(R.id.text_popup_sound_lag);

        // The time bar uses the media3 exo_progress id.
        _timebar = findViewById(R.id.exo_progress);
        _rangeProgress = findViewById(R.id.range_progress);
        _trimmingText = findViewById(R.id.text_trimming);
        _moveText = findViewById(R.id.text_move);
        _mirrorText = findViewById(R.id.text_mirror);
        _bookmarkText = findViewById(R.id.text_bookmark);
        _layoutPreBookmarkLayout = findViewById(R.id.layout_pre_bookmark);
        _selectPictureLayout = findViewById(R.id.layout_select_picture);
        _selectPictureButton = findViewById(R.id.button_select_picture);
        _selectVisiblePictureButton = findViewById(R.id.button_visible_picture);
        _selectPictureImage = findViewById(R.id.image_select_picture);
        _trimmingQuickLayout = findViewById(R.id.layout_trimming_quick);

        _tapToPlayText = findViewById(R.id.text_tap_to_play);
        _tapLayout = findViewById(R.id.tapLayout);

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
            if (_playingDisposable != null) _playingDisposable.dispose();
            _playingDisposable = Observable.interval(PLAYING_UPDATE_INTERVAL, TimeUnit.MILLISECONDS)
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
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String ms = sdf.format(current);
        long hour = TimeUnit.MILLISECONDS.toHours(current);
        if (hour > 0) {
            ms = String.format("%02d", hour) + ":" + ms;
        }
        _uniqueToast = Toast.makeText(getApplicationContext(), ms, Toast.LENGTH_SHORT);
        _uniqueToast.show();
    }



    /**
     * トリミングを高速更新する。
     *
     * @param isSeekTimeStart 開始位置にシークするかどうか
     */
    private void setTrimmingQuick(final boolean isSeekTimeStart) {
        // 更新
        _rangeProgress.setValues((float)_playRangeStart, (float)_playRangeEnd);
        // Runs after setValues so updateTrimming sees the new range.
        updateTrimming();

        // 250ms後に実行する
        Handler handler = new Handler(Looper.getMainLooper());
        // The Runnable runs on the main looper 250 ms later. Both the seek and the disabling of
        // the time bar are deferred, not done immediately.
        handler.postDelayed(new Runnable() {
            public void run() {
                // 開始位置にシークする
                if(isSeekTimeStart) {
                    _player.seekTo(_playRangeStart);
                }
                // タイムバーを無効にする
                _timebar.setEnabled(false);
            }
        }, 250L);
    }



    /**
     * 設定ファイルから保存された値を読み込む。
     */
    private void loadPrefData() {
        // 設定値を読み込む、なければ指定値を初期値とする
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The preference holds an integer percentage that becomes a 0-1 factor: a stored 80 gives
        // 0.8f, and a missing key gives 1.0f.
        _videoVolume = pref.getInt(getString(R.string.pref_key_common_video_volume), 100) * 0.01f;
        _isTapSe = pref.getBoolean(getString(R.string.pref_key_common_touch_sound_tap_flag), false);
        // The index is stored as a string, so it is parsed. A missing key yields "1", which
        // getSeRaw maps to se_001.
        _tapSeIndex = Integer.parseInt(pref.getString(getString(R.string.pref_key_common_touch_sound_file), "1"));
        // The resource id is resolved whether or not tap sound is on, but loadTapSeSound is called
        // only when it is enabled.
        _tapSeResourceId = getSeRaw(_tapSeIndex);
        if(_isTapSe) {
            loadTapSeSound();
        }
        _tapVolume = pref.getInt(getString(R.string.pref_key_common_touch_sound_volume), 100) * 0.01f;
        _isTapVibration = pref.getBoolean(getString(R.string.pref_key_common_touch_vibration_tap_flag), false);
        // Must come after both _isTapSe and _isTapVibration are read, because it derives
        // _isTapEvent from them.
        updateTapEventState();
        // FPS is kept as a string preference and parsed to float, with 60 as the default.
        _fps = Float.parseFloat(pref.getString(getString(R.string.pref_key_common_video_fps), "60"));
        _isTapViewed = pref.getBoolean(getString(R.string.pref_key_common_touch_view_flag), false);
        // Defaults for size and fade-out time come from integer resources, so changing them there
        // changes the fallback.
        _tapSize = pref.getInt(getString(R.string.pref_key_common_touch_view_size), getResources().getInteger(R.integer.TouchViewSizeDefault));
        _tapFadeOutTime = pref.getInt(getString(R.string.pref_key_common_touch_view_fade_out_time), getResources().getInteger(R.integer.TouchViewFadeTimeDefault));
        _tapColor = pref.getInt(getString(R.string.pref_key_common_touch_color_code), Color.WHITE);

    }

    private void updateTapEventState() {
        _isTapEvent = _isTapSe || _isTapVibration;
    }

    private int getSeRaw(int index) {
        // Indexes 2 through 12 map to their own sound. Every other value, including 1, 0 or 13,
        // falls through to se_001.
        switch (index) {
            case 2: return R.raw.se_002;
            case 3: return R.raw.se_003;
            case 4: return R.raw.se_004;
            case 5: return R.raw.se_005;
            case 6: return R.raw.se_006;
            case 7: return R.raw.se_007;
            case 8: return R.raw.se_008;
            case 9: return R.raw.se_009;
            case 10: return R.raw.se_010;
            case 11: return R.raw.se_011;
            case 12: return R.raw.se_012;
        }
        return R.raw.se_001;
    }


    /**
     * 共通の動画データ項目を読み込む
     */
    @SuppressLint("CheckResult")
    private void loadSongData() {

        Intent intent = getIntent();
        // Missing extras default to 0 for both ids, and _songId is the key for the database query
        // and the sound-lag update.
        _folderId = intent.getIntExtra("folder_id", 0);
        _songId = intent.getIntExtra("song_id", 0);

        _isVideoSkipSettingVisible = intent.getBooleanExtra("skip_flag", true);
        // Seconds become milliseconds: a skip_sec of 2.5 gives 2500, and an absent extra gives
        // 5000.
        _defaultSkipMs = (long)(intent.getFloatExtra("skip_sec", 5.0f) * 1000.0f);
        _isLongClickPause = intent.getBooleanExtra("long_click_pause_flag", false);
        // The long-click listener is attached only when the flag is true. It is not removed here.
        if(_isLongClickPause) {
            _playOrPauseButton.setOnLongClickListener(this);
        }
        _isSkipPlayingDisplay = intent.getBooleanExtra("skip_playing_display_flag", true);
        String selectImageUriString = intent.getStringExtra("select_image_uri");
        // The caller must always put this extra, possibly as an empty string, because length() is
        // called on it. An empty string leaves _selectMoveImageUri unchanged.
        if(selectImageUriString.length() > 0) {
            // 選択画像のURIを復元する
            try {
                _selectMoveImageUri = Uri.parse(selectImageUriString);
            } catch (SecurityException e) {
            }
        }

        // データから値を設定
        UpdateSkipValue(); // 動画早送り・巻き戻しのボタン上の秒数表示
        // The query runs on the io scheduler and the callback runs on the main thread, which lets
        // the lambda touch views directly.
        AppDatabaseSingleton.getInstance(getApplicationContext()).songDao().getSongById(_songId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(song -> {

                    // Videoタイプがチェックできるか (1: Youtube)
                    int videoTypeId = song.getVideoTypeId();
                    // Type 1 takes the YouTube branch, types 2 and 3 take the gallery branch, and
                    // any other value shows an error toast and calls finish().
                    if (videoTypeId == 1 || videoTypeId == 2 || videoTypeId == 3) {

                        // UI系の設定
                        _videoScale = song.getScale();
                        _videoPosX = song.getPosX();
                        _videoPosY = song.getPosY();
                        // Any deviation from the defaults marks the view as changed. Scale 1.0 at
                        // (0, 0) leaves the flag false, while posX 12 sets it true.
                        if(_videoScale != 1.0f || _videoPosX != 0.0f || _videoPosY != 0.0f) {
                            _isFirstScaleChanged = true;
                        }
                        _isMirrored = song.getIsMirrored() == 1;
                        // The mirror label may not be bound when the record arrives, so it is
                        // updated only if present.
                        if(_mirrorText != null) {
                            _mirrorText.setText(_isMirrored ? "ON" : "OFF");
                        }
                        _soundLag = song.getSoundLag();
                        _isVideoTypeYoutube = videoTypeId == 1;
                        _videoTypeId = song.getVideoTypeId();

                        if (_isVideoTypeYoutube) {
                            // Youtubeからのダウンロード処理
                            _youtubeVideoId = song.getVideoId();
                            startDownload();
                            MyAnalytics.getInstance(getApplicationContext()).sendEvent("PlayVideoYoutube");
                        } else {
                            // ギャラリーから選択した動画の場合
                            _videoId = song.getVideoId();
                            askReadStoragePermission();
                            MyAnalytics.getInstance(getApplicationContext()).sendEvent("PlayVideoGallery");
                        }

                    } else {
                        // Video種類の異常
                        Toast.makeText(getApplicationContext(), R.string.video_player_error_videotype, Toast.LENGTH_LONG).show();
                        finish();
                        return;
                    }
                    showAd();

                    // トリミング系
                    _trimTimeStarts.add(song.getTrimTimeStart1());
                    _trimTimeEnds.add(song.getTrimTimeEnd1());
                    _trimTimeStarts.add(song.getTrimTimeStart2());
                    _trimTimeEnds.add(song.getTrimTimeEnd2());
                    _trimTimeStarts.add(song.getTrimTimeStart3());
                    _trimTimeEnds.add(song.getTrimTimeEnd3());
                    _trimTimeStarts.add(song.getTrimTimeStart4());
                    _trimTimeEnds.add(song.getTrimTimeEnd4());
                    _trimTimeStarts.add(song.getTrimTimeStart5());
                    _trimTimeEnds.add(song.getTrimTimeEnd5());
                    _trimTimeStarts.add(song.getTrimTimeStart6());
                    _trimTimeEnds.add(song.getTrimTimeEnd6());
                    _trimTimeStarts.add(song.getTrimTimeStart7());
                    _trimTimeEnds.add(song.getTrimTimeEnd7());
                    _trimTimeStarts.add(song.getTrimTimeStart8());
                    _trimTimeEnds.add(song.getTrimTimeEnd8());
                    _trimTimeStarts.add(song.getTrimTimeStart9());
                    _trimTimeEnds.add(song.getTrimTimeEnd9());
                    _trimTimeStarts.add(song.getTrimTimeStart10());
                    _trimTimeEnds.add(song.getTrimTimeEnd10());

                    // 各種設定データの復元用
                    _currentInfoSelectIndex = song.getInfoTabIndex(); // タブの位置
                    String infoImageUrl = song.getInfoImageUrl();
                    // An empty stored URL means no info image and becomes null. Anything else is
                    // parsed as a Uri.
                    if(infoImageUrl.length() == 0) {
                        _selectInfoImageUri = null;
                    } else {
                        _selectInfoImageUri = Uri.parse(infoImageUrl);
                    }
                    _currentInfoWebUrl = song.getInfoWebUrl(); // リンク
                    _initInfoNote = song.getInfoNote(); // メモ
                })
                .doOnError(throwable -> {
                })
                .subscribe();
    }



    /**
     * スキップボタンの表示秒数を更新する
     */
    private void UpdateSkipValue() {
        // With a 5000 ms base at speed 1.5, _skipMs is 7500 and the label reads "7.5".
        _skipMs = (long) (_defaultSkipMs * _playbackSpeed);
        // Rounds to two decimals by scaling by 100, rounding and dividing back. Float.toString
        // then drops trailing zeros, so 2000 ms shows "2.0".
        String value = Float.toString(Math.round(_skipMs / 1000.0f * 100) / 100.0f);
        _videoRewindText.setText(value);
        _videoForwardText.setText(value);
    }

    /**
     * 再生速度の変更ポップアップを開く
     */
    private void changePlaybackSpeed() {
        _playbackSpeedPopupLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the speed popup. The speed itself is applied immediately by each step button and is
     * not saved here.
     */
    public void onClickSpeedPopupBackground(View view) {  // ポップアップ背景
        _playbackSpeedPopupLayout.setVisibility(View.GONE);
    }

    /**
     * 再生速度を0.05更新する(減少)
     */
    public void onClickSpeedMinusButton(View view) {
        float updateValue = -0.05f;
        checkUpdatePlaybackSpeed(updateValue);
    }

    public void onClickSpeedMinusLargeButton(View view) {  // ポップアップ再生速度-0.25
        float updateValue = -0.25f;
        checkUpdatePlaybackSpeed(updateValue);
    }

    /**
     * 再生速度を0.05更新する(増加)
     */
    public void onClickSpeedPlusButton(View view) {
        float updateValue = 0.05f;
        checkUpdatePlaybackSpeed(updateValue);
    }

    public void onClickSpeedPlusLargeButton(View view) {  // ポップアップ再生速度+0.25
        float updateValue = 0.25f;
        checkUpdatePlaybackSpeed(updateValue);
    }

    /**
     * 実際に再生速度を変更するか。
     *
     * @param updateValue 増減する値
     */
    private void checkUpdatePlaybackSpeed(float updateValue) {
        // Clamps to the bounds and skips the update when nothing changes. For example, at
        // PLAYBACK_SPEED_MAX a +0.25 press yields the same value and does nothing.
        float newValue = Math.min(Math.max(_playbackSpeed + updateValue, PLAYBACK_SPEED_MIN), PLAYBACK_SPEED_MAX);
        if(_playbackSpeed != newValue) {
            UpdatePlaybackSpeed(newValue);
        }
    }

    /**
     * 再生速度を直接数字を指定し、変更する。
     *
     * @param n 再生速度
     */
    private void UpdatePlaybackSpeed(float n) {
        _playbackSpeed = n;
        // The player is updated before the labels. UpdateSkipValue comes last because the skip
        // distance depends on the new speed.
        _player.setPlaybackSpeed(_playbackSpeed);
        // Always two decimals: 1.5 shows as "x1.50".
        String speed = "x" + String.format("%.2f", _playbackSpeed);
        _playbackSpeedText.setText(speed);
        _playbackSpeedPopupText.setText(speed);
        UpdateSkipValue();
    }

    /**
     * 音ズレを直接数字を指定し、変更する。
     *
     * @param n 音ズレ時間
     */
    private void UpdateSoundLag(float n) {
        // Rounds to two decimals: 0.123 becomes 0.12 and shows "+0.12", while -0.05 shows "-0.05".
        _soundLag = Math.round(n * 100) / 100f; // 小数点第2位まで
        String soundLagStr;
        // Zero is shown without a sign or decimals.
        if(_soundLag == 0) {
            soundLagStr = "0";
        } else {
            soundLagStr = (_soundLag > 0 ? "+" : "") + String.format("%.2f", _soundLag);
        }
        _soundLagText.setText(soundLagStr);
        _soundLagPopupText.setText(soundLagStr);
        // The lag is multiplied by 100000 before it is passed: a lag of 0.5 sends 50000.
        _customRenderersFactor.setDelayMilliSec((long) (_soundLag * 100000));
    }

    /**
     * 音ズレの変更ポップアップを開く
     */
    private void changeSoundLag() {
        _soundLagPopupLayout.setVisibility(View.VISIBLE);
        // Snapshot used by checkUpdateDatabaseSoundLag to decide whether a write is needed.
        _editBeforeSoundLag = _soundLag;
    }

    public void onClickSoundLagPopupBackground(View view) {  // ポップアップ背景
        _soundLagPopupLayout.setVisibility(View.GONE);
        // Hides the popup, then saves if the lag changed since it opened.
        checkUpdateDatabaseSoundLag();
    }

    public void onClickSoundLagPopupView(View view) {
        // Saves without hiding the popup.
        checkUpdateDatabaseSoundLag();
    }

    /**
     * 音ズレを変更した場合に永続保存を行う
     */
    private void checkUpdateDatabaseSoundLag() {
        // Compares against the snapshot from changeSoundLag. Any net change, even one undone by
        // later steps that leave a different value, triggers a single write.
        if(_soundLag != _editBeforeSoundLag) {
            // The write runs on the io scheduler. The completion callback does nothing and no
            // result reaches the UI.
            AppDatabaseSingleton.getInstance(getApplicationContext()).songDao().updateSoundLag(_songId, _soundLag)
                    .subscribeOn(Schedulers.io())
                    .subscribe(() -> {

                    });
        }
    }

    /**
     * 音ズレを0.01減らす
     */
    public void onClickSoundLagMinusButton(View view) {  // -0.01
        float updateValue = -0.01f;
        checkUpdateSoundLag(updateValue);
    }

    public void onClickSoundLagMinusLargeButton(View view) {  // -0.1
        float updateValue = -0.1f;
        checkUpdateSoundLag(updateValue);
    }

    public void onClickSoundLagPlusButton(View view) {  // +0.01
        float updateValue = 0.01f;
        checkUpdateSoundLag(updateValue);
    }

    public void onClickSoundLagPlusLargeButton(View view) {  // +0.1
        float updateValue = 0.1f;
        checkUpdateSoundLag(updateValue);
    }

    /**
     * 音ズレを数字を増減して変更する。
     *
     * @param n 増減値
     */
    private void checkUpdateSoundLag(float n) {
        // Same clamping pattern as playback speed. A -0.1 press at SOUND_LAG_MIN leaves the value
        // unchanged, so neither the factory nor the labels are touched.
        float newValue = Math.min(Math.max(_soundLag + n, SOUND_LAG_MIN), SOUND_LAG_MAX);
        if(_soundLag != newValue) {
            UpdateSoundLag(newValue);
        }
    }

    private void showInfo() {
        if (!_isInitedInfoPopup)
        {
            _isInitedInfoPopup = true;
            MyAnalytics.getInstance(getApplicationContext()).sendEvent("ShowVideoInfoPopup");

            _infoPopupLayout = findViewById(R.id.popup_video_info_layout);
            _infoActionButton = _infoPopupLayout.findViewById(R.id.video_info_action);
            _infoImageView = _infoPopupLayout.findViewById(R.id.video_info_image);
            _infoImageView.setMinScale(1f);
            _infoImageView.setMaxScale(30f);
            _infoWebView = _infoPopupLayout.findViewById(R.id.video_info_web);
            _infoNote = _infoPopupLayout.findViewById(R.id.video_info_note_edit_text);
            _infoNote.setText(_initInfoNote, TextView.BufferType.NORMAL);
            // Captured before the note tab sets the listener to null, so edit mode can restore it
            // later.
            _infoNoteKeyListener = _infoNote.getKeyListener();
            _infoToggleGroup = _infoPopupLayout.findViewById(R.id.video_info_kind_group);
            // The group reports both checks and unchecks, so the handler reads the currently
            // checked id rather than checkedId; an id matching none of the three tabs does
            // nothing.
            _infoToggleGroup.addOnButtonCheckedListener(new MaterialButtonToggleGroup.OnButtonCheckedListener() {
                @Override
                public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
                    focusOut();
                    int selectedButtonId = group.getCheckedButtonId();
                    if(selectedButtonId == R.id.video_info_kind_image){
                        // For example, moving from the note tab (2) to the image tab passes 0,
                        // which differs and marks the info as changed.
                        checkChangeInfoTabIndex(0);
                        _infoActionButton.setText(R.string.video_info_action_image);
                        _infoImageView.setVisibility(View.VISIBLE);
                        _infoWebView.setVisibility(View.GONE);
                        _infoNote.setVisibility(View.GONE);
                        if(!_isInitInfoImage)
                        {
                            _isInitInfoImage = true;
                            // With no stored image the picker opens straight away; otherwise the
                            // stored URI is shown.
                            if(_selectInfoImageUri == null)
                            {
                                startImagePicker(ImagePickerType.Info);
                            }
                            else
                            {
                                showSelectInfoImageContentUri();
                            }
                        }
                    }
                    else if(selectedButtonId == R.id.video_info_kind_web){
                        checkChangeInfoTabIndex(1);
                        _infoActionButton.setText(R.string.video_info_action_web);
                        _infoImageView.setVisibility(View.GONE);
                        _infoWebView.setVisibility(View.VISIBLE);
                        _infoNote.setVisibility(View.GONE);
                        if(!_isInitInfoWeb)
                        {
                            _isInitInfoWeb = true;
                            _infoWebView.setWebViewClient(new WebViewClient());
                            _infoWebView.getSettings().setJavaScriptEnabled(true);
                            // Called for every resource a page loads; when the resource URL
                            // differs from the stored one, the info is marked changed and the
                            // stored value becomes the page URL from wv.getUrl(), not the resource
                            // URL.
                            _infoWebView.setWebViewClient(new WebViewClient() {
                                @Override
                                public void onLoadResource(WebView wv, String url) {
                                    if(!url.equals(_currentInfoWebUrl)) {
                                        _isChangeInfo = true;
                                        _currentInfoWebUrl = wv.getUrl();
                                    }
                                }
                            });
                            // For example, a song with no saved URL has length 0 here and opens
                            // the string resource's default page.
                            int urlLength = _currentInfoWebUrl.length();
                            if(urlLength == 0) {
                                _infoWebView.loadUrl(getString(R.string.video_info_web_default_url));
                            } else {
                                _infoWebView.loadUrl(_currentInfoWebUrl);
                            }
                        }
                    }
                    else if(selectedButtonId == R.id.video_info_kind_note){
                        checkChangeInfoTabIndex(2);
                        _infoActionButton.setText(R.string.video_info_action_note_edit_start);
                        _infoImageView.setVisibility(View.GONE);
                        _infoWebView.setVisibility(View.GONE);
                        _infoNote.setVisibility(View.VISIBLE);
                        // Setting a null KeyListener makes the note read-only every time this tab
                        // is selected; editing is switched on only through onClickInfoAction.
                        _infoNote.setKeyListener(null);
                        if(!_isInitInfoNote)
                        {
                            _isInitInfoNote = true;
                        }
                    }
                }
            });

            // The listener is already attached, so checking a button here runs the same tab setup
            // as a user tap; an index outside 0 to 2 leaves no tab checked.
            switch (_currentInfoSelectIndex){
                case 0:
                    ((MaterialButton)_infoPopupLayout.findViewById(R.id.video_info_kind_image)).setChecked(true);
                    break;
                case 1:
                    ((MaterialButton)_infoPopupLayout.findViewById(R.id.video_info_kind_web)).setChecked(true);
                    break;
                case 2:
                    ((MaterialButton)_infoPopupLayout.findViewById(R.id.video_info_kind_note)).setChecked(true);
                    break;
            }
        }

        Resources resources = getResources();
        int orientation = getResources().getConfiguration().orientation;
        // Landscape uses side and bottom padding with no top padding; portrait sets all four
        // sides.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            _infoPopupLayout.setPadding(
                    (int)resources.getDimension(R.dimen.video_info_layout_padding_landscape_side),
                    0,
                    (int)resources.getDimension(R.dimen.video_info_layout_padding_landscape_side),
                    (int)resources.getDimension(R.dimen.video_info_layout_padding_landscape_bottom)
            );
        } else {
            _infoPopupLayout.setPadding(
                    (int)resources.getDimension(R.dimen.video_info_layout_padding_portrait_side),
                    (int)resources.getDimension(R.dimen.video_info_layout_padding_portrait_top),
                    (int)resources.getDimension(R.dimen.video_info_layout_padding_portrait_side),
                    (int)resources.getDimension(R.dimen.video_info_layout_padding_portrait_bottom)
            );
        }
        // Cleared after the setup above so that only changes made while the popup is visible
        // trigger a save.
        _isChangeInfo = false;
        _infoPopupLayout.setVisibility(View.VISIBLE);
        showInterstitial();
    }

    /**
     * Saves before hiding the keyboard; the save reads the note text and the flag set while the
     * popup was open.
     */
    public void onClickInfoPopupBackground(View view) {
        _infoPopupLayout.setVisibility(View.GONE);
        saveInfoData();
        focusOut();
    }

    /**
     * Only a real tab change marks the info dirty; selecting index 1 while 1 is current leaves the
     * flag as it was.
     */
    private void checkChangeInfoTabIndex(int selectIndex) {
        if(_currentInfoSelectIndex != selectIndex) {
            _isChangeInfo = true;
            _currentInfoSelectIndex = selectIndex;
        }
    }

    /**
     * The action button does something different for each tab: picks an image, asks for a URL, or
     * toggles note editing.
     */
    public void onClickInfoAction(View view) {
        int currentId = _infoToggleGroup.getCheckedButtonId();
        if(currentId == R.id.video_info_kind_image){
            startImagePicker(ImagePickerType.Info);
        }
        else if(currentId == R.id.video_info_kind_web){
            AlertDialog.Builder webUrlAlertDialogBuilder = new AlertDialog.Builder(this);
            webUrlAlertDialogBuilder.setTitle("URL");
            final EditText alertEditText = new EditText(this);
            // Prefilled with the page currently in the WebView, so the user edits the live URL
            // rather than the saved one.
            alertEditText.setText(_infoWebView.getUrl());
            alertEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            webUrlAlertDialogBuilder.setView(alertEditText);
            webUrlAlertDialogBuilder.setPositiveButton(R.string.com_visible,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            loadInfoWeb(alertEditText.getText().toString());
                        }
                    });
            // The neutral button ignores the typed text and loads the default URL from resources.
            webUrlAlertDialogBuilder.setNeutralButton(R.string.video_web_default_url_button,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            loadInfoWeb(getString(R.string.video_info_web_default_url));
                        }
                    });
            webUrlAlertDialogBuilder.setNegativeButton(R.string.com_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    });
            AlertDialog webUrlInputAlertDialog = webUrlAlertDialogBuilder.create();
            // The Done key, or IME_NULL (reported for an Enter key press), loads the typed URL
            // without going through the dialog buttons, so the keyboard is hidden and the dialog
            // dismissed by hand; returning true consumes the event.
            alertEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if(actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                        loadInfoWeb(alertEditText.getText().toString());
                        // A failure to hide the keyboard is swallowed so the dialog is still
                        // dismissed.
                        try {
                            InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                            if (inputMethodManager != null) {
                                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            }
                        } catch (Exception e) { }
                        webUrlInputAlertDialog.dismiss();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            webUrlInputAlertDialog.show();
        }
        else if(currentId == R.id.video_info_kind_note){
            // When _infoNote is not edited, its KeyListener is null.
            if(_infoNote.getKeyListener() == null){
                // Entering edit mode restores the saved KeyListener, focuses the field, puts the
                // caret after the last character and opens the keyboard.
                _infoActionButton.setText(R.string.video_info_action_note_edit_done);
                _infoNote.setKeyListener(_infoNoteKeyListener);
                _infoNote.requestFocus();
                _infoNote.setSelection(_infoNote.getText().toString().length());
                if(_inputMethodManager == null){
                    _inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                }
                _inputMethodManager.showSoftInput(_infoNote, 0);
                // Marked changed as soon as editing starts, even if no text is then typed.
                _isChangeInfo = true;
            } else {
                // Leaving edit mode makes the field read-only again and hands focus back to the
                // video player.
                _infoActionButton.setText(R.string.video_info_action_note_edit_start);
                _infoNote.setKeyListener(null);
                focusOut();
            }
        }
    }

    /**
     * The stored URL is not set here; the WebViewClient updates it and the dirty flag as the new
     * page loads its resources.
     */
    private void loadInfoWeb(String url) {
        _infoWebView.loadUrl(url);
        focusOut();
    }

    private void saveInfoData() {
        // The flag is cleared before the asynchronous write, so a second background tap does not
        // queue the same update again.
        if(_isChangeInfo) {
            _isChangeInfo = false;
            AppDatabaseSingleton.getInstance(getApplicationContext()).songDao().updateInfoPopup(
                    _songId,
                    _currentInfoSelectIndex,
                    _selectInfoImageUri != null ? _selectInfoImageUri.toString() : "",
                    _currentInfoWebUrl,
                    _infoNote.getText().toString()
            ).subscribeOn(Schedulers.io()).subscribe(() -> {
                // no process
            });
        }
    }


    private void focusOut(){
        // Fetched once and reused for every later call.
        if(_inputMethodManager == null) {
            _inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        }
        // Uses the video player's window token to close the keyboard, then moves focus there so
        // the note or URL field loses it.
        _inputMethodManager.hideSoftInputFromWindow(_videoPlayer.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        _videoPlayer.requestFocus();
    }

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
        String secString = String.format(Locale.US, "%.1f", (double)_defaultSkipMs / 1000);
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
                    .updateQuickSettings(_folderId, _isVideoSkipSettingVisible, _defaultSkipMs / 1000f, _isSkipPlayingDisplay)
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
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String strDefaultTrimEnd = sdf.format(_player.getDuration());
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
            SimpleDateFormat sdf = new SimpleDateFormat("mm:ss", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            return sdf.format(_trimTimeStarts.get(index)) + "-" +
                    (_trimTimeEnds.get(index) > 0 ? sdf.format(_trimTimeEnds.get(index)) : strDefaultTrimEnd);
        }
    }

    /**
     * API 33 and up asks for READ_MEDIA_VIDEO, older versions for READ_EXTERNAL_STORAGE.
     */
    private static String getStoragePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE;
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
            case REQUEST_CODE_IMAGE_PICKER_GALLERY:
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
                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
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
        final String url = YOUTUBE_URL + _youtubeVideoId;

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
                    REQUEST_CODE_IMAGE_PICKER_GALLERY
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

    /**
     * Takes the picked image's URI as a string and routes it by _currentImagePickerType. Move
     * shows the overlay and saves it, Info shows the info image and marks it changed, and None
     * drops the value without doing anything.
     */
    private void doneConvertSelectImageContentUri(String uriString) {
        if (_currentImagePickerType == ImagePickerType.Move) {
            _selectMoveImageUri = Uri.parse(uriString);
            showSelectMoveImageContentUri();

            // The database update is subscribed on the IO scheduler with an empty completion
            // callback. The screen does not wait for the write, and the overlay is already shown
            // before the save finishes.
            AppDatabaseSingleton.getInstance(getApplicationContext())
                    .folderDao().updateSelectImageUri(_folderId, uriString)
                    .subscribeOn(Schedulers
                            .io())
                    .subscribe(() -> {
                    });
        } else if (_currentImagePickerType == ImagePickerType.Info) {
            // Unlike the overlay, the info image URI is only kept in memory here and is not
            // written to the database.
            _selectInfoImageUri = Uri.parse(uriString);
            showSelectInfoImageContentUri();
            // Set after the image is shown, so it is true even when showing failed and only a
            // dialog appeared.
            _isChangeInfo = true;
        }
    }

    /**
     * Returns whether the image may be shown. On API levels above TIRAMISU (33), the URI string
     * must equal the decoded form of one of the persisted permissions. On lower levels the answer
     * is always true with no lookup.
     */
    private boolean checkIncludeImageUri(List<UriPermission> persistedUriPermissions, String selectImageUri) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) { //Android 14では権限が無い画像は表示できないようにする
            for (int ii = 0; ii < persistedUriPermissions.size(); ii++) {
                if (Uri.decode(persistedUriPermissions.get(ii).getUri().toString()).equals(selectImageUri)) {
                    return true;
                }
            }
            return false;
        } else {
            // Below the version threshold no permission check is made, and loading relies only on
            // the SecurityException handling in the callers.
            return true;
        }
    }

    /**
     * Shows the overlay image when one is set. It goes through the permission check first, so an
     * image without a persisted grant produces a dialog instead of an attempt to load it.
     */
    private void showSelectMoveImageContentUri() {
        if (_selectMoveImageUri != null) {
            // The persisted grants are read fresh on every call, so a permission revoked since the
            // pick is seen here.
            List<UriPermission> persistedUriPermissions = getApplication().getContentResolver().getPersistedUriPermissions();
            String selectImageUri = _selectMoveImageUri.toString();

            if (checkIncludeImageUri(persistedUriPermissions, selectImageUri)) {
                try {
                    // The image view loads the URI itself. A permission failure at this point is
                    // caught below as a SecurityException.
                    _selectPictureImage.setImageURI(_selectMoveImageUri);
                    // Alpha is out of 255, so 75 draws the overlay at about 29% opacity (75 / 255
                    // ≈ 0.29), leaving the video visible through it.
                    _selectPictureImage.setImageAlpha(75);
                } catch (SecurityException e) {
                    //権限が無い画像を読み込んだ場合(OSの不具合?)
                    new AlertDialog.Builder(VideoPlayerActivity.this)
                            .setTitle(R.string.com_error)
                            .setMessage(R.string.picker_gallery_error_message_security_irregular)
                            .setPositiveButton(R.string.com_close, new DialogInterface.OnClickListener() {
                                // The close button has no action of its own; pressing it only
                                // dismisses the dialog.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //処理なし
                                }
                            })
                            .show();
                }
            } else {
                //権限が無い画像を読み込んだ場合
                new AlertDialog.Builder(VideoPlayerActivity.this)
                        .setTitle(R.string.com_error)
                        .setMessage(R.string.picker_gallery_error_message_security)
                        .setPositiveButton(R.string.com_close, new DialogInterface.OnClickListener() {
                            // Same as the dialog above: closing only dismisses it and leaves the
                            // overlay unchanged.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //処理なし
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Loads the info image into the zoomable view once the same permission check has passed. The
     * stream is decoded into one Bitmap in memory before it is handed to the view.
     */
    private void showSelectInfoImageContentUri() {
        if (_selectInfoImageUri != null) {
            List<UriPermission> persistedUriPermissions = getApplication().getContentResolver().getPersistedUriPermissions();
            String selectImageUri = _selectInfoImageUri.toString();

            if (checkIncludeImageUri(persistedUriPermissions, selectImageUri)) {
                // try-with-resources closes the buffered stream once decoding finishes, whether or
                // not an exception was thrown.
                try (InputStream inputStream = new BufferedInputStream(getContentResolver().
                        openInputStream(Uri.parse(_selectInfoImageUri.toString())))) {
                    // decodeStream reads the whole image at full size, so memory use grows with
                    // the image's pixel count.
                    Bitmap bmp = BitmapFactory.decodeStream(inputStream);

                    // The decoded bitmap is wrapped as an image source so the view can zoom and
                    // pan over it.
                    ImageSource imageSource = ImageSource.bitmap(bmp);
                    _infoImageView.setImage(imageSource);
                } catch (SecurityException e) {
                    //権限が無い画像を読み込んだ場合(OSの不具合?)
                    new AlertDialog.Builder(VideoPlayerActivity.this)
                            .setTitle(R.string.com_error)
                            .setMessage(R.string.picker_gallery_error_message_security_irregular)
                            .setPositiveButton(R.string.com_reselect, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startImagePicker(ImagePickerType.Info);
                                }
                            })
                            .setNegativeButton(R.string.com_close, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //処理なし
                                }
                            })
                            .show();
                } catch (Exception e) {
                    // Any other failure, such as a missing file or a read error, is only logged.
                    // The view keeps whatever image it showed before.
                    Log.e(TAG, "Failed to set info image URI", e);
                }
            } else {
                //権限が無い画像を読み込んだ場合
                new AlertDialog.Builder(VideoPlayerActivity.this)
                        .setTitle(R.string.com_error)
                        .setMessage(R.string.picker_gallery_error_message_security)
                        .setPositiveButton(R.string.com_close, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //処理なし
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Pauses playback when the activity is no longer visible. Once a player exists it also lets
     * the screen turn off, and it pauses the info web view.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // pausePlayer is itself null-safe, so this is fine when no player was ever created.
        pausePlayer();
        if (_player != null) {
            // Cleared only when a player exists, so the keep-screen-on flag is dropped along with
            // playback.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if (_infoWebView != null) {
            // Pausing the web view stops its activity while the screen is hidden; onDestroy later
            // destroys it.
            _infoWebView.onPause();
        }
    }

    /**
     * Stops playback without releasing the player, so a later resume can continue from the same
     * position.
     */
    private void pausePlayer() {
        if (_player == null) {
            return;
        }
        // Setting play-when-ready to false pauses the player and keeps its position and buffered
        // media.
        _player.setPlayWhenReady(false);
        // Called after the pause so that it runs with playback already stopped.
        processVideoStop();
    }

    /**
     * Tears down the activity's resources before super.onDestroy, starting with cached files and
     * subscriptions and ending with sound effects.
     */
    @Override
    protected void onDestroy() {
        deleteCacheFile();
        // Disposing the container cancels all subscriptions still held in it, so their callbacks
        // cannot reach the destroyed activity.
        compositeDisposable.dispose();
        _compositeDisposable.dispose();
        _nativeAdHandler.removeCallbacks(_nativeAdRetryRunnable);
        // Releasing the player frees its decoders and resources; the field is nulled so later
        // calls skip it.
        releasePlayer();
        destroyNativeAd();
        // Only disposed when it was set, because the field may still be null here.
        if (_playingDisposable != null) _playingDisposable.dispose();
        if (_infoWebView != null) {_infoWebView.destroy();}
        // Unloads every sound id in the list from the pool; an empty list unloads nothing.
        if (_tapSeIds != null) {
            for(int ii = 0; ii < _tapSeIds.size(); ii++) {
                _tapSeSoundPool.unload(_tapSeIds.get(ii));
            }
        }
        // The single id is unloaded only when _isTapSe marks it as loaded.
        if (_isTapSe) {
            _tapSeSoundPool.unload(_tapSeId);
        }
        super.onDestroy();
    }

    /**
     * Frees the player and nulls the field. Because of that, a second call, or a later
     * pausePlayer, returns early instead of using a released player.
     */
    private void releasePlayer() {
        if (_player == null) {
            return;
        }

        _player.release();
        _player = null;
    }

    /**
     * Subscribes to the Flowable so its work runs on the IO scheduler and onNext runs on the main
     * thread, where views can be touched. The subscription is kept in _compositeDisposable so it
     * can be disposed with the rest. No error handler is passed to subscribe.
     */
    public <T> void addDisposable(Flowable<T> f, Consumer<T> onNext) {
        _compositeDisposable.add(f
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext));
    }

    /**
     * Runs the tooltip tutorial when forced or when it has not been seen. For example, a forced
     * replay with _isTutorialed true starts after 0 ms and sends no event, while a first run sends
     * the event and waits 500 ms.
     */
    public void showTutorial(boolean forceTutorial) {
        if (forceTutorial || !_isTutorialed) {
            long delay = 0;
            if (!_isTutorialed) {
                MyAnalytics.getInstance(getApplicationContext()).sendEvent("TutorialVideoPlayerStart");
                delay = 500;
            }
            //system UI表示後の場合があるのでクリアしておく
            View decorView = getWindow().getDecorView();
            // SYSTEM_UI_FLAG_VISIBLE clears the other visibility flags, bringing back the system
            // bars so the tooltips line up with views in their shown positions.
            int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
            decorView.setSystemUiVisibility(uiOptions);

            // Posting to the main looper runs the tutorial on the UI thread after the chosen
            // delay, even when the delay is 0.
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each tooltip inflates its own layout next to an anchor view. Tapping the
                    // layout_tutorial view inside it dismisses the tooltip, and that dismissal
                    // starts the next step.
                    TransformersTip tip1 = new TransformersTip(_timebar, R.layout.tutorial_tap_video_play_seekbar) {
                        @Override
                        protected void initView(View v) {
                            View layoutTutorial = v.findViewById(R.id.layout_tutorial);
                            layoutTutorial.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismissTip();
                                }
                            });
                        }
                    }.setArrowGravity(144).setBgColor(Color.WHITE).setShadowColor(Color.parseColor("#66333300")).setArrowHeightDp(0).setRadiusDp(4).setArrowOffsetXDp(0).setArrowOffsetYDp(0).setShadowSizeDp(6).setTipOffsetXDp(0).setTipOffsetYDp(-5).setMaxWidthFraction(0.85f).setBackgroundDimEnabled(true).setDismissOnTouchOutside(true);
                    // The dismiss listener is set right after show. The next tooltip is created
                    // only inside that listener, so only one tooltip is on screen at a time.
                    tip1.show();
                    tip1.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Second step: anchored on the quick settings image.
                            View imageQuickSettings = findViewById(R.id.image_quick_settings);
                            TransformersTip tip2 = new TransformersTip(imageQuickSettings, R.layout.tutorial_tap_video_play_trimming) {
                                @Override
                                protected void initView(View v) {
                                    View layoutTutorial = v.findViewById(R.id.layout_tutorial);
                                    layoutTutorial.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dismissTip();
                                        }
                                    });
                                }
                            }.setArrowGravity(144).setBgColor(Color.WHITE).setShadowColor(Color.parseColor("#66333300")).setArrowHeightDp(0).setRadiusDp(4).setArrowOffsetXDp(0).setArrowOffsetYDp(0).setShadowSizeDp(6).setTipOffsetXDp(0).setTipOffsetYDp(-5).setBackgroundDimEnabled(true).setDismissOnTouchOutside(true);
                            tip2.show();
                            tip2.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    // Third step: anchored on the bookmark layout.
                                    View linearLayoutBookmark = findViewById(R.id.layout_bookmark);
                                    TransformersTip tip3 = new TransformersTip(linearLayoutBookmark, R.layout.tutorial_tap_video_play_bookmark) {
                                        @Override
                                        protected void initView(View v) {
                                            View layoutTutorial = v.findViewById(R.id.layout_tutorial);
                                            layoutTutorial.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dismissTip();
                                                }
                                            });
                                        }
                                    }.setArrowGravity(144).setBgColor(Color.WHITE).setShadowColor(Color.parseColor("#66333300")).setArrowHeightDp(0).setRadiusDp(4).setArrowOffsetXDp(0).setArrowOffsetYDp(0).setShadowSizeDp(6).setTipOffsetXDp(5).setTipOffsetYDp(0).setBackgroundDimEnabled(true).setDismissOnTouchOutside(true);
                                    tip3.show();
                                    tip3.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            // Fourth step: anchored on the move layout, with the
                                            // width limited to 600 dp.
                                            View linearLayoutMove = findViewById(R.id.layout_move);
                                            TransformersTip tip4 = new TransformersTip(linearLayoutMove, R.layout.tutorial_tap_video_play_move) {
                                                @Override
                                                protected void initView(View v) {
                                                    View layoutTutorial = v.findViewById(R.id.layout_tutorial);
                                                    layoutTutorial.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dismissTip();
                                                        }
                                                    });
                                                }
                                            }.setArrowGravity(144).setBgColor(Color.WHITE).setShadowColor(Color.parseColor("#66333300")).setArrowHeightDp(0).setRadiusDp(4).setArrowOffsetXDp(0).setArrowOffsetYDp(0).setShadowSizeDp(6).setMaxWidthDp(600).setFingerTipOffsetFromLeftDp(70).setTipOffsetXDp(0).setTipOffsetYDp(0).setBackgroundDimEnabled(true).setDismissOnTouchOutside(true);
                                            tip4.show();
                                            tip4.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                                @Override
                                                public void onDismiss() {
                                                    // Fifth step: anchored on the mirror layout.
                                                    View linearLayoutMirror = findViewById(R.id.layout_mirror);
                                                    TransformersTip tip5 = new TransformersTip(linearLayoutMirror, R.layout.tutorial_tap_video_play_mirror) {
                                                        @Override
                                                        protected void initView(View v) {
                                                            View layoutTutorial = v.findViewById(R.id.layout_tutorial);
                                                            layoutTutorial.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    dismissTip();
                                                                }
                                                            });
                                                        }
                                                    }.setArrowGravity(144).setBgColor(Color.WHITE).setShadowColor(Color.parseColor("#66333300")).setArrowHeightDp(0).setRadiusDp(4).setArrowOffsetXDp(0).setArrowOffsetYDp(0).setShadowSizeDp(6).setFingerTipOffsetFromLeftDp(70).setTipOffsetXDp(0).setTipOffsetYDp(0).setBackgroundDimEnabled(true).setDismissOnTouchOutside(true);
                                                    tip5.show();
                                                    tip5.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                                        @Override
                                                        public void onDismiss() {
                                                            // Sixth step: anchored on the sound-lag layout.
                                                            View linearLayoutSoundLag = findViewById(R.id.layout_sound_lag);
                                                            TransformersTip tip6 = new TransformersTip(linearLayoutSoundLag, R.layout.tutorial_tap_video_play_sound_lag) {
                                                                @Override
                                                                protected void initView(View v) {
                                                                    View layoutTutorial = v.findViewById(R.id.layout_tutorial);
                                                                    layoutTutorial.setOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            dismissTip();
                                                                        }
                                                                    });
                                                                }
                                                            }.setArrowGravity(144).setBgColor(Color.WHITE).setShadowColor(Color.parseColor("#66333300")).setArrowHeightDp(0).setRadiusDp(4).setArrowOffsetXDp(0).setArrowOffsetYDp(0).setShadowSizeDp(6).setMaxWidthDp(600).setFingerTipOffsetFromLeftDp(70).setTipOffsetXDp(0).setTipOffsetYDp(0).setBackgroundDimEnabled(true).setDismissOnTouchOutside(true);
                                                            tip6.show();
                                                            tip6.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                                                @Override
                                                                public void onDismiss() {
                                                                    // The info control sits in a different layout for
                                                                    // each orientation, so the anchor id is chosen from
                                                                    // the current configuration when this step runs, not
                                                                    // when the tutorial started.
                                                                    int showInfoId;
                                                                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                                                        showInfoId = R.id.layout_info_landscape;
                                                                    } else {
                                                                        showInfoId = R.id.layout_info_portrait;
                                                                    }
                                                                    View linearLayoutMirror = findViewById(showInfoId);
                                                                    // The tooltip layout is chosen the same way, so its
                                                                    // content matches the anchor's orientation.
                                                                    int showInfoId2;
                                                                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                                                        showInfoId2 = R.layout.tutorial_tap_video_play_info_landscape;
                                                                    } else {
                                                                        showInfoId2 = R.layout.tutorial_tap_video_play_info_portrait;
                                                                    }
                                                                    TransformersTip tip7 = new TransformersTip(linearLayoutMirror, showInfoId2) {
                                                                        @Override
                                                                        protected void initView(View v) {
                                                                            View layoutTutorial = v.findViewById(R.id.layout_tutorial);
                                                                            layoutTutorial.setOnClickListener(new View.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(View v) {
                                                                                    dismissTip();
                                                                                }
                                                                            });
                                                                        }
                                                                    }.setArrowGravity(144).setBgColor(Color.WHITE).setShadowColor(Color.parseColor("#66333300")).setArrowHeightDp(0).setRadiusDp(4).setArrowOffsetXDp(0).setArrowOffsetYDp(0).setShadowSizeDp(6).setTipOffsetXDp(0).setTipOffsetYDp(0).setBackgroundDimEnabled(true).setDismissOnTouchOutside(true);
                                                                    // The placement is adjusted after the builder chain:
                                                                    // landscape sets a finger-tip offset from the right
                                                                    // edge, and portrait moves the tooltip down by 160
                                                                    // dp.
                                                                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                                                        tip7.setFingerTipOffsetFromRightDp(70);
                                                                    } else {
                                                                        tip7.setTipOffsetYDp(160);
                                                                    }
                                                                    tip7.show();
                                                                    tip7.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                                                        @Override
                                                                        public void onDismiss() {
                                                                            // Eighth step: anchored on the playback speed image.
                                                                            View imagePlaybackSpeed = findViewById(R.id.image_playback_speed);
                                                                            TransformersTip tip8 = new TransformersTip(imagePlaybackSpeed, R.layout.tutorial_tap_video_play_playback_speed) {
                                                                                @Override
                                                                                protected void initView(View v) {
                                                                                    View layoutTutorial = v.findViewById(R.id.layout_tutorial);
                                                                                    layoutTutorial.setOnClickListener(new View.OnClickListener() {
                                                                                        @Override
                                                                                        public void onClick(View v) {
                                                                                            dismissTip();
                                                                                        }
                                                                                    });
                                                                                }
                                                                            }.setArrowGravity(144).setBgColor(Color.WHITE).setShadowColor(Color.parseColor("#66333300")).setArrowHeightDp(0).setRadiusDp(4).setArrowOffsetXDp(0).setArrowOffsetYDp(0).setShadowSizeDp(6).setTipOffsetXDp(0).setTipOffsetYDp(-5).setBackgroundDimEnabled(true).setDismissOnTouchOutside(true);
                                                                            tip8.show();
                                                                            tip8.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                                                                @Override
                                                                                public void onDismiss() {
                                                                                    // The skip tooltip is shown only while the forward
                                                                                    // layout is visible. Otherwise the chain goes
                                                                                    // straight to showTutorialLast.
                                                                                    if (_videoForwardLayout.getVisibility() == View.VISIBLE) {
                                                                                        View imageVideoForward = findViewById(R.id.image_video_forward);
                                                                                        // Unlike the other tooltips, this one uses arrow
                                                                                        // gravity 257 and is pushed down 150 dp, with a
                                                                                        // finger-tip offset from the right edge.
                                                                                        TransformersTip tip9 = new TransformersTip(imageVideoForward, R.layout.tutorial_tap_video_play_skip) {
                                                                                            @Override
                                                                                            protected void initView(View v) {
                                                                                                View layoutTutorial = v.findViewById(R.id.layout_tutorial);
                                                                                                layoutTutorial.setOnClickListener(new View.OnClickListener() {
                                                                                                    @Override
                                                                                                    public void onClick(View v) {
                                                                                                        dismissTip();
                                                                                                    }
                                                                                                });
                                                                                            }
                                                                                        }.setArrowGravity(257).setBgColor(Color.WHITE).setShadowColor(Color.parseColor("#66333300")).setArrowHeightDp(0).setRadiusDp(4).setArrowOffsetXDp(0).setArrowOffsetYDp(0).setShadowSizeDp(6).setFingerTipOffsetFromRightDp(10).setTipOffsetXDp(0).setTipOffsetYDp(150).setBackgroundDimEnabled(true).setDismissOnTouchOutside(true);
                                                                                        tip9.show();
                                                                                        tip9.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                                                                            @Override
                                                                                            public void onDismiss() {
                                                                                                // showTutorialLast runs in both branches. The skip
                                                                                                // branch adds delayApplyZoomAndMove after it, which
                                                                                                // the branch without the skip tooltip does not call.
                                                                                                showTutorialLast();

                                                                                                delayApplyZoomAndMove();
                                                                                            }
                                                                                        });
                                                                                    } else {
                                                                                        showTutorialLast();
                                                                                    }
                                                                                }
                                                                            });
                                                                        }
                                                                    });
                                                                }
                                                            });
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            }, delay);
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    //region チュートリアル

    /**
     * チュートリアル・最後
     * ”プレイ/ポーズボタン”
     */
    private void showTutorialLast() {
        // The last tip is anchored to the play/pause button and closes when tapped inside or
        // outside.
        View view  = findViewById(R.id.button_play_or_pause);
        // initView is overridden so that a tap anywhere on the tip's own layout also dismisses it,
        // not only a touch outside.
        new TransformersTip(view, R.layout.tutorial_tap_video_play_play) {
            @Override
            protected void initView(View contentView) {
                contentView.findViewById(R.id.layout_tutorial).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissTip();
                    }
                });
            }
        }.setArrowGravity(520)
                .setBgColor(Color.WHITE)
                .setShadowColor(Color.parseColor("#66333300"))
                .setArrowHeightDp(0)
                .setRadiusDp(4)
                .setArrowOffsetXDp(0)
                .setArrowOffsetYDp(0)
                .setShadowSizeDp(6)
                .setFingerTipOffsetFromRightDp(10)
                .setTipOffsetXDp(0)
                .setTipOffsetYDp(165)
                .setBackgroundDimEnabled(true)
                .setDismissOnTouchOutside(true)  // 触摸外部时可以消失
                .show()
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    // The dismiss listener runs however the tip was closed. It restores fullscreen
                    // before the delayed zoom and move starts.
                    @Override
                    public void onDismiss() {
                        //全画面にする
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                                View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

                        //少し待ってから、最初の拡大・移動を実施
                        delayApplyZoomAndMove();

                        //一度もチュートリアルしていない場合
                        if (!_isTutorialed) {
                            // The flag and the end event are written only while _isTutorialed is
                            // false. _isTutorialed itself is not changed here.
                            VideoPlayerActivity activity = VideoPlayerActivity.this;
                            // apply() writes the preference asynchronously, so the new value is in
                            // memory at once but may reach disk later.
                            SharedPreferences preference = activity.getSharedPreferences(activity.getString(R.string.pref_share_name), MODE_PRIVATE);
                            SharedPreferences.Editor editor = preference.edit();
                            editor.putBoolean(activity.getString(R.string.pref_key_tutorialed_video_player), true);
                            editor.apply();
                            MyAnalytics.getInstance(activity.getApplicationContext()).sendEvent("TutorialVideoPlayerEnd");
                        }
                    }
                });
    }

    /**
     * チュートリアル：イメージ選択
     * ”画像選択”
     */
    public void showTutorialSelectImage() {
        //画像選択のチュートリアル未済の場合
        if (!_isTutorialSelectImageed) {
            // The start event is sent on every call until the tip has been dismissed once.
            MyAnalytics.getInstance(getApplicationContext()).sendEvent("TutorialVideoPlayerSelectImageStart");
            new TransformersTip(_selectPictureButton, R.layout.tutorial_tap_video_play_select_image) {
                @Override
                protected void initView(View contentView) {
                    contentView.findViewById(R.id.layout_tutorial).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissTip();
                        }
                    });
                }
            }.setArrowGravity(144)
                    .setBgColor(Color.WHITE)
                    .setShadowColor(Color.parseColor("#66333300"))
                    .setArrowHeightDp(0)
                    .setRadiusDp(4)
                    .setArrowOffsetXDp(0)
                    .setArrowOffsetYDp(0)
                    .setShadowSizeDp(6)
                    .setTipOffsetXDp(0)
                    .setTipOffsetYDp(-5)
                    .setBackgroundDimEnabled(true)
                    .setDismissOnTouchOutside(true)
                    .show()
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            //全画面にする
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

                            // The in-memory flag is set as well as the stored one, so the tip is
                            // not shown a second time while this activity lives.
                            _isTutorialSelectImageed = true;   //チュートリアル完了
                            VideoPlayerActivity activity = VideoPlayerActivity.this;
                            SharedPreferences preference = activity.getSharedPreferences(activity.getString(R.string.pref_share_name), MODE_PRIVATE);
                            SharedPreferences.Editor editor = preference.edit();
                            editor.putBoolean(activity.getString(R.string.pref_key_tutorialed_video_player_select_image), true);
                            editor.apply();
                            MyAnalytics.getInstance(activity.getApplicationContext()).sendEvent("TutorialVideoPlayerSelectImageEnd");
                        }
                    });
        }
    }

    /**
     * チュートリアル：クイックトリミング
     * トリミングランチャー
     */
    public void showTutorialTrimmingQuick() {
        //クイックトリミングのチュートリアル未済の場合
        if (!_isTutorialTrimmingQuicked) {
            // This follows the same pattern as the image-selection tip, but is anchored to the
            // quick-trimming layout and uses its own preference key and events.
            MyAnalytics.getInstance(getApplicationContext()).sendEvent("TutorialVideoPlayerTrimmingQuickStart");
            new TransformersTip(_trimmingQuickLayout, R.layout.tutorial_tap_video_play_trimming_quick) {
                @Override
                protected void initView(View contentView) {
                    contentView.findViewById(R.id.layout_tutorial).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissTip();
                        }
                    });
                }
            }.setArrowGravity(144)
                    .setBgColor(Color.WHITE)
                    .setShadowColor(Color.parseColor("#66333300"))
                    .setArrowHeightDp(0)
                    .setRadiusDp(4)
                    .setArrowOffsetXDp(0)
                    .setArrowOffsetYDp(0)
                    .setShadowSizeDp(6)
                    .setTipOffsetXDp(0)
                    .setTipOffsetYDp(-5)
                    .setBackgroundDimEnabled(true)
                    .setDismissOnTouchOutside(true)
                    .show()
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            //全画面にする
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

                            _isTutorialTrimmingQuicked = true;   //チュートリアル完了
                            VideoPlayerActivity activity = VideoPlayerActivity.this;
                            SharedPreferences preference = activity.getSharedPreferences(activity.getString(R.string.pref_share_name), MODE_PRIVATE);
                            SharedPreferences.Editor editor = preference.edit();
                            editor.putBoolean(activity.getString(R.string.pref_key_tutorialed_video_player_trimming_quick), true);
                            editor.apply();
                            MyAnalytics.getInstance(activity.getApplicationContext()).sendEvent("TutorialVideoPlayerTrimmingQuickEnd");
                        }
                    });
        }
    }

    //endregion

    /**
     * 広告表示
     */
    private void showAd() {
        //チュートリアル未済、または、広告を全て表示しない設定の場合
        if (!_isTutorialed || !_isShowAd ) {
            // No ad of any kind is requested before the tutorial is finished.
            return;
        }

        //対象がYoutubeで、表示タイミングの場合はインターステシャル
        if (_isVideoTypeYoutube && MyAd.getInstance(this.getApplicationContext()).isInterstitialShowTime(getApplicationContext())) {
            // The dialog path also ends in showNativeAd, so an interstitial attempt is followed by
            // the native ad.
            showInterstitialDialog();
            return;
        }

        //通常はネイティブ
        showNativeAd();
    }

    /**
     * インターステシャル広告表示
     * （何らかの理由で、インターステシャル広告を表示したい場合に使用）
     */
    private void showInterstitial() {
        //チュートリアル未済、または、広告を全て表示しない設定の場合
        if (!_isTutorialed || !_isShowAd) {
            return;
        }
        // If the interstitial is not ready, this call only starts a load and shows nothing. A
        // later call may find it ready.
        if (MyAd.getInstance(getApplicationContext()).isReadyInterstitialAd()) {
            MyAd.getInstance(getApplicationContext()).showInterstitialAd(this);
        }
        else {
            MyAd.getInstance(getApplicationContext()).loadInterstitialAd(getApplicationContext());
        }
    }

    /**
     * インターステシャルダイアログ表示
     * 表示して、その後インターステシャル広告を表示する。
     */
    private void showInterstitialDialog() {
        // The dialog is built non-cancelable, so the user cannot close it during the wait. Only
        // hideInsterstitialDialog closes it.
        final View interstitialDialogView = getLayoutInflater().inflate(R.layout.dialog_interstitial, null);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(VideoPlayerActivity.this);
        alertDialogBuilder.setView(interstitialDialogView);
        alertDialogBuilder.setCancelable(false);
        _loadingInterstitialDialog = alertDialogBuilder.create();

        // new Handler() binds to the calling thread's looper, so the runnable runs on the UI
        // thread that created the dialog.
        final Handler handler = new Handler();
        final Runnable r = new Runnable(){
            // An interstitial is tried only when the controller has no player attached; otherwise
            // the code goes straight to the native ad. If the ad is not ready, control passes to
            // retryInterstitialAd and the dialog stays open until that chain ends.
            public void run() {
                //Playerが無い=プレイ画面からの遷移か？
                if (_videoController.getPlayer() == null) {
                    //Admobの広告が表示可能か否かでの分岐
                    if (MyAd.getInstance(getApplicationContext()).isReadyInterstitialAd()) {
                        MyAd.getInstance(getApplicationContext()).showInterstitialAd(VideoPlayerActivity.this);
                    }
                    else {
                        retryInterstitialAd();
                        return;
                    }
                }

                //通常時
                //インターステシャル広告を表示し、その後ネイティブ広告を表示する。
                showNativeAd();

                // The native ad is requested first, so it can fill in behind the dialog before the
                // dialog is dismissed.
                hideInsterstitialDialog();
            }
        };
        _loadingInterstitialDialog.show();
        // The runnable runs 2000 ms after the dialog appears, which gives the interstitial time to
        // load.
        handler.postDelayed(r, 2000);   //2秒間ロード時間を作る
    }

    /**
     * インターステシャル広告リトライ
     */
    private void retryInterstitialAd() {
        // Each call posts a new runnable 1000 ms later. A failed check calls this method again, so
        // the checks form a chain rather than a loop.
        Handler handler = new Handler();
        Runnable checkAd = new Runnable(){
            public void run() {
                //Playerが無い=プレイ画面からの遷移か？
                if (_videoController.getPlayer() == null) {
                    //Admobの広告が表示可能か否かで分岐する。
                    if (MyAd.getInstance(getApplicationContext()).isReadyInterstitialAd()) {
                        //広告を表示
                        MyAd.getInstance(getApplicationContext()).showInterstitialAd(VideoPlayerActivity.this);
                    }
                    //広告ロード未済・失敗？
                    else {
                        // When the count goes below zero, the code falls through to the native ad
                        // and closes the dialog even though no interstitial was shown.
                        if (--interstitialRetryCount >= 0) {
                            //リトライ
                            retryInterstitialAd();
                            return;
                        }

                        //リトライ回数を超えてもNGならば、終了する
                    }
                }

                //通常時
                showNativeAd();
                //ダイアログを消す
                hideInsterstitialDialog();
            }
        };
        //1秒待って、表示を試み、広告がなければリトライするか、タイムアウトならば次へ。
        handler.postDelayed(checkAd, 1000);
    }

    /**
     * インターステシャルのロード用ダイアログを消す
     */
    private void hideInsterstitialDialog() {
        // Any exception thrown by dismiss is swallowed. The reference is cleared only when the
        // dialog was actually showing.
        try {
            if (_loadingInterstitialDialog != null && _loadingInterstitialDialog.isShowing())
            {
                _loadingInterstitialDialog.dismiss();
                _loadingInterstitialDialog = null;
            }
        }
        catch (Exception ex) {
        }
    }

    /**
     * ネイティブ広告表示
     */
    private void showNativeAd() {
        //再生が押された場合、ネイティブ広告を表示しない。
        if (_firstPlayPushed) {
            return;
        }

        // MyAd fills this NativeAdView. The surrounding container is made visible only when
        // showNativeAd reports success.
        NativeAdView adView = findViewById(R.id.layout_video_player_ad_native);
        //広告を表示して、広告が表示可能か？
        if (MyAd.getInstance(getApplicationContext()).showNativeAd(getApplicationContext(), adView)) {
            //広告が表示可能の場合、広告レイアウトを表示する。
            LinearLayout layoutNativeAd = findViewById(R.id.layout_video_player_native_ad);
            if (layoutNativeAd != null) {
                layoutNativeAd.setVisibility(View.VISIBLE);
            }
        }
        else {
            //広告が表示できなかった場合、リトライ処理
            _nativeAdHandler.removeCallbacks(_nativeAdRetryRunnable);
            // A failed attempt retries every second until an ad is shown or _firstPlayPushed
            // becomes true.
            _nativeAdRetryRunnable = () -> showNativeAd();
            _nativeAdHandler.postDelayed(_nativeAdRetryRunnable, 1000);
        }
    }

    /**
     * ネイティブ広告破棄
     */
    private void destroyNativeAd() {
        // All child views of the native ad container are removed before MyAd releases its native
        // ad.
        LinearLayout layoutNativeAd = findViewById(R.id.layout_video_player_native_ad);
        layoutNativeAd.removeAllViews();
        MyAd.getInstance(getApplicationContext()).destroyNativeAd();
    }

    ////////////////////////////////////////////////////////////////////////////
    //region タップ表示関連

    /**
     * マルチタッチ位置に応じた画像を表示する。
     */
    private void addTapEvent() {
        // Returning true consumes the down event, so _tapLayout keeps receiving the later move and
        // up events of the same gesture.
        _tapLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                VideoPlayerActivity.this.tapEvent(event);
                return true;
            }
        });
    }

    private void removeTapEvent() {
        // Clearing the listener stops marker drawing. Entries already in _touching stay until the
        // next event clears them.
        _tapLayout.setOnTouchListener(null);
    }

    private void tapEvent(MotionEvent event) {
        //（主にマルチの場合）現在イベントのインデックスを取得
        int actionIndex = event.getActionIndex();
        // For a down or up event this is the id of the pointer that changed. For a move event the
        // index is 0, and the loop below reads each id again.
        int pointerId = event.getPointerId(actionIndex);

        // This maps the id back to its index, which here is the same as actionIndex, so getX and
        // getY read the pointer that went down.
        int pointerIndex = event.findPointerIndex(pointerId);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                // ポインター登録
                _touching.append(pointerId, new Point((int) event.getX(pointerIndex), (int) event.getY(pointerIndex)));
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // 移動
                for (int n=0; n< event.getPointerCount(); n++) {
                    pointerId = event.getPointerId(n);
                    // A single move event carries every active pointer, so all tracked positions
                    // are refreshed together.
                    _touching.get(pointerId).set((int) event.getX(n), (int) event.getY(n));
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                // ポインター解除
                _touching.delete(pointerId);
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                // ポインター解除
                _touching.delete(pointerId);
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                // タッチイベントのキャンセル
                _touching.clear();
                break;
            }
        }

        // Every event adds a new marker for each tracked pointer, so a moving or resting finger
        // leaves a trail of markers that each fade out on their own.
        for (int i = 0; i< _touching.size(); i++) {
            int id = _touching.keyAt(i);
            Point pt = _touching.get(id);
            float x = pt.x;
            float y = pt.y;

            // The density converts the dp value in _tapSize to pixels.
            float density = getResources().getDisplayMetrics().density;
            int size = (int) (_tapSize * density);

            //表示する画像を設定
            final ImageView img = new ImageView(getApplicationContext());
            img.setImageResource(R.drawable.touch_visualizer);
            img.setColorFilter(_tapColor, PorterDuff.Mode.SRC_IN);

            //位置を設定
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            img.setLayoutParams(params);
            // Subtracting half the size centers the marker on the touch. For example, size 80 at
            // (200, 300) places it at (160, 260).
            img.setX(x - size / 2);
            img.setY(y - size / 2);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            // The marker starts at half scale and grows to full size while fading, which makes a
            // ripple from the touch point.
            img.setScaleX(0.5f);
            img.setScaleY(0.5f);

            //配置
            _tapLayout.addView(img);

            //タップを消すアニメーションを再生
            ViewCompat.animate(img)
                .setDuration(_tapFadeOutTime)
                .alpha(0)
                .scaleX(1)
                .scaleY(1)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        // Each marker removes itself when its animation ends, so _tapLayout does
                        // not collect finished views.
                        _tapLayout.removeView(img);
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                    }
                }).start();
        }
    }

    //endregion

    public void onClickQuickSettingsPopupView(View view) {
    }

    public void onClickInfoPopupView(View view) {
    }

    public void onClickSpeedPopupView(View view) {
    }

    /**
     * This listener reacts to the end of playback and to playback errors.
     *
     * Repeat mode is off, so looping is done here: on STATE_ENDED it seeks to window 0 at
     * _playRangeStart rather than to 0.
     */
    private class PlayerEventListener implements Player.Listener {

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // At the end of playback a toast is shown and the player seeks to _playRangeStart in
            // window 0, so playback repeats from the start of the range rather than from zero.
            if (playbackState == Player.STATE_ENDED){
                Toast.makeText(getApplicationContext(), "Repeat", Toast.LENGTH_SHORT).show();
                _player.seekTo(0, _playRangeStart);
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            Log.i("音トレ", "VideoPlayer Error:" + error.getMessage());
            // A position behind the live window cannot be resumed, so the player seeks to its
            // default position and prepares again, as Media3 recommends for this error.
            if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                // ExoPlayer 自体にこのケースへの対処のためのメソッドが用意されている
                _player.seekToDefaultPosition();
                _player.prepare();
            }
        }

        @Override
        public void onTracksChanged(Tracks tracks){
        }
    }

}
