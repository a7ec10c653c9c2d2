/*
 * Progress dialog bound to one HwlAsyncTask: cancelling the dialog cancels that task, interrupting
 * its thread, and then closes the dialog.
 */
package com.ixlafen.ordersystem;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {

    private HwlAsyncTask m_task;

    public  LoadingDialog(Context context, HwlAsyncTask task) {
        super(context);
        m_task = task;
    }

    @Override
    public void cancel() {
        m_task.cancel(true);
        super.cancel();
    }
}
