// Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads SDK): no ad service; loadAd shows a plain
// placeholder banner at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdSize _adSize;
    private String _adUnitId;
    private boolean _isPaused = false;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
        _adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        _adUnitId = adUnitId;
    }

    /** Loads at once: the placeholder is a grey box with the word "Ad". */
    public void loadAd(AdRequest adRequest) {
        removeAllViews();
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setTextColor(Color.BLACK);
        placeholder.setBackgroundColor(Color.LTGRAY);
        placeholder.setGravity(Gravity.CENTER);
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void pause() {
        _isPaused = true;
    }

    public void resume() {
        _isPaused = false;
    }

    public void destroy() {
        removeAllViews();
    }
}
