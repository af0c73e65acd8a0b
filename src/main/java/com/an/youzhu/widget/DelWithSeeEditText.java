/*
 * EditText that reserves a strip of right padding for two icons drawn in onDraw: a password eye at
 * the far right and, while a delete button is shown, that button to its left. Init, the text
 * watcher, focus changes and the clear tap each recompute rightPadding from the original right
 * padding, icon widths and a fixed offset, then push it into setPadding. onTouchEvent uses that
 * same rightPadding to decide which icon an ACTION_UP hit. Tapping the eye switches the input type
 * between hidden and visible password, and tapping the delete area empties the text.
 */
package com.an.youzhu.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.an.youzhu.R;
import com.an.youzhu.utils.ViewUtils;

/**
 * 带有删除按钮和密码显示切换按钮的EditText
 */
public class DelWithSeeEditText extends EditText implements View.OnFocusChangeListener {

    /**
     * the delete button bitmap
     */
    private Bitmap clearButShow;

    /**
     * One anti-aliased paint shared by both icon bitmaps.
     */
    private Paint bitmapPaint;

    /**
     * the clear button bitmap currently drawn, null when hidden
     */
    private Bitmap clearBut;

    /**
     * the right padding of the draw area, covering the password eye and,
     * when shown, the delete button
     */
    private int rightPadding;

    /**
     * the initial right padding
     */
    private int initPaddingRight;

    /**
     * the right offset, 5dp
     */
    private int rightOffset;

    private Context context;


