/*
 * Contract for producing the next Transition from the drawable's bounds and the visible viewport
 * rectangle.
 */
package com.fenvinix.wqx.activity.view.kenburnsview;

import android.graphics.RectF;

public interface TransitionGenerator {
	Transition generateNextTransition(RectF drawableBounds, RectF viewport);
}
