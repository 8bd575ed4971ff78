/*
 * Lists the search terms that ScanManager found and offers two ways out. Clear asks ScanManager to
 * clean the browser history. Ignore empties ScanManager's own list of findings. Both then finish
 * with result code 44 for the calling page to act on.
 */
package com.ralrobex.antivirus.security.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.anti.security.mgr.ScanManager;
import com.ralrobex.antivirus.security.R;

import java.util.ArrayList;
import java.util.List;

import app.homecard.BaseCompatActivity;

/**
 * The searches that the scan found: ignore them or clear them from the browser; either answers
 * the result page with 44.
 */
public class SearchHistoryActivity extends BaseCompatActivity implements View.OnClickListener {
    private static final int RESULT_HANDLED = 44;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showScreen(R.layout.activity_list, R.string.search_history);
        // The adapter gets a copy, so its data does not depend on the list that Ignore empties.
        List<String> searches = new ArrayList<>(ScanManager.getInstance().getSearchHistory());
        ((TextView) findViewById(R.id.tv_detail)).setText(getString(R.string.row_search_detail, searches.size()));
        ((ListView) findViewById(R.id.lv_items)).setAdapter(
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, searches));
        // The shared list layout's second button is made visible and reused here as Ignore.
        Button ignore = (Button) findViewById(R.id.btn_second);
        ignore.setVisibility(View.VISIBLE);
        ignore.setText(R.string.ignore);
        ignore.setOnClickListener(this);
        Button clear = (Button) findViewById(R.id.btn_main);
        clear.setText(R.string.clear);
        clear.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the two buttons use this listener, so any id other than btn_main is Ignore.
        if (view.getId() == R.id.btn_main) {
            ScanManager.getInstance().cleanSearchHistory();
        } else {
            // Ignoring drops the findings; the browser keeps its searches.
            ScanManager.getInstance().getSearchHistory().clear();
        }
        // Both paths return the same code, so the caller cannot tell Clear from Ignore.
        setResult(RESULT_HANDLED);
        finish();
    }
}
