// Stand-in for the Google ads SDK's banner sizes: only the one size the app asks for.
package com.google.android.gms.ads;

public class AdSize {

    /** The smart banner size. */
    public static final AdSize SMART_BANNER = new AdSize();
}
