package app.homecard;

import android.content.Intent;
import android.os.Bundle;

import com.anti.security.constant.Constant;

/**
 * Base of the screens that run a task and end on the result page.
 */
public abstract class BaseScanActivity extends BaseCompatActivity {
    /** The ProcessTypeSource extra, -1 when the screen was opened without one. */
    protected int sourceType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sourceType = getIntent().getIntExtra(Constant.ProcessKey.ProcessTypeSource, -1);
        prepareResult(getIntent());
    }

    /** Prepares what the result page will show; called once, from onCreate. */
    protected void prepareResult(Intent intent) {
    }

    /** Leaves the screen without a result. */
    protected void exitPage() {
        finish();
    }
}
