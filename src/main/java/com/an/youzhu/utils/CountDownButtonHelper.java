/*
 * Runs a CountDownTimer that writes the remaining seconds plus a suffix on a button. The button
 * stays disabled from start() until onFinish, which restores the text it had at construction and
 * notifies an optional listener.
 */
package com.an.youzhu.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Counts down on a button ("59后重新发送"), keeps it disabled meanwhile, then restores it.
 */
public class CountDownButtonHelper {

    private final Button button;
    private final CharSequence originalText;
    private final CountDownTimer timer;
    private OnFinishListener listener;

    public CountDownButtonHelper(final Button button, final String suffix, int max, int interval) {
        this.button = button;
        this.originalText = button.getText();
        // max and interval are in seconds and are converted to milliseconds for the timer.
        timer = new CountDownTimer(max * 1000L, interval * 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time up to whole seconds. For example, 58300 ms gives
                // (58300 + 999) / 1000 = 59, so the button shows "59" plus the suffix.
                button.setText((millisUntilFinished + 999) / 1000 + suffix);
            }

            @Override
            public void onFinish() {
                // Re-enables the button and puts back the text captured in the constructor, not
                // any text set later.
                button.setEnabled(true);
                button.setText(originalText);
                if (listener != null) {
                    listener.finish();
                }
            }
        };
    }

    public void start() {
        // Disables the button before the first tick so it cannot be tapped again during the
        // countdown.
        button.setEnabled(false);
        timer.start();
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public interface OnFinishListener {
        void finish();
    }
}
