/*
 * Reads the white-listed package names from ScanManager and turns each into a display name through
 * PackageManager. The result is shown as a plain text list. The screen is read-only: the main
 * button is hidden and the rows have no click handling.
 */
package com.ralrobex.antivirus.security.act;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.anti.security.mgr.ScanManager;
import com.ralrobex.antivirus.security.R;

import java.util.ArrayList;
import java.util.List;

import app.homecard.BaseCompatActivity;

/**
 * The apps the user chose to trust, which later scans skip: by name, or by package once
 * uninstalled.
 */
public class WhiteListActivity extends BaseCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showScreen(R.layout.activity_list, R.string.white_list);
        ((TextView) findViewById(R.id.tv_detail)).setText(R.string.white_list_detail);
        // Hidden because the screen offers no action on the list.
        findViewById(R.id.btn_main).setVisibility(View.GONE);
        PackageManager pm = getPackageManager();
        List<String> names = new ArrayList<>();
        // The order of names follows the order ScanManager returns.
        for (String packageName : ScanManager.getInstance().getWhiteList()) {
            try {
                // Flag 0 asks for the plain ApplicationInfo, which is enough to read the label.
                names.add(String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0))));
            } catch (PackageManager.NameNotFoundException e) {
                // An uninstalled package throws NameNotFoundException, so its row shows the
                // package name in place of the label.
                names.add(packageName);
            }
        }
        ((ListView) findViewById(R.id.lv_items)).setAdapter(
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
