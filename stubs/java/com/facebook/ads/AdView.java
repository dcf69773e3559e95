/* Stand-in for Facebook Audience Network's AdView (not served here): the app uses it as a field type only. */
package com.facebook.ads;

public class AdView {
}
