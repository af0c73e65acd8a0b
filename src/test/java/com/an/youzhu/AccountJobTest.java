/*
 * Robolectric tests that drive the account and security page from the mine tab and check each
 * effect both on screen and through direct backend calls. Each test logs in a fresh user with
 * loggedInUser, opens the page with openAccount and then creates every activity the app starts
 * with follow. waitUntil covers each step the app answers asynchronously, and call with as(user)
 * reads the backend state with that user's id and token.
 */
package com.an.youzhu;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.an.youzhu.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Account and security, change-phone code, real-name verification, cancellation. */
public class AccountJobTest extends MinePagesBase {

    /**
     * Starts at the mine screen and taps the account entry. Returns the controller of the opened
     * activity so a test can pause and resume it.
     */
    private static ActivityController<? extends Activity> openAccount() throws Exception {
        Activity main = startAtMine();
        click(main.findViewById(R.id.ll_zhaq));
        return followController();
    }

    // Stored phone and 去认证; change-phone code for the stored number with countdown; verify; 安全中心.
    @Test
    public void accountPageVerifiesAndRequestsCodeForStoredPhone() throws Exception {
        JSONObject user = loggedInUser();
        String phone = user.getString("mobile");
        ActivityController<? extends Activity> account = openAccount();
        Activity safe = account.get();
        assertEquals(phone, ((TextView) safe.findViewById(R.id.tv_phone)).getText().toString());
        TextView status = safe.findViewById(R.id.tv_qrz);
        assertEquals("去认证", status.getText().toString());
        assertEquals("WebFragment:2", tap(safe, R.id.ll_aqzx));

        click(safe.findViewById(R.id.ll_sjh));
        Activity change = follow();
        // Keeps the first three and the last four digits around four asterisks; a number from
        // loggedInUser always has 11 digits.
        String masked = phone.substring(0, 3) + "****" + phone.substring(7);
        assertEquals("当前手机号   " + masked, ((TextView) change.findViewById(R.id.tv_phone)).getText().toString());
        // The code recorded before the tap lets the wait below detect that a new code was issued
        // for this number, rather than reading an old one.
        String before = server.lastCode(phone);
        Button code = change.findViewById(R.id.btn_yzm);
        click(code);
        waitUntil("a code for the stored number", () -> !before.equals(server.lastCode(phone)));
        assertFalse(code.isEnabled());
        // The label must show a count from 50 to 59, so a short delay between the tap and this
        // check still passes.
        assertTrue(code.getText().toString(), code.getText().toString().matches("5\\d后重新发送"));

        click(safe.findViewById(R.id.ll_smrz));
        Activity smrz = follow();
        type(smrz.findViewById(R.id.tv_xm), "张三");
        type(smrz.findViewById(R.id.tv_zjhm), "11010119900307123X");
        click(smrz.findViewById(R.id.tv_publish));
        waitUntil("the verification", smrz::isFinishing);
        // The status label is read again only after a pause and resume cycle, and the same view
        // that showed 去认证 must now show 已认证.
        account.pause().resume();
        assertEquals("已认证", status.getText().toString());
        assertEquals("1", call("spread/user/info", as(user)).getJSONObject("content").getString("authStatus"));
    }

    // Cancellation: 取消 keeps the account; 确定 ends it on the backend, clears the user and restarts.
    @Test
    public void cancellationAsksThenEndsTheAccount() throws Exception {
        JSONObject user = loggedInUser();
        Activity safe = openAccount().get();
        click(safe.findViewById(R.id.ll_zxzh));
        Activity zhzx = follow();
        click(zhzx.findViewById(R.id.verify));
        // The first dialog is closed with 取消 to show that backing out leaves the same user logged
        // in.
        click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").get(0));
        idle();
        assertEquals(user.getString("userId"), BFClassApp.getLoginUserId());
        click(zhzx.findViewById(R.id.verify));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(1, withText(ask.getWindow().getDecorView(), "确认注销账号吗?").size());
        click(withText(ask.getWindow().getDecorView(), "确定").get(0));
        waitUntil("the user cleared", () -> BFClassApp.getLoginUserId().isEmpty());
        assertEquals("", BFClassApp.getToken());
        assertEquals("SplashActivity", opened());
        // A code of -1 for the old id and token shows that the backend no longer answers for the
        // cancelled user.
        assertEquals(-1, call("spread/user/info", as(user)).getIntValue("code"));
    }

    // Verification checks the name first, then the id number, and the backend's refusal keeps 去认证.
    @Test
    public void verificationChecksNameThenIdNumber() throws Exception {
        loggedInUser();
        Activity safe = openAccount().get();
        click(safe.findViewById(R.id.ll_smrz));
        Activity smrz = follow();
        EditText name = smrz.findViewById(R.id.tv_xm);
        EditText id = smrz.findViewById(R.id.tv_zjhm);
        // The id is filled first, so only the missing name and then the blank name can cause the
        // first two messages; text made of spaces counts as empty.
        type(id, "11010119900307123X");
        assertEquals("请输入姓名", tap(smrz, R.id.tv_publish));
        type(name, "   ");
        assertEquals("请输入姓名", tap(smrz, R.id.tv_publish));
        type(name, "张三");
        type(id, "  ");
        assertEquals("请输入证件号", tap(smrz, R.id.tv_publish));
        // A malformed id passes the local checks. The refusal comes back from the backend as a
        // toast, the page stays open and the stored authStatus stays 0.
        type(id, "123");
        click(smrz.findViewById(R.id.tv_publish));
        waitUntil("the refusal", () -> "身份证号格式不正确".equals(lastToast()));
        assertFalse(smrz.isFinishing());
        assertEquals("0", PrefUtils.getString(RuntimeEnvironment.getApplication(), "authStatus", ""));
    }
}
