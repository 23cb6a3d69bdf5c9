/*
 * Loads images into views through Glide, which ties each request to the view's context and fills
 * the view once the image is ready.
 */
package com.norrenia.core.common.Util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class Util {

    /**
     * Loads the image at url into view, showing placeholder (may be null) until it arrives.
     */
    public static void LoadThumbImage(ImageView view, String url, Drawable placeholder) {
        Glide.with(view.getContext()).load(url).placeholder(placeholder).into(view);
    }
}
