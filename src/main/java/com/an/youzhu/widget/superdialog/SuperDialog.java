/*
 * A Builder adds views to a vertical LinearLayout inside a Dialog: a message, a row of buttons
 * split by dividers, and/or a list of items. build() sets that layout as the content, sizes the
 * window and shows it. Every button and item closes the dialog before its listener runs.
 */
package com.an.youzhu.widget.superdialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

/**
 * Dialog built in code: a message with negative and positive buttons, or a list of items.
 * Sizes are pixels of a 1080-wide design, scaled to the screen width; a text colour of 0 is the default.
 */
public class SuperDialog {

    /**
     * Listener for the positive button.
     */
    public interface OnClickPositiveListener {
        void onClick(View v);
    }

    /**
     * Listener for the negative button.
     */
    public interface OnClickNegativeListener {
        void onClick(View v);
    }

    /**
     * Receives the index of the tapped item in the array given to setItems.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class Builder {

        private final FragmentActivity activity;
        private final Dialog dialog;
        private final LinearLayout root;
        private LinearLayout buttons;
        private final float scale;

        public Builder(FragmentActivity activity) {
            this.activity = activity;
            // The ratio of the screen width to the 1080-pixel design. For example, a 720-pixel
            // screen gives about 0.667, so the 30-pixel corner becomes 20 pixels.
            scale = activity.getResources().getDisplayMetrics().widthPixels / 1080f;
            dialog = new Dialog(activity);
            // The no-title feature has to be requested before setContentView, which happens in
            // build.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(30 * scale);
            root.setBackground(bg);
        }

        private TextView text(String text, int textColor, int textSize, int height) {
            TextView tv = new TextView(activity);
            tv.setText(text);
            tv.setGravity(Gravity.CENTER);
            // A colour of 0 falls back to dark grey. This also means a fully transparent black
            // cannot be chosen.
            tv.setTextColor(textColor == 0 ? Color.parseColor("#333333") : textColor);
            // The size is set in raw pixels after scaling. For example, 45 becomes 30 px on a
            // 720-pixel screen.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * scale);
            tv.setMinHeight((int) (height * scale));
            return tv;
        }

        public Builder setMessage(String text, int textColor, int textSize) {
            // The message gets a minimum height of 300 design pixels and 50 pixels of padding on
            // each side.
            TextView tv = text(text, textColor, textSize, 300);
            int pad = (int) (50 * scale);
            tv.setPadding(pad, pad, pad, pad);
            // Inserted at index 0, so the message stays above buttons or items even when it is set
            // after them.
            root.addView(tv, 0);
            return this;
        }

        public Builder setNegativeButton(String text, int textColor, int textSize, int height, OnClickNegativeListener listener) {
            // A null listener is passed on as null, so the button only closes the dialog.
            addButton(text, textColor, textSize, height, listener == null ? null : listener::onClick);
            return this;
        }

        public Builder setPositiveButton(String text, int textColor, int textSize, int height, OnClickPositiveListener listener) {
            // A positive colour of 0 becomes blue, not the grey default.
            addButton(text, textColor == 0 ? Color.parseColor("#2B7FF0") : textColor, textSize, height,
                    listener == null ? null : listener::onClick);
            return this;
        }

        private void addButton(String text, int textColor, int textSize, int height, View.OnClickListener click) {
            // The first button creates the button row below a 1-pixel horizontal divider. Each
            // later button is preceded by a 1-pixel vertical divider in the row, so buttons appear
            // in call order.
            if (buttons == null) {
                buttons = new LinearLayout(activity);
                root.addView(divider(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                root.addView(buttons);
            } else {
                buttons.addView(divider(), new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            TextView tv = text(text, textColor, textSize, height);
            // Either button closes the dialog before its listener runs.
            tv.setOnClickListener(v -> {
                dialog.dismiss();
                if (click != null) {
                    click.onClick(v);
                }
            });
            // Zero width with weight 1 gives each button an equal share of the row.
            buttons.addView(tv, new LinearLayout.LayoutParams(0, (int) (height * scale), 1));
        }

        private View divider() {
            View v = new View(activity);
            v.setBackgroundColor(Color.parseColor("#E5E5E5"));
            return v;
        }

        /**
         * Items go straight into the root in order, after whatever it already holds, each at text
         * size 45 and minimum height 150 design pixels.
         */
        public Builder setItems(String[] items, OnItemClickListener listener) {
            for (int i = 0; i < items.length; i++) {
                final int position = i;
                // Dividers go only between items, never before the first one.
                if (i > 0) {
                    root.addView(divider(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                }
                // Colour 0 gives items the default dark grey.
                TextView tv = text(items[i], 0, 45, 150);
                tv.setOnClickListener(v -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                });
                root.addView(tv);
            }
            return this;
        }

        public void build() {
            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background lets the root's rounded white corners show.
                window.setBackgroundDrawableResource(android.R.color.transparent);
                // The dialog is 80% of the screen width. For example, 1080 pixels gives 864, and
                // its height wraps the content.
                window.setLayout((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8f),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            dialog.show();
        }
    }
}
