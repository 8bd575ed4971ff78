package com.ralrobex.antivirus.security.act;

import android.os.Bundle;

import com.ralrobex.antivirus.security.R;

import app.homecard.BaseCompatActivity;

/**
 * Process monitor: a plain screen with its title; the feature itself is not in this code.
 */
public class ProcessInfoActivity extends BaseCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlainScreen(R.string.process_monitor);
    }
}
