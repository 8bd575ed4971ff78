package com.anti.security.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.anti.security.entity.AppEntity;
import com.dr.avl.entity.info.AppInfo;
import com.ralrobex.antivirus.security.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.homecard.ResultEntry;
import app.homecard.ScanUtils;

/**
 * The rows of the scan result page: one a finding, with its title, a line of detail and the
 * buttons that act on it.
 */
public class ScanResultAdapter extends RecyclerView.Adapter<ScanResultAdapter.ResultViewHolder> {
    /** Title, detail and action button of each row type; 0 for none (a trojan's title is its app). */
    private static final Map<String, int[]> TEXTS = new HashMap<>();
    /** Rows whose action button asks the page to open a screen or a dialog. */
    private static final List<String> CLICK_TYPES = Arrays.asList("PRIVACY", "BROWSING", "SEARCH", "CLIPBOARD", "GARBAGE");
    private static final List<String> IGNORE_TYPES = Arrays.asList("TROJAN", "USEAGE", "APPLOCK_TWO");
    private static final int PLAIN = 0, CLEAN = 1, FIX = 2, PRIVACY = 3;

    static {
        TEXTS.put("APPLOCK_ONE", new int[]{R.string.row_applock_one, R.string.row_applock_one_detail, R.string.btn_try});
        TEXTS.put("APPLOCK_TWO", new int[]{R.string.row_applock_two, R.string.row_applock_two_detail, R.string.btn_grant});
        TEXTS.put("USEAGE", new int[]{R.string.row_usage, R.string.row_usage_detail, R.string.btn_grant});
        TEXTS.put("PROTECTION", new int[]{R.string.row_protection, R.string.row_protection_detail, R.string.btn_enable});
        TEXTS.put("TROJAN", new int[]{0, R.string.row_trojan_detail, R.string.btn_uninstall});
        TEXTS.put("TROJAN_FILE", new int[]{0, R.string.row_trojan_file_detail, R.string.btn_delete});
        TEXTS.put("VULNERABILITY", new int[]{R.string.row_vulnerability, R.string.row_vulnerability_detail, R.string.btn_fix});
        TEXTS.put("PRIVACY", new int[]{R.string.row_privacy, R.string.row_privacy_detail, R.string.btn_view});
        TEXTS.put("BROWSING", new int[]{R.string.browsing_history, R.string.row_browsing_detail, R.string.btn_view});
        TEXTS.put("SEARCH", new int[]{R.string.search_history, R.string.row_search_detail, R.string.btn_view});
        TEXTS.put("CLIPBOARD", new int[]{R.string.row_clipboard, 0, R.string.btn_clean});
        TEXTS.put("GARBAGE", new int[]{R.string.row_garbage, R.string.row_garbage_detail, R.string.btn_clean});
        TEXTS.put("VIRUS", new int[]{R.string.row_virus, R.string.row_virus_detail, 0});
        TEXTS.put("PERMISSION", new int[]{R.string.row_permission, R.string.row_permission_detail, 0});
    }

    public interface OnRecycleViewItemClickListener {
        void onItemClick(View v, String desc);
    }

    public interface OnProcessDangerListener {
        void onFinshed(String desc, int position);

        void onIgnore(String desc, int position);
    }

    private final Context context;
    private final List<ResultEntry> items;
    private OnRecycleViewItemClickListener itemClickListener;
    private OnProcessDangerListener dangerListener;

    /** The rows are the page's own list, read on every count and bind. */
    public ScanResultAdapter(Context context, List<ResultEntry> items, AppEntity.ProcessType processType) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnRecycleViewItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnProcessDangerListener(OnProcessDangerListener listener) {
        dangerListener = listener;
    }

    /** The privacy row at position now lists these apps. */
    public void updatePrivacyApps(List<AppInfo> apps, int position) {
        items.get(position).setData(apps);
        notifyItemChanged(position);
    }

    /** Told after a row was removed by position; rows keep no state by position, so nothing changes. */
    public void setItemRemoved(boolean removed) {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        String type = items.get(position).getType();
        if (type.equals("BROWSING") || type.equals("SEARCH") || type.equals("GARBAGE")) {
            return CLEAN;
        } else if (type.equals("VULNERABILITY")) {
            return FIX;
        }
        return type.equals("PRIVACY") ? PRIVACY : PLAIN;
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_scan_result, parent, false);
        switch (viewType) {
            case CLEAN:
                return new CleanViewHolder(view);
            case FIX:
                return new FixViewHolder(view);
            case PRIVACY:
                return new PrivacyViewHolder(view);
            default:
                return new ResultViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final ResultViewHolder holder, int position) {
        ResultEntry entry = items.get(position);
        final String type = entry.getType();
        Object data = entry.getData();
        int[] texts = TEXTS.get(type);
        holder.title.setText(data instanceof AppInfo ? ((AppInfo) data).getAppName() : context.getString(texts[0]));
        if (data instanceof List) {
            holder.detail.setText(context.getString(texts[1], ((List<?>) data).size()));
        } else {
            // The clipboard row shows the clipboard's text.
            holder.detail.setText(texts[1] == 0 ? (CharSequence) data : context.getString(texts[1]));
        }
        boolean animated = holder instanceof CleanViewHolder || holder instanceof FixViewHolder;
        holder.progressBar.setVisibility(animated ? View.VISIBLE : View.GONE);
        holder.progressBar.setProgress(0);
        holder.sizeText.setVisibility(data instanceof Long ? View.VISIBLE : View.GONE);
        if (data instanceof Long) {
            holder.sizeText.setText(ScanUtils.formatSize((Long) data));
        }
        holder.actionButton.setVisibility(texts[2] == 0 ? View.GONE : View.VISIBLE);
        if (texts[2] != 0) {
            holder.actionButton.setText(texts[2]);
        }
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CLICK_TYPES.contains(type)) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, type);
                    }
                } else if (dangerListener != null) {
                    dangerListener.onFinshed(type, holder.getAdapterPosition());
                }
            }
        });
        holder.ignoreButton.setVisibility(IGNORE_TYPES.contains(type) ? View.VISIBLE : View.GONE);
        holder.ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dangerListener != null) {
                    dangerListener.onIgnore(type, holder.getAdapterPosition());
                }
            }
        });
    }

    /** A row: its texts, the progress of its cleaning and its buttons. */
    public static class ResultViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView detail;
        public ProgressBar progressBar;
        public TextView sizeText;
        public Button actionButton;
        public Button ignoreButton;

        public ResultViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_title);
            detail = (TextView) view.findViewById(R.id.tv_detail);
            progressBar = (ProgressBar) view.findViewById(R.id.pb_progress);
            sizeText = (TextView) view.findViewById(R.id.tv_size);
            actionButton = (Button) view.findViewById(R.id.btn_action);
            ignoreButton = (Button) view.findViewById(R.id.btn_ignore);
        }
    }

    /** A history or junk row, whose cleaning the page shows on its progress bar. */
    public static class CleanViewHolder extends ResultViewHolder {
        public CleanViewHolder(View view) {
            super(view);
        }
    }

    /** The vulnerability row, whose fixing the page shows on its progress bar. */
    public static class FixViewHolder extends ResultViewHolder {
        public FixViewHolder(View view) {
            super(view);
        }
    }

    /** The privacy apps row. */
    public static class PrivacyViewHolder extends ResultViewHolder {
        public PrivacyViewHolder(View view) {
            super(view);
        }
    }
}
