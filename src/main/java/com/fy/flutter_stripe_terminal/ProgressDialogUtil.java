/*
 * Wraps a non-cancellable spinner ProgressDialog built from the given context, with message and
 * dismiss calls acting on the most recently shown dialog and doing nothing before the first show.
 */
package com.fy.flutter_stripe_terminal;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogUtil {
    private Context mContext;

    private ProgressDialog mProgressDialog;

    public ProgressDialogUtil(Context context) {
        mContext = context;
    }

    public void showProgressDialog() {

        // Each call builds a new dialog and overwrites the field, so dismiss reaches only the
        // latest one.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();

    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    public void setProgressDialogMessage(String message) {
        if (mProgressDialog != null) {
            mProgressDialog.setMessage(message);
        }
    }


}
