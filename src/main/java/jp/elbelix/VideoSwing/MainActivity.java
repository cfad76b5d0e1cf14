/*
 * Runs the app's main screen: a navigation host whose current child is either a folder list or a
 * song list, plus a toolbar menu, a floating add button and a bottom ad area. onCreate keeps the
 * splash screen up while a nested task initializes the database on a worker thread. When that
 * ends, back on the main thread, the task reopens the last folder and, once per process, runs the
 * consent check and picks at most one launch dialog based on the launch count. Ad state lives in
 * _isActivedAd and _isInitedAd: activeAd and disableAd switch the ad area and the button margin,
 * and initAd adds the banners once. Results from the supporter, settings and permission screens
 * come back through registered launchers.
 */
package jp.elbelix.VideoSwing;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.splashscreen.SplashScreen;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.elbelix.VideoSwing.ad.MyAd;
import jp.elbelix.VideoSwing.databinding.ActivityMainBinding;
import jp.elbelix.VideoSwing.db.AppDatabaseInit;
import jp.elbelix.VideoSwing.firebase.MyAnalytics;
import jp.elbelix.VideoSwing.purchases.SupporterActivity;
import jp.elbelix.VideoSwing.settings.AppInfoActivity;
import jp.elbelix.VideoSwing.settings.SettingsCommonActivity;
import jp.elbelix.VideoSwing.settings.SettingsFolderActivity;
import jp.elbelix.VideoSwing.tutorial.TutorialActivity;
import jp.elbelix.VideoSwing.utils.DialogInfo;
import jp.elbelix.VideoSwing.utils.GooglePlayReleaseNotes;
import jp.elbelix.VideoSwing.utils.LocalNotificationManager;
import jp.elbelix.VideoSwing.utils.ShowRemoteConfigInfoDialog;
import jp.elbelix.VideoSwing.utils.StoreReview;

