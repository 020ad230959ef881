/*
 * Adds a heart view to a container and moves it along a Bézier route while it turns, pops in size
 * and fades out. animate() builds and caches a route for each of the first ten hearts, then reuses
 * one of those ten at random. runningCount, which buildPath() reads, rises when an animation
 * starts and falls when it ends, so routes built while many hearts are moving are taller.
 * PathFollowAnimation turns time progress into a point on the route, and the end listener posts
 * the view's removal to the main looper.
 */
package com.sollalor.lawyerliving.business.live;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class HeartFloatAnimator extends HeartAnimator {
    /**
     * Counts animations that have started but not ended; buildPath() adds 15 px of route per
     * running heart.
     */
    private final AtomicInteger runningCount = new AtomicInteger(0);
    /**
     * Hearts animated so far; the first ten are stored in pathCache under keys 1..10.
     */
    private int heartCount = 0;
    private HashMap<Integer, Path> pathCache = null;
    private Handler handler = new Handler(Looper.getMainLooper());
    private final Random random;

    public HeartFloatAnimator(HeartAnimConfig config) {
        super(config);
        pathCache = new HashMap<>();
        this.random = new Random();
    }

    @Override
    public void animate(final View heart, final ViewGroup container) {
        container.addView(heart, new ViewGroup.LayoutParams(config.width,
                config.height));
        heartCount++;
        //前十个生成新轨迹并缓存，之后随机复用一个缓存的轨迹
        final Path path;
        if (heartCount > 10) {
            // Math.abs(nextInt() % 10) is 0..9, so the key is 1..10, and each of those keys was
            // stored by the first ten calls. Example: nextInt() of -37 gives -7, then 7, then key
            // 8.
            path = pathCache.get(Math.abs(random.nextInt() % 10) + 1);
        } else {
            // Type 2 doubles config.length in buildPath(). The container should already be laid
            // out, since its height sets the starting y.
            path = buildPath(runningCount, container, 2);
            pathCache.put(heartCount, path);
        }
        final PathFollowAnimation animation = new PathFollowAnimation(path, randomAngle(), container, heart);
        //设置这个动作的执行的时间
        animation.setDuration(config.duration);
        animation.setInterpolator(new LinearInterpolator());
        //给animation增加监听
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //正在运行的动画数加一
                runningCount.incrementAndGet();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //在主线程移除心的view
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(heart);
                    }
                });
                // The count drops at once, before the posted removal runs, so a route built in
                // between already sees the lower count.
                runningCount.decrementAndGet();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        //启动动画
        heart.startAnimation(animation);
    }

    //缩放动画实现
    /**
     * @param x       progress [0, 1]
     * @param x1      start of the input range
     * @param x2      end of the input range
     * @param scaleY  value at x1
     * @param scaleY2 value at x2
     * @return the value linearly mapped from [x1, x2] to [scaleY, scaleY2]
     */
    private static float interpolate(double x, double x1, double x2, double scaleY,
                                     double scaleY2) {
        // Linear map; x2 must differ from x1, or the division is by zero.
        return (float) ((x - x1) / (x2 - x1) * (scaleY2 - scaleY) + scaleY);
    }

    static class PathFollowAnimation extends Animation {
        private PathMeasure pathMeasure;
        private float pathLength;
        private View view;
        private float rotation;

        /**
         * Each new heart animation sets the whole container to a hardware layer.
         */
        public PathFollowAnimation(Path path, float rotation, View container, View heart) {
            this.pathMeasure = new PathMeasure(path, false);
            this.pathLength = pathMeasure.getLength();
            this.view = heart;
            this.rotation = rotation;
            //设置绘制图层的绘制模式为硬件加速
            container.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        /**
         * Progress from 0 to 1 is spread over the route by length, so with the linear interpolator
         * the heart moves at a steady speed, and its rotation grows from 0 to the chosen angle
         * over the same progress.
         */
        @Override
        protected void applyTransformation(float timeProgress, Transformation t) {
            //沿轨迹移动，先放大再回到原尺寸，透明度不断减小。
            Matrix matrix = t.getMatrix();
            //根据时间进度pathMeasure返回相应的坐标
            pathMeasure.getMatrix(pathLength * timeProgress, matrix,
                    PathMeasure.POSITION_MATRIX_FLAG);
            //心的旋转度设置
            view.setRotation(rotation * timeProgress);
            // The scale steps are fixed fractions of progress, 200/3000 and 300/3000, whatever the
            // duration. Up to about 6.7% the heart grows from 0.2 to 1.1, up to 10% it settles to
            // 1.0, and after that it stays at 1.
            float scaleY = 0;
            //心的缩放
            if (3000 * timeProgress < 200) {
                // Example: progress 0.05 is 0.75 of the way to 0.0667, giving 0.2 + 0.75 × 0.9 =
                // 0.875.
                scaleY = interpolate(timeProgress, 0, 200f / 3000f, 0.2f, 1.1f);
            } else if (3000 * timeProgress < 300) {
                scaleY = interpolate(timeProgress, 200f / 3000f, 300f / 3000f,
                        1.1f, 1.0);
            } else {
                scaleY = 1;
            }
            // Scale and rotation are set on the view itself, so only the translation and alpha go
            // through the Transformation.
            view.setScaleX(scaleY);
            view.setScaleY(scaleY);
            //view的透明度不断下降
            t.setAlpha(1 - timeProgress);
        }
    }
}
