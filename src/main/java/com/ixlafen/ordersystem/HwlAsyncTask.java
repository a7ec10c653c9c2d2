/*
 * Runs one HwlRestApi call off the UI thread and passes its result back to the calling activity. A
 * caller creates the task with its activity, calls one prepare method to choose the request and
 * the dialog message, then calls execute with that request's string arguments. onPreExecute shows
 * the loading dialog and doInBackground dispatches on the chosen type. onPostExecute dismisses the
 * dialog and casts the context to the activity that type expects. A null or blank result shows an
 * error toast; otherwise the raw string is handed on.
 */
package com.ixlafen.ordersystem;

import android.content.Context;
import android.os.AsyncTask;

public class HwlAsyncTask extends AsyncTask<String, Integer, String> {

    /**
     * Selects which request doInBackground and onPostExecute dispatch to; there is one value per
     * prepare method.
     */
    private enum taskType {
        taskType_getTripInfoList,
        taskType_getOrderInfoListByTripInfo,
        taskType_updateProductOrderTransporationStatus,
        taskType_getProductOrderListByOrderCode,
        taskType_updateReceiverData,
        taskType_login
    }

    /**
     * Must be the activity that matches the chosen type, because the post-execute handlers cast it
     * to ScanProductUpToCarActivity, ScanProductDownFromCarActivity or LoginActivity.
     */
    private Context m_context;
    /**
     * Null until a prepare method runs; with no type set, doInBackground returns an empty string
     * and onPostExecute calls no handler.
     */
    private taskType m_taskType;
    private LoadingDialog m_loadingDialog;

    HwlAsyncTask(Context context) {
        m_context = context;

        // The dialog keeps a reference to this task so that cancelling the dialog also cancels the
        // task.
        m_loadingDialog = new LoadingDialog(m_context, this);
        m_loadingDialog.setTitle(m_context.getString(R.string.app_name));
    }

    /**
     * Each prepare method overwrites both the type and the dialog message, so only the last call
     * before execute counts.
     */
    public void prepareGetTripInfoList() {
        m_taskType = taskType.taskType_getTripInfoList;
        m_loadingDialog.setMessage(m_context.getString(R.string.wait_get_trip_info));
    }

    public void prepareGetOrderInfoListByTripInfo() {
        m_taskType = taskType.taskType_getOrderInfoListByTripInfo;
        m_loadingDialog.setMessage(m_context.getString(R.string.wait_get_product_order_info_list));
    }

    public void prepareUpdateProductOrderTransporationStatus() {
        m_taskType = taskType.taskType_updateProductOrderTransporationStatus;
        m_loadingDialog.setMessage(m_context.getString(R.string.wait_update_transporation_status));
    }

    public void prepareGetProductOrderListByOrderCode() {
        m_taskType = taskType.taskType_getProductOrderListByOrderCode;
        m_loadingDialog.setMessage(m_context.getString(R.string.wait_get_product_order));
    }

    public void prepareUpdateReceiverData() {
        m_taskType = taskType.taskType_updateReceiverData;
        m_loadingDialog.setMessage(m_context.getString(R.string.wait_update_receiver_data));
    }

    public void prepareLogin() {
        m_taskType = taskType.taskType_login;
        m_loadingDialog.setMessage(m_context.getString(R.string.wait_login));
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground starts, so the dialog is visible for the
        // whole request.
        m_loadingDialog.show();
    }

