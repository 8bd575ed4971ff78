package app.homecard;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anti.security.entity.EventBusEvent;

/**
 * Part of the ad stand-in (no ad network): the gift box's screen ad is a plain popup with the
 * placeholder ad's title and line of text. Closing it posts EventBusEvent.CloseScreenAd.
 */
public class GiftPopup {
    private static final GiftPopup INSTANCE = new GiftPopup();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable closer = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
    private Activity host;
    private Dialog dialog;

    public static GiftPopup getInstance() {
        return INSTANCE;
    }

    /** Sets the screen the popup shows over; the home screen sets itself while it lives. */
    public void attach(Activity activity) {
        host = activity;
    }

    /** Closes the popup and forgets the screen, if it is the one attached. */
    public void detach(Activity activity) {
        if (host == activity) {
            dismiss();
            host = null;
        }
    }

    /** Shows the placeholder ad on the colour for ms milliseconds; nothing without a screen. */
    public void show(String placement, int colorRes, long ms) {
        Log.i("GiftPopup", "show " + placement);
        if (host == null || dialog != null) {
            return;
        }
        AdLoader.Ad ad = AdLoader.getInstance().getPlaceholderAd(host);
        int padding = (int) (16 * host.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(host);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundResource(colorRes);
        content.addView(line(ad.title, 18));
        content.addView(line(ad.text, 14));

        dialog = new Dialog(host);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                handler.removeCallbacks(closer);
                dialog = null;
                AppEventBus.getInstance().post(new EventBusEvent.CloseScreenAd());
            }
        });
        dialog.show();
        handler.postDelayed(closer, ms);
    }

    private TextView line(CharSequence text, int sp) {
        TextView view = new TextView(host);
        view.setText(text);
        view.setTextSize(sp);
        view.setTextColor(Color.WHITE);
        return view;
    }

    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
