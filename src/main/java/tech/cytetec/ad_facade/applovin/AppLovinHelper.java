/*
 * Static entry points to the AppLovin SDK: one starts the SDK, and the other requests native ads
 * that reach the callback on the main thread through NativeAdLoadListener.
 */
package tech.cytetec.ad_facade.applovin;

import android.content.Context;

import androidx.core.util.Consumer;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinHelper {
    public static void initialize(Context context) {
        AppLovinSdk.initializeSdk(context);
    }

    public static void loadNativeAds(Context context, final Consumer<AppLovinNativeAd> callback) {
        // The count argument asks for a single native ad.
        AppLovinSdk.getInstance(context).getNativeAdService().loadNativeAds(1, new NativeAdLoadListener(callback));
    }
}
