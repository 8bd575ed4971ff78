package com.ralrobex.antivirus.security.act.wifi;

import android.os.Bundle;

import com.ralrobex.antivirus.security.R;

import app.homecard.BaseCompatActivity;

/**
 * Wi-Fi check: a plain screen with its title; the feature itself is not in this code.
 */
public class AllCheckActivity extends BaseCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlainScreen(R.string.wifi_check);
    }
}
