/*
 * All the work happens in the constructor: it builds and shows the dialog at once and keeps no
 * reference, so the object has no further use.
 */
package com.fentalia.emilk.churnmilkmachine.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fentalia.emilk.churnmilkmachine.ui.listener.AlertDialogListener;

/** A list of choices in a dialog; the listener gets the position chosen. */
public class AlertDialogUtil {
    public AlertDialogUtil(Context context, String[] items, final AlertDialogListener listener) {
        new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index into items, and the dialog closes after the click.
                listener.onClickListener(which);
            }
        }).show();
    }
}
