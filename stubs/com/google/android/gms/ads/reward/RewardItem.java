// Stand-in for the Google ads SDK's reward item, which a rewarded ad hands its listener.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
