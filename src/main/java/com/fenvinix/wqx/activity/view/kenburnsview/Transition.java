package com.fenvinix.wqx.activity.view.kenburnsview;

import android.graphics.RectF;
import android.view.animation.Interpolator;

/**
 * One Ken Burns move: the part of the drawable shown goes from the source rect to the destiny rect
 * within the duration.
 */
public class Transition {

    private final RectF srcRect;
    private final RectF dstRect;
    private final RectF currentRect = new RectF();
    private final long duration;
    private final Interpolator interpolator;

    public Transition(RectF srcRect, RectF dstRect, long duration, Interpolator interpolator) {
        this.srcRect = srcRect;
        this.dstRect = dstRect;
        this.duration = duration;
        this.interpolator = interpolator;
    }

    public RectF getDestinyRect() {
        return dstRect;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * The rect shown after elapsed ms, between source and destiny.
     */
    public RectF getInterpolatedRect(long elapsed) {
        float t = Math.min((float) elapsed / duration, 1f);
        float f = interpolator.getInterpolation(t);
        float width = srcRect.width() + f * (dstRect.width() - srcRect.width());
        float height = srcRect.height() + f * (dstRect.height() - srcRect.height());
        float centerX = srcRect.centerX() + f * (dstRect.centerX() - srcRect.centerX());
        float centerY = srcRect.centerY() + f * (dstRect.centerY() - srcRect.centerY());
        currentRect.set(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
        return currentRect;
    }
}
