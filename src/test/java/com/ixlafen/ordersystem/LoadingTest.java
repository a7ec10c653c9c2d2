/*
 * Tests ScanProductUpToCarActivity against the backend: the trip spinner, the order list of the
 * chosen trip, marking orders by scanning or by ticking, and saving the list. The helpers read
 * rows straight from the RecyclerView's children. Each row's checkbox carries its ProductOrderInfo
 * as tag, so assertions see both what is drawn and the status a save would send. Scanning runs as
 * a loop: every answer starts the scanner again with a prompt until it is cancelled, and only then
 * is the list redrawn.
 */
package com.ixlafen.ordersystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Loading goods onto the vehicle: ScanProductUpToCarActivity. */
public class LoadingTest extends BackendTestBase {

    /**
     * idle() lets the trips and the first trip's orders, requested on opening, reach the screen.
     */
    private ScanProductUpToCarActivity open() {
        ScanProductUpToCarActivity activity = Robolectric.buildActivity(ScanProductUpToCarActivity.class).setup().get();
        idle();
        return activity;
    }

    private static RecyclerView orders(Activity activity) {
        return activity.findViewById(R.id.order_recycler_view);
    }

    private static CheckBox checkBox(Activity activity, int position) {
        // getChildAt counts laid-out rows. These match adapter positions only while the list is
        // not scrolled.
        return orders(activity).getChildAt(position).findViewById(R.id.chkSelected);
    }

    private static String row(Activity activity, int position) {
        View row = orders(activity).getChildAt(position);
        // Order code, product order code, weight text and ticked state, joined by spaces, e.g.
        // "ORD-1001 P-100-1 2 chairs false".
        return ((TextView) row.findViewById(R.id.tvOrderCode)).getText() + " "
                + ((TextView) row.findViewById(R.id.tvProductOrderCode)).getText() + " "
                + ((TextView) row.findViewById(R.id.tvWeight)).getText() + " "
                + checkBox(activity, position).isChecked();
    }

    @Test
    public void listsTripsAndTheOrdersOfTheChosenTripOrHub() {
        ScanProductUpToCarActivity activity = open();
        Spinner trips = activity.findViewById(R.id.spinnerTripInfo);
        assertEquals(2, trips.getCount());
        // A trip's label is its time, followed by the trip_number string and the rest of the
        // trip's details.
        assertEquals("2026-12-18 06:00" + activity.getString(R.string.trip_number) + " North AB-123",
                trips.getItemAtPosition(0));
        // trip 1 has hub 0: its own orders
        assertEquals(3, orders(activity).getAdapter().getItemCount());
        assertEquals("ORD-1001 P-100-1 2 chairs false", row(activity, 0));
        // Order 103 arrives with status 2, the status a scan sets, and shows ticked.
        assertEquals("ORD-1002 P-300-1 1 lamp true", row(activity, 2));

        // trip 2 has hub 7: the hub's orders
        trips.setSelection(1);
        // Selecting another trip fires a new request, and idle delivers its result.
        idle();
        assertEquals(1, orders(activity).getAdapter().getItemCount());
        assertEquals("ORD-2001 P-400-1 5 boxes false", row(activity, 0));

        // sync reloads the trips, and with them the first trip's orders
        click(activity, R.id.trip_sync);
        assertEquals(3, orders(activity).getAdapter().getItemCount());
    }

    @Test
    public void backendNotAnsweringLeavesNoOrdersToSave() {
        ScanProductUpToCarActivity activity = open();
        // With the backend gone, the reload fails and the list empties. Save then has nothing to
        // send and opens no dialog, which the unchanged count of shown dialogs shows.
        backend.stop();
        click(activity, R.id.trip_sync);
        assertEquals(activity.getString(R.string.error_data_parsing_str), ShadowToast.getTextOfLatestToast());
        assertEquals(0, orders(activity).getAdapter().getItemCount());

        int dialogs = ShadowDialog.getShownDialogs().size();
        click(activity, R.id.save_btn);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void scansMarkTheFirstMatchingOrderUntilAScanReturnsNothing() {
        ScanProductUpToCarActivity activity = open();
        click(activity, R.id.scan_btn);
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        // A found code starts the scanner again, prompting with the code and the barcode_found
        // text, so the next item can be scanned at once.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "P-200-1"));
        scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("P-200-1 " + activity.getString(R.string.barcode_found), scan.getStringExtra(Intents.Scan.PROMPT_MESSAGE));
        assertFalse(checkBox(activity, 1).isChecked()); // redrawn only when scanning ends

        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "X-1"));
        scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("X-1 " + activity.getString(R.string.barcode_notfound), scan.getStringExtra(Intents.Scan.PROMPT_MESSAGE));

        // Cancelling ends the loop: nothing new is started and the list is redrawn. Row 1 now
        // shows ticked with status 2, while row 0 is unchanged.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_CANCELED, null);
        idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(checkBox(activity, 1).isChecked());
        assertEquals(2, ((ProductOrderInfo) checkBox(activity, 1).getTag()).getProductOrderStatus());
        assertFalse(checkBox(activity, 0).isChecked());
    }

    @Test
    public void aScanAnsweredAfterTheScreenWasRecreatedScansOn() {
        // The first instance starts the scan, and the recreated one receives the answer and must
        // continue the loop with the found prompt.
        ActivityController<ScanProductUpToCarActivity> screen = Robolectric.buildActivity(ScanProductUpToCarActivity.class).setup();
        idle();
        click(screen.get(), R.id.scan_btn);
        Intent scan = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        Activity activity = screen.recreate().get();
        idle();
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "P-100-1"));
        scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("P-100-1 " + activity.getString(R.string.barcode_found), scan.getStringExtra(Intents.Scan.PROMPT_MESSAGE));
    }

    @Test
    public void tickingByHandSetsStatusThreeAndUntickingOne() {
        ScanProductUpToCarActivity activity = open();
        // A hand tick sets status 3, unlike a scan's 2, and unticking sets 1.
        CheckBox box = checkBox(activity, 0);
        box.performClick();
        assertEquals(3, ((ProductOrderInfo) box.getTag()).getProductOrderStatus());
        box.performClick();
        assertEquals(1, ((ProductOrderInfo) box.getTag()).getProductOrderStatus());
    }

    @Test
    public void savesTheWholeListOrSaysItFailed() {
        ScanProductUpToCarActivity activity = open();
        // Only the first row is ticked by hand, but save sends the whole list. The backend ends
        // with 3 for 101, 1 for the untouched 102 and 2 for 103, which was ticked on loading.
        checkBox(activity, 0).performClick();
        click(activity, R.id.save_btn);
        assertEquals(activity.getString(R.string.update_ok), ShadowToast.getTextOfLatestToast());
        assertEquals(3, backendOrder(101).get("product_order_status").getAsInt());
        assertEquals(1, backendOrder(102).get("product_order_status").getAsInt());
        assertEquals(2, backendOrder(103).get("product_order_status").getAsInt());

        // With the backend stopped, the same save reports the update error.
        backend.stop();
        click(activity, R.id.save_btn);
        assertEquals(activity.getString(R.string.error_update_data), ShadowToast.getTextOfLatestToast());
    }
}
