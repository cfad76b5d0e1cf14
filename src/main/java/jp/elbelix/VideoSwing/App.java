/*
 * Sets up the application process at launch and keeps app-wide services reachable from activities.
 * onCreate registers a lifecycle listener, gives non-main processes their own WebView data
 * directory, and initialises ads from a stored tutorial flag. It then installs a global RxJava
 * error handler and, on an I/O thread, starts the download and media libraries, showing a toast if
 * that fails. A lifecycle counter of started activities decides when notification times are set
 * and refreshed. Purchase calls are forwarded to one static manager, which setCurrentActivity must
 * create before any other purchase method is used.
 */
package jp.elbelix.VideoSwing;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.yausername.aria2c.Aria2c;
import com.yausername.ffmpeg.FFmpeg;
import com.yausername.youtubedl_android.YoutubeDL;
import com.yausername.youtubedl_android.YoutubeDLException;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.UndeliverableException;
import io.reactivex.rxjava3.observers.DisposableCompletableObserver;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import jp.elbelix.VideoSwing.ad.MyAd;
import jp.elbelix.VideoSwing.db.AppDatabaseSingleton;
import jp.elbelix.VideoSwing.purchases.InAppPurchaseManager;
import jp.elbelix.VideoSwing.utils.LocalNotificationManager;

public class App extends Application {
    private static final String TAG = "App";
    /**
     * Guards against overlapping update runs: it is set before the update starts and cleared in
     * both the success and the error callback.
     */
    private boolean updating = false;
    private static InAppPurchaseManager inAppPurchaseManager;

    private CompositeDisposable cd = new CompositeDisposable();

    public void onCreate(){
        super.onCreate();

        // アプリのライフサイクルを監視する MyActivityLifecycleCallbacks を登録
        this.registerActivityLifecycleCallbacks(new MyActivityLifecycleCallbacks());

        // Any exception here is swallowed, so startup continues without a WebView suffix.
        // getProcessName exists only from API 28, hence the version check.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName =
                        getProcessName();
                if (!"jp.elbelix.VideoSwing".equals(processName)) {
                    // APIレベル28以上でメインプロセス以外のプロセスからのWebViewの
                    // 生成をサポートするには、WebViewをインスタンス化する前に以下を呼び出す
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        }
        catch (Exception e){
        }

        // A missing key reads as false, so a fresh install is treated as not yet through the
        // tutorial when ads are initialised.
        SharedPreferences sharedPref = getSharedPreferences(
                getString(R.string.pref_share_name), MODE_PRIVATE);
        boolean isTutorialed = sharedPref.getBoolean(getString(R.string.pref_key_tutorialed_toppage), false);
        MyAd myad = MyAd.getInstance(getApplicationContext());
        myad.Init(getApplicationContext(), this, isTutorialed);

        // The handler is installed before the first Completable is subscribed, so errors that
        // cannot be delivered from that point on reach it.
        configureRxJavaErrorHandler();

        // initLibraries runs on an I/O thread, and its result is observed on the main thread so
        // the failure toast can be shown there. onComplete is left empty.
        Completable.fromAction(App.this::initLibraries)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableCompletableObserver() {
                  @Override
                  public void onComplete() {
                  }
                  @Override
                  public void onError(Throwable e) {
                    Toast.makeText(getApplicationContext(), "initialization failed: " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                  }
                });

        AppDatabaseSingleton.getInstance(getApplicationContext());
    }

    private void configureRxJavaErrorHandler() {
        // Unwraps an UndeliverableException to its cause, silently drops interruptions, and logs
        // everything else, so these errors are logged instead of being left to RxJava's default
        // handling.
        RxJavaPlugins.setErrorHandler(e -> {
            if (e instanceof UndeliverableException) {
                e = e.getCause();
            }
            if ((e instanceof InterruptedException)) {
                // fine, irrelevant interruption
                return;
            }
            Log.e(TAG, "Undeliverable exception received, not sure what to do", e);
        });
    }

    /**
     * YoutubeDL must be initialised before its update is requested. updateYoutubeDL only schedules
     * work on a new thread, so the FFmpeg and Aria2c inits run without waiting for the update to
     * finish.
     */
    private void initLibraries() throws YoutubeDLException {
        YoutubeDL.getInstance().init(this);
        updateYoutubeDL();
        FFmpeg.getInstance().init(this);
        Aria2c.getInstance().init(this);
    }

