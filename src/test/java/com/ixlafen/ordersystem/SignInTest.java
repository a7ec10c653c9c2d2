/*
 * Tests LoginActivity and MenuActivity against the backend. signIn builds a fresh login screen,
 * types user, password and customer code, and clicks login. Outcomes are read from the next
 * started activity, the latest toast and the "login" flag in the app's shared preferences, which
 * holds "1" while signed in and "0" otherwise. The flag decides whether the login screen forwards
 * straight to the menu, so tests needing a signed-in state write it before building a screen.
 */
package com.ixlafen.ordersystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Signing in and out (LoginActivity), and the menu (MenuActivity). */
public class SignInTest extends BackendTestBase {

    /**
     * The same preferences file the activities use, named by HwlBaseActivity.PREFS_NAME.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(HwlBaseActivity.PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static LoginActivity signIn(String user, String password, String customer) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.userTxt, user);
        type(activity, R.id.passTxt, password);
        type(activity, R.id.cusTxt, customer);
        // click idles, so the login request's result has arrived when this returns.
        click(activity, R.id.btn_login);
        return activity;
    }

    private static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Null when nothing was started, which the tests use to show a login didn't go through.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void signsInAndOpensTheMenu() {
        LoginActivity activity = signIn("driver", "secret", "");
        assertEquals(MenuActivity.class.getName(), nextStarted(activity));
        assertEquals("1", prefs().getString("login", "0"));
        // The signed-in account is cached with the id and full name from the backend's answer.
        WebAccountInfo account = CacheManager.getInstance(activity).getWebAccountInfo();
        assertEquals(1, account.getId());
        assertEquals("Dana Driver", account.getFullName());
    }

    @Test
    public void incompleteInputSendsNoRequest() {
        for (String[] input : new String[][]{{"", "secret"}, {"driver", ""}}) {
            LoginActivity activity = signIn(input[0], input[1], "");
            assertEquals(activity.getString(R.string.login_input_incomplete), ShadowToast.getTextOfLatestToast());
            // No dialog was shown and no screen was started for either incomplete input.
            assertNull(ShadowDialog.getLatestDialog());
            assertNull(nextStarted(activity));
        }
    }

    @Test
    public void refusedOrUnansweredLoginSaysSo() {
        LoginActivity activity = signIn("driver", "wrong", "");
        assertEquals(activity.getString(R.string.error_login), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));
        // A refused login leaves the flag at "0".
        assertEquals("0", prefs().getString("login", "0"));

        // An unreachable backend gives the same message as a refused login.
        backend.stop();
        activity = signIn("driver", "secret", "");
        assertEquals(activity.getString(R.string.error_login), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));
    }

    @Test
    public void customerCodeKbrInAnyCasePicksTheKbrBase() {
        // this account is known to the kbr base only
        assertNull(nextStarted(signIn("kbrdriver", "kbrpass", "other")));
        assertEquals(MenuActivity.class.getName(), nextStarted(signIn("kbrdriver", "kbrpass", "KbR")));
    }

    @Test
    public void staysSignedIn() {
        // commit() writes at once, before the login screen is set up and reads the flag.
        prefs().edit().putString("login", "1").commit();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MenuActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void menuShowsItsEntriesWithIconsAndOpensTheScanScreens() {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_menu);
        int[] names = {R.string.save_pd_up, R.string.save_pd_down, R.string.logout};
        int[] icons = {R.drawable.icon_pickup_512, R.drawable.icon_sign_512, R.drawable.icon_logout_512};
        // Three entries, each showing its string and the icon created from the matching drawable
        // resource.
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(activity.getString(names[i]), ((TextView) row.findViewById(R.id.list_menu_card)).getText().toString());
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.card_image)).getDrawable()).getCreatedFromResId());
        }
        // The first two entries open the loading and the delivery screen.
        list.getChildAt(0).performClick();
        assertEquals(ScanProductUpToCarActivity.class.getName(), nextStarted(activity));
        list.getChildAt(1).performClick();
        assertEquals(ScanProductDownFromCarActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void signsOutToTheLoginForm() {
        prefs().edit().putString("login", "1").commit();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ((RecyclerView) menu.findViewById(R.id.list_menu)).getChildAt(2).performClick();
        // The third entry signs out: the flag turns "0", a toast confirms it and the login screen
        // is started.
        assertEquals("0", prefs().getString("login", "1"));
        assertEquals(menu.getString(R.string.logout_string), ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(menu).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // the login form stays: it doesn't forward to the menu
        assertNull(nextStarted(Robolectric.buildActivity(LoginActivity.class, login).setup().get()));
    }
}
