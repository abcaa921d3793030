/*
 * Builds one banner image view per call: the view is created for the given context, crops its
 * picture to fill its bounds, and passes the URL to the shared ImageLoader, which fills the
 * picture in after the view has been returned.
 */
package com.dorrorix.dlibrary.View.CycleView;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Makes the banner image views; ImageLoader must be initialised first.
 */
public class ViewFactory {

    public static ImageView getImageView(Context context, String url) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(url, imageView);
        return imageView;
    }
}
