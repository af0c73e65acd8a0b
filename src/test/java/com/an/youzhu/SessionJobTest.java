/*
 * Checks how the app treats a refused session: a stored token that the backend rejects, and a
 * server that answers every request with HTTP 401. statusOfShownPage reads the status_view state
 * of the visible fragment. The 401 test points the youzhu.baseUrl system property at a local
 * HttpServer and watches for the next started activity.
 */
package com.an.youzhu;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.an.youzhu.activity.SplashActivity;
import com.an.youzhu.utils.PrefUtils;
import com.an.youzhu.widget.StatusView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SessionJobTest extends AppTestBase {

    /**
     * Returns the state of the first visible fragment, which must contain status_view. It fails
     * the test when no fragment is visible.
     */
    private static int statusOfShownPage(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return ((StatusView) f.getView().findViewById(R.id.status_view)).getCurrentState();
            }
        }
        throw new AssertionError("no page shown");
    }

    /** A token the backend refuses leaves the 收藏 list in its error view, and 我的 tells 登录已失效, clearing isLogin. */
    @Test
    public void refusedTokenShowsListErrorAndLoginTip() throws Exception {
        loggedInUser();
        // Replaces the stored token after login, so requests carry one the backend refuses.
        PrefUtils.putString(RuntimeEnvironment.getApplication(), "token", "refused-token");
        Activity main = startApp();
        assertTrue(main instanceof MainActivity);
        click(main.findViewById(R.id.tab_youzhu));
        waitUntil("the list error view", () -> statusOfShownPage(main) == StatusView.ERROR_STATE);
        click(main.findViewById(R.id.tab_mine));
        waitUntil("the 我的 refusal", () -> main.getString(R.string.token_invalid).equals(lastToast()));
        // Defaulting to true makes the check fail if isLogin is missing; it has to be stored as
        // false.
        assertFalse(main.getSharedPreferences("youzhu", 0).getBoolean("isLogin", true));
    }

    /** An HTTP 401 (from a server that answers every path so) restarts the app at the splash. */
    @Test
    public void http401RestartsAtSplash() throws Exception {
        loggedInUser();
        // Port 0 takes a free port, which is read back through getAddress to build the base URL.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            // A length of -1 sends the 401 with no body.
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
        });
        refusing.start();
        try {
            System.setProperty("youzhu.baseUrl", "http://127.0.0.1:" + refusing.getAddress().getPort() + "/autumn/");
            Activity main = startApp();
            assertTrue(main instanceof MainActivity);
            // peek leaves the intent in place, so its flags are read before follow consumes it.
            waitUntil("the restart", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent restart = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            // The restart must carry exactly NEW_TASK and CLEAR_TASK and no other flags.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
            assertEquals("网络连接失败，请检查网络", lastToast());
            assertTrue(follow() instanceof SplashActivity);
        } finally {
            refusing.stop(0);
        }
    }
}
