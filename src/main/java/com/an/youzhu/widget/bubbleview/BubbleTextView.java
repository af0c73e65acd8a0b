/*
 * A TextView that paints a filled rounded rectangle over its full size before drawing its text.
 */
package com.an.youzhu.widget.bubbleview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn on a rounded chat bubble.
 */
@SuppressLint("AppCompatCustomView")
public class BubbleTextView extends TextView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float radius;

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Corner radius of 8 dp, converted to pixels.
        radius = 8 * density;
        paint.setColor(0xFFEDEDED);
        // Default padding of 12 dp sideways and 8 dp vertically is applied only when the left and
        // top padding are both zero.
        if (getPaddingLeft() == 0 && getPaddingTop() == 0) {
            int h = (int) (12 * density);
            int v = (int) (8 * density);
            setPadding(h, v, h, v);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bubble covers the whole view, padding included.
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The background is drawn first so the text from super ends up on top.
        super.onDraw(canvas);
    }
}
