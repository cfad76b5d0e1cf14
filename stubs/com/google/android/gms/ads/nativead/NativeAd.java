// Stand-in for com.google.android.gms.ads.nativead.NativeAd (Google Mobile Ads SDK): a plain placeholder ad with
// a headline, a body and a call to action, and no icon, price, store or rating.
package com.google.android.gms.ads.nativead;

public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    private boolean _isDestroyed = false;

    public NativeAd() {
    }

    public String getHeadline() {
        return "Ad";
    }

    public String getBody() {
        return "Advertisement placeholder";
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getAdvertiser() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public void destroy() {
        _isDestroyed = true;
    }
}
