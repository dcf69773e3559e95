/* Stand-in for Google Mobile Ads (not served by any registry here): only the members the app calls. */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return "com.google.android.gms.ads";
    }
}
