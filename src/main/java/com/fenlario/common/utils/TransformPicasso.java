/*
 * Builds a Picasso rounded-corner Transformation with RoundedTransformationBuilder; every public
 * method, circle and circleTransform included, returns the transform that getTransformation builds
 * from the given radius.
 */
package com.fenlario.common.utils;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Transformation;

/**
 * Picasso 圆角变换，半径足够大时即为圆形头像
 */
public class TransformPicasso {

    /**
     * @param radius 圆角半径(px)
     */
    public static Transformation getTransformation(float radius) {
        // oval(false) keeps a rounded rectangle, which looks circular only on a square image with
        // a radius of at least half its side. Each call builds a new instance.
        return new RoundedTransformationBuilder().cornerRadius(radius).oval(false).build();
    }

    public static Transformation roundCorner(float radius) {
        return getTransformation(radius);
    }

    public static Transformation roundTransform(float radius) {
        return getTransformation(radius);
    }

    public static Transformation circleTransform(float radius) {
        return getTransformation(radius);
    }

    public static Transformation getRoundTransform(int radius) {
        return getTransformation(radius);
    }

    public static Transformation create(float radius) {
        return getTransformation(radius);
    }

    public static Transformation circle(float radius) {
        return getTransformation(radius);
    }
}
