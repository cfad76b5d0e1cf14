/*
 * Keeps one process-wide object that decides whether ads appear and drives the Mobile Ads SDK for
 * banner, native, interstitial and rewarded formats. Supporter flags and the end time of a
 * reward-granted ad-free period are read from and written to shared preferences. isVisibleAd
 * combines them into the single gate that the interstitial and native loaders and showNativeAd
 * check. Each native, interstitial or rewarded ad is held in a field until it is shown or
 * destroyed, and loading flags keep parallel requests from starting. Init must run before
 * isInterstitialShowTime can ever return true, and a load must finish before the matching show
 * method does anything.
 */
package jp.elbelix.VideoSwing.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import jp.elbelix.VideoSwing.MainActivity;
import jp.elbelix.VideoSwing.R;
import jp.elbelix.VideoSwing.databinding.AdNativeBinding;
import jp.elbelix.VideoSwing.firebase.MyAnalytics;

/**
 * 広告とサポーター状態の管理（シングルトン）
 * The supporter state lives in the shared preferences file pref_share_name; a reward video hides
 * the ads for HIDE_AD_PERIOD_MILLIS.
 */
public class MyAd {
    // サポーターID（InAppPurchaseManager.getSupporterId と同じ）
    public static final int SUPPORTER_GOLD = 0;
    public static final int SUPPORTER_SILVER = 1;
    public static final int SUPPORTER_BRONZE = 2;

    // 広告ユニットID（広告サービスのテスト用ID）
    private static final String AD_UNIT_ID_BANNER = "ca-app-pub-3940256099942544/9214589741";
    private static final String AD_UNIT_ID_INTERSTITIAL = "ca-app-pub-3940256099942544/1033173712";
    private static final String AD_UNIT_ID_REWARD = "ca-app-pub-3940256099942544/5224354917";
    private static final String AD_UNIT_ID_NATIVE = "ca-app-pub-3940256099942544/2247696110";

    // リワード動画で広告を非表示にする期間の終わり（ミリ秒）
    private static final String PREF_KEY_HIDE_AD_END_TIME = "HIDE_AD_END_TIME";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day, added to the current time when a reward is
     * earned.
     */
    private static final long HIDE_AD_PERIOD_MILLIS = 24L * 60 * 60 * 1000;
    // インタースティシャルを出す再生の間隔
    private static final int INTERSTITIAL_INTERVAL = 3;

    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static MyAd _instance;

    /**
     * Always an application context, set by getInstance or Init. The ad callbacks use it for
     * analytics and preferences, and they may run after the Activity that showed the ad has ended.
     */
    private Context _context;
    /**
     * Stays false until Init passes true, and while it is false isInterstitialShowTime returns
     * false.
     */
    private boolean _isTutorialed = false;
    /**
     * Set only from the initialization callback of initializeMobileAds and never reset.
     */
    private boolean _isMobileAdsInitialized = false;

    /**
     * Loaded interstitial waiting to be shown; null when none is ready, which is the test
     * isReadyInterstitialAd uses.
     */
    private InterstitialAd _interstitialAd;
    private boolean _isLoadingInterstitialAd = false;
    /**
     * Counts only the isInterstitialShowTime calls that passed its checks. It is held in memory,
     * so it restarts at 0 in a new process.
     */
    private int _interstitialCount = 0;

    private RewardedAd _rewardedAd;
    private boolean _isLoadingRewardedAd = false;

    /**
     * Holds at most one loaded native ad; the loader is kept so preloadNativead can ask whether
     * its request is still running.
     */
    private NativeAd _nativeAd;
    private AdLoader _nativeAdLoader;

    public static MyAd getInstance(Context context) {
        // Only the first caller's context is used; later calls ignore the argument.
        if (_instance == null) {
            _instance = new MyAd();
            _instance._context = context.getApplicationContext();
        }
        return _instance;
    }

    /**
     * アプリ起動時の初期化。チュートリアル前（初回起動）のプロセスではインタースティシャルを出さない
     */
    public void Init(Context context, Application application, boolean isTutorialed) {
        _context = application.getApplicationContext();
        _isTutorialed = isTutorialed;
    }

