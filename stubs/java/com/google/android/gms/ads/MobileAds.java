/* Stand-in for Google Mobile Ads (not served by any registry here): only the members the app calls. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static boolean serving = false;

    /** Only a test's own call makes the stand-in serve ads; by default every load fails. */
    public static void serveAdsForTest(boolean serve) {
        serving = serve;
    }

    public static boolean serving() {
        return serving;
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Completes at once; the real SDK reports completion later.
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }
}