/**
 * Each menu or launcher action that targets a screen takes the activity's first fragment as the
 * navigation host and that host's first child fragment as the screen now shown, then branches on
 * whether it is a FolderListFragment or a SongListFragment.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Static, so it survives activity recreation within the same process; onPostExecute clears it,
     * so later recreations skip the consent check and the launch dialogs.
     */
    private static boolean _isFirstLauncher = true;    // 起動時処理を1プロセスで一度だけ行うための静的フラグ

    private final int REQUEST_CODE_SETTINGS_FOLDER = 2000;

    private Bundle _savedInstanceState;
    private AppBarConfiguration appBarConfiguration;
    private ActivityMainBinding binding;

    private ExecutorService executorService;

    private AdView _adView;

    private boolean _isInited = false;   // 初期化した？ Resume時など何回も呼ばないためのフラグ
    private boolean _isInitedAd = false;   // 初期化した？ Resume時など何回も呼ばないためのフラグ
    /**
     * Starts true so that the first activeAd or disableAd call in onCreate takes effect; disableAd
     * returns early once this is false.
     */
    private boolean _isActivedAd = true; // 広告表示中？なのかをIAP時にチェックするフラグ
    private LinearLayout _adLayout;

    /**
     * Captured in onCreate before disableAd can set the margin to 0, so activeAd can later restore
     * the layout's original bottom margin.
     */
    private int _floatingBottomMargin; // FABのマージン値を格納変数
    /**
     * Counts down from REWARD_VIDEO_AD_RETRY_COUNT in retryRewardVideoAd;
     * showRewardAdLoadingDialog resets it on each new request.
     */
    private int _rewardVideoAdRetryCount = 0;
    private int REWARD_VIDEO_AD_RETRY_COUNT = 10;

    private MenuItem _hideAdItem;
    private MenuItem _supportItem;
    private MenuItem _deviceRotationItem;
    private MenuItem _folderItem;

    private ImageButton _localMyBannerAd;   // アプリで用意するバナー（自前）

    /**
     * The result is ignored; the common settings screen is only opened from here.
     */
    ActivityResultLauncher<Intent> _settingCommonLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                }
            });

    /**
     * Pushes the edited folder settings into the song list when the folder settings screen closes,
     * whatever its result code; if a folder list is shown instead, nothing is pushed.
     */
    ActivityResultLauncher<Intent> _settingFolderLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // フォルダ設定の変更を曲リスト画面へ適用
                    if (getSupportFragmentManager().getFragments().size() > 0) {
                        Fragment mainFragment = getSupportFragmentManager().getFragments().get(0);
                        if (mainFragment.getChildFragmentManager().getFragments().size() > 0) {
                            Fragment fragment = mainFragment.getChildFragmentManager().getFragments().get(0);
                            if (fragment instanceof FolderListFragment) {
                                // なにもしない
                            } else if (fragment instanceof SongListFragment){
                                // 変更されたデータを取得し、引数の変数に変換して渡す
                                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                // The values are read back from the default shared preferences, so
                                // the settings screen must have saved them before it closes.
                                String folderTitle = pref.getString(getString(R.string.pref_key_folder_title), "");
                                boolean skipFlag = pref.getBoolean(getString(R.string.pref_key_skip_flag), true);
                                // The skip time is stored as text and parsed here, with "5.0" when
                                // unset; text that is not a number makes the Float constructor
                                // throw NumberFormatException.
                                float skipSec = new Float(pref.getString(getString(R.string.pref_key_skip_sec), "5.0"));
                                // This flag is stored as the string "0" or "1" rather than as a
                                // boolean, and only "1" counts as true.
                                boolean longClickPauseFlag = pref
                                        .getString(getString(R.string.pref_key_folder_long_click_pause_flag), "0")
                                        .equals("1");
                                boolean videoSkipPlayingFlag = pref.getBoolean(getString(R.string.pref_key_video_skip_playing), true);

                                // フォルダ設定変更値を反映
                                ((SongListFragment)fragment).updateSettingFolder(folderTitle, skipFlag, skipSec, longClickPauseFlag, videoSkipPlayingFlag);
                            }
                        }
                    }
                }
            });

    /**
     * The result code is ignored and supporter status is asked of MyAd instead; the _isActivedAd
     * check keeps doneSupportered from running again once ads are already off.
     */
    private final ActivityResultLauncher<Intent> _supporterLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (MyAd.getInstance(getApplicationContext()).isSupporter(getApplicationContext(), null) && _isActivedAd) {
                    doneSupportered();
                }
            });

    private AlertDialog _loadingHideAdDialog = null;

    // 通知権限（Android13以降）のリクエスト結果
    public ActivityResultLauncher<String> RequestLocalNotificationPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            isGranted -> {
                // On grant, the local notification schedule is turned on through
                // LocalNotificationManager; a refusal is only logged.
                if (isGranted) {
                    MyAnalytics.getInstance(getApplicationContext()).sendEvent("ShowRequestLocalNotification33OK");
                    LocalNotificationManager.setNotificationTime(getApplicationContext(), true);
                } else {
                    MyAnalytics.getInstance(getApplicationContext()).sendEvent("ShowRequestLocalNotification33NO");
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Activity-private preferences hold the last opened folder and, in onPostExecute, the
        // launch count and the once-only dialog flags; the named shared file holds the tutorial
        // flag.
        SharedPreferences pref = getPreferences(this.MODE_PRIVATE);
        SharedPreferences prefShare = getSharedPreferences(getString(R.string.pref_share_name), MODE_PRIVATE);
        int lastSelectFolderId = pref.getInt(getString(R.string.pref_key_last_select_folder_id), 0);
        boolean isTutorialed = prefShare.getBoolean(getString(R.string.pref_key_tutorialed_toppage), false);

        // ローカル通知からのタッチかどうかログに
        if (getIntent().getBooleanExtra("IsLocalNotification", false)) {
            MyAnalytics.getInstance(getApplicationContext()).sendEvent("LocalNotificationTouch");
        }

        // データベース初期化と起動時処理を行うタスク
        MyTaskDatabaseInitRun task = new MyTaskDatabaseInitRun(this, getApplicationContext(), getSupportFragmentManager(), lastSelectFolderId, isTutorialed);

        // スプラッシュ画面
        SplashScreen splashScreen = SplashScreen.installSplashScreen(this);
        // installSplashScreen has to run before super.onCreate, as the AndroidX splash screen
        // library requires; setTheme then switches from the splash theme to the real app theme
        // before any views are inflated.
        setTheme(R.style.Theme_SoundGameTraining_ActionBar);
        // データベース初期化が終わるまでスプラッシュ画面を表示
        splashScreen.setKeepOnScreenCondition(
                new SplashScreen.KeepOnScreenCondition() {
                    @Override
                    public boolean shouldKeepOnScreen() {
                        // Checked by the splash library on each frame; it becomes false at the
                        // start of onPostExecute, which then lets the first screen show.
                        return task.isLoading;
                    }
                }
        );

        super.onCreate(savedInstanceState);

        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.toolbar);

        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_main);
        appBarConfiguration = new AppBarConfiguration.Builder(navController.getGraph()).build();
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);

        // The add button's action depends on the screen shown: it opens a new-folder dialog in the
        // folder list and a file picker in the song list. Before the navigation host has a child
        // fragment, it does nothing.
        binding.addData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // フォルダ画面か曲リスト画面かによって処理を変える
                if (getSupportFragmentManager().getFragments().size() > 0) {
                    Fragment mainFragment = getSupportFragmentManager().getFragments().get(0);
                    if (mainFragment.getChildFragmentManager().getFragments().size() > 0) {
                        Fragment fragment = mainFragment.getChildFragmentManager().getFragments().get(0);
                        if (fragment instanceof FolderListFragment) {
                            // フォルダリスト画面ならフォルダ作成ダイアログ
                            ((FolderListFragment)fragment).AddFolder();
                        } else if (fragment instanceof SongListFragment){
                            // 曲リスト画面なら曲追加ファイルビュー
                            ((SongListFragment)fragment).selectPicker();
                        }
                    }
                }
            }
        });

        // FABのマージン値を保持
        CoordinatorLayout layout = findViewById(R.id.main_floatingLayout);
        // Read here, before the activeAd or disableAd call below can change the margin.
        _floatingBottomMargin = ((ViewGroup.MarginLayoutParams)layout.getLayoutParams()).bottomMargin;

        // CurrentActivityの登録
        ((App)getApplication()).setCurrentActivity(this);

        // 広告表示中か？
        _adLayout = findViewById(R.id.main_activity_ad_layout);
        // activeAd or disableAd only shows or hides the ad area; the banners themselves are added
        // later by initAd, once the ads SDK has been initialized.
        if (MyAd.getInstance(getApplicationContext()).isVisibleAd(this)) {
            activeAd();
        } else {
            disableAd();
        }

        // データベース初期化の開始
        task.execute();
    }

    /**
     * Called from the ads SDK initialization callback, from changeShowAd and from onResume; the
     * _isInitedAd flag keeps a repeated call from adding a second set of banners.
     */
    void initAd() {
        if (!_isInitedAd)
        {
            _isInitedAd = true;

            // バナー広告の配置
            addBanner();

            // ネイティブ広告の準備
            MyAd.getInstance(getApplicationContext()).preloadNativead(getApplicationContext());
        }
    }

    /**
     * 非同期的にデータベースの初期化を行うタスク
     */
    private static class MyTaskDatabaseInitRun {
        /**
         * This key and the launch counters go into the activity's own preferences, taken from
         * _activity.getPreferences in onPostExecute.
         */
        private final String PREF_KEY_LAST_APP_VERSION = "LAST_APP_VERSION"; // 初回起動時のGoogle Play RNを表示させない為
        /**
         * Written only on the main thread, in onPostExecute, and read by the splash keep-on-screen
         * condition.
         */
        public boolean isLoading = true;
        MainActivity _activity;
        Context _context;
        FragmentManager _fragmentManager;
        Bundle _savedInstanceState;
        ExecutorService _executorService;
        int _lastSelectFolderId;
        boolean _isTutorialed;

        /**
         * context is the application context. This is why the tutorial start below has to add
         * FLAG_ACTIVITY_NEW_TASK.
         */
        public MyTaskDatabaseInitRun(MainActivity activity, Context context, FragmentManager fragmentManager, int lastSelectFolderId, boolean isTutorialed) {
            _activity = activity;
            _context = context;
            _fragmentManager = fragmentManager;
            _executorService = Executors.newSingleThreadExecutor();
            _lastSelectFolderId = lastSelectFolderId;
            _isTutorialed = isTutorialed;
        }

        /**
         * Runs on the main thread. The MyAd singleton is created here, before the worker starts,
         * and the database job runs on the single worker thread.
         */
        void execute() {
            this.onPreExecute();

            // MyAdインスタンスの生成
            MyAd.getInstance(_context);

            // データベース初期化
            _executorService.submit(new TaskDatabaseInitRun());
            // The worker thread ends once the task has run.
            _executorService.shutdown();
        }

        /**
         * データベース初期化後の処理。フォルダの表示と起動時のダイアログ表示
         */
        void onPostExecute() {
            // Cleared before anything that can fail, so the splash screen is released even if the
            // steps below throw.
            isLoading = false;

            try {
                // Any exception from reaching or driving the fragments is caught, so the
                // once-per-process launch steps below still run.
                if (_fragmentManager.getFragments().size() > 0) {
                    Fragment mainFragment = _fragmentManager.getFragments().get(0);
                    if (mainFragment.getChildFragmentManager().getFragments().size() > 0) {
                        Fragment firstFragment = mainFragment.getChildFragmentManager().getFragments().get(0);
                        if (firstFragment instanceof FolderListFragment) {
                            // フォルダリストならフォルダを開く処理を行う
                            if (_lastSelectFolderId > 0) {
                                // 該当フォルダを開く
                                ((FolderListFragment) firstFragment).launcherFolder(_lastSelectFolderId);
                            } else {
                                // フォルダデータの読み込み
                                ((FolderListFragment) firstFragment).loadFolderDataes();
                            }
                        } else if (firstFragment instanceof SongListFragment){
                            // 曲リスト画面ではなにもしない
                        }
                    }
                }
            } catch (Exception e) {}

            // Every dialog step below is in an if-chain guarded by hasInfo, so at most one of them
            // shows per launch. The hide-ad reminder near the end is the only step that does not
            // set hasInfo.
            if(_isFirstLauncher)
            {
                _isFirstLauncher = false;

                SharedPreferences pref = _activity.getPreferences(_activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();

                // GDPR対応の同意ダイアログ
                showGDPR();

                // リリースノートの表示処理
                int nowVersionCode = 0;
                try
                {
                    String packageName = _activity.getPackageName();
                    // versionCode is the deprecated integer field. If the lookup fails,
                    // nowVersionCode stays 0, and then lastAppVersion < 0 is false, so no release
                    // notes show.
                    nowVersionCode = _activity.getPackageManager().getPackageInfo(packageName, 0).versionCode;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                boolean hasInfo = false;   // 情報ダイアログが表示された？

                //////////////////////////////////////////
                // 初回起動時・リリースノート表示

                // 初回の起動かどうか
                if(!_isTutorialed) {
                    editor.putInt(PREF_KEY_LAST_APP_VERSION, nowVersionCode);
                    editor.apply();
                    // Posted with a 1 ms delay to the main looper, so the tutorial starts after
                    // onPostExecute returns. FLAG_ACTIVITY_NEW_TASK is needed because _context is
                    // not an activity.
                    new Handler (Looper.getMainLooper()).postDelayed(
                            new Runnable() {
                                @Override
                                public void run(){
                                    Intent tutorialIntent = new Intent(_context, TutorialActivity.class);
                                    tutorialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    _context.startActivity(tutorialIntent);
                                }
                            },
                            1);
                }else{
                    // The stored value defaults to 1, and 1 is added on each launch, so the first
                    // counted launch after the tutorial gives 2, the next 3, and so on; the
                    // thresholds below are compared with this number.
                    int launcherCount = pref.getInt(_context.getString(R.string.pref_key_launcher_count), 1) + 1;
                    editor.putInt(_context.getString(R.string.pref_key_launcher_count), launcherCount);

                    // バージョンがあがっている場合、Google Play Release Notes表示
                    int lastAppVersion = pref.getInt(PREF_KEY_LAST_APP_VERSION, 0);
                    // Example: a stored 41 and a current 42 give true; 42 is saved at once, so the
                    // notes show only once per upgrade.
                    boolean showReleaseNotes = lastAppVersion < nowVersionCode;
                    if (showReleaseNotes) {
                        editor.putInt(PREF_KEY_LAST_APP_VERSION, nowVersionCode);
                        editor.apply();

                        // The callback gets the release text; the dialog is posted to the main
                        // looper because the callback may not run on it. The text is not stored
                        // anywhere, so each upgrade shows the notes only once.
                        GooglePlayReleaseNotes googlePlayReleaseNotes = new GooglePlayReleaseNotes(_activity.getPackageName(), versionString -> {
                            new Handler (Looper.getMainLooper()).postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run(){
                                            String versionName = "";
                                            try {
                                                String packageName = _activity.getPackageName();
                                                versionName = _activity.getPackageManager().getPackageInfo(packageName, 0).versionName;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                // ダイアログ表示
                                                // サポーターでなければサポーターボタンを追加
                                                AlertDialog.Builder builder = new AlertDialog.Builder(_activity)
                                                        .setTitle(("v" + versionName + " " + _activity.getString(R.string.release_notes_dialog_title)))
                                                        .setMessage(versionString)
                                                        .setPositiveButton(R.string.com_close, null);

                                                // The neutral supporter button is added only for
                                                // users who are not yet supporters.
                                                if (!MyAd.getInstance(_context).isSupporter(_context, null)) {
                                                    builder.setNeutralButton(R.string.release_note_btn_supporter, new DialogInterface.OnClickListener(){
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            MyAnalytics.getInstance(_context).sendEvent("ShowReleaseNoteDialogSupporter");
                                                            _activity.showSupporterActivity();
                                                        }
                                                    });
                                                }

                                                builder.show();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    },
                                    1);
                        });
                        googlePlayReleaseNotes.execute();
                        // Set as soon as the notes are requested, before the text arrives, so no
                        // other launch dialog competes with the notes on this launch.
                        hasInfo = true;
                    }

                    //////////////////////////////////////////
                    // リモートコンフィグで指定された情報ダイアログ

                    if (!hasInfo) {
                        // Its boolean result is taken as whether a remote-config dialog was shown,
                        // and it then blocks the later steps.
                        hasInfo = ShowRemoteConfigInfoDialog.show(_activity);
                    }


                    //////////////////////////////////////////
                    // ローカル通知の許可リクエスト

                    if (!hasInfo
                            && Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1
                            && launcherCount >= 3)
                    {
                        final String PREF_KEY_REQUEST_LOCAL_NOTIFICATION = _context.getString(R.string.pref_key_request_local_notification);
                        try
                        {
                            // On API 33 and up the system permission is involved: the request flag
                            // is only recorded, and the prompt shows whenever the permission is
                            // missing and the system gives no rationale. Below API 33 the stored
                            // flag alone limits the prompt to once.
                            if (Build.VERSION_CODES.TIRAMISU <= Build.VERSION.SDK_INT) {
                                // 許可リクエストを行ったことを記録
                                if (!pref.getBoolean(PREF_KEY_REQUEST_LOCAL_NOTIFICATION, false))
                                {
                                    editor.putBoolean(PREF_KEY_REQUEST_LOCAL_NOTIFICATION, true);
                                }

                                // 通知権限が未許可なら許可を求める
                                if ((ContextCompat.checkSelfPermission(_context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) &&
                                        !ActivityCompat.shouldShowRequestPermissionRationale(_activity, Manifest.permission.POST_NOTIFICATIONS)) {
                                    DialogInfo dialog = new DialogInfo(DialogInfo.InfoDialogType.RequestLocalNotification33);
                                    // The base activity is passed so the dialog can reach
                                    // RequestLocalNotificationPermissionLauncher on this activity.
                                    dialog.setBaseActivity(_activity);
                                    dialog.show(_fragmentManager, "info_dialog");

                                    hasInfo = true;
                                }
                            } else if (!pref.getBoolean(PREF_KEY_REQUEST_LOCAL_NOTIFICATION, false)) {
                                DialogInfo dialog = new DialogInfo(DialogInfo.InfoDialogType.RequestLocalNotification);
                                dialog.show(_fragmentManager, "info_dialog");

                                hasInfo = true;

                                editor.putBoolean(PREF_KEY_REQUEST_LOCAL_NOTIFICATION, true);
                            }
                        }
                        catch (Exception ex) {
                        }
                    }


                    //////////////////////////////////////////
                    // FAQの案内

                    if (!hasInfo)
                    {
                        final String PREF_KEY_INFO_FAQ = _context.getString(R.string.pref_key_info_faq);
                        boolean isAlreadyShowed = pref.getBoolean(PREF_KEY_INFO_FAQ, false);
                        // Shown once, from a launch count of 4; the flag is saved only when show()
                        // does not throw.
                        if (!isAlreadyShowed && launcherCount >= 4)
                        {
                            try {
                                // FAQ
                                DialogInfo dialog = new DialogInfo(DialogInfo.InfoDialogType.TroubleFaq);
                                dialog.show(_fragmentManager, "info_dialog");

                                hasInfo = true;

                                editor.putBoolean(PREF_KEY_INFO_FAQ, true);
                            } catch (Exception ex) {
                            }
                        }
                    }

                    //////////////////////////////////////////
                    // 広告非表示の案内

                    if (!hasInfo)
                    {
                        final String PREF_KEY_INFO_HIDEAD = _context.getString(R.string.pref_key_info_hidead);
                        boolean isAlreadyShowed = pref.getBoolean(_context.getString(R.string.pref_key_info_hidead), false);
                        // From a launch count of 5 the flag is set even when ads are not visible
                        // and no dialog shows, so users who are already ad-free never get this
                        // hint later.
                        if (!isAlreadyShowed && launcherCount >= 5)
                        {
                            try {
                                if (MyAd.getInstance(_context).isVisibleAd(_activity)) {
                                    DialogInfo dialog = new DialogInfo(DialogInfo.InfoDialogType.HideAd);
                                    dialog.setBaseActivity(_activity);
                                    dialog.show(_fragmentManager, "info_dialog");

                                    hasInfo = true;
                                }

                                editor.putBoolean(PREF_KEY_INFO_HIDEAD, true);
                            } catch (Exception ex) {
                            }
                        }
                    }

                    //////////////////////////////////////////
                    // レビュー評価の案内

                    if (!hasInfo)
                    {
                        final String PREF_KEY_INFO_REVIEW = _context.getString(R.string.pref_key_info_review);
                        boolean isAlreadyShowed = pref.getBoolean(PREF_KEY_INFO_REVIEW, false);
                        // Shown once, from a launch count of 6, and only if no earlier step on
                        // this launch showed a dialog.
                        if (!isAlreadyShowed && launcherCount >= 6)
                        {
                            try {
                                // レビュー評価ダイアログ
                                DialogInfo dialog = new DialogInfo(DialogInfo.InfoDialogType.ReviewEvaluation);
                                dialog.show(_fragmentManager, "info_dialog");

                                hasInfo = true;

                                editor.putBoolean(PREF_KEY_INFO_REVIEW, true);
                            } catch (Exception ex) {
                            }
                        }
                    }

                    //////////////////////////////////////////
                    // 広告非表示の再案内ダイアログ
                    if (!hasInfo && MyAd.getInstance(_context).canAgeinAnnounceDialog(_context)) {
                        try {
                            DialogInfo dialog = new DialogInfo(DialogInfo.InfoDialogType.AgainHideAd);
                            dialog.setBaseActivity(_activity);
                            dialog.show(_fragmentManager, "info_dialog");
                        } catch (Exception ex) {
                        }
                    }

                    // One apply saves the new launch count and any once-only flags set above; the
                    // release-notes branch has already applied its own version write.
                    editor.apply();
                }
            }
        }

        /**
         * Kept as a field so the consent callbacks and initializeMobileAdsIfNeeded read the same
         * consent object.
         */
        private ConsentInformation _consentInformation;
        /**
         * GDPR同意の確認と広告SDKの初期化
         * <p>
         * Runs only on the first launch of the process. Ads are initialized through MyAd once
         * consent state is known, and the callback then runs initAd on the activity.
         */
        private void showGDPR() {
            // GDPR同意ダイアログ
            ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();


            // If consent from an earlier session already allows ads, the SDK starts right away
            // instead of waiting for the network update. If the later callback also initializes,
            // initAd's flag keeps a second banner from being added.
            _consentInformation = UserMessagingPlatform.getConsentInformation(_activity);

            // 既に広告リクエスト可能なら先に初期化
            if (_consentInformation.canRequestAds()) {
                initializeMobileAdsIfNeeded();
            }

            // Success path: the consent form is loaded and shown only if the platform requires it,
            // and ads start after it is closed if they may be requested. Error path: ads are
            // started without consent.
            _consentInformation.requestConsentInfoUpdate(
                    _activity,
                    params,
                    () -> {
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                _activity,
                                loadAndShowError -> {
                                    // 同意が得られたらAdMobを初期化
                                    if (_consentInformation.canRequestAds()) {
                                        initializeMobileAdsIfNeeded();
                                    }

                                });
                    },
                    requestConsentError -> {
                        // 同意情報の取得に失敗
                        MyAd.getInstance(_context).initializeMobileAds(_context, false, () -> _activity.initAd());
                    });
        }

        private void initializeMobileAdsIfNeeded() {
            // Only OBTAINED and NOT_REQUIRED count as consent; REQUIRED or UNKNOWN pass false to
            // MyAd.initializeMobileAds.
            int consentStatus = _consentInformation.getConsentStatus();

            boolean isConsent = consentStatus == ConsentInformation.ConsentStatus.OBTAINED || consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED;

            MyAd.getInstance(_context).initializeMobileAds(_context, isConsent, () -> _activity.initAd());
        }


        /**
         * 非同期的にデータベースの初期化処理を行う
         */
        private class TaskDatabaseInitRun implements Runnable {

            @Override
            public void run() {
                // Runs on the worker thread, so the database setup does not block the main thread
                // while the splash screen is up.
                new AppDatabaseInit(_context);

                try {
                    // 少し待機してからメインスレッドへ戻す
                    Thread.sleep(100);
                } catch (InterruptedException e) {}
                // onPostExecute touches fragments, views and preferences, so it is handed back to
                // the main looper rather than run on the worker.
                new Handler(Looper.getMainLooper()).post(() -> onPostExecute());
            }
        }

        /**
         * 非同期的にデータベースの初期化処理をするための事前処理
         */
        void onPreExecute() {
        }
    }

    /**
     * A null check is needed because the banner exists only after initAd.
     */
    public void pauseBanner()
    {
        if (null != _adView) {
            _adView.pause();
        }
    }

    /**
     * Called directly from onResume, or 500 ms after ads were switched back on there.
     */
    public void resumeBanner()
    {
        if (null != _adView) {
            _adView.resume();
        }
    }


    @Override
    public void onPause() {
        // The banner is paused before super.onPause, while the activity is still in its resumed
        // state.
        pauseBanner();
        super.onPause();
    }

    @Override
    public void onResume() {
        // The current activity is registered again here because another activity may have replaced
        // it in App while this one was in the background.
        super.onResume();
        ((App)getApplication()).setCurrentActivity(this);

        if (MyAd.getInstance(this.getApplicationContext()).isVisibleAd(this)) {
            // _isActivedAd being false while ads should be visible means ads were switched off
            // earlier; the ad area is restored, and the banner is built only if the SDK is already
            // initialized.
            if (!_isActivedAd) {
                activeAd();

                // 広告SDKが初期化済みならバナーを配置
                if (MyAd.getInstance(this.getApplicationContext()).isMobileAdsInitialized()) {
                    initAd();
                }

                // 広告非表示の再案内
                if (MyAd.getInstance(this.getApplicationContext()).canAgeinAnnounceDialog(this)) {
                    DialogInfo dialog = new DialogInfo(DialogInfo.InfoDialogType.AgainHideAd);
                    dialog.setBaseActivity(this);
                    dialog.show(getSupportFragmentManager(), "info_dialog");
                }

                // The banner is resumed 500 ms later, after the ad area has just been made visible
                // again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resumeBanner();
                    }
                }, 500);
            } else {
                resumeBanner();
            }
        }

        // ネイティブ広告のロード処理
        MyAd.getInstance(this.getApplicationContext()).checkNativead(this.getApplicationContext());
    }

    @Override
    public void onDestroy() {
        // A banner that was never created, because ads never started or were off, is null and is
        // skipped.
        if (null != _adView) {
            _adView.destroy();
        }

        super.onDestroy();
    }


    /**
     * Public entry for turning ads back on from outside this class; initAd does nothing if the
     * banners were already added once.
     */
    public void changeShowAd() {
        activeAd();
        initAd();
    }

    /**
     * Any earlier banners are removed first so repeated calls do not stack views. The app's own
     * banner is added before the AdMob banner, so it comes first in the ad layout.
     */
    private void addBanner() {
        if (null != _adView) {
            _adLayout.removeView(_adView);
            _adView.destroy();
            _adView = null;
        }

        if (null != _localMyBannerAd) {
            _adLayout.removeView(_localMyBannerAd);
            _localMyBannerAd = null;
        }

        // アプリで用意するバナー（自前）を読込
        _localMyBannerAd = MyAd.getInstance(this.getApplicationContext()).getLocalMyBannerAd(getApplicationContext());
        _localMyBannerAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyAnalytics.getInstance(getApplicationContext()).sendEvent("LocalBannerToSupporter");
                // サポーター画面へ
                showSupporterActivity();
            }
        });
        _adLayout.addView(_localMyBannerAd);
        // AdMobバナーを読込
        _adView = MyAd.getInstance(this.getApplicationContext()).getBanner(this.getApplicationContext(), this.getWindowManager().getDefaultDisplay());
        _adLayout.addView(_adView);
    }

    @Override
    public void onConfigurationChanged (Configuration newConfig) {
        // The views are removed, the banner destroyed and the fields cleared here, so addBanner
        // only adds fresh views for the new size. As in initAd, only once the ads were set up, and
        // not while they are off.
        super.onConfigurationChanged(newConfig);
        if (!_isInitedAd || !_isActivedAd) {
            return;
        }
        if (null != _adView) {
            _adLayout.removeView(_adView);
            _adView.destroy();
            _adView = null;
        }
        if (null != _localMyBannerAd) {
            _adLayout.removeView(_localMyBannerAd);
            _localMyBannerAd = null;
        }
        addBanner();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // The item's visibility is taken from _isActivedAd, since ads may already be off when the
        // menu is built.
        _hideAdItem = menu.findItem(R.id.action_hide_ad);
        _hideAdItem.setVisible(_isActivedAd);

        _supportItem = menu.findItem(R.id.action_supporter);
        // Must come after _hideAdItem and _supportItem are set, because changeSupporterIcon uses
        // both.
        changeSupporterIcon();

        _deviceRotationItem = menu.findItem(R.id.action_device_rotation);
        _folderItem = menu.findItem(R.id.action_settings_folder);

        // 表示関係の更新
        if (getSupportFragmentManager().getFragments().size() > 0) {
            Fragment mainFragment = getSupportFragmentManager().getFragments().get(0);
            if (mainFragment.getChildFragmentManager().getFragments().size() > 0) {
                Fragment fragment = mainFragment.getChildFragmentManager().getFragments().get(0);
                // In the folder list, the rotation and folder-settings items are left as inflated
                // from the menu resource.
                if (fragment instanceof FolderListFragment) {
                } else if (fragment instanceof SongListFragment){
                    // 回転ボタンの初期イメージ
                    ((SongListFragment)fragment).updateDeviceOrientation();
                    // フォルダ画面専用アクションの表示
                    showFolderActionMenu();
                }
            }
        }

        return true;
    }

    public void showFolderActionMenu() {
        // The menu items are null until onCreateOptionsMenu runs, so both methods may be called
        // early and then do nothing.
        if (null != _deviceRotationItem) {
            _deviceRotationItem.setVisible(true);
        }
        if (null != _folderItem) {
            _folderItem.setVisible(true);
        }
    }

    public void hideFolderActionMenu() {
        if (null != _deviceRotationItem) {
            _deviceRotationItem.setVisible(false);
        }
        if (null != _folderItem) {
            _folderItem.setVisible(false);
        }
    }

    /**
     * The mapping is 0 for auto-rotate, 1 for user portrait and 2 for user landscape; any other
     * value leaves the icon and the orientation as they are, as does a missing menu item.
     */
    public void changeDeviceOrientation(int orientation) {
        if (null != _deviceRotationItem) {
            if (orientation == 0) {
                // 自動回転
                _deviceRotationItem.setIcon(R.mipmap.system_device_rotation_auto);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else if (orientation == 1) {
                // 縦画面
                _deviceRotationItem.setIcon(R.mipmap.system_device_rotation_portrait);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
            } else if (orientation == 2) {
                // 横画面
                _deviceRotationItem.setIcon(R.mipmap.system_device_rotation_landscape);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
            }
        }
    }

    // サポートアイコンの変更
    public void changeSupporterIcon() {
        int iconResId = MyAd.getInstance(this.getApplicationContext()).getSupporterBadgeId(this.getApplicationContext());

        // A badge ID of -1 means MyAd has no badge to show, so the supporter item is hidden;
        // otherwise the hide-ad item is also synced to the current ad state.
        if (iconResId != -1) {
            _supportItem.setVisible(true);
            _supportItem.setIcon(iconResId);
            _hideAdItem.setVisible(_isActivedAd);
        } else {
            _supportItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_device_rotation) {
            // 初めてデバイス回転ボタンを押下した時に案内を表示
            SharedPreferences pref = getPreferences(MODE_PRIVATE);
            // The first press only: the flag is saved with commit, synchronously, before the hint
            // is posted to show 500 ms later.
            if (!pref.getBoolean(getString(R.string.pref_key_touch_rotation_button), false)) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean(getString(R.string.pref_key_touch_rotation_button), true);
                editor.commit();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialogInfo dialog = new DialogInfo(DialogInfo.InfoDialogType.TouchRotationButton);
                        dialog.setBaseActivity(MainActivity.this);
                        dialog.show(getSupportFragmentManager(), "info_dialog");
                    }
                }, 500);
            }


            // 縦画面、横画面、自動回転の切り替え
            if (getSupportFragmentManager().getFragments().size() > 0) {
                Fragment mainFragment = getSupportFragmentManager().getFragments().get(0);
                if (mainFragment.getChildFragmentManager().getFragments().size() > 0) {
                    Fragment fragment = mainFragment.getChildFragmentManager().getFragments().get(0);
                    if (fragment instanceof FolderListFragment) {
                        // なにもしない
                    } else if (fragment instanceof SongListFragment){
                        ((SongListFragment)fragment).changeDeviceOrientation();
                    }
                }
            }
        } else  if (id == R.id.action_settings_common) {
            MyAnalytics.getInstance(getApplicationContext()).sendEvent("UseSettingsCommon");
            Intent intent = new Intent(getApplicationContext(), SettingsCommonActivity.class);
            _settingCommonLauncher.launch(intent);
        } else  if (id == R.id.action_settings_folder) {
            // フォルダ設定表示用のコール
            if (getSupportFragmentManager().getFragments().size() > 0) {
                Fragment mainFragment = getSupportFragmentManager().getFragments().get(0);
                if (mainFragment.getChildFragmentManager().getFragments().size() > 0) {
                    Fragment fragment = mainFragment.getChildFragmentManager().getFragments().get(0);
                    if (fragment instanceof FolderListFragment) {
                        // なにもしない
                    } else if (fragment instanceof SongListFragment){
                        MyAnalytics.getInstance(getApplicationContext()).sendEvent("UseSettingsFolder");
                        Intent intent = new Intent(getApplicationContext(), SettingsFolderActivity.class);
                        // 該当フォルダIDを引数に渡す
                        intent.putExtra("folder_id", ((SongListFragment)fragment).getFolderId());
                        _settingFolderLauncher.launch(intent);
                    }
                }
            }
        } else if (id == R.id.action_app_info) {
            startActivity(new Intent(getApplicationContext(), AppInfoActivity.class));
        } else if (id == R.id.action_feedback) {
            showFeedback();
        } else if (id == R.id.action_twitter) {
            showDevTwitter();
        } else if (id == R.id.action_help) {
            // ヘルプ（チュートリアル）表示
            MyAnalytics.getInstance(getApplicationContext()).sendEvent("UseSettingsHelpInApp");
            // Each screen gets showTutorial(true); what the argument does is up to the fragment.
            if (getSupportFragmentManager().getFragments().size() > 0) {
                Fragment mainFragment = getSupportFragmentManager().getFragments().get(0);
                if (mainFragment.getChildFragmentManager().getFragments().size() > 0) {
                    Fragment fragment = mainFragment.getChildFragmentManager().getFragments().get(0);
                    if (fragment instanceof FolderListFragment) {
                        ((FolderListFragment)fragment).showTutorial(true);
                    } else if (fragment instanceof SongListFragment){
                        ((SongListFragment)fragment).showTutorial(true);
                    }
                }
            }
        } else if (id == R.id.action_supporter) {
            showSupporterActivity();
        } else if (id == R.id.action_hide_ad) {
            // 広告を消す
            MyAnalytics.getInstance(getApplicationContext()).sendEvent("UseHideAdDialogLauncher");
            DialogInfo dialog = new DialogInfo(DialogInfo.InfoDialogType.HideAd);
            dialog.setBaseActivity(this);
            dialog.show(getSupportFragmentManager(), "info_dialog");
        }

        // Handled items still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    public void showSupporterActivity() {
        // サポーター画面へ
        _supporterLauncher.launch(new Intent(this, SupporterActivity.class));
    }

    /**
     * disableAd returns early if ads are already off, but the supporter icon is still refreshed.
     */
    public void doneSupportered() {
        // サポーター完了のイベント
        // ＞＞＞広告削除
        disableAd();
        changeSupporterIcon();
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_main);
        // Navigation falls back to the default up behaviour when the nav graph has nowhere to go
        // up to.
        return NavigationUI.navigateUp(navController, appBarConfiguration)
                || super.onSupportNavigateUp();
    }

    private void showFeedback() {
        // 確認メッセージの後にフィードバック方法を選択
        AlertDialog.Builder dialogFeedBackTxt = new AlertDialog.Builder(this)
                .setTitle(R.string.com_confirmation)
                .setMessage(R.string.feedback_dialog_pre_info)
                .setPositiveButton(R.string.com_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The position of each entry is the which index used below: 0 opens the
                        // developer's profile page, 1 sends mail and 2 opens the store review.
                        final String[] items = {"Twitter DM", getString(R.string.feedback_dialog_select_mail), getString(R.string.feedback_dialog_select_review)};
                        new AlertDialog.Builder(MainActivity.this)
                                .setTitle(getString(R.string.feedback_dialog_title))
                                .setItems(items, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case 0:   // DM
                                                MyAnalytics.getInstance(getApplicationContext()).sendEvent("UseSettingsFeedbackTwitter");
                                                showDevTwitter();
                                                break;
                                            case 1:   // メール
                                                MyAnalytics.getInstance(getApplicationContext()).sendEvent("UseSettingsFeedbackMail");
                                                showMail();
                                                break;
                                            case 2:   // アプリレビュ
                                                MyAnalytics.getInstance(getApplicationContext()).sendEvent("UseSettingsFeedbackStore");
                                                StoreReview.launcher(getApplicationContext());
                                                break;
                                        }

                                    } // onClick
                                }) // setItems
                                .show();
                    }
                })
                .setNegativeButton(R.string.dialog_add_song_button_cancel, null);

        dialogFeedBackTxt.show();
    }

    private void showDevTwitter() {
        try {
            MyAnalytics.getInstance(getApplicationContext()).sendEvent("UseSettingsTwitterDev");
            // Any failure, such as no app able to handle the link, is caught and nothing is shown.
            Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example_dev"));
            startActivity(twitterIntent);
        } catch(Exception ex) {}
    }

    private void showMail() {
        String[] addresses = new String[1];
        addresses[0] = "dev@mail.example";

        try {
            String packageName = getPackageName();
            Application application = getApplication();
            // GET_META_DATA is asked for but only versionName is used; a NameNotFoundException is
            // caught along with any failure to start the mail app.
            PackageInfo ver_pkg = application.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);

            StringBuffer stringBuffer = new StringBuffer();
            // The leading blank lines leave room at the top for the user's message, above the
            // device, SDK level and app version lines.
            stringBuffer.append("\n\n\n");
            stringBuffer.append("----------------");
            stringBuffer.append("\nModel: " + Build.MODEL);
            stringBuffer.append("\nSDK_INT: " +  Build.VERSION.SDK_INT);
            stringBuffer.append("\nAPP_VER: " + ver_pkg.versionName);
            stringBuffer.append("\n----------------\n\n");
            String appText = stringBuffer.toString();

            // ACTION_SENDTO with a bare mailto: URI offers only mail apps; the recipients go in
            // EXTRA_EMAIL.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, addresses);
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_full_name) + " for Android");
            intent.putExtra(Intent.EXTRA_TEXT, appText);
            startActivity(intent);
        } catch (Exception ex) {}
    }

    public void showRewardAdLoadingDialog() {
        // Each request restarts the countdown at 10 before the load is started.
        _rewardVideoAdRetryCount = REWARD_VIDEO_AD_RETRY_COUNT;
        MyAd.getInstance(getApplicationContext()).loadRewardVideoAd(getApplicationContext());

        // ローディングのダイアログを表示する
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_loading_ad, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        // Not cancelable, so the dialog closes only through dismissHideAdDialog.
        builder.setCancelable(false);

        _loadingHideAdDialog = builder.create();

        Handler handler = new Handler();
        Runnable showAd = new Runnable() {
            @Override
            public void run() {
                if (MyAd.getInstance(getApplicationContext()).isReadyRewardVideoAd()) {
                    // 広告表示
                    MyAd.getInstance(getApplicationContext()).showRewardVideoAd(MainActivity.this);

                    if (null != _loadingHideAdDialog)
                    {
                        dismissHideAdDialog();
                    }
                } else {
                    // 広告リトライ
                    retryRewardVideoAd();
                }
            }
        };

        _loadingHideAdDialog.show();
        // The first readiness check is 2 s after the load starts; if the ad is not ready,
        // retryRewardVideoAd polls again every second.
        handler.postDelayed(showAd, 2000);
    }

    private void retryRewardVideoAd() {
        // 広告リトライ
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MyAd.getInstance(getApplicationContext()).isReadyRewardVideoAd()) {
                    // 広告表示
                    MyAd.getInstance(getApplicationContext()).showRewardVideoAd(MainActivity.this);
                } else {
                    // Example: the count starts at 10, and each tick where the ad is not ready
                    // lowers it by one; ticks 1 to 10 leave 9 down to 0 and poll again, and tick
                    // 11 gives -1 and shows the timeout error. That is about 13 s after the
                    // request.
                    if (--_rewardVideoAdRetryCount >= 0) {
                        //広告を準備できない場合、1秒後に再試行する
                        retryRewardVideoAd();
                    } else {
                        // エラーメッセージ
                        new AlertDialog.Builder(MainActivity.this)
                                .setTitle(R.string.com_error)
                                .setMessage(R.string.error_timeout_ad_message)
                                .setPositiveButton(R.string.com_close, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();
                    }
                }

                // Runs on every tick; the first tick closes the loading dialog and clears the
                // field, so later ticks find null and do nothing.
                dismissHideAdDialog();
            }
        }, 1000);
    }

    /**
     * 広告読み込み中ダイアログを閉じる
     */
    private void dismissHideAdDialog() {
        try
        {
            // The field is cleared only after a real dismiss, so this is safe to call again once
            // the dialog is gone.
            if (null != _loadingHideAdDialog && _loadingHideAdDialog.isShowing()) {
                _loadingHideAdDialog.dismiss();
                _loadingHideAdDialog = null;
            }
        } catch (Exception ex) {

        }
    }

    /**
     * 広告を非表示にする
     */
    public void disableAd() {
        // The early return means the layout changes happen only once; activeAd has no such guard
        // and always sets the flag and restores the layout.
        if (!_isActivedAd) {
            return;
        }
        _isActivedAd = false;

        _adLayout = findViewById(R.id.main_activity_ad_layout);
        _adLayout.setVisibility(View.GONE);

        if (null != _hideAdItem) {
            _hideAdItem.setVisible(false);
        }

        // 広告エリアが無くなるのでFABの下マージンを0にする
        CoordinatorLayout layout = findViewById(R.id.main_floatingLayout);
        ViewGroup.MarginLayoutParams lp1 = (ViewGroup.MarginLayoutParams)layout.getLayoutParams();
        // The saved margin stays in _floatingBottomMargin, so activeAd can put it back.
        lp1.bottomMargin = 0;
        layout.setLayoutParams(lp1);
    }

    private void activeAd() {
        _isActivedAd = true;

        // The layout is looked up again so this also works when called before onCreate's own
        // lookup is used.
        _adLayout = findViewById(R.id.main_activity_ad_layout);
        _adLayout.setVisibility(View.VISIBLE);

        if (null != _hideAdItem) {
            _hideAdItem.setVisible(true);
        }

        // フローティングアクションボタンの底辺位置を調整
        CoordinatorLayout layout = findViewById(R.id.main_floatingLayout);
        ViewGroup.MarginLayoutParams lp1 = (ViewGroup.MarginLayoutParams)layout.getLayoutParams();
        // This restores the value saved in onCreate, not a value read now, which may already be 0
        // after disableAd.
        lp1.bottomMargin = _floatingBottomMargin;

        layout.setLayoutParams(lp1);
    }


}
