package com.ralrobex.antivirus.security.v;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The button of a task's screen, with the task's title on it.
 */
public class ProgressButton extends Button {

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBtnTitle(String title) {
        setText(title);
    }
}
