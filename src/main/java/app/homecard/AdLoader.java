package app.homecard;

import android.content.Context;
import android.util.Log;

import com.ralrobex.antivirus.security.R;

/**
 * The ad stand-in: there is no ad network. Preloading only logs, and every placement gets the
 * same plain local placeholder ad, a title and a line of text.
 */
public class AdLoader {
    private static final AdLoader INSTANCE = new AdLoader();

    /** A placeholder ad. */
    public static class Ad {
        public final CharSequence title;
        public final CharSequence text;

        public Ad(CharSequence title, CharSequence text) {
            this.title = title;
            this.text = text;
        }
    }

    public static AdLoader getInstance() {
        return INSTANCE;
    }

    public void preload(String placement) {
        Log.i("AdLoader", "preload " + placement);
    }

    public Ad getPlaceholderAd(Context context) {
        return new Ad(context.getText(R.string.ad_placeholder_title), context.getText(R.string.ad_placeholder_text));
    }
}
