/*
 * Shows a title and one summary line for a finished task, both derived from the Intent extras. The
 * ProcessType extra picks both texts. A DoneWithType of EMPTY replaces the line with a
 * nothing-to-do message. Each figure is read loosely, whatever type it came in, with missing
 * values shown as "0". While alive, the page listens on AppEventBus for an event that closes it,
 * and it posts a background-change event when it really finishes.
 */
package com.ralrobex.antivirus.security.act;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.anti.security.constant.Constant;
import com.anti.security.entity.AppEntity;
import com.anti.security.event.ScanResultEvent;
import com.ralrobex.antivirus.security.R;

import app.homecard.AppEventBus;
import app.homecard.ScanUtils;

/**
 * The page every task ends on: which task ended and what it did, from the extras it was given.
 */
public class ResultSafetyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_safety);
        // Registered here and unregistered first thing in onDestroy, so the event method below
        // only runs while the page exists.
        AppEventBus.getDefault().register(this);
        // Null when the extra is missing; title and line both handle null.
        AppEntity.ProcessType type = (AppEntity.ProcessType) getIntent().getSerializableExtra(Constant.ProcessKey.ProcessType);
        ((TextView) findViewById(R.id.tv_result_title)).setText(title(type));
        ((TextView) findViewById(R.id.tv_result_line)).setText(line(type));
    }

    /**
     * A null type gives the generic done title, and every type not listed falls to the
     * scan-finished title.
     */
    private int title(AppEntity.ProcessType type) {
        if (type == null) {
            return R.string.result_done;
        }
        switch (type) {
            case CPU_COOLER:
                return R.string.result_cpu_cooled;
            case CLEAN:
                return R.string.result_junk_cleaned;
            case PHONE_BOOST:
                return R.string.result_phone_boosted;
            case BATTERY:
                return R.string.result_battery_saved;
            default:
                return R.string.result_scan_finished;
        }
    }

    private String line(AppEntity.ProcessType type) {
        // A missing extra reads as 0. An EMPTY done type wins over any type, so the CPU cooler
        // opened again within its window says there was nothing to do, whatever figures came with
        // it.
        if (getIntent().getIntExtra(Constant.ProcessKey.DoneWithType, 0) == Constant.DoneWithType.EMPTY) {
            return getString(R.string.result_nothing_to_do);
        }
        if (type == null) {
            // With no type and no EMPTY flag, the line is left blank.
            return "";
        }
        // For example, CPU_COOLER with an int 45 and a String "5" gives the cpu line filled with
        // "45" and "5".
        switch (type) {
            case CPU_COOLER:
                return getString(R.string.result_cpu_line, extra(Constant.ProcessKey.CpuClean.CPUTempRature),
                        extra(Constant.ProcessKey.CpuClean.CPUDropedTempRature));
            case CLEAN:
                return getString(R.string.result_cleaned_line, size(Constant.ProcessKey.Booster.CleanSpace));
            case PHONE_BOOST:
                return getString(R.string.result_cleaned_line, size(Constant.ProcessKey.PhoneBoost.CleanSpace));
            case BATTERY:
                return getString(R.string.result_battery_line, extra(Constant.ProcessKey.Battery.SaveTimeHour),
                        extra(Constant.ProcessKey.Battery.SaveTimeMinute));
            default:
                return getString(R.string.result_safe_line);
        }
    }

    /**
     * Returns null when the Intent has no extras at all, as well as when the key is absent.
     */
    private Object value(String key) {
        Bundle extras = getIntent().getExtras();
        return extras == null ? null : extras.get(key);
    }

    /** The extra as text, whatever type it came in: the senders differ (an int or a String). */
    private String extra(String key) {
        Object value = value(key);
        // For example, an int 2 becomes "2", a String "24" stays "24", and an absent key becomes
        // "0".
        return value == null ? "0" : String.valueOf(value);
    }

    /** A cleaned size: a number of bytes is formatted, a String is shown as it came. */
    private String size(String key) {
        Object value = value(key);
        // For example, an int 0 from a home card is a Number, so it goes through formatSize(0). A
        // String is passed on unchanged, and an absent key falls to extra and shows "0".
        return value instanceof Number ? ScanUtils.formatSize(((Number) value).longValue()) : extra(key);
    }

    /**
     * Another part of the app posts this event to close the page from outside.
     */
    public void onEventMainThread(ScanResultEvent.HideSafeResultActivity event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        AppEventBus.getDefault().unregister(this);
        // The event is posted only when the page is really finishing, not when it is destroyed to
        // be recreated, such as on a rotation.
        if (isFinishing()) {
            AppEventBus.getInstance().post(new ScanResultEvent.ProcessFinishedChangeBackground());
        }
        super.onDestroy();
    }
}
