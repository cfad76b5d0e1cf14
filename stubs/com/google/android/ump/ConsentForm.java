// Stand-in for com.google.android.ump.ConsentForm (Google User Messaging Platform): only the dismissed-listener
// interface that UserMessagingPlatform.loadAndShowConsentFormIfRequired calls back.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
