package app.homecard;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.antivirus.security.R;

/**
 * Part of the ad stand-in (no ad network): puts a placeholder ad's title and text into its view.
 */
public class AdBinder {

    public static View bind(Context context, AdLoader.Ad ad, View adView) {
        ((TextView) adView.findViewById(R.id.ad_title)).setText(ad.title);
        ((TextView) adView.findViewById(R.id.ad_text)).setText(ad.text);
        return adView;
    }
}
