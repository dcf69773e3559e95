/* Stand-in for Google Mobile Ads (not served by any registry here): only the members the app calls. */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
