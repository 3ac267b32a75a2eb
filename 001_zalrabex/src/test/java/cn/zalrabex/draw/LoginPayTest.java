/*
 * Covers sign-in, logout and unlocking locked pictures through payment. login() runs the login
 * screen the app started, waits for it to finish and feeds its result code back, so each flow goes
 * through the activity-result path; unlock() opens a locked picture and presses its unlock button.
 * The account given to HMSAgent.Hwid.setAccount decides whether login succeeds, and
 * ReplacementServer.setPaid decides what the buy-state and order requests report. SessionManager
 * and HuaweiPayManager singletons carry the session and buy state between steps, and the tests
 * read them directly.
 */
package cn.zalrabex.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.zalrabex.draw.bs.App;
import cn.zalrabex.draw.data.SessionManager;
import cn.zalrabex.draw.ui.adapter.MainCategoryRecyclerViewAdapter;
import cn.zalrabex.stubserver.ReplacementServer;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.huawei.hms.support.api.pay.PayActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginPayTest extends AppTestBase {

    /**
     * The account used whenever sign-in should succeed; setPaid is given its "hw-mia" value to
     * mark it as paid.
     */
    private static final SignInHuaweiId MIA = new SignInHuaweiId("Mia", "hw-mia", 1, "");

    // Builds the login screen the activity started, lets it finish and hands its result back.
    private static HWLoginActivity login(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(HWLoginActivity.class.getName(), intent.getComponent().getClassName());
        HWLoginActivity login = Robolectric.buildActivity(HWLoginActivity.class, intent).setup().get();
        assertTrue(idleUntil(login::isFinishing));
        // Only the result code goes back; the data intent is null.
        shadowOf(from).receiveResult(intent, shadowOf(login).getResultCode(), null);
        settle();
        return login;
    }

    // Opens a locked picture (category 2) and taps the unlock button on its top layer.
    private static MainCategoryRecyclerViewAdapter unlock(MainActivity main) {
        tap(main, R.id.main_category_rv, 2);
        tap(main, R.id.main_content_rv, 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_content_top_layer_frame_rl).getVisibility());
        main.findViewById(R.id.main_content_top_layer_tv).performClick();
        settle();
        return (MainCategoryRecyclerViewAdapter) ((RecyclerView) main.findViewById(R.id.main_category_rv)).getAdapter();
    }

    /**
     * Categories 2..9 are locked exactly when locked is true, while 1 and 10 are never locked; buy
     * state 0 pairs with locked and 1 with unlocked.
     */
    private static void assertLocked(MainCategoryRecyclerViewAdapter categories, boolean locked) {
        for (int i = 2; i < 10; i++) {
            assertEquals(locked, categories.isInRange(i));
        }
        assertFalse(categories.isInRange(1) || categories.isInRange(10));
        assertEquals(locked ? 0 : 1, HuaweiPayManager.getInstance().getBuyState());
    }

    // Login and logout: no account is not signed in; an account signs in, the session outlives a restart, logout clears it.
    @Test
    public void loginKeepsSessionAndLogoutClearsIt() throws Exception {
        HuaweiUserActivity user = Robolectric.buildActivity(HuaweiUserActivity.class).setup().get();
        user.findViewById(R.id.chip_login_tv).performClick();
        // With no account, login finishes with RESULT_CANCELED and no user is stored.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login(user)).getResultCode());
        assertNull(SessionManager.getInstance().getUser());

        HMSAgent.Hwid.setAccount(MIA);
        user.findViewById(R.id.chip_login_tv).performClick();
        // With an account, login finishes with code 100, the button switches to logout and the
        // stored user has id 10000.
        assertEquals(100, shadowOf(login(user)).getResultCode());
        assertEquals(user.getString(R.string.user_logout), ((TextView) user.findViewById(R.id.chip_login_tv)).getText());
        SessionManager.UserInfo info = SessionManager.getInstance().getUser();
        assertEquals("10000 Mia", info.id + " " + info.username);

        // After newProcess the screen still shows logout and App's session key equals the one
        // stored at login.
        newProcess();
        user = Robolectric.buildActivity(HuaweiUserActivity.class).setup().get();
        TextView button = user.findViewById(R.id.chip_login_tv);
        assertEquals(user.getString(R.string.user_logout), button.getText());
        assertEquals(info.sessionKey, App.getInstance().getSessionKey());
        button.performClick();
        assertEquals(user.getString(R.string.user_login), button.getText());
        // The logout must hold across the next newProcess: no user is read back.
        newProcess();
        assertNull(SessionManager.getInstance().getUser());
    }

    // Unlock and pay: a locked picture's unlock goes through login, the pay order and the pay stand-in (unpaid):
    // still locked; only the server's setPaid, read by the buy-state request at start, unlocks.
    @Test
    public void unlockThroughLoginAndPayStaysLocked() {
        HMSAgent.Hwid.setAccount(MIA);
        MainActivity main = startMain();
        MainCategoryRecyclerViewAdapter categories = unlock(main);
        // The unlock tap hides the top layer and, with no session, starts login first.
        assertEquals(View.GONE, main.findViewById(R.id.main_content_top_layer_frame_rl).getVisibility());
        login(main);
        // The pay screen starts some time after login, hence the wait.
        assertTrue(idleUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null));
        Intent pay = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The order asks 6.00 and carries the signed-in user's id in extReserved.
        assertEquals("6.00 " + SessionManager.getInstance().getUser().id, pay.getStringExtra("amount") + " "
                + pay.getStringExtra("extReserved"));
        // The pay screen's own result code is fed back; the account isn't marked paid, so
        // everything stays locked.
        PayActivity payScreen = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        shadowOf(main).receiveResult(pay, shadowOf(payScreen).getResultCode(), null);
        settle();
        assertLocked(categories, true);

        // categories belongs to the first main, yet reports unlocked once setPaid is set and main
        // starts again.
        ReplacementServer.setPaid("hw-mia");
        startMain();
        assertLocked(categories, false);
    }

    // payWithHuawei: 101001 (a session the server doesn't know) logs out; 102002 (already bought) unlocks.
    @Test
    public void payOrderNotLoggedInAndAlreadyBought() {
        // A stored user the server doesn't know; the order answer logs it out and no pay screen
        // opens.
        SessionManager.getInstance().setUser(new SessionManager.UserInfo("stale", "1", "Mia", "", "", "0", "0", "", "0"));
        MainActivity main = startMain();
        MainCategoryRecyclerViewAdapter categories = unlock(main);
        assertNull(SessionManager.getInstance().getUser());
        assertNull(shadowOf(main).peekNextStartedActivityForResult());

        // Signed in as an account the server marks paid, the order reports already bought:
        // categories unlock with no pay screen.
        HMSAgent.Hwid.setAccount(MIA);
        ReplacementServer.setPaid("hw-mia");
        unlock(main);
        login(main);
        assertNull(shadowOf(main).peekNextStartedActivityForResult());
        assertLocked(categories, false);
    }

    // HuaweiPayHelper.handleResult: 201 unpaid, 200 paid (notified), other codes (a drawing's RESULT_OK) pass on.
    @Test
    public void payResultCodes() {
        // Buy state starts at 0 here; the listener hears only the success.
        HuaweiPayManager pay = HuaweiPayManager.getInstance();
        List<Object> heard = new ArrayList<>();
        pay.addListener(heard::add);
        // false means not a pay result, so the caller still handles RESULT_OK itself.
        assertFalse(pay.handlePayResult(Activity.RESULT_OK));
        assertTrue(pay.handlePayResult(PayActivity.RESULT_PAY_FAILURE));
        assertEquals(0, pay.getBuyState());
        assertTrue(heard.isEmpty());
        assertTrue(pay.handlePayResult(PayActivity.RESULT_PAY_SUCCESS));
        assertEquals(1, pay.getBuyState());
        assertEquals(List.of(HuaweiPayManager.BuyState.PAY_SUCCESS), heard);
    }
}
