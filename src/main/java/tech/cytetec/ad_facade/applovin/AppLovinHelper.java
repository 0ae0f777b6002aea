package tech.cytetec.ad_facade.applovin;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinHelper {
    public static void initialize(Context context) {
        AppLovinSdk.initializeSdk(context);
    }

    public static void loadNativeAds(Context context, final androidx.core.util.Consumer<com.applovin.nativeAds.AppLovinNativeAd> callback) {
        // Requests a single native ad; the consumer runs on the main thread once per delivered ad.
        AppLovinSdk.getInstance(context).getNativeAdService().loadNativeAds(1, new NativeAdLoadListener(callback));
    }
}
