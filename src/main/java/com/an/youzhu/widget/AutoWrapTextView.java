/*
 * Breaks text into lines by measuring each character with the view's paint against the width left
 * inside the padding. It adds a space after each wrapped line and cuts the result to the view's
 * max line count. splitText reads the measured width, so its output follows the width from the
 * last layout pass.
 */
package com.an.youzhu.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

public class AutoWrapTextView extends AppCompatTextView {

    public AutoWrapTextView(Context context) {
        super(context);
    }

    public AutoWrapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoWrapTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 将长字符串根据textView的宽度分行，超过最大行数时截断并以省略号结尾
     *
     * @return 分行拼接后的字符串，内容为空时返回空字符串
     */
    public @NonNull
    String splitText(CharSequence text) { //分行的内容
        if (TextUtils.isEmpty(text)) return "";
        List<StringBuilder> lines = new ArrayList<>();

        // Read from the last measure pass, so the split follows whatever width layout last gave
        // the view.
        int maxWidth = this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight(); //控件能显示的最大宽度

        StringBuilder line = new StringBuilder();
        int currentLength = 0;
        char oneChar;
        float oneCharLen;

        int textLength = text.length();

        for (int i = 0; i < textLength; i++) {
            oneChar = text.charAt(i);
            oneCharLen = getSingleCharWidth(oneChar);
            // The width is added and then truncated to int on each step, so fractions are lost as
            // the sum grows; with 7.6px chars the sum goes 7, 14, 21 instead of 7.6, 15.2, 22.8.
            currentLength = (int) (currentLength + oneCharLen);
            // A char wider than the whole line (or any char before measurement) starts a line
            // alone, so the loop always moves on.
            if (currentLength > maxWidth && line.length() > 0) {

                // Each wrapped line gets a trailing space as its separator; the final line, added
                // below, gets none.
                lines.add(line.append(" ")); //拼接空格

                line = new StringBuilder();
                i--;  //执行完i--,i++后，i的值不变，仍为上次的值，即把这一char放到下一行进行判断。
                currentLength = 0;
            } else {
                line.append(oneChar);
                // This is the only place the last line is added, so text that fits in one line
                // yields exactly one entry.
                if (i == textLength - 1) //如果已经是最后一个了，直接添加
                    lines.add(line);
            }
        }

        StringBuilder result = new StringBuilder(); //最终显示内容

        int maxLines = getMaxLines();
        boolean overFlow = lines.size() > maxLines;
        List<StringBuilder> newLines = overFlow ? lines.subList(0, maxLines) : lines;

        for (StringBuilder newLine : newLines) {
            result.append(newLine);
        }

        // When lines were dropped, each kept line ends with its separator space, so the char at
        // len - 2 is the last visible one; replace swaps that single char for "...", e.g. "abcd "
        // becomes "abc... ".
        if (overFlow) {
            int len = result.length();
            result.replace(len - 3 + 1, len - 1, "...");
        }
        return result.toString();
    }

    /**
     * 获取字符占用的像素
     *
     * @return 字符宽度
     */
    private float getSingleCharWidth(char character) {
        // getTextWidths writes one advance per char, so a one-slot array receives exactly this
        // char's width.
        float[] widths = new float[1];
        getPaint().getTextWidths(new char[]{character}, 0, 1, widths);
        return widths[0];
    }
}
