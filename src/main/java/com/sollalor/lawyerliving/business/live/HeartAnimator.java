/*
 * Base for heart animations: it holds the sizing and timing config plus a Random, and builds the
 * upward, wavy route a heart follows. buildPath() starts at startX, at the container height minus
 * bottomMargin, and joins two cubic Bézier curves through random x positions at half the length
 * and at the full length. Subclasses supply animate() and call buildPath() and randomAngle() for
 * each heart. HeartAnimConfig.fromTypedArray() fills the config from layout attributes, falling
 * back to the arguments or to app resources.
 */
package com.sollalor.lawyerliving.business.live;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;

import com.sollalor.lawyerliving.R;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class HeartAnimator {
    private final Random random;

    public abstract void animate(View heart, ViewGroup container);

    protected final HeartAnimConfig config;

    public HeartAnimator(HeartAnimConfig config) {
        this.config = config;
        this.random = new Random();
    }

    /**
     * nextFloat() is in [0, 1), so the result runs from -14.3 up to, but not including, 14.3; for
     * example, 0.5 gives 0.
     */
    public float randomAngle() {
        //-14.3 -- 14.3
        return random.nextFloat() * 28.6f - 14.3f;
    }

    //设置心的动画轨迹
    public Path buildPath(AtomicInteger runningCount, View container,
                          int heartPathType) {
        final Random random = this.random;

        // Random.nextInt throws unless bezierXRand and lengthRand are above zero, and bezierFactor
        // must not be zero because it is a divisor below.
        int bezierX1 = random.nextInt(config.bezierXRand);
        int bezierX2 = random.nextInt(config.bezierXRand);

        //心底部的位置离控件底部又动画边距决定
        int heartPathY = container.getHeight() - config.bottomMargin;

        //心动画高度
        final int currentMaxLength = config.length * heartPathType + runningCount.intValue() * 15;
        // The height grows with the path type and by 15 px for each running animation, plus random
        // jitter. Example: length 100, type 2 and 3 running give 245, plus 0..49 when lengthRand
        // is 50, say 260 in total.
        final int length = currentMaxLength + random.nextInt(config.lengthRand);

        // bezier point is above end point
        //贝塞尔曲线控制点的偏移量
        int controlPointOffset = length / config.bezierFactor;

        // Continuing the example: heartPathY 750 and length 260 give bezierY1 620 for the middle
        // and bezierY2 490 for the top, and a bezierFactor of 6 gives a control offset of 43.
        int bezierY1 = heartPathY - length / 2;
        int bezierY2 = heartPathY - length;
        bezierX1 += config.xOffset;
        bezierX2 += config.xOffset;

        //moveTo 设置path的起始位置，cubicTo 画三次贝塞尔曲线
        //两段三次贝塞尔曲线连成轨迹
        final Path path = new Path();
        path.moveTo(config.startX, heartPathY);
        // Each control point sits straight above or below its end point, so both curves are
        // vertical where they meet and join without a corner.
        path.cubicTo(config.startX, heartPathY - controlPointOffset, bezierX1,
                bezierY1 + controlPointOffset, bezierX1, bezierY1);
        path.lineTo(bezierX1, bezierY1);
        path.cubicTo(bezierX1, bezierY1 - controlPointOffset, bezierX2,
                bezierY2 + controlPointOffset, bezierX2, bezierY2);
        return path;
    }

    /**
     * Pixel sizes and timing for one heart layout; width and height size each heart view, and
     * duration is passed to Animation.setDuration in milliseconds.
     */
    public static class HeartAnimConfig {
        public int startX;
        public int bezierXRand;
        public int bottomMargin;
        public int lengthRand;
        public int length;
        public int xOffset;
        public int width;
        public int height;
        public int bezierFactor;
        public int duration;

        public static HeartAnimConfig fromTypedArray(
                TypedArray typedArray, float startX, float bottomMargin,
                int xOffset, int width, int height) {
            final HeartAnimConfig config = new HeartAnimConfig();

            Resources resources = typedArray.getResources();
            // getDimension returns pixels as a float, and the int cast drops the fraction.
            config.startX = (int) typedArray.getDimension(
                    R.styleable.HeartLayout_heartInitX, startX);
            config.bottomMargin = (int) typedArray.getDimension(
                    R.styleable.HeartLayout_heartBottomMargin, bottomMargin);
            config.bezierXRand = (int) typedArray.getDimension(
                    R.styleable.HeartLayout_heartBezierXRand, resources.getDimensionPixelOffset(R.dimen.heart_anim_bezier_x_rand));
            config.length = (int) typedArray.getDimension(
                    R.styleable.HeartLayout_heartLength, resources.getDimensionPixelOffset(R.dimen.heart_anim_length));
            config.lengthRand = (int) typedArray.getDimension(
                    R.styleable.HeartLayout_heartLengthRand, resources.getDimensionPixelOffset(R.dimen.heart_anim_length_rand));

            // bezierFactor divides the route length in buildPath, so a larger value gives smaller
            // control offsets and flatter curves.
            config.bezierFactor = typedArray.getInteger(
                    R.styleable.HeartLayout_heartBezierFactor, resources.getInteger(R.integer.heart_anim_bezier_factor));

            // These three come only from the caller, never from attributes.
            config.xOffset = xOffset;
            config.width = width;
            config.height = height;

            config.duration = typedArray.getInteger(
                    R.styleable.HeartLayout_heartAnimDuration, resources.getInteger(R.integer.anim_duration));

            return config;
        }

    }
}
