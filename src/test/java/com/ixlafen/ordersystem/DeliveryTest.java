/*
 * Drives ScanProductDownFromCarActivity through Robolectric against the backend started by
 * BackendTestBase. The tests cover looking up an order code that is typed or returned by the
 * scanner, signing through SignatureActivity, and saving status, remark and signature. Each test
 * opens the screen fresh. Helpers type, click and read back texts and the product table, while
 * backendOrder checks what a save actually stored. Native graphics mode lets the signature pad
 * really draw, so the saved PNG's pixels can be checked.
 */
package com.ixlafen.ordersystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.client.android.Intents;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Delivering: ScanProductDownFromCarActivity, and SignatureActivity for the receiver's signature. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeliveryTest extends BackendTestBase {

    /**
     * setup() runs create, start and resume. idle() then runs whatever the screen posted to the
     * main looper while starting, so each test begins from a settled screen.
     */
    private static ScanProductDownFromCarActivity open() {
        ScanProductDownFromCarActivity activity = Robolectric.buildActivity(ScanProductDownFromCarActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Typing alone does nothing; the search button triggers the lookup. click idles, so the result
     * is on screen when this returns.
     */
    private static void lookUp(Activity activity, String code) {
        type(activity, R.id.editTextOrderCode, code);
        click(activity, R.id.order_search);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Each entry is a row's first two cells joined by a space. The first row is the column header,
     * so a cleared table still yields one entry.
     */
    private static List<String> table(Activity activity) {
        ViewGroup table = activity.findViewById(R.id.tableView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) table.getChildAt(i);
            rows.add(((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText());
        }
        return rows;
    }

    /** Taps the signature image, signs with one stroke across the pad, saves; returns the file's path. */
    private static String sign(Activity activity) {
        // The screen opens the pad for a result. The started intent is therefore taken from the
        // shadow, and the pad is built from it here.
        click(activity, R.id.imageViewSignature);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SignatureActivity.class.getName(), started.intent.getComponent().getClassName());

        SignatureActivity signature = Robolectric.buildActivity(SignatureActivity.class, started.intent).setup().get();
        View pad = signature.findViewById(R.id.signature_pad);
        // Draws one horizontal stroke along the middle: down at x 10, moves every 10 pixels from x
        // 20, and up 10 pixels short of the right edge. Event times grow with x, and the up event
        // comes one second after the down.
        int y = pad.getHeight() / 2;
        long time = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int x = 20; x < pad.getWidth() - 10; x += 10) {
            pad.dispatchTouchEvent(MotionEvent.obtain(time, time + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, pad.getWidth() - 10, y, 0));
        click(signature, R.id.save_btn);

        assertEquals(Activity.RESULT_OK, shadowOf(signature).getResultCode());
        Intent result = shadowOf(signature).getResultIntent();
        String path = result.getStringExtra("filepath");
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The pad's middle lies on the stroke and must be black. A point two pixels from the top
        // lies off it and must be white. Together they show the PNG holds the drawn pad rather
        // than an empty bitmap.
        assertEquals(Color.BLACK, saved.getPixel(pad.getWidth() / 2, y));
        assertEquals(Color.WHITE, saved.getPixel(pad.getWidth() / 2, 2));

        // Hands the pad's result back with the original request intent, so the delivery screen's
        // onActivityResult sees the same request.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        return path;
    }

    @Test
    public void looksUpATypedOrderCode() {
        ScanProductDownFromCarActivity activity = open();
        // Typed in lower case, while the loading screen lists the order as ORD-1001, and the
        // lookup still fills the fields.
        lookUp(activity, "ord-1001");
        assertEquals("Rita Receiver", text(activity, R.id.editTextRecvName));
        assertEquals("555-0101", text(activity, R.id.editTextRecvPhone));
        assertEquals("1 Main Street Northshire", text(activity, R.id.editTextRecvAddress));
        assertEquals("Shop One", text(activity, R.id.editTextSendName));
        // The header row comes first, then one row per product. The total 19.75 is 12.50 plus
        // 7.25.
        assertEquals(Arrays.asList(activity.getString(R.string.product_code_col) + " " + activity.getString(R.string.product_price_col),
                "P-100 12.50", "P-200 7.25"), table(activity));
        assertEquals("19.75", text(activity, R.id.editTextTotalPrice));
    }

    @Test
    public void looksUpAScannedOrderCode() {
        ScanProductDownFromCarActivity activity = open();
        click(activity, R.id.scan_btn);
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The scanner's answer carries the code under Intents.Scan.RESULT. The screen copies it
        // into the code field and looks it up, and idle delivers the lookup result.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "ord-1002"));
        idle();
        assertEquals("ord-1002", text(activity, R.id.editTextOrderCode));
        assertEquals("Sam Someone", text(activity, R.id.editTextRecvName));
        assertEquals("4.00", text(activity, R.id.editTextTotalPrice));
    }

    @Test
    public void looksUpACodeScannedWhileTheScreenWasRecreated() {
        ActivityController<ScanProductDownFromCarActivity> screen = Robolectric.buildActivity(ScanProductDownFromCarActivity.class).setup();
        click(screen.get(), R.id.scan_btn);
        Intent scan = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        // recreate() replaces the activity as on a configuration change. The scan answer reaches
        // only the new instance, which must still look the code up.
        Activity activity = screen.recreate().get();
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "ord-1002"));
        idle();
        assertEquals("Sam Someone", text(activity, R.id.editTextRecvName));
    }

    @Test
    public void unknownBlankOrUnansweredLookUpSaysSoAndUnknownClearsTheScreen() {
        ScanProductDownFromCarActivity activity = open();
        // A successful lookup and a signature come first, so the unknown code can be shown to wipe
        // both.
        lookUp(activity, "ORD-1001");
        sign(activity);
        lookUp(activity, "ORD-9999");
        assertEquals(activity.getString(R.string.order_not_in_database), ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{R.id.editTextRecvName, R.id.editTextRecvPhone, R.id.editTextRecvAddress,
                R.id.editTextSendName, R.id.editTextTotalPrice}) {
            assertEquals("", text(activity, id));
        }
        assertEquals(1, table(activity).size());
        // An empty tag means no signature file is held, and the hint over the pad shows again.
        assertEquals("", activity.findViewById(R.id.imageViewSignature).getTag());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewPadHint).getVisibility());

        // A whitespace-only code counts as no code and gets the incomplete-order message.
        lookUp(activity, "  ");
        assertEquals(activity.getString(R.string.order_not_complete), ShadowToast.getTextOfLatestToast());

        // With the backend stopped, the lookup fails with the data parsing error rather than the
        // unknown-order message.
        backend.stop();
        lookUp(activity, "ORD-1001");
        assertEquals(activity.getString(R.string.error_data_parsing_str), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signatureIsShownAndKeptForSaving() {
        ScanProductDownFromCarActivity activity = open();
        lookUp(activity, "ORD-1001");
        String path = sign(activity);
        assertTrue(new File(path).isFile());
        // The image view's tag holds the signature file's path, and the hint over the pad is
        // hidden once a signature is shown.
        assertEquals(path, activity.findViewById(R.id.imageViewSignature).getTag());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.textViewPadHint).getVisibility());
    }

    @Test
    public void savesTheReceivedDeliveryWithSignatureAndRemark() {
        ScanProductDownFromCarActivity activity = open();
        lookUp(activity, "ORD-1001");
        String path = sign(activity);
        ((RadioGroup) activity.findViewById(R.id.statusRadioGroup)).check(R.id.radioButtonRecv);
        type(activity, R.id.editTextRemark, "left at the door");
        click(activity, R.id.save_btn);
        assertEquals(activity.getString(R.string.update_ok), ShadowToast.getTextOfLatestToast());
        // ORD-1001 covers product orders 101 and 102, and save updates each with the same status,
        // remark and signature. The stored image size must equal the PNG file's length, so the
        // whole file was uploaded.
        for (int productOrderId : new int[]{101, 102}) {
            JsonObject order = backendOrder(productOrderId);
            assertEquals(4, order.get("product_order_status").getAsInt());
            assertEquals("left at the door", order.get("receiver_remark").getAsString());
            assertEquals(new File(path).length(), order.get("receiver_image_bytes").getAsLong());
        }
    }

    @Test
    public void saveMapsTheStatusAndNeedsAnOrderAndForReceivedASignature() {
        ScanProductDownFromCarActivity activity = open();
        // Saving before any order is looked up is refused with the incomplete-order message.
        click(activity, R.id.save_btn);
        assertEquals(activity.getString(R.string.order_not_complete), ShadowToast.getTextOfLatestToast());

        lookUp(activity, "ORD-1002");
        RadioGroup status = activity.findViewById(R.id.statusRadioGroup);
        status.check(R.id.radioButtonRecv);
        click(activity, R.id.save_btn);
        // Received without a signature is refused, and order 103 keeps its status 2.
        assertEquals(activity.getString(R.string.signature_not_complete), ShadowToast.getTextOfLatestToast());
        assertEquals(2, backendOrder(103).get("product_order_status").getAsInt());

        // without a signature: no image is sent
        int[][] choices = {{R.id.radioButtonNoRecv, 6}, {R.id.radioButtonOther, 7}, {View.NO_ID, 2}};
        for (int[] choice : choices) {
            status.check(choice[0]);
            click(activity, R.id.save_btn);
            assertEquals(activity.getString(R.string.update_ok), ShadowToast.getTextOfLatestToast());
            assertEquals(choice[1], backendOrder(103).get("product_order_status").getAsInt());
            // A stored image size of 0 shows that no image reached the backend.
            assertEquals(0, backendOrder(103).get("receiver_image_bytes").getAsInt());
        }

        // A failed save reports the update error, not the parsing error of a failed lookup.
        backend.stop();
        click(activity, R.id.save_btn);
        assertEquals(activity.getString(R.string.error_update_data), ShadowToast.getTextOfLatestToast());
    }
}
