/*
 * An EditText that hides its own text and background and draws six boxes, with a dot for each
 * typed digit. The constructor limits input to six numeric password digits. It also installs a
 * watcher that redraws on every change and calls the listener when the text reaches six
 * characters. onDraw reads only the text length, so the digits are never painted.
 */
package com.fenvinix.wqx.activity.view.otherview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * Entry for the 6-digit pay password, drawn as six boxes with a dot for each digit typed. When the
 * sixth digit is typed, the listener gets the digits.
 */
public class SecurityPasswordEditText extends EditText {

    private static final int PWD_LENGTH = 6;

    private SecurityEditCompleListener listener;
    private Paint borderPaint;
    private Paint dotPaint;

    public interface SecurityEditCompleListener {
        void onNumCompleted(String numPwd);
    }

    public SecurityPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Caps the text at six characters, so the watcher never sees more than PWD_LENGTH.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PWD_LENGTH)});
        setCursorVisible(false);
        setLongClickable(false);
        // Removes the default background so only the drawn boxes show.
        setBackgroundDrawable(null);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
        borderPaint.setColor(0xFFBDBDBD);
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(0xFF333333);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                invalidate();
                // Fires whenever the length becomes six, so deleting a digit and typing it again
                // calls the listener again.
                if (s.length() == PWD_LENGTH && listener != null) {
                    listener.onNumCompleted(s.toString());
                }
            }
        });
    }

    public void setSecurityEditCompleListener(SecurityEditCompleListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The digits themselves are never drawn: six boxes, a dot in each filled one.
        float width = getWidth();
        float height = getHeight();
        // The stroke is centered on the rect's edge; insetting by half its width keeps the outer
        // border from being clipped at the view's edges.
        float half = borderPaint.getStrokeWidth() / 2;
        float boxWidth = width / PWD_LENGTH;
        canvas.drawRect(half, half, width - half, height - half, borderPaint);
        // Five inner lines split the width into six equal boxes.
        for (int i = 1; i < PWD_LENGTH; i++) {
            canvas.drawLine(boxWidth * i, 0, boxWidth * i, height, borderPaint);
        }
        // Example: at 600 by 100 px the boxes are 100 wide, and the dots have radius 12.5 with
        // centers at x 50, 150 and so on.
        float radius = Math.min(boxWidth, height) / 8;
        int typed = getText() == null ? 0 : getText().length();
        for (int i = 0; i < typed; i++) {
            canvas.drawCircle(boxWidth * i + boxWidth / 2, height / 2, radius, dotPaint);
        }
    }
}
