/*
 * Shows the browsing history held by the ScanManager singleton as a vertical list, one row per
 * entry with a fixed icon and the entry's URL. Tapping a row opens that URL through an ACTION_VIEW
 * intent. The ignore and clear buttons pass the choice to ScanManager, then return result code 33
 * and close the page. The adapter reads the activity's historyItems field directly, so loadData
 * must fill it before the list is first laid out.
 */
package com.ralrobex.antivirus.security.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.anti.security.mgr.ScanManager;
import com.ralrobex.antivirus.security.R;

import java.util.ArrayList;
import java.util.List;

import app.homecard.BaseCompatActivity;
import app.homecard.HistoryItem;
import app.homecard.ListItemAnimator;

public class BrowsingHistoryActivity extends BaseCompatActivity implements View.OnClickListener {
    /**
     * Starts as an empty list and is replaced in loadData by the list ScanManager returns. The
     * adapter reads this field on every bind and count, so the rows show whatever list it holds.
     */
    private List<HistoryItem> historyItems = new ArrayList<>();
    private HistoryAdapter adapter;
    private ScanManager scanManager;
    private RecyclerView recyclerView;
    private Button ignoreButton;
    private Button clearButton;
    /**
     * Shared by the listeners of all rows, so a tap on any row blocks taps on every row for the
     * next second.
     */
    private long lastClickTime;

    /**
     * Sent through setResult in onClick, the same value for both the ignore and the clear button.
     */
    private final int resultCode = 33;


    @Override
    protected boolean hasToolbar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initViews so historyItems already holds the loaded list when the adapter is
        // attached and first counts its rows.
        loadData();
        setContentView(R.layout.activity_browsing_history);
        initToolbar();
        initViews();
        bindListeners();
    }

    private void loadData() {
        scanManager = ScanManager.getInstance();
        historyItems = scanManager.getBrowsingHistory();
    }

    private void initToolbar() {
        Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);
        mToolBar.setTitle(getResources().getString(R.string.browsing_history));
        setSupportActionBar(mToolBar);

        // getSupportActionBar only returns the toolbar here because setSupportActionBar ran just
        // before.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(BrowsingHistoryActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new ListItemAnimator());
        adapter = new HistoryAdapter();
        recyclerView.setAdapter(adapter);
        ignoreButton = (Button) findViewById(R.id.btn_igonre);
        clearButton = (Button) findViewById(R.id.btn_clear);
    }

    private void bindListeners() {
        ignoreButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Only the two buttons register this listener. After either one, the page reports
        // resultCode and closes, so the caller gets the same code for ignore and clear.
        switch (view.getId()) {
            case R.id.btn_igonre:
                ScanManager.getInstance().ignoreBrowsingHistory();
                break;
            case R.id.btn_clear:
                ScanManager.getInstance().clearBrowsingHistory();
                break;
            default:
                break;
        }
        setResult(resultCode, new Intent());
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow, closes the page without calling setResult, so the
        // caller receives the default cancelled result.
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * A raw adapter whose two overrides hand off to the typed createHolder and bindHolder. The
     * cast in onBindViewHolder holds because createHolder is the only source of holders.
     */
    public class HistoryAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindHolder((HistoryViewHolder) viewHolder, i);
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        public HistoryViewHolder createHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false: the parent only supplies layout parameters, and RecyclerView
            // attaches the row itself.
            View view = LayoutInflater.from(BrowsingHistoryActivity.this).inflate(R.layout.item_browsing_history, viewGroup, false);
            return new HistoryViewHolder(view);
        }

        public void bindHolder(HistoryViewHolder historyViewHolder, int i) {
            // Captured as final so the listener opens the URL bound at this moment. Holders are
            // recycled, so the listener is replaced on every bind.
            final String url = historyItems.get(i).getUrl();
            historyViewHolder.icon.setImageResource(R.drawable.browsing_history_icon);
            historyViewHolder.content.setText(url);
            historyViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // ignore repeated taps within a second
                    if (System.currentTimeMillis() - lastClickTime < 1000L){
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // The string is parsed without checks, and the system picks the app to open it
                    // from the resulting URI.
                    Uri url_data = Uri.parse(url);
                    intent.setData(url_data);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Read from the shared field, so replacing historyItems changes the count the list
            // reports.
            return historyItems.size();
        }

        class HistoryViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView content;

            /**
             * The two child views are found once per holder, so binding a recycled row does not
             * search the row's layout again.
             */
            public HistoryViewHolder(View view) {
                super(view);
                icon = (ImageView) view.findViewById(R.id.iv_icon);
                content = (TextView) view.findViewById(R.id.tv_content);
            }
        }
    }
}
