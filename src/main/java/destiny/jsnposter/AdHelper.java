/*
 * Keeps app-wide static state for the poster screens and loads banner, interstitial and native ads
 * from the Facebook and AdMob SDKs. Each loader builds a new ad object and stores it in a static
 * field so other code can reach it. For banners, the loader also adds the ad's view to a container
 * the caller passes in. Both banner loaders first ask isNetworkAvailable and do nothing when
 * offline. The interstitial listeners reload whichever ad the static field holds after it closes.
 * The resource id arrays and shared fields carry choices and images between screens, such as
 * selectedPosition, which the frame grid sets on a tap.
 */
package destiny.jsnposter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class AdHelper {

    /**
     * Each load method overwrites its field, so only the ad from the latest call stays reachable
     * here; views already added to containers stay where they are.
     */
    public static NativeAd nativeAd;
    public static AdView facebookBannerView;
    public static InterstitialAd facebookInterstitialAd;
    public static com.google.android.gms.ads.AdView admobBannerView;
    public static com.google.android.gms.ads.InterstitialAd admobInterstitialAd;

    /**
     * The banner and native loaders read these ids when called, so changing one affects only later
     * loads; the interstitial loaders take their id as a parameter instead.
     */
    public static String admobBannerUnitId = "YOUR_ADMOB_BANNER_UNIT_ID";
    public static String admobInterstitialUnitId = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    public static String facebookNativeId = "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID";
    protected static String facebookPlacementId = "YOUR_FACEBOOK_PLACEMENT_ID";
    protected static String facebookAltPlacementId = "YOUR_FACEBOOK_ALT_PLACEMENT_ID";
    public static String facebookBannerId = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID";
    public static String appName = "Diwali Collage Photo Editor";
    public static String playStoreUrl = "https://play.google.com/store/apps/details?id=destiny.jsnposter";
    public static String moreAppsUrl = "http://more-apps.invalid/apps";
    /**
     * Eight entries, the same count as each frameSet thumbnail array, because CollageGridAdapter
     * takes its row count from this array and indexes the thumbnails by the same position.
     */
    public static String[] collageLabels = {"", "", "", "",
            "", "", "", ""};


    public static int sceneIndex = 0;

    public static Uri shareUri;
    public static String shareText;

    /**
     * Full overlay drawables, 19 entries, paired by index with the 19 thumbnails in
     * overlayThumbIds, so index 0 pairs the first drawable with the reset thumbnail; keep both
     * arrays the same length and order when adding overlays.
     */
    public static int[] overlayIds = {R.drawable.png,
            R.drawable.ovr1, R.drawable.ovr2,
            R.drawable.ovr3, R.drawable.ovr4,
            R.drawable.ovr5, R.drawable.ovr6,
            R.drawable.ovr7, R.drawable.ovr8,
            R.drawable.ovr9, R.drawable.ovr10,
            R.drawable.ovr11, R.drawable.ovr12,
            R.drawable.ovr13, R.drawable.ovr14,
            R.drawable.ovr15, R.drawable.ovr16,
            R.drawable.ovr17, R.drawable.ovr18};

    public static int[] overlayThumbIds = {R.drawable.reset1, R.drawable.o_1,
            R.drawable.o_2, R.drawable.o_3,
            R.drawable.o_4, R.drawable.o_5,
            R.drawable.o_6, R.drawable.o_7,
            R.drawable.o_8, R.drawable.o_9,
            R.drawable.o_10, R.drawable.o_11,
            R.drawable.o_12, R.drawable.o_13,
            R.drawable.o_14, R.drawable.o_15,
            R.drawable.o_16, R.drawable.o_17,
            R.drawable.o_18};


    /**
     * Sticker and emoji drawables, 56 in all, kept in the order listed here rather than in numeric
     * order.
     */
    public static int[] stickerIds = {R.drawable.s_emoji_9,
            R.drawable.s_emoji_10, R.drawable.s_emoji_11,
            R.drawable.s_emoji_12, R.drawable.s_emoji_13,
            R.drawable.s_emoji_14, R.drawable.s_emoji_15,
            R.drawable.s_emoji_16, R.drawable.s_emoji_17,
            R.drawable.s_emoji_18, R.drawable.s_emoji_19,
            R.drawable.s_emoji_20, R.drawable.s_emoji_21,
            R.drawable.s_emoji_22, R.drawable.s_emoji_23,
            R.drawable.s_emoji_24, R.drawable.s_emoji_25, R.drawable.s_emoji_26, R.drawable.s_emoji_27,
            R.drawable.s_sticker_1, R.drawable.s_sticker_2, R.drawable.s_sticker_3,
            R.drawable.s_sticker_4, R.drawable.s_sticker_5, R.drawable.s_sticker_6, R.drawable.s_sticker_7, R.drawable.s_sticker_8,
            R.drawable.s_sticker_9,R.drawable.s_emoji_1,R.drawable.s_emoji_2,R.drawable.s_emoji_3,R.drawable.s_emoji_4,R.drawable.s_emoji_5,
            R.drawable.s_emoji_6,R.drawable.s_emoji_7,R.drawable.s_emoji_8,
            R.drawable.s_sticker_22,
            R.drawable.s_sticker_23,R.drawable.s_sticker_24,R.drawable.s_sticker_25,R.drawable.s_sticker_26,R.drawable.s_sticker_27,
            R.drawable.s_sticker_28,R.drawable.s_sticker_29,R.drawable.s_sticker_30,R.drawable.s_sticker_31,R.drawable.s_sticker_32,
            R.drawable.s_sticker_33,R.drawable.s_sticker_34,R.drawable.s_sticker_35,R.drawable.s_sticker_36,R.drawable.s_sticker_37,
            R.drawable.s_sticker_38,R.drawable.s_sticker_39,R.drawable.s_sticker_40,R.drawable.s_sticker_41};


    /**
     * Bitmaps shared between screens through static fields; each stays reachable from here until
     * code replaces the field or sets it to null.
     */
    public static Bitmap photoBitmap, slot3Bitmap,
            adjustBaseBitmap, previewBitmap,
            backgroundBitmap, slot2Bitmap;
    public static Bitmap slot1Bitmap;
    /**
     * selectedPosition holds the grid index of the frame last tapped, written by the frame grid
     * just before it opens the photo screen.
     */
    public static int selectedPosition, lastIndex;
    /**
     * Thumbnails for the three frame sets, eight each, to match the eight collageLabels rows.
     */
    public static Integer[] frameSet1Thumbs = {R.drawable.small_fra_1_1,
            R.drawable.small_fra_1_2, R.drawable.small_fra_1_3,
            R.drawable.small_fra_1_4, R.drawable.small_fra_1_5,
            R.drawable.small_fra_1_6, R.drawable.small_fra_1_7,
            R.drawable.small_fra_1_8};

    public static Integer[] frameSet2Thumbs = {R.drawable.small_fra_2_1,
            R.drawable.small_fra_2_2, R.drawable.small_fra_2_3,
            R.drawable.small_fra_2_4, R.drawable.small_fra_2_5,
            R.drawable.small_fra_2_6, R.drawable.small_fra_2_7,
            R.drawable.small_fra_2_8};

    public static Integer[] frameSet3Thumbs = {R.drawable.small_fra_3_1,
            R.drawable.small_fra_3_2, R.drawable.small_fra_3_3,
            R.drawable.small_fra_3_4, R.drawable.small_fra_3_5,
            R.drawable.small_fra_3_6, R.drawable.small_fra_3_7,
            R.drawable.small_fra_3_8};

    /**
     * Lists of string maps, created empty when the class loads and shared by every caller.
     */
    public static ArrayList<HashMap<String, String>> pendingMaps = new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> completedMaps = new ArrayList<HashMap<String, String>>();


    protected static String keyword = null;

    /**
     * The layout only changes on a successful load, because errors are ignored. The listener
     * renders the ad that loaded, even if a later call has replaced the static nativeAd.
     */
    public static void loadNativeAd(final Context context, final LinearLayout layout) {
        // Instantiate a NativeAd object.
        nativeAd = new NativeAd(context, facebookNativeId);

        // Set a listener to get notified on changes or when the user interact with an ad.
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Render and integrate the loaded Native Ad into your View Hierarchy.
                View adView = NativeAdView.render(context, (NativeAd) ad, NativeAdView.Type.HEIGHT_300);
                // The HEIGHT_300 template makes a view 300dp tall; each successful load appends
                // another view, so two calls on the same layout stack two ads.
                layout.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        // Request an ad.
        nativeAd.loadAd();
    }

    public static void loadAdmobBanner(final Context context, RelativeLayout parentContainer) {
        // When offline no view is created or added, and admobBannerView keeps whatever it held
        // before.
        if (isNetworkAvailable(context)) {
            admobBannerView = new com.google.android.gms.ads.AdView(context);
            // SMART_BANNER sizes the banner to the screen width; the SDK requires both the size
            // and the unit id to be set before loadAd is called.
            admobBannerView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
            admobBannerView.setAdUnitId(admobBannerUnitId);
            // The view is added before the request goes out, so it already has its place in the
            // container when an ad arrives.
            parentContainer.addView(admobBannerView);
            AdRequest adRequest;
            adRequest = new AdRequest.Builder()
                    .build();
            admobBannerView.loadAd(adRequest);
        }
    }

    /**
     * Loads without a network check and only loads; this method never calls show.
     */
    public static void loadAdmobInterstitial(final Context context, final String placementId) {
        admobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        admobInterstitialAd.setAdUnitId(placementId);
        // Only this first request registers the two test device ids; the reloads in onAdClosed use
        // a plain request without them.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
                .build();
        admobInterstitialAd.loadAd(adRequest);
        // Only closing is handled: each close requests a fresh ad into the same object so it can
        // be shown again.
        admobInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                // Reads the static field at close time, so if a later call has replaced
                // admobInterstitialAd, the new ad goes into the newer object.
                admobInterstitialAd.loadAd(adRequest);
            }
        });
    }

    /**
     * Returns true only when the system reports an active network that is connected; no active
     * network gives null and so false. getActiveNetworkInfo needs the ACCESS_NETWORK_STATE
     * permission.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static void loadFacebookBanner(Context context, RelativeLayout parentContainer) {
        if (isNetworkAvailable(context)) {
            // BANNER_HEIGHT_50 gives a banner 50dp tall that spans the container's width.
            facebookBannerView = new AdView(context, facebookBannerId, AdSize.BANNER_HEIGHT_50);
            parentContainer.addView(facebookBannerView);
            facebookBannerView.loadAd();
            // Every callback is empty, so load errors, clicks and impressions have no effect in
            // this code.
            facebookBannerView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });

            // Request an ad
            facebookBannerView.loadAd();
        }

    }

    public static void loadFacebookInterstitial(Context context, String placementId) {
        // The id comes from the placementId argument, not from the static placement fields.
        facebookInterstitialAd = new InterstitialAd(context, placementId);
        facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reads the static field when the ad is dismissed, so it reloads whichever
                // interstitial was stored last, ready to show again.
                facebookInterstitialAd.loadAd();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }

}
