/*
 * Lists ScanManager's privacy findings, with one uninstall button per app. Each button starts the
 * system uninstall screen for that package. When the screen returns, apps that are no longer
 * installed are removed from the shared list and the adapter is refreshed. Done calls cleanPrivacy
 * and finishes with result code 55.
 */
package com.ralrobex.antivirus.security.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.anti.security.mgr.ScanManager;
import com.dr.avl.entity.info.AppInfo;
import com.ralrobex.antivirus.security.R;

import java.util.Iterator;
import java.util.List;

import app.homecard.BaseCompatActivity;
import app.homecard.PackageUtils;

/**
 * The privacy apps that the scan found, each with a button to the system's uninstall screen;
 * Done answers the result page with 55.
 */
public class UninstallAppActivity extends BaseCompatActivity {
    private static final int RESULT_HANDLED = 55;
    /**
     * Request code for the uninstall screen; onActivityResult does not check it.
     */
    private static final int UNINSTALL = 1;
    /** ScanManager's own list, so an uninstalled app leaves the findings too. */
    private List<AppInfo> apps;
    private ArrayAdapter<AppInfo> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showScreen(R.layout.activity_list, R.string.row_privacy);
        ((TextView) findViewById(R.id.tv_detail)).setText(R.string.privacy_apps_detail);
        apps = ScanManager.getInstance().getPrivacyApps();
        // The adapter holds the same list object, so removals in onActivityResult show after
        // notifyDataSetChanged.
        adapter = new ArrayAdapter<AppInfo>(this, R.layout.item_scan_result, R.id.tv_title, apps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // Final so the click listener below uses this row's app, even when the row view is
                // reused for another position.
                final AppInfo app = getItem(position);
                ((TextView) row.findViewById(R.id.tv_title)).setText(app.getAppName());
                ((TextView) row.findViewById(R.id.tv_detail)).setText(app.getPackageName());
                Button uninstall = (Button) row.findViewById(R.id.btn_action);
                uninstall.setText(R.string.btn_uninstall);
                uninstall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DELETE with a package: URI opens the system uninstall screen for
                        // this one package.
                        startActivityForResult(new Intent(Intent.ACTION_DELETE,
                                Uri.parse("package:" + app.getPackageName())), UNINSTALL);
                    }
                });
                return row;
            }
        };
        ((ListView) findViewById(R.id.lv_items)).setAdapter(adapter);
        Button done = (Button) findViewById(R.id.btn_main);
        done.setText(R.string.result_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done always calls cleanPrivacy, whether or not any app was uninstalled.
                ScanManager.getInstance().cleanPrivacy();
                setResult(RESULT_HANDLED);
                finish();
            }
        });
    }

    /** The uninstall screen tells nothing: the apps still installed stay listed. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any request and result code, and each time checks every listed package again.
        super.onActivityResult(requestCode, resultCode, data);
        // The Iterator is needed to remove while looping; removing through the list during a
        // for-each would throw ConcurrentModificationException.
        for (Iterator<AppInfo> it = apps.iterator(); it.hasNext(); ) {
            // Only apps that PackageUtils no longer finds are dropped, so a cancelled uninstall
            // keeps the row.
            if (!PackageUtils.isInstalled(this, it.next().getPackageName())) {
                it.remove();
            }
        }
        // Without this, the list would still show the removed rows.
        adapter.notifyDataSetChanged();
    }
}
