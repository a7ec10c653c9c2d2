/*
 * Screen for loading product orders onto a vehicle. It fetches the trip list into a spinner, loads
 * the orders for the chosen trip into a card list, and lets the user scan item barcodes to mark
 * matching orders as selected. Requests run through HwlAsyncTask, and updateTripInfoList and
 * updateProductOrderlist take JSON strings and refresh the spinner and the cards. The one
 * m_ProductOrderInfoList is shared by the card adapter, the barcode matcher and the save button,
 * so it is changed in place and the adapter is notified afterwards. Scanning repeats: each result
 * relaunches the scanner until the user backs out.
 */
package com.ixlafen.ordersystem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ScanProductUpToCarActivity extends HwlBaseActivity {
    /**
     * Built on each press of the scan button and reused by onActivityResult to relaunch the
     * scanner with a new prompt.
     */
    private IntentIntegrator integrator;
    private Button scan_btn;
    private Button m_save_btn;
    private ImageButton sync_btn;
    private Spinner m_spinTripinfo;
    private RecyclerView m_RecyclerView;
    private RecyclerView.Adapter m_Adapter;
    private RecyclerView.LayoutManager m_LayoutManager;
    /**
     * Null until updateTripInfoList runs; its order matches the spinner entries, so a spinner
     * position indexes it directly.
     */
    private List<TripInfo> m_tripInfoList;
    /**
     * Created once here and never reassigned; the card adapter, the barcode matcher and the save
     * button all work on this same list.
     */
    private List<ProductOrderInfo> m_ProductOrderInfoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_product_up_to_car);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        scan_btn = (Button) findViewById(R.id.scan_btn);

        final Activity activity = this;
        scan_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                integrator = new IntentIntegrator(activity);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                integrator.setPrompt("Waiting");
                integrator.setCameraId(0);
                integrator.setBeepEnabled(true);
                integrator.setBarcodeImageEnabled(true);
                integrator.initiateScan();
            }
        });

        m_ProductOrderInfoList = new ArrayList<>();
        m_save_btn = (Button) findViewById(R.id.save_btn);
        m_save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent when no orders are loaded; otherwise the whole list is sent, not
                // only the scanned items.
                if (m_ProductOrderInfoList.size() > 0) {
                    Gson gson = new Gson();
                    // A TypeToken keeps the element type that a plain List class would lose, so
                    // Gson treats each item as a ProductOrderInfo.
                    Type type = new TypeToken<List<ProductOrderInfo>>() {
                    }.getType();
                    String selectProductOrderListJson = gson.toJson(m_ProductOrderInfoList, type);
                    HwlAsyncTask asyncTask = new HwlAsyncTask(activity);
                    asyncTask.prepareUpdateProductOrderTransporationStatus();
                    asyncTask.execute(selectProductOrderListJson);
                }
            }
        });

        sync_btn = (ImageButton) findViewById(R.id.trip_sync);
        sync_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old trip's orders are cleared before the trip list is refetched, so no stale
                // cards remain and save cannot send them.
                m_ProductOrderInfoList.clear();
                m_Adapter.notifyDataSetChanged();
                HwlAsyncTask asyncTask = new HwlAsyncTask(activity);
                asyncTask.prepareGetTripInfoList();
                asyncTask.execute();
            }
        });
        m_RecyclerView = (RecyclerView) findViewById(R.id.order_recycler_view);
        m_RecyclerView.setHasFixedSize(true);
        m_RecyclerView.setLayoutManager(new LinearLayoutManager(this));
        m_Adapter = new CardViewDataAdapter(m_ProductOrderInfoList, this);
        m_RecyclerView.setAdapter(m_Adapter);

        m_spinTripinfo = (Spinner) findViewById(R.id.spinnerTripInfo);
        m_spinTripinfo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // With an ArrayAdapter the item id equals the position, so id indexes
                // m_tripInfoList; for example, picking the third entry reads element 2 and
                // requests that trip's orders for its hub.
                int tripInfoId = m_tripInfoList.get((int) id).getId();
                int hub = m_tripInfoList.get((int) id).getHub();
                HwlAsyncTask asyncTask = new HwlAsyncTask(activity);
                asyncTask.prepareGetOrderInfoListByTripInfo();
                asyncTask.execute(Integer.toString(tripInfoId), Integer.toString(hub));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // Initial trip load; the spinner stays empty until updateTripInfoList is called.
        HwlAsyncTask asyncTask = new HwlAsyncTask(this);
        asyncTask.prepareGetTripInfoList();
        asyncTask.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that are not from the scanner, and those go
        // to the superclass below.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // A screen recreated while the scanner was open has no integrator yet.
            if (integrator == null) {
                integrator = new IntentIntegrator(this);
            }

            // Null contents mean the user left the scanner without reading a code.
            if (result.getContents() != null) {
                boolean found = false;
                String product_order_per_item_code = result.getContents();
                for (int i = 0; i < m_ProductOrderInfoList.size(); i++) {
                    // Only the first order with this item code is marked; a code that matches none
                    // leaves the list unchanged.
                    if (m_ProductOrderInfoList.get(i).getProductOrderPerItemCode().equals(product_order_per_item_code)) {
                        m_ProductOrderInfoList.get(i).setSelected(true);
                        found = true;
                        break;
                    }
                }
                if (found) {
                    integrator.setPrompt(result.getContents() + " " + getString(R.string.barcode_found));
                } else {
                    integrator.setPrompt(result.getContents() + " " + getString(R.string.barcode_notfound));
                }
                // Relaunching here keeps scanning continuous, with the last code and whether it
                // matched shown as the prompt.
                integrator.initiateScan();
            } else {
                integrator.setPrompt("Error");
                // Cards are refreshed only once scanning ends, so all the selections made during
                // the session appear together.
                m_Adapter.notifyDataSetChanged();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void updateTripInfoList(String result) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<TripInfo>>() {
        }.getType();
        // Each spinner label below joins the departure time, the trip-number text, the name and
        // the licence plate.
        m_tripInfoList = gson.fromJson(result, type);
        List<String> spinTripInfoStrList = new ArrayList<String>();
        for (int i = 0; i < m_tripInfoList.size(); i++) {
            spinTripInfoStrList.add(m_tripInfoList.get(i).getDepartureTime() + getString(R.string.trip_number) + " " + m_tripInfoList.get(i).getName() + " " + m_tripInfoList.get(i).getLicensePlate());
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spin_center_vertical, spinTripInfoStrList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_spinTripinfo.setAdapter(dataAdapter);
    }

    public void updateProductOrderlist(String result) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<ProductOrderInfo>>() {
        }.getType();
        List<ProductOrderInfo> ProductOrderInfoList = gson.fromJson(result, type);
        // Replacing the contents keeps the same list object that was handed to the adapter in
        // onCreate, rather than assigning a new list.
        m_ProductOrderInfoList.clear();
        m_ProductOrderInfoList.addAll(ProductOrderInfoList);
        m_Adapter.notifyDataSetChanged();
    }
}
