package com.ralrobex.antivirus.security.locker.act;

import android.os.Bundle;

import com.ralrobex.antivirus.security.R;

import app.homecard.BaseCompatActivity;

/**
 * App locker: a plain screen with its title; the feature itself is not in this code.
 */
public class AppLockerActivity extends BaseCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlainScreen(R.string.app_locker);
    }
}
