/*
 * Creates GradientDrawable and StateListDrawable backgrounds in code. The real builders are
 * createGradient, createPressedSelector, createRoundRect, createSolidDrawable and
 * createStrokeDrawable, and every other method forwards to one of them unchanged. Each call
 * returns a new drawable, so a later colour change affects only the view it was given to.
 */
package com.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Backgrounds built in code. Radii are in px; the names within each shape are the same drawable.
 */
public class DrawableUtils {

    /** A top-to-bottom gradient of the colours, of the given GradientDrawable type. */
    public static Drawable createGradient(Context context, int[] colors, int gradientType) {
        // The colours are spread evenly from top to bottom in array order.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        // gradientType is one of GradientDrawable's LINEAR_GRADIENT, RADIAL_GRADIENT or
        // SWEEP_GRADIENT.
        drawable.setGradientType(gradientType);
        return drawable;
    }

    public static Drawable createGradientDrawable(Context context, int[] colors, int gradientType) {
        return createGradient(context, colors, gradientType);
    }

    /** A rounded button background: the pressed colour while pressed, else the normal one. */
    public static Drawable createPressedSelector(Context context, int normal, int pressed, int radius) {
        StateListDrawable selector = new StateListDrawable();
        // The pressed state must be added first: a StateListDrawable uses the first state that
        // matches, and the empty set after it matches every state.
        selector.addState(new int[]{android.R.attr.state_pressed}, createSolidDrawable(context, pressed, radius));
        // Each state gets its own drawable with the same radius, so only the colour differs.
        selector.addState(new int[]{}, createSolidDrawable(context, normal, radius));
        return selector;
    }

    public static Drawable createPressedDrawable(Context context, int normal, int pressed, int radius) {
        return createPressedSelector(context, normal, pressed, radius);
    }

    /** A solid colour with the eight corner radii of GradientDrawable.setCornerRadii. */
    public static Drawable createRoundRect(Context context, int color, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // Eight values, an x and a y radius per corner, in the order top-left, top-right,
        // bottom-right, bottom-left; for example {8,8,8,8,0,0,0,0} rounds only the top.
        drawable.setCornerRadii(radii);
        return drawable;
    }

    public static Drawable createCornerBackground(Context context, int color, float[] radii) {
        return createRoundRect(context, color, radii);
    }

    public static Drawable createCornerDrawable(Context context, int color, float[] radii) {
        return createRoundRect(context, color, radii);
    }

    public static Drawable createRadiiDrawable(Context context, int color, float[] radii) {
        return createRoundRect(context, color, radii);
    }

    public static Drawable createBackgroundWithRadii(Context context, int color, float[] radii) {
        return createRoundRect(context, color, radii);
    }

    /** A solid colour with one corner radius. */
    public static Drawable createSolidDrawable(Context context, int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // Example: radius 0 gives square corners, and 16 rounds each corner by 16px.
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static Drawable createRoundDrawable(Context context, int color, int radius) {
        return createSolidDrawable(context, color, radius);
    }

    public static Drawable createRoundedBackground(Context context, int color, int radius) {
        return createSolidDrawable(context, color, radius);
    }

    public static Drawable createBackground(Context context, int color, int radius) {
        return createSolidDrawable(context, color, radius);
    }

    public static Drawable getRoundDrawable(Context context, int color, int radius) {
        return createSolidDrawable(context, color, radius);
    }

    /** A filled rounded rectangle with an outline; the outline width is in dp (0.5 is a hairline). */
    public static Drawable createStrokeDrawable(Context context, int radius, int fill, float strokeWidth, int strokeColor) {
        // The cast holds because createSolidDrawable always returns a GradientDrawable.
        GradientDrawable drawable = (GradientDrawable) createSolidDrawable(context, fill, radius);
        // Only the stroke width is converted from dp; the radius and colours are used as given.
        drawable.setStroke(CommonUtil.dp2px(context, strokeWidth), strokeColor);
        return drawable;
    }
}
