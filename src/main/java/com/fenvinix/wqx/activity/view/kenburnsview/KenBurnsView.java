package com.fenvinix.wqx.activity.view.kenburnsview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import java.util.Random;

/**
 * ImageView that slowly pans and zooms its drawable: each frame shows the part of the drawable
 * given by the current Transition, and a new Transition starts when one ends. pause() holds the
 * picture still, resume() goes on.
 */
public class KenBurnsView extends ImageView {

    private final Matrix matrix = new Matrix();
    private final RectF viewportRect = new RectF();
    private final RectF drawableRect = new RectF();
    private TransitionGenerator generator = new RandomTransitionGenerator();
    private Transition currentTransition;
    private long elapsedTime;
    private long lastFrameTime;
    private boolean paused;
    private boolean initialized;

    public KenBurnsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialized = true;
        super.setScaleType(ScaleType.MATRIX);
        handleImageChange();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The matrix is driven by the transitions; other scale types are ignored.
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        handleImageChange();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        handleImageChange();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        handleImageChange();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewportRect.set(0, 0, w, h);
        currentTransition = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        if (!paused && d != null && !viewportRect.isEmpty()) {
            if (drawableRect.isEmpty()) {
                updateDrawableBounds();
            }
            if (!drawableRect.isEmpty()) {
                if (currentTransition == null) {
                    startNewTransition();
                }
                long now = SystemClock.uptimeMillis();
                elapsedTime += now - lastFrameTime;
                lastFrameTime = now;
                RectF current = currentTransition.getInterpolatedRect(elapsedTime);
                float scale = Math.max(viewportRect.width() / current.width(),
                        viewportRect.height() / current.height());
                matrix.reset();
                matrix.postTranslate(-current.left, -current.top);
                matrix.postScale(scale, scale);
                setImageMatrix(matrix);
                if (elapsedTime >= currentTransition.getDuration()) {
                    startNewTransition();
                }
            }
        }
        super.onDraw(canvas);
        if (!paused) {
            postInvalidateOnAnimation();
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        lastFrameTime = SystemClock.uptimeMillis();
        invalidate();
    }

    private void handleImageChange() {
        // ImageView's constructor sets android:src before this view's fields exist.
        if (!initialized) {
            return;
        }
        updateDrawableBounds();
        currentTransition = null;
    }

    private void updateDrawableBounds() {
        Drawable d = getDrawable();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            drawableRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        } else {
            drawableRect.setEmpty();
        }
    }

    private void startNewTransition() {
        currentTransition = generator.generateNextTransition(drawableRect, viewportRect);
        elapsedTime = 0;
        lastFrameTime = SystemClock.uptimeMillis();
    }

    /**
     * Picks a random part of the drawable with the viewport's aspect ratio, 75% to 100% of the
     * largest such part. Each transition starts where the last one ended.
     */
    private static class RandomTransitionGenerator implements TransitionGenerator {
        private static final long DURATION = 10000;
        private static final float MIN_RECT_FACTOR = 0.75f;

        private final Random random = new Random();
        private final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        private Transition lastGenTrans;
        private final RectF lastDrawableBounds = new RectF();

        @Override
        public Transition generateNextTransition(RectF drawableBounds, RectF viewport) {
            RectF srcRect;
            if (lastGenTrans == null || !drawableBounds.equals(lastDrawableBounds)) {
                srcRect = generateRandomRect(drawableBounds, viewport);
            } else {
                srcRect = lastGenTrans.getDestinyRect();
            }
            lastDrawableBounds.set(drawableBounds);
            RectF dstRect = generateRandomRect(drawableBounds, viewport);
            lastGenTrans = new Transition(srcRect, dstRect, DURATION, interpolator);
            return lastGenTrans;
        }

        private RectF generateRandomRect(RectF drawableBounds, RectF viewport) {
            float viewportRatio = viewport.width() / viewport.height();
            float maxWidth = drawableBounds.width();
            float maxHeight = drawableBounds.height();
            if (maxWidth / maxHeight > viewportRatio) {
                maxWidth = maxHeight * viewportRatio;
            } else {
                maxHeight = maxWidth / viewportRatio;
            }
            float factor = MIN_RECT_FACTOR + random.nextFloat() * (1 - MIN_RECT_FACTOR);
            float width = maxWidth * factor;
            float height = maxHeight * factor;
            float left = random.nextFloat() * (drawableBounds.width() - width);
            float top = random.nextFloat() * (drawableBounds.height() - height);
            return new RectF(left, top, left + width, top + height);
        }
    }
}
