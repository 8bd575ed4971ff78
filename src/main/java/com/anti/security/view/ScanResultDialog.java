/*
 * Builds a confirmation dialog for one result row, picked by the type passed in. Type 11 shows the
 * junk size formatted from ScanManager, and any other type shows the clipboard text as it stands.
 * Clean runs the matching ScanManager clean, then tells the optional listener. Cancel only closes
 * the dialog.
 */
package com.anti.security.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.anti.security.mgr.ScanManager;
import com.ralrobex.antivirus.security.R;

import app.homecard.ScanUtils;

/**
 * Shows what the result page's junk or clipboard row will clean; Clean cleans it.
 */
public class ScanResultDialog extends AlertDialog {
    /** The type of the junk row; any other type is the clipboard row. */
    private static final int JUNK = 11;
    /**
     * Optional, and may be set at any time before Clean is tapped; when it is null, cleaning still
     * happens and nobody is told.
     */
    private ProcessData processDataListener;

    public interface ProcessData {
        void dataCleaned();
    }

    /**
     * The ScanManager is held in a final local because the Clean listener below reads it after the
     * constructor returns.
     */
    public ScanResultDialog(Context context, final int type) {
        super(context);
        final ScanManager scanManager = ScanManager.getInstance();
        setTitle(type == JUNK ? R.string.row_garbage : R.string.row_clipboard);
        // For junk the size goes through ScanUtils.formatSize into the dialog_junk text; for the
        // clipboard the message is the raw clipboard data.
        setMessage(type == JUNK ? context.getString(R.string.dialog_junk, ScanUtils.formatSize(scanManager.getGarbageSize()))
                : scanManager.getClipboardData());
        // A null listener still gives a button, and AlertDialog closes itself after any button
        // tap, so Cancel just closes.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.btn_cancel), (OnClickListener) null);
        setButton(BUTTON_POSITIVE, context.getString(R.string.btn_clean), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The same type test as the title and message, so Clean always cleans what the
                // dialog showed.
                if (type == JUNK) {
                    scanManager.cleanGarbage();
                } else {
                    scanManager.cleanClipboard();
                }
                // The listener runs after the clean call returns, so it can re-read the
                // ScanManager figures.
                if (processDataListener != null) {
                    processDataListener.dataCleaned();
                }
            }
        });
    }

    public void setProcessDataListener(ProcessData listener) {
        processDataListener = listener;
    }
}
