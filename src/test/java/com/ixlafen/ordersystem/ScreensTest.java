package com.ixlafen.ordersystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each screen opens with its resources, and shows what its code fills in on opening. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void loginScreenOpens() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.btn_login));
    }

    @Test
    public void menuShowsThreeEntriesWithIcons() {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_menu);
        assertEquals(3, list.getChildCount());
        String[] names = {activity.getString(R.string.save_pd_up), activity.getString(R.string.save_pd_down),
                activity.getString(R.string.logout)};
        int[] icons = {R.drawable.icon_pickup_512, R.drawable.icon_sign_512, R.drawable.icon_logout_512};
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.list_menu_card)).getText().toString());
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.card_image)).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void deliveryScreenShowsTableHeader() {
        ScanProductDownFromCarActivity activity = Robolectric.buildActivity(ScanProductDownFromCarActivity.class).setup().get();
        ViewGroup header = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tableView)).getChildAt(0);
        assertEquals(activity.getString(R.string.product_code_col), ((TextView) header.getChildAt(0)).getText().toString());
        assertEquals(activity.getString(R.string.product_price_col), ((TextView) header.getChildAt(1)).getText().toString());
    }

    @Test
    public void loadingScreenOpens() {
        ScanProductUpToCarActivity activity = Robolectric.buildActivity(ScanProductUpToCarActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.order_recycler_view) instanceof RecyclerView);
    }

    @Test
    public void signatureScreenOpens() {
        SignatureActivity activity = Robolectric.buildActivity(SignatureActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.signature_pad));
    }
}
