/*
 * Draws a circular avatar. The bitmap is used as a clamped shader that is stretched to the bounds
 * whenever they change, and draw paints a circle through it, optionally adding a 1dp white ring
 * just inside the edge. Alpha and the color filter apply to the image paint only, not to the ring.
 */
package com.sollalor.lawyerliving.business.live.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.sollalor.lawyerliving.util.DensityUtils;

/**
 * Draws the avatar as a circle filling the bounds; with a border it gets a white ring.
 */
public class AvatarDrawable extends Drawable {
    private final Bitmap bitmap;
    private final boolean border;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AvatarDrawable(Context context, Bitmap bitmap, boolean border) {
        this.bitmap = bitmap;
        this.border = border;
        // CLAMP repeats edge pixels wherever the shader is sampled past the bitmap; the scaling in
        // onBoundsChange keeps the circle inside it.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(DensityUtils.dp2px(1));
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        Matrix matrix = new Matrix();
        // Each axis is scaled separately, so the bitmap fills the bounds exactly. A 100x50 bitmap
        // in 200x200 bounds is scaled 2x and 4x, which stretches a non-square image rather than
        // cropping it.
        matrix.setScale((float) bounds.width() / bitmap.getWidth(), (float) bounds.height() / bitmap.getHeight());
        // The translation is applied after scaling because the shader works in canvas coordinates,
        // where the bounds need not start at 0,0.
        matrix.postTranslate(bounds.left, bounds.top);
        paint.getShader().setLocalMatrix(matrix);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The radius comes from the shorter side, so the circle fits inside non-square bounds.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint);
        if (border) {
            // A stroke is centred on its path, so pulling the radius in by half the stroke width
            // keeps the ring inside the image circle. With a 3px stroke and a radius of 50, the
            // ring is drawn at 48.5.
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius - borderPaint.getStrokeWidth() / 2, borderPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the corners outside the circle stay transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
