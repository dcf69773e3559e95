/* Stand-in for Google's User Messaging Platform (not served here): consent needs no form, callbacks are called. */
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
