/*
 * Hosts a single banner ad inside a FrameLayout, choosing per instance between an AppLovinAdView
 * built in code and a BannerView inflated from R.layout.layout_ad. Each constructor calls init,
 * which bumps a static counter and takes the AppLovin view on odd counts from API 14 up, and
 * otherwise the inflated layout. onAttachedToWindow calls loadNextAd, and a failed AppLovin load
 * clears the frame and reruns init so the counter moves to the other view. Static helpers scale a
 * Base64 icon, convert dp to pixels, and AES-encrypt or decrypt strings.
 */
package com.branetia.blouse.design.woman.app.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdkUtils;
import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerSize;
import com.appnext.banners.BannerView;
import com.branetia.blouse.design.woman.app.R;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@SuppressWarnings("unused")
public class AppBanner extends FrameLayout {

    /**
     * Shared by all instances and bumped on each init call, including retries after a failed load;
     * its parity picks the ad view.
     */
    private static int counter = 0;

    /**
     * Decodes Base64 image bytes and scales them to a square whose side is width times
     * densityDpi/320; e.g. a 64 px wide image at 480 dpi becomes 96 by 96. A non-square source
     * therefore becomes square, and a width that truncates to 0 returns the unscaled bitmap.
     */
    static Bitmap getIcon(Context c, String IMAGE) {
        byte[] b = Base64.decode(IMAGE, Base64.DEFAULT);
        Bitmap btm = BitmapFactory.decodeByteArray(b, 0, b.length);
        int density = c.getResources().getDisplayMetrics().densityDpi;
        float f = density / 320f;
        int dstWidth = (int) (btm.getWidth() * f);
        if (dstWidth > 0)
            return Bitmap.createScaledBitmap(btm, dstWidth, dstWidth, true);
        return btm;
    }

    public static int convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // One dp is densityDpi/160 pixels, truncated: 50 dp at 480 dpi gives 150, and 1.5 dp at
        // 240 dpi gives 2.
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    @SuppressLint("NewApi")
    public AppBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public AppBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AppBanner(Context context) {
        super(context);
        init();
    }

    public void loadNextAd() {
        try {
            // Reloads whichever view init added. The AppLovinAdView reloads itself; otherwise a
            // fresh BannerAdRequest goes to the inflated R.id.ad_banner view. With no child
            // nothing happens, and any exception is swallowed.
            if (getChildCount() == 0) return;
            View v = getChildAt(0);
            if (v instanceof AppLovinAdView) {
                AppLovinAdView adview = (AppLovinAdView) getChildAt(0);
                adview.loadNextAd();
            } else {
                v = findViewById(R.id.ad_banner);
                if (v != null && v instanceof BannerView) {
                    BannerView adView = (BannerView) v;
                    BannerAdRequest request = new BannerAdRequest();
                    adView.loadAd(request);
                }
            }
        } catch (Exception ex) {
        }
    }


    private void init() {
        counter++;
        // The first init brings counter to 1 and gets the AppLovinAdView; the next brings it to 2
        // and gets the inflated layout. Below API 14 the layout is always used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && (counter % 2 == 1)) {
            AppLovinAdView adview = new AppLovinAdView(AppLovinAdSize.BANNER, this.getContext());;
            // Full width, with the banner height converted from dp to pixels.
            adview.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    AppLovinSdkUtils.dpToPx(getContext(), AppLovinAdSize.BANNER.getHeight())));

            adview.setAdLoadListener(new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd arg0) {
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    // rebuild the banner; the next init() call picks the other ad network
                    removeAllViews();
                    init();
                    // init only builds the new child; this call starts its ad request.
                    loadNextAd();
                }
            });
            addView(adview);
        } else {
            // Avoids inflating a second layout when a child already exists; the failure path
            // clears the children first, so this check passes there.
            if (getChildCount() <= 0) {
                inflate(getContext(), R.layout.layout_ad, this);
                View v = findViewById(R.id.ad_banner);
                if (v != null && v instanceof BannerView) {
                    BannerView adView = (BannerView) v;
                    adView.setBannerSize(BannerSize.BANNER);
                    adView.setPlacementId(getContext().getString(R.string.appnext));
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        String placementID = getContext().getString(R.string.appnext);
        // The appnext string resource is checked even when the AppLovinAdView is the child, so an
        // empty value stops loading for both.
        if (!TextUtils.isEmpty(placementID)) {
            loadNextAd();
        }
    }

    /**
     * Both methods build a 16-byte AES key from the first bytes of privateKey in the platform
     * charset. A shorter key is padded with zero bytes and a longer one is cut, e.g. a 10-byte key
     * fills 10 bytes and leaves 6 zeros. The cipher is AES/ECB/PKCS5Padding.
     */
    public static class Aes {
        private static boolean DEBUG = false;


        /**
         * Decrypt AES encrypted data
         */
        public static String decrypt(String privateKey, String encText) {
            // Returns null for null or under 4 characters, but "" when decoding or decryption
            // fails, since result starts as "" and the catch only prints the trace.
            if (encText == null || encText.length() < 4) {
                return null;
            }
            String result = "";
            try {
                byte[] key = privateKey.getBytes();
                byte[] skey16 = new byte[16];
                System.arraycopy(key, 0, skey16, 0, Math.min(key.length, 16));
                byte[] encrypted = Base64.decode(encText, Base64.DEFAULT);
                SecretKeySpec skeySpec = new SecretKeySpec(skey16, "AES");
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, skeySpec);
                byte[] decrypted = cipher.doFinal(encrypted);
                result = new String(decrypted);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (DEBUG && result != null && encText != null) {
            }
            return result;
        }

        /**
         * encrypt data using AES algorithm
         */
        @SuppressLint("TrulyRandom")

        public static String encrypt(String privateKey, String cleartext) {
            // Returns null for null input and on failure; the output is Base64 with DEFAULT flags,
            // so long output contains line breaks.
            if (cleartext == null) {
                return null;
            }
            String result = null;
            try {
                byte[] key = privateKey.getBytes();
                byte[] skey16 = new byte[16];
                System.arraycopy(key, 0, skey16, 0, Math.min(key.length, 16));
                byte[] plain = cleartext.getBytes();
                SecretKeySpec skeySpec = new SecretKeySpec(skey16, "AES");
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
                byte[] encrypted = cipher.doFinal(plain);
                result = new String(Base64.encode(encrypted, Base64.DEFAULT));
                if (DEBUG && cleartext != null && result != null) {
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

    }
}
