/*
 * Rotates full-screen ads from several ad networks and also holds share, rate and page-open
 * helpers around the activity it keeps. A static counter, _adIndex, picks the network for each
 * showAds call by its value modulo max_adIndex. initAd uses the same counter to preload only the
 * network the next call will ask for, so every show is followed by an increment and a preload.
 * init builds a static singleton that serves getInstance and onSurprise, while newInstance returns
 * separate objects that still share the static counter.
 */
package com.branetia.blouse.design.woman.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import com.appbrain.AppBrain;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.appnext.ads.fullscreen.FullScreenVideo;
import com.appnext.ads.interstitial.Interstitial;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.List;
import java.util.Random;

public class SdkImpl {

    private static SdkImpl _instance = null;
    private StartAppAd startAppAd;
    private Interstitial interstitial;
    private static String _FB_ID = "YOUR_FB_PAGE_ID";
    /**
     * Static, so the rotation position is shared by every instance and lasts for the life of the
     * process.
     */
    private static int _adIndex = 0;
    private AppLovinInterstitialAdDialog adDialog;
    private AppLovinAd mAppLovinAd;
    private FullScreenVideo fullScreenVideo;


    /**
     * Divisor for the rotation: with 4, slots 0 to 3 map to StartApp, AppBrain, the AppNext video
     * and AppLovin in showAds.
     */
    private static int max_adIndex = 4;

    static {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            max_adIndex = 4;
    }

    private Activity _activity;

    private SdkImpl(Activity activity) {
        _activity = activity;
        initAd(_activity);
    }

    /**
     * Unlike init, this builds a fresh object on each call and does not register it as the
     * singleton.
     */
    public static SdkImpl newInstance(Activity activity) {
        return new SdkImpl(activity);
    }

    public void destroyInstance() {
        startAppAd = null;
    }

    public static void destroy() {
        try {
            _instance._activity = null;
            _instance = null;
        } catch (Exception e) {
        }
    }

    public static SdkImpl getInstance() {
        return _instance;
    }

    /**
     * Only the first call builds the singleton, bound to that first activity; later calls just run
     * AppBrain.init again with the new activity.
     */
    public static void init(Activity activity) {
        if (_instance == null)
            _instance = new SdkImpl(activity);
        AppBrain.init(activity);
    }

