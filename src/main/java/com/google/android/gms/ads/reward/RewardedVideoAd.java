/*
 * Contract for a rewarded video ad: a listener is set, loadAd starts a load for an ad unit with a
 * request, isLoaded reports whether one is ready, and pause and resume follow the host's
 * lifecycle.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * A rewarded video ad, as MobileAds.getRewardedVideoAdInstance hands it out.
 */
public interface RewardedVideoAd {

    void pause(Context context);

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, AdRequest request);

    boolean isLoaded();

    void resume(Context context);

}
