// Stand-in for com.google.android.gms.ads.nativead.NativeAdView (Google Mobile Ads SDK): the container of a native
// ad's views; setNativeAd marks the media view with a plain placeholder.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Unlike the SDK, setNativeAd just stores the ad and greys the media view; registered views get no
 * click or impression tracking.
 */
public class NativeAdView extends FrameLayout {
    private View _headlineView;
    private View _bodyView;
    private View _callToActionView;
    private MediaView _mediaView;
    private NativeAd _nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHeadlineView(View view) {
        _headlineView = view;
    }

    public void setBodyView(View view) {
        _bodyView = view;
    }

    public void setCallToActionView(View view) {
        _callToActionView = view;
    }

    public void setMediaView(MediaView view) {
        _mediaView = view;
    }

    public void setNativeAd(NativeAd nativeAd) {
        _nativeAd = nativeAd;
        if (_mediaView != null) {
            _mediaView.setBackgroundColor(Color.LTGRAY);
        }
    }
}
