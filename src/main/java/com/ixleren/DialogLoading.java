package com.ixleren;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner dialog with a message. The dialog made last is kept, so dimissedDialog closes the
 * one shown last.
 */
public class DialogLoading {

    static Dialog dialog;

    public static Dialog getNewIntast(Context context, String message, boolean cancelable) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        dialog = progressDialog;
        return dialog;
    }

    public static void dimissedDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
