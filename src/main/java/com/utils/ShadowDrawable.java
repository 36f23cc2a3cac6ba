/*
 * Draws a view background: a filled rounded rectangle, circle or tab with a soft shadow that can
 * be kept to one side. Each static apply method configures a Builder, which converts radius and
 * shadow size from dp to px. It then builds the drawable, switches the view to a software layer
 * and sets the drawable as the background. setBounds stores an inset rectangle that draw depends
 * on, so bounds must be set before the first draw. draw paints the shadow shape, erases part of
 * it, then paints the fill on top.
 */
package com.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.calberio.merchant.CalberioApp;

public class ShadowDrawable extends Drawable
{
    /**
     * 绘制父类背景时绘制的区域
     */
    private RectF bounds;

    /**
     * 阴影的宽度，从四周padding进来
     * (此处应该传进来单位为px的相应长度)
     */
    private int shadowSize;

    /**
     * 画Background的画笔
     */
    private Paint fillPaint;

    /**
     * 画shadow的画笔
     */
    private Paint shadowPaint;

    /**
     * 用来清除四边的shadow的画笔
     */
    private Paint clearPaint;

    /**
     * 用来描绘背景边框的画笔
     */
    private Paint borderPaint;

    /**
     * round-corner radius
     */
    private int radius;

    /**
     * 哪些边有shadow
     */
    private Side side;

    /**
     * 背景渐变色
     */
    private int[] colors;

    /**
     * 如果shape为圆形，圆角无效
     */
    private int shape;
    /**
     * These shape codes are compared in draw; any value other than the round-rect or tab code
     * falls through to the circle branch.
     */
    private static int   SHAPE_ROUND_RECT = 1;
    private static int   SHAPE_CIRCLE     = 2;
    private static int   SHAPE_TAB        = 3;

    /**
     * All keeps the shadow on every edge; each other value keeps it on that edge only, because
     * draw erases the shadow elsewhere.
     */
    public enum Side
    {
        All, LEFT, TOP, RIGHT, BOTTOM,
    }

    /**
     * Builder.build passes radius and shadowSize here already in px. The shadow layer uses zero
     * offset, so the blur spreads equally on all sides with radius shadowSize.
     */
    private ShadowDrawable(int shape ,Side side, int[] colors, int radius, int shadowColor, int shadowSize)
    {
        super();
        this.shape = shape;
        this.side = side;
        this.colors = colors;
        this.radius = radius;
        this.shadowSize = shadowSize;

        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setShadowLayer(shadowSize, 0, 0, shadowColor);

        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        // DST_OUT removes existing pixels wherever clearPaint draws, which is how draw erases the
        // unwanted parts of the shadow.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
    }

