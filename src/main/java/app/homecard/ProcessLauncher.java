package app.homecard;

import android.content.Context;
import android.content.Intent;

import com.anti.security.constant.Constant;

/**
 * Starts a screen of this app by its class name, with where it was opened from.
 */
public class ProcessLauncher {

    public static void launch(Context context, int source, String activityClassName) {
        Intent intent = new Intent().setClassName(context, activityClassName);
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, source);
        // The caller may hand in the application context, which has no task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
