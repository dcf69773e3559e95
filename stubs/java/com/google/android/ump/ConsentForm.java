/* Stand-in for Google's User Messaging Platform (not served here): consent needs no form, callbacks are called. */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
