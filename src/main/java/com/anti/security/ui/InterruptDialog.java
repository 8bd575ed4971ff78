/*
 * Shows a dialog with no title, built from the dialog_interrupt layout, and passes clicks on its
 * two buttons to a listener that the caller sets through a chainable setter. When no listener is
 * set, a click only closes the dialog.
 */
package com.anti.security.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ralrobex.antivirus.security.R;

/**
 * Asks whether to stop the running scan: Continue keeps scanning, Stop ends it.
 */
public class InterruptDialog extends Dialog implements View.OnClickListener {
    /**
     * Stays null until setInterruptClickListener is called, and onClick checks for that.
     */
    private InterruptClickInterface listener;

    /** What the dialog's buttons do; each closes the dialog first. */
    public interface InterruptClickInterface {
        void cancel();

        void onContinue();
    }

    public InterruptDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the window's features are fixed once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_interrupt);
        findViewById(R.id.btn_continue).setOnClickListener(this);
        findViewById(R.id.btn_stop).setOnClickListener(this);
    }

    /**
     * Returns this so it can be chained, as in new
     * InterruptDialog(context).setInterruptClickListener(l).show().
     */
    public InterruptDialog setInterruptClickListener(InterruptClickInterface listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Dismisses before the callback, so the dialog closes even when no listener is set.
        dismiss();
        if (listener == null) {
            return;
        }
        // Only the stop button maps to cancel, and any other clicked view, here the continue
        // button, goes to onContinue.
        if (v.getId() == R.id.btn_stop) {
            listener.cancel();
        } else {
            listener.onContinue();
        }
    }
}
