package app.homecard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.anti.security.constant.Constant;

/**
 * Base of the home screen and the scan result page: reads where the page was opened from and
 * lets the page prepare the ad of the result that follows it.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /** The ProcessTypeSource extra, -1 when the page was opened without one. */
    protected int sourceId = -1;
    protected int processSource = -1;
    /** Analytics of the app lock cards that the result page shows. */
    protected EventTracker appLockStats = EventTracker.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sourceId = getIntent().getIntExtra(Constant.ProcessKey.ProcessTypeSource, -1);
        processSource = sourceId;
        prepareResultAd(getIntent());
    }

    protected void prepareResultAd(Intent intent) {
    }

    protected boolean allowsAdDisplay() {
        return false;
    }

    protected boolean isSwipeEnabled() {
        return false;
    }
}
