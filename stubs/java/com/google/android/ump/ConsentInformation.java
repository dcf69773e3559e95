/* Stand-in for Google's User Messaging Platform (not served here): consent needs no form, callbacks are called. */
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {
    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        // Always succeeds, at once; the real request can fail.
        success.onConsentInfoUpdateSuccess();
    }

    private static boolean canRequestAds = true;

    /** Only a test's own call makes the stand-in answer that the user refused consent. */
    public static void refuseForTest(boolean refuse) {
        canRequestAds = !refuse;
    }

    public boolean canRequestAds() {
        return canRequestAds;
    }
}