    private void updateYoutubeDL() {
        if (updating) return;
        updating = true;
        Disposable disposable = Observable.fromCallable(() -> YoutubeDL.getInstance().updateYoutubeDL(this, YoutubeDL.UpdateChannel._MASTER))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(status -> {
                            // DONE shows a short success toast, ALREADY_UP_TO_DATE is silent, and
                            // any other status is shown by its name in a long toast.
                            switch (status) {
                                case DONE:
                                    Toast.makeText(this, R.string.success_update_youtube_lib, Toast.LENGTH_SHORT).show();
                                    break;
                                case ALREADY_UP_TO_DATE:
                                    break;
                                default:
                                    Toast.makeText(this, status.toString(), Toast.LENGTH_LONG).show();
                            }
                            updating = false;
                        },
                        e -> {
                            Toast.makeText(this, R.string.error_update_youtube_lib, Toast.LENGTH_LONG).show();
                            updating = false;
                        });
        // Collected in cd so the subscription can be disposed together with others.
        cd.add(disposable);
    }

    public void saveYoutubeSearchUrl(int gid, String url) {
        // Stores url on the folder whose id is gid. The work runs on an I/O thread, and because no
        // error consumer is given, failures go to the global handler set in
        // configureRxJavaErrorHandler.
        Completable completable = AppDatabaseSingleton.getInstance(getApplicationContext()).folderDao().updateYoutubeUrl(url, gid);
        completable.subscribeOn(Schedulers.io())
                .subscribe(() -> {
                });
    }

    public class MyActivityLifecycleCallbacks implements ActivityLifecycleCallbacks {
        /**
         * Counts activities between onActivityStarted and onActivityStopped, so it is zero when no
         * activity of the app is visible.
         */
        private int running = 0;

        // アプリ起動時（タスクキルされたときも含む）に呼ばれる
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // onActivityCreated runs before the new activity is started, so a zero count means the
            // app is coming up with nothing else on screen; only then is the notification time
            // set.
            if(running == 0) {
                // アプリ起動時に通知時刻を設定する
                LocalNotificationManager.setNotificationTime(getApplicationContext(), false);
            }
        }
        // アプリ起動時、スリープから復帰したときに呼ばれる
        public void onActivityStarted(Activity activity) {
            ++running;
        }

        // アプリがバックグラウンドから復帰したときに呼ばれる
        public void onActivityResumed(Activity activity) {
            // アプリがバックグラウンドから復帰したときに通知時刻を更新する
            LocalNotificationManager.updateNotificationTime(getApplicationContext());
        }

        public void onActivityPaused(Activity activity) {
        }

        // アプリスリープ時に呼ばれる
        public void onActivityStopped(Activity activity) {
            --running;
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    }

    ///////////////////////////////////////////////////////////
    // 課金系処理
    ///////////////////////////////////////////////////////////
    public void setCurrentActivity(AppCompatActivity act){
        // 開始ロジック
        if(inAppPurchaseManager == null){
            // The first call creates the shared manager and initialises billing with this
            // activity. Later calls only swap the activity it works with.
            inAppPurchaseManager = new InAppPurchaseManager();
            initPurchase(act);
        }
        else{
            inAppPurchaseManager.setCurrentActivity(act);
        }
    }

    // Billingを初期化します。
    public void initPurchase(AppCompatActivity act){
        inAppPurchaseManager.init(act);
    }

    public boolean isInitedPurchase(){
        // Like the other purchase methods below, this dereferences the static manager, so
        // setCurrentActivity must have been called first.
        return inAppPurchaseManager.isInited();
    }

    public String getSupporterGoldPrice(){
        return inAppPurchaseManager.getSupporterGoldPrice();
    }

    public String getSupporterSilverPrice(){
        return inAppPurchaseManager.getSupporterSilverPrice();
    }

    public String getSupporterBronzePrice(){
        return inAppPurchaseManager.getSupporterBronzePrice();
    }

    public void purchaseSupporterGold(){
        inAppPurchaseManager.purchaseSupporterGold();
    }

    public void purchaseSupporterSilver(){
        inAppPurchaseManager.purchaseSupporterSilver();
    }

    public void purchaseSupporterBronze(){
        inAppPurchaseManager.purchaseSupporterBronze();
    }
}
