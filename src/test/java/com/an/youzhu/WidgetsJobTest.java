/*
 * Drives app widgets outside the listing flows. It checks the guest login prompt and the list
 * dialog's callback, toast placement, the tag fill popup's limits and results,
 * AutoWrapTextView.splitText on a measured monospace view, and DelWithSeeEditText's delete and
 * password-eye taps. Tests that need only a window build their own SplashActivity host, and
 * dialogs are read through ShadowDialog's latest dialog.
 */
package com.an.youzhu;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.an.youzhu.activity.SplashActivity;
import com.an.youzhu.utils.PrefUtils;
import com.an.youzhu.utils.ToastUtils;
import com.an.youzhu.widget.AutoWrapTextView;
import com.an.youzhu.widget.ConfirmDialog;
import com.an.youzhu.widget.DelWithSeeEditText;
import com.an.youzhu.widget.FilterPopFillWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Dialogs, toasts, the fill popup, AutoWrapTextView.splitText and DelWithSeeEditText. */
public class WidgetsJobTest extends MinePagesBase {

    /**
     * A fully set-up SplashActivity serves only as a window and context for the widgets.
     */
    private static FragmentActivity host() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * Each dialog check reads the most recently shown dialog, so it must run right after that
     * dialog opens.
     */
    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    // Guest add button: 取消 does nothing, 确定 restarts; the list dialog reports its row; toasts use CustomToast.
    @Test
    public void dialogsAndToastsAsTheAppUsesThem() {
        // Skipping the notice makes the start land on login.
        PrefUtils.putString(RuntimeEnvironment.getApplication(), "PRIVACY_AGREEN_KEY", "1");
        Activity login = startApp();
        ((CompoundButton) login.findViewById(R.id.tb_agree)).setChecked(true);
        click(login.findViewById(R.id.tv_yk));
        FragmentActivity main = (FragmentActivity) follow();
        click(main.findViewById(R.id.iv_add));
        assertEquals(1, withText(dialog(), "登录吗?").size());
        click(withText(dialog(), "取消").get(0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // opened() being null shows that 取消 started nothing.
        assertNull(opened());
        click(main.findViewById(R.id.iv_add));
        click(withText(dialog(), "确定").get(0));
        // 确定 starts SplashActivity.
        assertEquals("SplashActivity", opened());

        List<Integer> picked = new ArrayList<>();
        String[] items = main.getResources().getStringArray(R.array.upload_img);
        new ConfirmDialog(main, items, picked::add) {
            @Override
            protected void onPositiveClick() {
                picked.add(-1);
            }
        }.show();
        click(withText(dialog(), items[1]).get(0));
        assertEquals(1, (int) picked.get(0));
        assertEquals(1, picked.size());

        // Resetting clears earlier toasts so that the latest toast is the one shown here.
        ShadowToast.reset();
        ToastUtils.getInstance().showBottomTip("已保存");
        assertEquals("已保存", lastToast());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
    }

    // The fill popup refuses empty and over-long text, reports the trimmed text on close and "" on cancel.
    @Test
    public void fillPopupLimitsAndReportsTrimmedText() {
        // Both refusals show a toast, keep the popup open and report nothing. " 标签 " is accepted
        // and reported trimmed to "标签", which closes the popup.
        FragmentActivity host = host();
        List<String> reported = new ArrayList<>();
        FilterPopFillWindow fill = new FilterPopFillWindow(host);
        fill.setTitle("输入标签", "(不超过4个字)");
        fill.setMaxLength(4);
        fill.setFinishListener(reported::add);
        fill.showAtLocation(host.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        EditText et = fill.getContentView().findViewById(R.id.et);
        View finish = fill.getContentView().findViewById(R.id.tv_finish);
        click(finish);
        assertEquals("请填写内容", lastToast());
        type(et, "五个字标签");
        click(finish);
        assertEquals("内容不超过4", lastToast());
        assertTrue(fill.isShowing());
        assertTrue(reported.isEmpty());
        type(et, " 标签 ");
        click(finish);
        assertFalse(fill.isShowing());
        assertEquals("标签", reported.get(0));

        // A maximum length of 0 lifts the limit, so the 11-character text is accepted. The same
        // content view is reused when the popup is shown again, so et still refers to its field.
        fill.setMaxLength(0);
        fill.showAtLocation(host.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        type(et, "没有长度限制的一段文字");
        click(finish);
        assertEquals("没有长度限制的一段文字", reported.get(1));
        fill.showAtLocation(host.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        // Cancelling reports "", which is the third report.
        click(fill.getContentView().findViewById(R.id.tv_cancel));
        assertEquals("", reported.get(2));
    }

    // splitText wraps by the measured width less padding, and ellipsizes past the line limit.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void splitTextWrapsAndEllipsizesByWidth() {
        // Monospace gives every character the same width, c. A measured width of 4c plus 8 leaves
        // 4c after the 3 and 5 padding, so each line holds four characters and lines are joined by
        // spaces: "abcdefghij" becomes "abcd efgh ij".
        AutoWrapTextView view = new AutoWrapTextView(host());
        view.setTypeface(Typeface.MONOSPACE);
        int c = (int) Math.ceil(view.getPaint().measureText("a"));
        view.setPadding(3, 0, 5, 0);
        view.measure(View.MeasureSpec.makeMeasureSpec(4 * c + 8, View.MeasureSpec.EXACTLY), 0);
        assertEquals("", view.splitText(""));
        assertEquals("abcd", view.splitText("abcd"));
        assertEquals("abcd efgh ij", view.splitText("abcdefghij"));
        // With two lines, the second line of "abcdefghij" keeps three characters plus "..." and a
        // trailing space, while "abcdefgh" fills exactly two lines with no ellipsis.
        view.setMaxLines(2);
        assertEquals("abcd efg... ", view.splitText("abcdefghij"));
        assertEquals("abcd efgh", view.splitText("abcdefgh"));
        // A view never measured splits each character onto its own line.
        assertEquals("a b", new AutoWrapTextView(host()).splitText("ab"));
    }

    // The delete button clears the text, and only while focused; the eye switches the password between hidden and shown.
    @Test
    public void delWithSeeEditTextClearsAndShowsPassword() {
        DelWithSeeEditText edit = new DelWithSeeEditText(host());
        edit.setLayoutParams(new ViewGroup.LayoutParams(600, ViewGroup.LayoutParams.WRAP_CONTENT));
        edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Right padding grows once there is text, making room for the icons.
        int empty = edit.getPaddingRight();
        edit.setText("secret");
        assertTrue(edit.getPaddingRight() > empty);
        edit.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), 0);
        edit.layout(0, 0, 600, edit.getMeasuredHeight());
        // A tap at the far right edge toggles the password between hidden and visible and leaves
        // the text alone.
        tapAt(edit, 599);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, edit.getInputType());
        assertEquals("secret", edit.getText().toString());
        tapAt(edit, 599);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, edit.getInputType());
        // A tap in the middle changes nothing.
        tapAt(edit, 300);
        assertEquals("secret", edit.getText().toString());
        int withDelete = edit.getPaddingRight();
        edit.onFocusChange(edit, false);
        // One pixel inside the right padding is the delete area. Without focus the tap is ignored;
        // with focus it clears the text and the padding returns to its empty width.
        tapAt(edit, 600 - withDelete + 1);
        assertEquals("secret", edit.getText().toString());
        edit.onFocusChange(edit, true);
        tapAt(edit, 600 - withDelete + 1);
        assertEquals("", edit.getText().toString());
        assertEquals(empty, edit.getPaddingRight());
    }

    /**
     * Sends only an ACTION_UP at the vertical centre, then idles so that posted work runs before
     * the next check.
     */
    private static void tapAt(EditText edit, float x) {
        edit.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, edit.getHeight() / 2f, 0));
        idle();
    }
}