    public DelWithSeeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public DelWithSeeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public DelWithSeeEditText(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Initialize
     */
    private void init() {
        // dp2px turns 5dp into pixels, so the gap scales with screen density.
        rightOffset = ViewUtils.dp2px(getContext(), 5);
        // The casts throw ClassCastException unless these mipmaps load as BitmapDrawable; the
        // bitmaps are fetched once here and reused on every draw.
        clearButShow = ((BitmapDrawable) getResources().getDrawable(R.mipmap.icon_edittext_delete)).getBitmap();
        passwordEyeInvisible = ((BitmapDrawable) getResources().getDrawable(R.mipmap.password_invisible)).getBitmap();
        passwordEyeVisible = ((BitmapDrawable) getResources().getDrawable(R.mipmap.password_visible)).getBitmap();
        // The eye starts as the invisible image; onTouchEvent swaps it.
        passwordEye = passwordEyeInvisible;
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        // Captured before any setPadding below, so every later recomputation starts from the
        // layout's own padding and never adds icon widths twice.
        initPaddingRight = getPaddingRight();

        setOnFocusChangeListener(this);

        // Applies once, for text present at construction, the same layout the watcher uses later;
        // e.g. padding 10, eye 40, delete 30, offset 5 gives 55 without text and 90 with it.
        if (TextUtils.isEmpty(getText().toString())) {
            clearBut = null;
            rightPadding = initPaddingRight + passwordEye.getWidth() + rightOffset;
        } else {
            clearBut = clearButShow;
            rightPadding = initPaddingRight + clearButShow.getWidth() + passwordEye.getWidth() + rightOffset + rightOffset;
        }

        this.setPadding(getPaddingLeft(), getPaddingTop(), rightPadding, getPaddingBottom());

        initTextChange();
    }

    /**
     * Add the text change listener
     */
    private void initTextChange() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Fires on every edit, including setText from code and regardless of focus, so the
                // delete button follows the text length.
                if (s.length() > 0) {
                    // show the delete button and enlarge the draw area
                    clearBut = clearButShow;
                    rightPadding = initPaddingRight + clearBut.getWidth() + passwordEye.getWidth() + rightOffset + rightOffset;
                    invalidate();
                } else {
                    // hide the delete button and shrink the draw area
                    clearBut = null;
                    rightPadding = initPaddingRight + passwordEye.getWidth() + rightOffset;
                    invalidate();
                }
                // The larger padding keeps typed text from running under the icons.
                setPadding(getPaddingLeft(), getPaddingTop(), rightPadding, getPaddingBottom());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * passwordEye is the image drawn now; the other two are the fixed images it switches between.
     */
    private Bitmap passwordEye;
    private Bitmap passwordEyeInvisible;
    private Bitmap passwordEyeVisible;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float eventX = event.getX();
            // Distance of the touch from where the padding strip starts; e.g. width 300 and
            // rightPadding 90 put the strip at x 210, so a release at x 280 gives disX 70.
            float disX = eventX - (getMeasuredWidth() - rightPadding);
            if (disX < 0) {
                // the touch point is out of the button area
                return super.onTouchEvent(event);
            } else {
                // The eye owns the last eye-width-plus-offset of the strip; with eye 40 and offset
                // 5 and rightPadding 90, disX of 45 or more hits the eye, and anything below that
                // counts as the delete area.
                if (disX >= rightPadding - (passwordEye.getWidth() + rightOffset)) {//点击的是眼睛
                    // 129 equals the TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD value set in
                    // the else branch, so any other input type is treated as visible and switched
                    // to hidden.
                    if (getInputType() == 129) {//当前是不可见模式
                        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        // Puts the cursor after the last char once the input type has changed.
                        setSelection(getText().length());
                        passwordEye = passwordEyeVisible;
                        invalidate();
                    } else {
                        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        setSelection(getText().length());
                        passwordEye = passwordEyeInvisible;
                        invalidate();
                    }
                } else {
                    // setText also triggers the watcher, which sets the same hidden delete state;
                    // the explicit update keeps this path complete by itself.
                    this.setText("");
                    clearBut = null;
                    rightPadding = initPaddingRight + passwordEye.getWidth() + rightOffset;
                    this.setPadding(getPaddingLeft(), getPaddingTop(), rightPadding, getPaddingBottom());
                    invalidate();
                }
            }
        }
        // Reached after an icon tap as well, so the platform still handles focus and the cursor
        // for every touch.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Translating by scrollX keeps the icons pinned to the visible right edge while the text
        // scrolls sideways.
        canvas.translate(getScrollX(), 0);
        // The eye is placed rightOffset in from the measured edge, inside the room the padding
        // strip leaves for it.
        int eyePositionLeft = getMeasuredWidth() - passwordEye.getWidth() - rightOffset;
        // Top is centred vertically using integer division.
        canvas.drawBitmap(passwordEye, eyePositionLeft, (getMeasuredHeight() - passwordEye.getHeight()) / 2,
                bitmapPaint);
        if (clearBut != null) {
            // draw the delete button left of the password eye
            int clearPositionLeft = eyePositionLeft - clearBut.getWidth() - rightOffset;
            int clearPositionTop = (getMeasuredHeight() - clearBut.getHeight()) / 2;
            canvas.drawBitmap(clearBut, clearPositionLeft, clearPositionTop, bitmapPaint);
        }
        // restore undoes the translate, so drawing done after this method is unaffected.
        canvas.restore();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus changes which button is drawn and, with it, the padding strip that taps act on.
        if (hasFocus) {
            // Gaining focus with empty text leaves the state unchanged; init, the watcher and
            // focus loss already set no delete button for that case.
            if (getText().length() > 0) {
                // show the delete button and enlarge the draw area
                clearBut = clearButShow;
                rightPadding = initPaddingRight + clearBut.getWidth() + passwordEye.getWidth() + rightOffset +rightOffset;
                setPadding(getPaddingLeft(), getPaddingTop(), rightPadding, getPaddingBottom());
                invalidate();
            }
        } else {
            // Losing focus hides the delete button even when there is text, and shrinks the strip
            // to the eye alone until focus returns or the text changes.
            clearBut = null;
            rightPadding = initPaddingRight + passwordEye.getWidth() + rightOffset;
            setPadding(getPaddingLeft(), getPaddingTop(), rightPadding, getPaddingBottom());
            invalidate();
        }
    }
}
