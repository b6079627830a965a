// Stand-in for the Google ads SDK's entry point to rewarded video ads: hands out a rewarded ad
// that never loads, so its listener is never called.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // Each call here makes a new ad, whereas the Google SDK hands back one shared instance.
        return new EmptyRewardedVideoAd();
    }

    static class EmptyRewardedVideoAd implements RewardedVideoAd {

        @Override
        public void pause(Context context) {
        }

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        }

        /** Nothing loads. */
        @Override
        public void loadAd(String adUnitId, AdRequest request) {
        }

        @Override
        public boolean isLoaded() {
            return false;
        }

        @Override
        public void resume(Context context) {
        }
    }
}
