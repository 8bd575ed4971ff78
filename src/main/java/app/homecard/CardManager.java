package app.homecard;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.anti.security.constant.Constant;
import com.ralrobex.antivirus.security.act.BatterySaverActivity;

/**
 * Opens features for the home cards, and is part of the ad stand-in (no ad network): ad views
 * are inflated locally and loading an ad only logs.
 */
public class CardManager {
    private static final CardManager INSTANCE = new CardManager();

    public static CardManager getInstance() {
        return INSTANCE;
    }

    public void load(String placement, int layoutRes, Object listener) {
        Log.i("CardManager", "load " + placement);
    }

    /** Inflates the view of an ad of the given type; with attach, into parent, which is returned. */
    public View inflateAdView(ViewGroup parent, String adType, int layoutRes, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, attach);
    }

    public void openFeature(Context context, String feature) {
        if ("BATTERY".equals(feature)) {
            Intent intent = new Intent(context, BatterySaverActivity.class);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromHomeCard);
            context.startActivity(intent);
        }
    }
}
