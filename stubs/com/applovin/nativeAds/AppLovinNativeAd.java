/*
 * Holds a native ad's texts, icon and image URLs and star rating as given at construction, and
 * opens its click URL as a view intent in a new task.
 */
package com.applovin.nativeAds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in (not the real SDK): a native ad, made by whoever fills the native ad service.
 */
public class AppLovinNativeAd {
    private final String title;
    private final String descriptionText;
    private final String ctaText;
    private final String iconUrl;
    private final String imageUrl;
    private final String clickUrl;
    private final float starRating;

    public AppLovinNativeAd(String title, String descriptionText, String ctaText, String iconUrl,
                            String imageUrl, String clickUrl, float starRating) {
        this.title = title;
        this.descriptionText = descriptionText;
        this.ctaText = ctaText;
        this.iconUrl = iconUrl;
        this.imageUrl = imageUrl;
        this.clickUrl = clickUrl;
        this.starRating = starRating;
    }

    public String getTitle() {
        return title;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public String getCtaText() {
        return ctaText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public float getStarRating() {
        return starRating;
    }

    /**
     * The stand-in keeps no statistics.
     */
    public void trackImpression() {
    }

    /**
     * Opens the ad's click URL.
     */
    public void launchClickTarget(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
