/* Stand-in for Google Mobile Ads (not served by any registry here): only the members the app calls. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /**
     * Width is discarded here; the real AdSize keeps it.
     */
    public static final int FULL_WIDTH = -1;
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int height;

    public AdSize(int width, int height) {
        this.height = height;
    }

    public int getHeightInPixels(Context context) {
        return (int) (height * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
