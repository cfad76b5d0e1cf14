// Stand-in for com.google.android.gms.ads.AdLoader (Google Mobile Ads SDK): loads a placeholder native ad at once,
// on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Unlike the SDK's network fetch, which may fail, loadAd here always posts a placeholder NativeAd
 * to the main thread.
 */
public class AdLoader {
    private final NativeAd.OnNativeAdLoadedListener _listener;
    private boolean _isLoading = false;

    private AdLoader(NativeAd.OnNativeAdLoadedListener listener) {
        _listener = listener;
    }

    public void loadAd(AdRequest adRequest) {
        _isLoading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            _isLoading = false;
            if (_listener != null) {
                _listener.onNativeAdLoaded(new NativeAd());
            }
        });
    }

    public boolean isLoading() {
        return _isLoading;
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener _listener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            _listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(_listener);
        }
    }
}
