package app.homecard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an app's page in the Play Store, or the store's web page when no store app is there.
 */
public class StoreLauncher {

    public static void openPlayStore(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        context.startActivity(intent);
    }
}
