// Stand-in for the Google ads SDK's entry point to rewarded video ads: hands out a rewarded ad
// that never loads, so its listener is never called.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.b;
import com.google.android.gms.ads.reward.c;

public class i {

    public static b a(Context context) {
        return new RewardedVideoAd();
    }

    static class RewardedVideoAd implements b {

        /** Pause. */
        @Override
        public void a(Context context) {
        }

        @Override
        public void a(c listener) {
        }

        /** Load: nothing loads. */
        @Override
        public void a(String adUnitId, AdRequest request) {
        }

        /** Whether an ad is loaded. */
        @Override
        public boolean a() {
            return false;
        }

        /** Resume. */
        @Override
        public void b(Context context) {
        }
    }
}
