/*
 * Builds a one-button AlertDialog in onCreateDialog, so the dialog is made again from the
 * arguments whenever the fragment recreates it.
 */
package com.sollalor.lawyerliving.business.live.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Shows the argument "errorMsg"; confirming closes the live screen.
 */
public class ErrorDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The fragment must be given an arguments bundle before it is shown, because the message
        // is read from it each time the dialog is created.
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getString("errorMsg"))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getActivity().finish();
                    }
                })
                .create();
    }
}