    /**
     * For example, _adIndex 5 gives 5 % 4 = 1, so AppBrain is tried; the counter then moves to 6
     * and initAd preloads the AppNext video for slot 2.
     */
    public void showAds(Activity activity) {
        boolean adShowed = false;
        if (_adIndex % max_adIndex == 0) {
            adShowed = startapp();
        } else if (_adIndex % max_adIndex == 1) {
            adShowed = AppBrain.getAds().showInterstitial(activity);
        }
        // Below API 14 only slots 0 and 1 can show anything. From API 14 a miss in any slot falls
        // back to the AppNext interstitial, which initAd loads only for slot 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (_adIndex % max_adIndex == 2 && !adShowed) {
                adShowed = fullscreenvideo();
            }
            if (_adIndex % max_adIndex == 3 && !adShowed) {
                adShowed = showApplovin();
            }
            if (!adShowed) {
                interstitial();
            }
        }
        // The counter moves on even when no ad was shown, so a network that is not ready loses its
        // turn instead of holding up the rotation.
        _adIndex++;
        initAd(activity);
    }

    /**
     * Runs after the counter has moved, so it preloads for the slot the next showAds will use.
     */
    private void initAd(final Activity activity) {
        AppBrain.init(activity);
        //StartApp
        if (_adIndex % max_adIndex == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            startAppAd = new StartAppAd(activity);
            // From API 16, nextInt(3) == 1 puts roughly one load in three into video mode;
            // otherwise the default mode is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && (new Random()).nextInt(3) == 1) {
                startAppAd.loadAd(StartAppAd.AdMode.VIDEO);
            } else {
                startAppAd.loadAd();
            }
        }

        //AppNext and AppLovin
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (_adIndex % max_adIndex == 1) {
                interstitial = new Interstitial(activity, activity.getString(R.string.appnext));
                interstitial.setMute(true);
                interstitial.loadAd();
            }
            // The dialog is built once and reused; it is rebuilt only after a failed load in
            // loadApplovin has set it back to null.
            if (_adIndex % max_adIndex == 3 && adDialog == null) {
                adDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity);
                adDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                    @Override
                    public void adDisplayed(AppLovinAd appLovinAd) {
                    }

                    // Loading again as soon as an ad is closed keeps mAppLovinAd filled for the
                    // next slot-3 turn.
                    @Override
                    public void adHidden(AppLovinAd appLovinAd) {
                        loadApplovin();
                    }
                });
                loadApplovin();
            } else if (_adIndex % max_adIndex == 2) {
                fullScreenVideo = new FullScreenVideo(activity, activity.getString(R.string.appnext));
                fullScreenVideo.setBackButtonCanClose(true);
                fullScreenVideo.setMute(true);
                fullScreenVideo.setOrientation("portrait");
                fullScreenVideo.loadAd();
            }
        }
    }

    private void loadApplovin() {
        AppLovinSdk.getInstance(_activity).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                mAppLovinAd = ad;
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                // Clearing the dialog too makes the next slot-3 initAd create a new dialog and
                // retry.
                mAppLovinAd = null;
                adDialog = null;
            }
        });
    }

    //Fullscreen Video
    private boolean fullscreenvideo() {
        boolean adShowed = false;
        if (fullScreenVideo != null) {
            if (fullScreenVideo.isAdLoaded()) {
                fullScreenVideo.showAd();
                adShowed = true;
            }
        }
        return adShowed;
    }

    private boolean showApplovin() {
        boolean adShowed = false;
        // Needs both a received ad and a dialog. The ad is not cleared after showing, so the same
        // ad can show again until a reload replaces it.
        if (mAppLovinAd != null && adDialog != null) {
            adDialog.showAndRender(mAppLovinAd);
            adShowed = true;
        }
        return adShowed;
    }

    //Interstitial
    private boolean interstitial() {
        boolean adShowed = false;
        if (interstitial != null) {
            if (interstitial.isAdLoaded()) {
                interstitial.showAd();
                adShowed = true;
            }
        }
        return adShowed;
    }

    /**
     * Returns StartApp's own result from showAd rather than true, so a refused show still lets
     * showAds fall back.
     */
    private boolean startapp() {
        if (startAppAd != null) {
            if (startAppAd.isReady()) {
                return startAppAd.showAd();
            }
        }
        return false;
    }

    public void showMoreApps() {
        if (_activity != null) {
            showAds(_activity);
        }
    }

    public void showRandomApps() {
        if (_activity != null) {
            showAds(_activity);
        }
    }

    /**
     * Tries the app link scheme first. If no activity resolves it with MATCH_DEFAULT_ONLY, the
     * same intent is switched to the web address before it is started.
     */
    public void onFacebookLike() {
        try {
            if (_activity != null) {
                String urlFb = "fb://page/" + _FB_ID;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(urlFb));
                final List<ResolveInfo> list = _activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list.size() == 0) {
                    String urlBrowser = "http://www.facebook.com/" + _FB_ID;
                    intent.setData(Uri.parse(urlBrowser));
                }
                _activity.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * _activity is not null-checked here; a null, like any other failure, throws inside the try
     * and is ignored.
     */
    public void onShareApp() {
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Try This " + _activity.getString(R.string.app_name));
            intent.putExtra(android.content.Intent.EXTRA_TEXT, "Hey Check out this awesome  " + _activity.getString(R.string.app_name) + " app \nNow available on Google play store," +
                    "You can also download it from \"https://play.google.com/store/apps/details?id=" + _activity.getPackageName() + "\"");
            _activity.startActivityForResult(Intent.createChooser(intent, "Share via"), 200);
        } catch (Exception e) {
        }
    }

    public void onWhatsAppShareApp() {
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.setPackage("com.whatsapp");
            intent.putExtra(android.content.Intent.EXTRA_TEXT, "Hey Check out this awesome  " + _activity.getString(R.string.app_name) + " app \nNow available on Google play store," +
                    "You can also download it from \"https://play.google.com/store/apps/details?id=" + _activity.getPackageName() + "\"");
            _activity.startActivityForResult(Intent.createChooser(intent, "Share via"), 200);
        } catch (Exception e) {
        }
    }

    /**
     * If the store scheme cannot be started, the catch retries with the web address; that second
     * start is not guarded, so its exception reaches the caller.
     */
    public void onRate() {
        if (_activity != null) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + _activity.getPackageName()));
                _activity.startActivity(intent);
            } catch (Exception ex) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + _activity.getPackageName()));
                _activity.startActivity(intent);
            }
        }
    }

    /**
     * Does nothing unless init has run and destroy has not run since.
     */
    public static void onSurprise() {
        if (_instance != null && _instance._activity != null) {
            _instance.showAds(_instance._activity);
        }
    }
}
