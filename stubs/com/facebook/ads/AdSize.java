// Stand-in for the Facebook ads SDK's banner sizes: only the one size the app asks for.
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
