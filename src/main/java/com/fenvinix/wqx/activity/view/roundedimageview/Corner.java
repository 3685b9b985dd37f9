/*
 * Source-retained int constants naming the four corners, numbered clockwise from top-left, which
 * lint checks wherever @Corner is applied.
 */
package com.fenvinix.wqx.activity.view.roundedimageview;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Corner 定义圆角类型
 */
@IntDef({Corner.TOP_LEFT,
        Corner.BOTTOM_RIGHT, Corner.BOTTOM_LEFT,
        Corner.TOP_RIGHT})
@Retention(RetentionPolicy.SOURCE)
public @interface Corner {
    int TOP_LEFT = 0;
    int TOP_RIGHT = 1;
    int BOTTOM_LEFT = 3;
    int BOTTOM_RIGHT = 2;
}
