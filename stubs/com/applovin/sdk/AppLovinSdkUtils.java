package com.applovin.sdk;

import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Stand-in (not the real SDK): loads an ad image into a view, through Picasso.
 */
public class AppLovinSdkUtils {

    /**
     * maxSizeDp bounds the image's width and height.
     */
    public static void safePopulateImageView(ImageView imageView, Uri uri, int maxSizeDp) {
        int maxSize = (int) (maxSizeDp * imageView.getResources().getDisplayMetrics().density);
        Picasso.with(imageView.getContext()).load(uri).resize(maxSize, maxSize).centerInside().into(imageView);
    }
}
