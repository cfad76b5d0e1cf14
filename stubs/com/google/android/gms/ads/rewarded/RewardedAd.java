// Stand-in for com.google.android.gms.ads.rewarded.RewardedAd (Google Mobile Ads SDK): loads at once; show reports
// that it showed, the reward, and then the dismissal.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * Unlike the SDK, show displays nothing and always grants a fixed reward of amount 1, type reward,
 * between the showed and dismissed callbacks.
 */
public class RewardedAd {
    private FullScreenContentCallback _callback;

    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new RewardedAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        _callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (_callback != null) {
                _callback.onAdShowedFullScreenContent();
            }
            rewardListener.onUserEarnedReward(new RewardItem(1, "reward"));
            if (_callback != null) {
                _callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
