package com.fenlario.common.ui.widget.photoview;

import android.view.View;

/**
 * The tap callbacks of PhotoView.
 */
public class PhotoViewAttacher {

    /** A tap on the picture; x and y are fractions (0 to 1) of the picture's width and height. */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    /** A tap on the view outside the picture; x and y are view coordinates in pixels. */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
