/*
 * Shows and hides a non-cancelable, indeterminate progress dialog for an Activity context, using
 * the app's loading text when no message is given.
 */
package com.evsaria.app.ui.helpers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.evsaria.app.R;

public class ProgressDialogHelper {
    private Context mContext;
    private ProgressDialog progressDialog;

    public ProgressDialogHelper(Context context) {
        mContext = context;
    }

    public void showProgressDialog(String message) {
        // mContext must be an Activity, because it is cast here; a finishing activity gets no
        // dialog.
        if (!((Activity) mContext).isFinishing()) {
            String progressMsg;
            if (message == null) {
                progressMsg = mContext.getString(R.string.loading);
            } else {
                progressMsg = message;
            }
            try {
                progressDialog = ProgressDialog.show(mContext,"", progressMsg, true);
                progressDialog.setCancelable(false);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void hideProgressDialog() {
        // Only the most recently shown dialog is kept, and hiding before any show does nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
