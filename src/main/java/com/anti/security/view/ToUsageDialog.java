/*
 * Builds a two-button dialog for the usage row and forwards each tap to a single listener:
 * Continue calls onContinue and Cancel calls onCancel. The dialog only reports the choice; the
 * listener acts on it.
 */
package com.anti.security.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.ralrobex.antivirus.security.R;

/**
 * Asks before the usage access settings open: Continue opens them, Cancel skips the row.
 */
public class ToUsageDialog extends AlertDialog {
    /**
     * Read without a null check by both buttons, so setOnBtnClickListener must be called before
     * the dialog is shown.
     */
    private OnBtnClickListener btnClickListener;

    public interface OnBtnClickListener {
        void onContinue();

        void onCancel();
    }

    public ToUsageDialog(Context context) {
        super(context);
        setTitle(R.string.row_usage);
        setMessage(context.getString(R.string.dialog_usage));
        setButton(BUTTON_NEGATIVE, context.getString(R.string.btn_cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // AlertDialog closes itself after the tap, so the listener does not need to
                // dismiss it.
                btnClickListener.onCancel();
            }
        });
        setButton(BUTTON_POSITIVE, context.getString(R.string.btn_continue), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opening the settings is left to the listener; the dialog itself starts nothing.
                btnClickListener.onContinue();
            }
        });
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        btnClickListener = listener;
    }
}