    @Override
    protected String doInBackground(String... inputParams) {
        // Stays empty when no type matches, and the handlers treat an empty result as a failed
        // request.
        String result = "";

        //if fetch trip info list
        if (m_taskType == taskType.taskType_getTripInfoList) {
            result = doInBackgroundGetTripInfoList();
        }
        else if(m_taskType == taskType.taskType_getOrderInfoListByTripInfo) {
            // Expects a trip id, then a hub id.
            result = doInBackgroundGetOrderInfoListByTripInfo(inputParams[0], inputParams[1]);
        }
        else if(m_taskType == taskType.taskType_updateProductOrderTransporationStatus) {
            // The single argument is the request body, sent unchanged in the PUT.
            result = doInBackgroundUpdateProductOrderTransporationStatus(inputParams[0]);
        }
        else if(m_taskType == taskType.taskType_getProductOrderListByOrderCode) {
            result = doInBackgroundGetProductOrderListByOrderCode(inputParams[0]);
        }
        else if(m_taskType == taskType.taskType_updateReceiverData) {
            // Argument order: order id, photo file path, transporation status id, remark.
            result = doInBackgroundUpdateReceiverData(inputParams[0], inputParams[1], inputParams[2], inputParams[3]);
        }
        else if(m_taskType == taskType.taskType_login) {
            // Username first, then password.
            result = doInBackgroundLogin(inputParams[0], inputParams[1]);
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // The dialog is closed before any result handling, whichever branch runs next.
        m_loadingDialog.dismiss();

        if (m_taskType == taskType.taskType_getTripInfoList) {
            onPostExecuteGetTripInfoList(result);
        }
        else if (m_taskType == taskType.taskType_getOrderInfoListByTripInfo) {
            onPostExecuteGetOrderInfoListByTripInfo(result);
        }
        else if(m_taskType == taskType.taskType_updateProductOrderTransporationStatus) {
            onPostExecuteUpdateProductOrderTransporationStatus(result);
        }
        else if(m_taskType == taskType.taskType_getProductOrderListByOrderCode) {
            onPostExecuteGetProductOrderListByOrderCode(result);
        }
        else if(m_taskType == taskType.taskType_updateReceiverData) {
            onPostExecuteUpdateReceiverData(result);
        }
        else if(m_taskType == taskType.taskType_login) {
            onPostExecuteLogin(result);
        }
    }

    /**
     * Get trip info list
     */
    private String doInBackgroundGetTripInfoList() {
        String result = HwlRestApi.getTripInfoList();
        return result;
    }


    /**
     * According to trip Info, get related order list
     */
    private String doInBackgroundGetOrderInfoListByTripInfo(String tripIdStr, String hubStr) {
        String result = HwlRestApi.getGetOrderInfoListByTripInfo(tripIdStr, hubStr);
        return result;
    }

    /**
     * According to Id to send to server for update
     */
    private String doInBackgroundUpdateProductOrderTransporationStatus(String postBody) {
        String result = HwlRestApi.updateProductOrderTransporationStatus(postBody);
        return result;
    }

    /**
     * According to orderCode to get all the product order, delivered product come from the order
     */
    private String doInBackgroundGetProductOrderListByOrderCode(String orderCodeStr) {
        String result = HwlRestApi.getProductOrderListByOrderCode(orderCodeStr);
        return result;
    }

    /**
     * Update receiver data and also upload photo
     */
    private String doInBackgroundUpdateReceiverData(String orderIdStr,
                                                    String filepath,
                                                    String transporationStatusId,
                                                    String remark) {
        String result = HwlRestApi.updateReceiverData(orderIdStr, filepath, transporationStatusId, remark);
        return result;
    }

    /**
     * log in
     */
    private String doInBackgroundLogin(String username, String password) {
        String result = HwlRestApi.login(username, password);
        return result;
    }


    /**
     * After server return data, pack into data and send to UI to process the data including UI re layout
     */
    private void onPostExecuteGetTripInfoList(String result) {
        // Whitespace-only responses also count as failure, because the check trims before testing
        // for emptiness. HwlRestApi returns an empty string for a non-200 reply and null once its
        // retries fail.
        if (result == null || result.trim().isEmpty()) {
            ((ScanProductUpToCarActivity) m_context).cannotParseDataToast();
            return;
        }

        ((ScanProductUpToCarActivity) m_context).updateTripInfoList(result);
    }

    /**
     * After server return data, pack into data and send to UI to process the data including UI re layout
     */
    private void onPostExecuteGetOrderInfoListByTripInfo(String result) {
        // Same check as above; the raw response string goes to the activity unparsed.
        if (result == null || result.trim().isEmpty()) {
            ((ScanProductUpToCarActivity) m_context).cannotParseDataToast();
            return;
        }

        ((ScanProductUpToCarActivity) m_context).updateProductOrderlist(result);
    }

    /**
     * Update ok
     */
    private void onPostExecuteUpdateProductOrderTransporationStatus(String result) {
        // Any non-blank response counts as success; its content is not inspected.
        if (result == null || result.trim().isEmpty()) {
            ((ScanProductUpToCarActivity) m_context).cannotUpdateDataToast();
            return;
        }

        ((ScanProductUpToCarActivity) m_context).updateOkToast();
    }

    /**
     * Update ok
     */
    private void onPostExecuteUpdateReceiverData(String result) {
        if (result == null || result.trim().isEmpty()) {
            ((ScanProductDownFromCarActivity) m_context).cannotUpdateDataToast();
            return;
        }

        ((ScanProductDownFromCarActivity) m_context).updateOkToast();
    }

    /**
     * After server return data, pack into data and send to UI to process the data including UI re layout
     */
    private void onPostExecuteGetProductOrderListByOrderCode(String result) {
        if (result == null || result.trim().isEmpty()) {
            ((ScanProductDownFromCarActivity) m_context).cannotParseDataToast();
            return;
        }

        ((ScanProductDownFromCarActivity) m_context).updateProductOrder(result);
    }

    /**
     * After server return data, pack into data and send to UI to process the data including UI re layout
     */
    private void onPostExecuteLogin(String result) {
        // On success the raw JSON string goes to LoginActivity, which parses it.
        if (result == null || result.trim().isEmpty()) {
            ((LoginActivity) m_context).cannotLogin();
            return;
        }

        ((LoginActivity) m_context).handleLoginSuccess(result);
    }
}