    @Override
    public void draw(@NonNull Canvas canvas)
    {

        // One color sets the fill, shadow and border paints alike. Two or more colors become a
        // horizontal gradient across bounds on fillPaint only, rebuilt on every draw.
        if (colors != null) {
            if (colors.length == 1) {
                fillPaint.setColor(colors[0]);
                shadowPaint.setColor(colors[0]);
                borderPaint.setColor(colors[0]);
            } else {
                fillPaint.setShader(new LinearGradient(bounds.left , bounds.height() / 2, bounds.right , bounds.height() / 2,colors,null, Shader.TileMode.CLAMP));
            }
        }


        // Both rectangles start empty. With All, clearRect stays empty, so nothing is erased;
        // borderRect is drawn only for the tab shape.
        RectF clearRect = new RectF();
        RectF borderRect = new RectF();
        switch (side)
        {
            case All :
                clearRect.left = 0;
                clearRect.right = 0;
                clearRect.top = 0;
                clearRect.bottom = 0;
                break;

            // Example: setBounds(0, 0, 100, 50) with a 5 px shadow gives bounds (0, 5, 100, 45).
            // clearRect then spans y 20 to 50, because height()/2 is used as an absolute
            // coordinate, not an offset from bounds.top, so the shadow is erased below that line.
            case TOP :
                clearRect.left = bounds.left;
                clearRect.right = bounds.right;
                clearRect.top = bounds.height() / 2;
                clearRect.bottom = bounds.bottom + shadowSize;

                borderRect.left = bounds.left;
                borderRect.right = bounds.right;
                borderRect.top = bounds.height() / 2;
                borderRect.bottom = bounds.bottom;
                break;

            // Mirrors TOP: the erase runs from shadowSize above bounds down to half the height.
            case BOTTOM :
                clearRect.left = bounds.left;
                clearRect.right = bounds.right;
                clearRect.top = bounds.top - shadowSize;
                clearRect.bottom = bounds.height() / 2;

                borderRect.left = bounds.left;
                borderRect.right = bounds.right;
                borderRect.top = bounds.top;
                borderRect.bottom = bounds.height() / 2;
                break;

            // Same scheme on the x axis: with bounds (5, 0, 95, 50), clearRect spans x 45 to 100.
            case LEFT :
                clearRect.left = bounds.width() / 2;
                clearRect.right = bounds.right + shadowSize;
                clearRect.top = bounds.top;
                clearRect.bottom = bounds.bottom;

                borderRect.left = bounds.width() / 2;
                borderRect.right = bounds.right;
                borderRect.top = bounds.top;
                borderRect.bottom = bounds.bottom;
                break;

            // The erase runs from shadowSize left of bounds to half the width.
            case RIGHT :
                clearRect.left = bounds.left - shadowSize;
                clearRect.right = bounds.width() / 2;
                clearRect.top = bounds.top;
                clearRect.bottom = bounds.bottom;

                borderRect.left = bounds.left;
                borderRect.right = bounds.width() / 2;
                borderRect.top = bounds.top;
                borderRect.bottom = bounds.bottom;
                break;

            default :
                break;
        }

        // Order matters: shadow first, then the erase, which removes only pixels already drawn,
        // then the fill. Drawing the fill before the erase would cut into the fill as well.
        if (shape == SHAPE_ROUND_RECT) {
            canvas.drawRoundRect(bounds, radius, radius, shadowPaint);
            canvas.drawRect(clearRect, clearPaint);
            canvas.drawRoundRect(bounds, radius, radius, fillPaint);
        } else if(shape == SHAPE_TAB) {
            canvas.drawRoundRect(bounds, radius, radius, shadowPaint);
            canvas.drawRect(clearRect, clearPaint);
            canvas.drawRoundRect(bounds, radius, radius, fillPaint);
            // The tab also paints borderRect with borderPaint, squaring off the half of the shape
            // away from the shadowed side.
            canvas.drawRect(borderRect, borderPaint);

        } else {
            // The circle is centred in bounds with the shorter side as its diameter; radius is
            // unused here.
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2, shadowPaint);
            canvas.drawRect(clearRect, clearPaint);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2, fillPaint);
        }
    }

    @Override
    public int getOpacity()
    {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha)
    {
        // Only the shadow paint takes the alpha; the fill and border paints are unaffected.
        shadowPaint.setAlpha(alpha);
    }

    /**
     * The superclass keeps the full rectangle, but drawing uses an inset copy. With All,
     * setBounds(0, 0, 100, 50) and a 5 px shadow give (5, 5, 95, 45). Single-side cases inset both
     * ends of one axis only, leaving room for the blur to extend past the shape.
     */
    @Override
    public void setBounds(int left , int top, int right, int bottom)
    {
        super.setBounds(left , top, right, bottom);
        int shadowSize = this.shadowSize;

        switch (side)
        {
            case All :
                left += shadowSize;
                top += shadowSize;
                right -= shadowSize;
                bottom -= shadowSize;
                break;

            case TOP :
                top += shadowSize;
                bottom -= shadowSize;
                break;

            case BOTTOM :
                top += shadowSize;
                bottom -= shadowSize;
                break;

            case LEFT :
                left += shadowSize;
                right -= shadowSize;
                break;

            case RIGHT :
                left += shadowSize;
                right -= shadowSize;
                break;

            default :
                break;
        }

        this.bounds = new RectF(left, top, right, bottom);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter filter)
    {
        // Like setAlpha, only the shadow paint receives the filter.
        shadowPaint.setColorFilter(filter);
    }

    /**
     * Defaults to a white rounded rectangle with shadow on all sides, radius and shadow size 5
     * each. Sizes stay in dp until build converts them.
     */
    private static class Builder
    {
        private int shape = SHAPE_ROUND_RECT;
        private Side side = Side.All;
        private int radius = 5;
        private int shadowColor = Color.parseColor("#22000000");
        private int shadowSize = 5;
        /**
         * One-slot array, so setColor replaces only the first color; setColors swaps in a new
         * array.
         */
        private int[] colors=new int[1];

        public Builder()
        {
            super();
            colors[0] = 0xffffffff;
        }

        private Builder setShadowSize(int shadowSize)
        {
            this.shadowSize = shadowSize;
            return this;
        }

        private Builder setShape(int shape) {
            this.shape = shape;
            return this;
        }

        private Builder setRadius(int radius)
        {
            this.radius = radius;
            return this;
        }

        /**
         * Color.parseColor throws IllegalArgumentException for an unparsable string, and the
         * exception propagates to the calling apply method.
         */
        private Builder setShadowColor(String shadowColor)
        {
            this.shadowColor = Color.parseColor(shadowColor);
            return this;
        }

        private Builder setShadowColor(int shadowColor)
        {
            this.shadowColor = shadowColor;
            return this;
        }

        private Builder setColor(String color)
        {
            colors[0] = Color.parseColor(color);
            return this;
        }

        private Builder setColor(int color)
        {
            colors[0] = color;
            return this;
        }

        private Builder setSide(Side side)
        {
            this.side = side;
            return this;
        }

        /**
         * A null or empty array leaves the current colors unchanged.
         */
        private Builder setColors(String[] colorsStr)
        {
            if (colorsStr != null && colorsStr.length > 0) {
                int[] convertedColors = new int[colorsStr.length];
                for (int i = 0; i < colorsStr.length; ++i) {
                    convertedColors[i] = Color.parseColor(colorsStr[i]);
                }
                this.colors = convertedColors;
            }
            return this;
        }

        /**
         * Conversion happens only here, so every setter takes dp values.
         */
        private ShadowDrawable build()
        {
            return new ShadowDrawable(shape ,side, colors, dpToPx(radius), shadowColor, dpToPx(shadowSize));
        }
    }

    /**
     * Uses the application's display metrics: 5 dp at density 2.0 gives 10 px, and the cast
     * truncates any fraction.
     */
    private static int dpToPx(float dpValue)
    {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, CalberioApp.getInstance().getResources().getDisplayMetrics());
    }

    /**
     * 控制四边那些有阴影
     *
     * @param side 有阴影的边
     */
    public static void applySide(View view, Side side)
    {
        Builder builder = new Builder();
        builder.setSide(side);
        ShadowDrawable drawable = builder.build();
        // The software layer lets the paint's shadow layer render on shapes, which hardware
        // acceleration does not support on older Android versions; every apply method does the
        // same.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }


    /**
     * Changes only the fill color; radius and shadow keep their defaults.
     */
    public static void applyColor(View view, String color)
    {
        Builder builder = new Builder();
        builder.setSide(Side.All);
        builder.setColor(color);
        ShadowDrawable drawable = builder.build();
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }

    public static void applyColorInt(View view, int color)
    {
        Builder builder = new Builder();
        builder.setSide(Side.All);
        builder.setColor(color);
        ShadowDrawable drawable = builder.build();
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }

    public static void applyCircle(View view)
    {
        Builder builder = new Builder();
        builder.setShape(SHAPE_CIRCLE);
        builder.setSide(Side.All);
        ShadowDrawable drawable = builder.build();
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }

    public static void applyRoundRect(View view)
    {
        Builder builder = new Builder();
        builder.setSide(Side.All);
        ShadowDrawable drawable = builder.build();
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }

    /**
     * Tab shape shadowed on top only; the string sets the shadow color, while the fill stays the
     * default white.
     */
    public static void applyTabShadow(View view, String color)
    {
        Builder builder = new Builder();
        builder.setShape(SHAPE_TAB);
        builder.setSide(Side.TOP);
        builder.setShadowColor(color);
        ShadowDrawable drawable = builder.build();
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }

    /**
     * @param shadowSize  阴影大小
     * @param shadowColor 阴影颜色
     * @param radius      圆角大小
     * @param color       背景颜色
     */
    public static void applyShadowStyle(View view, String color, int radius, String shadowColor, int shadowSize)
    {
        // radius and shadowSize are in dp; shape and side keep the rounded-rectangle, all-sides
        // defaults.
        Builder builder = new Builder();
        builder.setColor(color);
        builder.setRadius(radius);
        builder.setShadowColor(shadowColor);
        builder.setShadowSize(shadowSize);
        ShadowDrawable drawable = builder.build();
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }

    /**
     * @param shadowSize  阴影大小
     * @param shadowColor 阴影颜色
     * @param radius      圆角大小
     * @param color       背景颜色
     */
    public static void applyColorShadow(View view, int color, int radius, int shadowColor, int shadowSize)
    {
        // Int-color counterpart of applyShadowStyle, with the same dp units.
        Builder builder = new Builder();
        builder.setColor(color);
        builder.setRadius(radius);
        builder.setShadowColor(shadowColor);
        builder.setShadowSize(shadowSize);
        ShadowDrawable drawable = builder.build();
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }

    /**
     *
     * @param shape shape
     * @param side 控制四边那些有阴影
     * @param color 背景颜色
     *
     * @param radius 圆角大小
     *
     * @param shadowColor 阴影颜色
     *
     * @param shadowSize 阴影大小
     */
    public static void applyFullStyle(View view, int shape, Side side, String color, int radius, String shadowColor, int shadowSize)
    {
        // Any shape value other than the round-rect or tab code draws a circle.
        Builder builder = new Builder();
        builder.setColor(color);
        builder.setRadius(radius);
        builder.setShadowColor(shadowColor);
        builder.setShadowSize(shadowSize);
        builder.setShape(shape);
        builder.setSide(side);
        ShadowDrawable drawable = builder.build();
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }

    /**
     *
     * @param shape shape
     * @param side 控制四边那些有阴影
     * @param colors 背景颜色数组
     *
     * @param radius 圆角大小
     *
     * @param shadowColor 阴影颜色
     *
     * @param shadowSize 阴影大小
     */
    public static void applyFullStyleColors(View view, int shape, Side side, String[] colors, int radius, String shadowColor, int shadowSize)
    {
        // One color gives a solid fill and several give a left-to-right gradient; a null or empty
        // array keeps the default white.
        Builder builder = new Builder();
        builder.setColors(colors);
        builder.setRadius(radius);
        builder.setShadowColor(shadowColor);
        builder.setShadowSize(shadowSize);
        builder.setShape(shape);
        builder.setSide(side);
        ShadowDrawable drawable = builder.build();
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }
}
