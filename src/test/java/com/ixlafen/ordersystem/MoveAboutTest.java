/*
 * Checks moving between screens and the progress dialog: Up on both scan screens, Back on the
 * login and menu screens, and the dialog shown while trips are being fetched.
 */
package com.ixlafen.ordersystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** Up, Back and the loading dialog. */
public class MoveAboutTest extends BackendTestBase {

    @Test
    public void upOnBothScanScreensReturnsToTheMenu() {
        for (Class<? extends Activity> screen : new Class[]{ScanProductUpToCarActivity.class, ScanProductDownFromCarActivity.class}) {
            // s_upIntent is static, so it is cleared per screen. Otherwise the first screen's
            // intent would let the second check pass.
            SystemUpNavigation.s_upIntent = null;
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            idle();
            shadowOf(activity).clickMenuItem(android.R.id.home);
            assertEquals(MenuActivity.class.getName(), SystemUpNavigation.s_upIntent.getComponent().getClassName());
        }
    }

    @Test
    public void backOnLoginAndMenuMovesTheAppToTheBackground() {
        for (Class<? extends Activity> screen : new Class[]{LoginActivity.class, MenuActivity.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            activity.onBackPressed();
            // Back sends the task to the background instead of finishing the activity.
            assertTrue(shadowOf(activity).isTaskMovedToBack());
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void loadingDialogShowsDuringTheRequestAndCancellingItCancelsIt() {
        List<Runnable> pending = new ArrayList<>();
        // Replaces the base class's run-at-once executor with a queue. The trip request stays
        // pending, so the dialog can be seen while it waits.
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        ScanProductUpToCarActivity activity = Robolectric.buildActivity(ScanProductUpToCarActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.wait_get_trip_info), shadowOf((ProgressDialog) dialog).getMessage());

        // Cancelled before the request runs. Running it afterwards must leave the spinner without
        // an adapter, so the cancelled request's result is not applied.
        dialog.cancel();
        for (Runnable request : pending) {
            request.run();
        }
        idle();
        assertFalse(dialog.isShowing());
        assertNull(((Spinner) activity.findViewById(R.id.spinnerTripInfo)).getAdapter());
    }
}
