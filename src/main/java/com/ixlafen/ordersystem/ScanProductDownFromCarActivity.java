/*
 * Looks up an order by its code, typed in or read with the ZXing barcode scanner, and shows its
 * sender, receiver, product lines and total. It then saves a receiving status, a signature and a
 * remark for that order. Both kinds of lookup run HwlAsyncTask with the upper-cased code, while
 * updateProductOrder turns a JSON array into m_ProductOrderInfoList and refreshes the form. The
 * save button reads that list, so saving needs a lookup that found rows. The signature comes back
 * from SignatureActivity as a file path kept in m_image's tag, which the save step both checks and
 * sends.
 */
package com.ixlafen.ordersystem;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.model.TableColumnWeightModel;
import de.codecrafters.tableview.toolkit.SimpleTableDataAdapter;
import de.codecrafters.tableview.toolkit.SimpleTableHeaderAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ScanProductDownFromCarActivity extends HwlBaseActivity {

    /**
     * Filled only by updateProductOrder. Save sends the order info id of the first element, so all
     * lines are treated as one order.
     */
    private List<ProductOrderInfo> m_ProductOrderInfoList;
    TableView m_table;
    SimpleTableDataAdapter m_tableAdapter;
    private ImageView m_image;
    private TextView m_pad_hint;
    private EditText m_remark;
    /**
     * Request code for SignatureActivity. onActivityResult tests IntentIntegrator.REQUEST_CODE
     * first, so this value must differ from that code.
     */
    private static final int SIGNATURE_PAD = 1;
    /**
     * Created on each scan tap; onActivityResult creates one itself when this is still null.
     */
    private IntentIntegrator integrator;
    private ImageButton m_scan_btn;
    private ImageButton m_search_button;
    private Button m_save_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_product_down_from_car);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        m_ProductOrderInfoList = new ArrayList<>();

        m_scan_btn = (ImageButton) findViewById(R.id.scan_btn);
        // The anonymous listeners below need the activity, and this inside them refers to the
        // listener, so the activity is captured here.
        Activity activity = this;
        m_scan_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                integrator = new IntentIntegrator(activity);

                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                integrator.setPrompt("Waiting");
                integrator.setCameraId(0);
                integrator.setBeepEnabled(true);
                integrator.setBarcodeImageEnabled(true);
                // The scan result comes back through onActivityResult under
                // IntentIntegrator.REQUEST_CODE.
                integrator.initiateScan();

            }
        });

        m_search_button = (ImageButton) findViewById(R.id.order_search);
        m_search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText etOrderCode = (EditText)findViewById(R.id.editTextOrderCode);
                String orderCode = etOrderCode.getText().toString();

                // A blank or whitespace-only code shows a toast and starts no lookup.
                if(orderCode.trim().isEmpty() || orderCode == null) {
                    generalToast(getString(R.string.order_not_complete));
                } else {
                    HwlAsyncTask asyncTask = new HwlAsyncTask(activity);
                    asyncTask.prepareGetProductOrderListByOrderCode();
                    // Upper-casing makes a typed ab12 and AB12 look up the same code; the task is
                    // prepared for the product order query before it runs.
                    asyncTask.execute(orderCode.toUpperCase());
                }
            }
        });

        m_remark = (EditText)findViewById(R.id.editTextRemark);

        m_save_btn = (Button)findViewById(R.id.save_btn);
        m_save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty list means no lookup has found rows yet, so there is nothing to save.
                if (m_ProductOrderInfoList.size() > 0) {
                    RadioGroup rg = (RadioGroup)findViewById(R.id.statusRadioGroup);
                    int selectedId = rg.getCheckedRadioButtonId();

                    // find which radioButton is checked by id
                    String statusRecvText = "2";

                    // If no radio button, or one not listed here, is checked, the status stays
                    // "2"; the three buttons give "6", "7" and "4".
                    if(selectedId == R.id.radioButtonNoRecv) {
                        statusRecvText = "6";
                    } else if(selectedId == R.id.radioButtonOther) {
                        statusRecvText = "7";
                    }
                    else if(selectedId == R.id.radioButtonRecv) {
                        statusRecvText = "4";
                    }

                    // Only status "4" requires a signature. The tag holds the signature file path,
                    // or "" after a lookup that found nothing, and other statuses are sent with
                    // whatever the tag holds.
                    if(statusRecvText.equals("4") && m_image.getTag().toString().isEmpty()) {
                        generalToast(getString(R.string.signature_not_complete));
                    } else {
                        HwlAsyncTask asyncTask = new HwlAsyncTask(activity);
                        asyncTask.prepareUpdateReceiverData();
                        // Arguments are passed as order info id, signature path, status and then
                        // remark text.
                        asyncTask.execute(m_ProductOrderInfoList.get(0).getOrderInfoId(),
                                m_image.getTag().toString(),
                                statusRecvText, // status
                                m_remark.getText().toString());
                    }

                } else {
                    generalToast(getString(R.string.order_not_complete));
                }
            }
        });

        m_table = (TableView) findViewById(R.id.tableView);

        SimpleTableHeaderAdapter simpleTableHeaderAdapter = new SimpleTableHeaderAdapter(this,
                new int[]{R.string.product_code_col, R.string.product_price_col});
        m_table.setHeaderAdapter(simpleTableHeaderAdapter);

        //prepare the table data
        String[][] dataToShow = new String[0][];
        // Starts empty; updateProductOrder later changes this adapter's own data list rather than
        // replacing the adapter.
        m_tableAdapter = new SimpleTableDataAdapter(this, dataToShow);
        m_table.setDataAdapter(m_tableAdapter);

        TableColumnWeightModel columnModel = new TableColumnWeightModel(2);
        // Weights 3 and 2 give the code column three fifths of the table width and the price
        // column two fifths.
        columnModel.setColumnWeight(0, 3);
        columnModel.setColumnWeight(1, 2);
        m_table.setColumnModel(columnModel);

        m_image = (ImageView) findViewById(R.id.imageViewSignature);
        m_image.setClickable(true);
        m_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SignatureActivity.class);
                // The result returns to onActivityResult under SIGNATURE_PAD.
                activity.startActivityForResult(intent, SIGNATURE_PAD);
            }
        });

        m_pad_hint = (TextView) findViewById(R.id.textViewPadHint);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Scanner results are handled first. Any other request code is checked against
        // SIGNATURE_PAD, and anything else goes to the superclass.
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null) {
                // A screen recreated while the scanner was open has no integrator yet.
                if (integrator == null) {
                    integrator = new IntentIntegrator(this);
                }
                // A cancelled scan gives null contents and leaves the form untouched.
                if (result.getContents() == null) {
                    integrator.setPrompt("Error");
                } else {
                    integrator.setPrompt(result.getContents());


                    String orderCode = result.getContents();
                    EditText orderText = (EditText) findViewById(R.id.editTextOrderCode);
                    // The scanned code is copied into the order field, so a later search uses it,
                    // and is then looked up the same way the search button does it.
                    orderText.setText(orderCode);

                    HwlAsyncTask asyncTask = new HwlAsyncTask(this);
                    asyncTask.prepareGetProductOrderListByOrderCode();
                    asyncTask.execute(orderCode.toUpperCase());
                }
            }
        } else{
            if (requestCode == SIGNATURE_PAD) {
                if (resultCode == Activity.RESULT_OK) {

                    // Reads the image path from the "filepath" extra, shows the decoded bitmap and
                    // keeps the path in the tag for saving. The hint over the pad is hidden once a
                    // signature is shown.
                    String filepath = data.getStringExtra("filepath");
                    Bitmap signatureBitmap = BitmapFactory.decodeFile(filepath);

                    // set signature
                    m_image.setImageBitmap(signatureBitmap);
                    m_image.setTag(filepath);
                    m_pad_hint.setVisibility(View.INVISIBLE);
                    m_table.refreshDrawableState();
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Parses result as a JSON array of ProductOrderInfo; the TypeToken gives Gson the full
     * List<ProductOrderInfo> type, which erasure would otherwise hide. It replaces the contents of
     * m_ProductOrderInfoList in place, then fills the form from the first element, or clears the
     * form when the array is empty.
     */
    public void updateProductOrder(String result) {
        Gson gson = new Gson();

        Type listType = new TypeToken<List<ProductOrderInfo>>() {
        }.getType();
        List<ProductOrderInfo> ProductOrderInfoList = gson.fromJson(result, listType);

        m_ProductOrderInfoList.clear();
        m_ProductOrderInfoList.addAll(ProductOrderInfoList);

        if (m_ProductOrderInfoList.size() > 0) {
            String[][] dataToShow = new String[ProductOrderInfoList.size()][3]; // product info
            // set the receiver info
            EditText et = (EditText) findViewById(R.id.editTextRecvName);
            et.setText(ProductOrderInfoList.get(0).getCustDstName());

            et = (EditText) findViewById(R.id.editTextRecvPhone);
            et.setText(ProductOrderInfoList.get(0).getCustDstPhone());

            et = (EditText) findViewById(R.id.editTextRecvAddress);
            // The address field shows the street address, a space, then the prov_dst_name value,
            // so "12 Main St" and "North" become "12 Main St North".
            et.setText(ProductOrderInfoList.get(0).getCustDstAddress() + " " +
                    ProductOrderInfoList.get(0).getProvDstName());

            // set the sender info
            et = (EditText) findViewById(R.id.editTextSendName);
            et.setText(ProductOrderInfoList.get(0).getCustSrcName());

            // Old rows are cleared first, so a second lookup replaces the table instead of
            // appending to it.
            m_tableAdapter.getData().clear();
            m_tableAdapter.notifyDataSetChanged();

            float total_amount = 0;
            for (int idx = 0; idx < ProductOrderInfoList.size(); idx++) {
                ProductOrderInfo productOrder = ProductOrderInfoList.get(idx);
                dataToShow[idx][0] = productOrder.getProductCode();
                // Each amount is formatted with two decimals in the default locale, while the
                // total adds up the raw floats. For example, amounts 12.5 and 3.25 show as 12.50
                // and 3.25 with a total of 15.75.
                dataToShow[idx][1] = String.format("%.2f", productOrder.getAmount());

                total_amount += productOrder.getAmount();

                // Rows are inserted into the adapter's own list at index idx, so table order
                // follows the JSON order.
                m_tableAdapter.getData().add(idx, dataToShow[idx]);
                m_tableAdapter.notifyDataSetChanged();
            }

            et = (EditText) findViewById(R.id.editTextTotalPrice);
            et.setText(String.format("%.2f", total_amount));
        } else {
            // A lookup that finds nothing also resets the signature, so a signature drawn for an
            // earlier order is not carried over to the next one.
            generalToast(getString(R.string.order_not_in_database));

            EditText et;
            et = (EditText) findViewById(R.id.editTextRecvName);
            et.setText("");
            et = (EditText) findViewById(R.id.editTextRecvPhone);
            et.setText("");
            et = (EditText) findViewById(R.id.editTextRecvAddress);
            et.setText("");
            et = (EditText) findViewById(R.id.editTextSendName);
            et.setText("");
            et = (EditText) findViewById(R.id.editTextTotalPrice);
            et.setText("");


            m_tableAdapter.getData().clear();

            m_pad_hint.setVisibility(View.VISIBLE); // show
            m_image.setImageResource(0); // remove picture
            // With an empty tag, a later successful lookup must get a new signature before it can
            // save with status "4".
            m_image.setTag(""); // empty tag

            m_tableAdapter.notifyDataSetChanged();
        }


    }
}
