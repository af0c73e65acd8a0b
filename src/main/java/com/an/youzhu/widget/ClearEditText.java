/*
 * An EditText that shows a delete drawable in the right compound slot whenever it holds text. A
 * text watcher keeps the icon in step with the content, and onTouchEvent clears the text when a
 * tap lifts inside that icon's area.
 */
package com.an.youzhu.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.an.youzhu.R;

/**
 * EditText with a delete icon on the right, shown while there is text; tapping it clears the text.
 */
@SuppressLint("AppCompatCustomView")
public class ClearEditText extends EditText {

    private Drawable clearDrawable;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Loaded from a mipmap resource. Bounds must be set because setCompoundDrawables, unlike
        // the WithIntrinsicBounds variant, uses the drawable's own bounds.
        clearDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_edittext_delete);
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        // Sets the icon for any text already given in XML before the watcher exists.
        updateClearIcon();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, so the icon appears on the first character and disappears
                // when the text becomes empty.
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void updateClearIcon() {
        Drawable[] d = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and replaces only the right slot.
        setCompoundDrawables(d[0], d[1], length() > 0 ? clearDrawable : null, d[3]);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Counts a tap as hitting the icon when it lifts at or right of width minus total right
        // padding, which includes the drawable and its padding.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            setText("");
        }
        // The event still reaches super, so normal cursor and focus handling run after clearing.
        return super.onTouchEvent(event);
    }
}
