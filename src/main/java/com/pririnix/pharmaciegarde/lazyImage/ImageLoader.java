package com.pririnix.pharmaciegarde.lazyImage;

import android.content.Context;

/**
 * Loader of remote images; the app only creates it (ActivityMapMere.getImagePub), so it holds
 * just the application context.
 */
public class ImageLoader {

    private Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }
}