    /**
     * Every supporter flag and the ad-free end time live in this one private preferences file.
     */
    private SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(context.getString(R.string.pref_share_name), Context.MODE_PRIVATE);
    }

    ///////////////////////////////////////////////////////////
    // サポーター
    ///////////////////////////////////////////////////////////

    private String getSupporterKey(Context context, int supporterId) {
        // Maps the three supporter ids to their preference keys. Any other id gives null, which
        // callers treat as not a supporter or as no change.
        switch (supporterId) {
            case SUPPORTER_GOLD:
                return context.getString(R.string.pref_key_supporter_gold_flag);
            case SUPPORTER_SILVER:
                return context.getString(R.string.pref_key_supporter_silver_flag);
            case SUPPORTER_BRONZE:
                return context.getString(R.string.pref_key_supporter_bronze_flag);
        }
        return null;
    }

    /**
     * supporterId が null ならいずれかのサポーターか
     */
    public boolean isSupporter(Context context, Integer supporterId) {
        SharedPreferences pref = getPref(context);
        // A null id means any level: true if at least one of the three flags is set.
        if (supporterId == null) {
            return pref.getBoolean(context.getString(R.string.pref_key_supporter_gold_flag), false)
                    || pref.getBoolean(context.getString(R.string.pref_key_supporter_silver_flag), false)
                    || pref.getBoolean(context.getString(R.string.pref_key_supporter_bronze_flag), false);
        }
        String key = getSupporterKey(context, supporterId);
        // Unknown ids have no key and so count as not a supporter.
        return key != null && pref.getBoolean(key, false);
    }

    /**
     * サポーター状態の変更。変更があれば true
     */
    public boolean changeSupporter(Context context, int supporterId, boolean isEnable) {
        String key = getSupporterKey(context, supporterId);
        if (key == null) {
            return false;
        }
        SharedPreferences pref = getPref(context);
        // The write is skipped when the stored value already equals isEnable, so the result tells
        // callers whether anything changed. A missing key reads as false, so disabling an unset
        // level returns false.
        if (pref.getBoolean(key, false) == isEnable) {
            return false;
        }
        // commit writes synchronously, so an isSupporter call right after sees the new value.
        pref.edit().putBoolean(key, isEnable).commit();
        return true;
    }

    public void allDisableSupporter(Context context) {
        // Sets all three flags to false in one edit rather than removing the keys.
        getPref(context).edit()
                .putBoolean(context.getString(R.string.pref_key_supporter_gold_flag), false)
                .putBoolean(context.getString(R.string.pref_key_supporter_silver_flag), false)
                .putBoolean(context.getString(R.string.pref_key_supporter_bronze_flag), false)
                .commit();
    }

    /**
     * 最上位のサポーターバッジ。サポーターでなければ -1
     */
    public int getSupporterBadgeId(Context context) {
        // Levels are checked from highest to lowest, so a user with both the gold and bronze flags
        // gets the gold icon.
        if (isSupporter(context, SUPPORTER_GOLD)) {
            return R.mipmap.icon_supporter_gold;
        } else if (isSupporter(context, SUPPORTER_SILVER)) {
            return R.mipmap.icon_supporter_silver;
        } else if (isSupporter(context, SUPPORTER_BRONZE)) {
            return R.mipmap.icon_supporter_bronze;
        }
        return -1;
    }

    ///////////////////////////////////////////////////////////
    // 広告の表示可否
    ///////////////////////////////////////////////////////////

    /**
     * サポーターでなく、リワード動画による非表示期間中でもなければ広告を表示する
     */
    public boolean isVisibleAd(Context context) {
        // Any supporter level hides ads regardless of the ad-free end time.
        if (isSupporter(context, null)) {
            return false;
        }
        // With no stored end time the default 0 lies in the past, so ads show. After a reward at
        // time T they stay hidden until T + 86,400,000.
        return System.currentTimeMillis() >= getPref(context).getLong(PREF_KEY_HIDE_AD_END_TIME, 0);
    }

    /**
     * リワード動画による非表示期間が終わっていれば一度だけ true（再案内ダイアログ用）
     */
    public boolean canAgeinAnnounceDialog(Context context) {
        SharedPreferences pref = getPref(context);
        long endTime = pref.getLong(PREF_KEY_HIDE_AD_END_TIME, 0);
        // Returns false when no period was ever granted, while the period is still running, or for
        // supporters.
        if (endTime == 0 || System.currentTimeMillis() < endTime || isSupporter(context, null)) {
            return false;
        }
        // Removing the key makes the next call read 0 and return false, so the dialog is offered
        // once per expired period. isVisibleAd still returns true afterwards because its default
        // is 0.
        pref.edit().remove(PREF_KEY_HIDE_AD_END_TIME).commit();
        return true;
    }

    /**
     * インタースティシャルを出す再生か（チュートリアル後、INTERSTITIAL_INTERVAL 回に一度）
     */
    public boolean isInterstitialShowTime(Context context) {
        // The checks come before the increment, so plays made before the tutorial or while ads are
        // hidden are not counted.
        if (!_isTutorialed || !isVisibleAd(context)) {
            return false;
        }
        _interstitialCount++;
        // With an interval of 3, the third, sixth and ninth counted plays return true.
        return _interstitialCount % INTERSTITIAL_INTERVAL == 0;
    }

    ///////////////////////////////////////////////////////////
    // 広告SDK
    ///////////////////////////////////////////////////////////

    /**
     * isConsent: whether the user consented to personalised ads; the placeholder ads here are never
     * personalised, so it changes nothing.
     */
    public void initializeMobileAds(Context context, boolean isConsent, Runnable onInitialized) {
        // The flag is set and onInitialized runs from the SDK's completion callback, not when this
        // method returns.
        MobileAds.initialize(context, initializationStatus -> {
            _isMobileAdsInitialized = true;
            if (null != onInitialized) {
                onInitialized.run();
            }
        });
    }

    public boolean isMobileAdsInitialized() {
        return _isMobileAdsInitialized;
    }

    /**
     * Every ad request in this class is built the same way, with no extra parameters.
     */
    private AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    ///////////////////////////////////////////////////////////
    // バナー
    ///////////////////////////////////////////////////////////

    /**
     * 画面幅から自前バナーの幅を除いた幅のアダプティブバナー
     */
    public AdView getBanner(Context context, Display display) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int bannerHeight = context.getResources().getDimensionPixelSize(R.dimen.ad_banner_height);
        // Width in dp left over after the in-house button, which is bannerHeight px wide. For a
        // 1080 px screen, a 150 px height and density 3.0 this gives (1080 − 150) / 3 = 310 dp.
        int adWidth = (int) ((outMetrics.widthPixels - bannerHeight) / outMetrics.density);

        AdView adView = new AdView(context);
        adView.setAdUnitId(AD_UNIT_ID_BANNER);
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth));
        // Width 0 with weight 1 gives the banner whatever space the LinearLayout has left beside
        // the in-house button.
        adView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        // Loading starts at once; the caller only has to add the returned view to a layout.
        adView.loadAd(buildAdRequest());
        return adView;
    }

    /**
     * アプリで用意するバナー（自前）：サポーター画面への案内
     */
    public ImageButton getLocalMyBannerAd(Context context) {
        // The button is bannerHeight px wide, which matches the width subtracted in getBanner.
        int bannerHeight = context.getResources().getDimensionPixelSize(R.dimen.ad_banner_height);
        ImageButton button = new ImageButton(context);
        button.setImageResource(R.mipmap.non_advertising_ad);
        button.setScaleType(ImageView.ScaleType.FIT_CENTER);
        button.setPadding(0, 0, 0, 0);
        button.setBackground(null);
        button.setContentDescription(context.getString(R.string.main_action_supporter_title));
        button.setLayoutParams(new LinearLayout.LayoutParams(bannerHeight, ViewGroup.LayoutParams.MATCH_PARENT));
        return button;
    }

    ///////////////////////////////////////////////////////////
    // ネイティブ広告
    ///////////////////////////////////////////////////////////

    public void preloadNativead(Context context) {
        // Does nothing when ads are hidden, an ad is already held, or this loader's request is
        // still running, so repeated calls start at most one load.
        if (!isVisibleAd(context) || null != _nativeAd || (null != _nativeAdLoader && _nativeAdLoader.isLoading())) {
            return;
        }
        _nativeAdLoader = new AdLoader.Builder(context, AD_UNIT_ID_NATIVE)
                .forNativeAd(nativeAd -> {
                    // Destroys any ad held by then before replacing it, so only one native ad is
                    // kept.
                    if (null != _nativeAd) {
                        _nativeAd.destroy();
                    }
                    _nativeAd = nativeAd;
                })
                .build();
        _nativeAdLoader.loadAd(buildAdRequest());
    }

    /**
     * 広告を出さなくなっていれば破棄し、出すなら未読込の場合に読み込む
     */
    public void checkNativead(Context context) {
        // Lets a caller react to a supporter change or a reward. When ads are hidden the held
        // native ad is released; when they are visible a load is started if needed.
        if (!isVisibleAd(context)) {
            destroyNativeAd();
        } else {
            preloadNativead(context);
        }
    }

    /**
     * ad_native の各ビューに読込済みのネイティブ広告を表示する。表示できなければ読み込みを始めて false
     */
    public boolean showNativeAd(Context context, NativeAdView adView) {
        if (!isVisibleAd(context) || null == adView) {
            return false;
        }
        // With nothing loaded it starts a load and reports false, so the caller can try again
        // later.
        if (null == _nativeAd) {
            preloadNativead(context);
            return false;
        }

        // Treats the given view as the ad_native layout, so the view must contain that layout's
        // ids.
        AdNativeBinding binding = AdNativeBinding.bind(adView);
        binding.adHeadline.setText(_nativeAd.getHeadline());
        adView.setHeadlineView(binding.adHeadline);
        binding.adBody.setText(_nativeAd.getBody());
        adView.setBodyView(binding.adBody);
        binding.adCallToAction.setText(_nativeAd.getCallToAction());
        adView.setCallToActionView(binding.adCallToAction);
        adView.setMediaView(binding.adMedia);

        // Optional assets are hidden when the ad has none, so text left from an earlier ad does
        // not stay on screen.
        setNativeAdText(binding.adAdvertiser, _nativeAd.getAdvertiser());
        setNativeAdText(binding.adPrice, _nativeAd.getPrice());
        setNativeAdText(binding.adStore, _nativeAd.getStore());
        // The rating bar follows the same rule: hidden without a rating, shown with it otherwise.
        if (null == _nativeAd.getStarRating()) {
            binding.adStars.setVisibility(View.GONE);
        } else {
            binding.adStars.setRating(_nativeAd.getStarRating().floatValue());
            binding.adStars.setVisibility(View.VISIBLE);
        }
        // プレースホルダー広告にはアイコンが無い
        binding.adAppIcon.setVisibility(View.GONE);

        // Comes after every asset view is registered. The ad stays held in _nativeAd and can be
        // shown again.
        adView.setNativeAd(_nativeAd);
        return true;
    }

    private void setNativeAdText(TextView view, String text) {
        if (null == text) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when no ad is held. Afterwards the next preload can start a new request.
     */
    public void destroyNativeAd() {
        if (null != _nativeAd) {
            _nativeAd.destroy();
            _nativeAd = null;
        }
    }

    ///////////////////////////////////////////////////////////
    // インタースティシャル
    ///////////////////////////////////////////////////////////

    public void loadInterstitialAd(Context context) {
        // Skips the request when ads are hidden, an ad is already ready, or a load is running.
        if (!isVisibleAd(context) || null != _interstitialAd || _isLoadingInterstitialAd) {
            return;
        }
        _isLoadingInterstitialAd = true;
        InterstitialAd.load(context, AD_UNIT_ID_INTERSTITIAL, buildAdRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // A loaded ad ends the loading state and is stored, after which
                // isReadyInterstitialAd returns true.
                _isLoadingInterstitialAd = false;
                _interstitialAd = interstitialAd;
            }
        });
    }

    public boolean isReadyInterstitialAd() {
        return null != _interstitialAd;
    }

    public void showInterstitialAd(Activity activity) {
        if (null == _interstitialAd) {
            return;
        }
        InterstitialAd interstitialAd = _interstitialAd;
        // 一度表示した広告は使えないので、次の表示に備えて手放す
        _interstitialAd = null;
        // The dismissal callback uses _context, not the activity, for the analytics event sent
        // when the user closes the ad.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                MyAnalytics.getInstance(_context).sendEvent("InterstitialAdDismissed");
            }
        });
        interstitialAd.show(activity);
    }

    ///////////////////////////////////////////////////////////
    // リワード動画
    ///////////////////////////////////////////////////////////

    public void loadRewardVideoAd(Context context) {
        // Unlike the interstitial and native loaders it does not check isVisibleAd, so a reward
        // video can be loaded while ads are already hidden.
        if (null != _rewardedAd || _isLoadingRewardedAd) {
            return;
        }
        _isLoadingRewardedAd = true;
        RewardedAd.load(context, AD_UNIT_ID_REWARD, buildAdRequest(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                _isLoadingRewardedAd = false;
                _rewardedAd = rewardedAd;
            }
        });
    }

    public boolean isReadyRewardVideoAd() {
        return null != _rewardedAd;
    }

    /**
     * 報酬を得たら HIDE_AD_PERIOD_MILLIS の間広告を消し、広告を閉じた時にメイン画面の広告エリアを隠す
     */
    public void showRewardVideoAd(Activity activity) {
        if (null == _rewardedAd) {
            return;
        }
        RewardedAd rewardedAd = _rewardedAd;
        _rewardedAd = null;
        // A one-element array lets the reward listener and the dismissal callback share a mutable
        // flag from inside a lambda and an anonymous class.
        final boolean[] isEarned = {false};
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // The main screen's ad area is hidden only when the ad is dismissed after a
                // reward, and only when it was shown from MainActivity. Closing the ad early
                // leaves ads as they were.
                if (isEarned[0] && activity instanceof MainActivity) {
                    ((MainActivity) activity).disableAd();
                }
            }
        });
        rewardedAd.show(activity, rewardItem -> {
            isEarned[0] = true;
            MyAnalytics.getInstance(_context).sendEvent("HideAdRewardEarned");
            // Each reward restarts the period from now rather than extending it: a reward at time
            // T sets the end to T + 86,400,000.
            getPref(_context).edit()
                    .putLong(PREF_KEY_HIDE_AD_END_TIME, System.currentTimeMillis() + HIDE_AD_PERIOD_MILLIS)
                    .commit();
        });
    }
}
