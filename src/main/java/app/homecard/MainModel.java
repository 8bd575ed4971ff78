/*
 * Builds the home screen's card list. Each getCardData call makes fresh models from the view's
 * activity, in display order, and the ad card holds the local placeholder ad.
 */
package app.homecard;

import android.content.Context;

import com.anti.security.mvp.view.IMainView;
import com.ralrobex.antivirus.security.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's data: its view and the models of its cards.
 */
public class MainModel {
    private final IMainView view;

    public MainModel(IMainView view) {
        this.view = view;
    }

    public IMainView getView() {
        return view;
    }

    /** One model per card; the rating card is left out once the app has been rated. */
    public List<Object> getCardData() {
        // The card texts and the placeholder ad are read through this activity.
        Context context = view.getOwnActivty();
        List<Object> cards = new ArrayList<>();
        cards.add(new CpuCardModel(context.getText(R.string.card_cpu_desc)));
        cards.add(new MixCardModel());
        // The ad card keeps the type string "native" next to its ad.
        cards.add(new AdCardModel(AdLoader.getInstance().getPlaceholderAd(context), "native"));
        cards.add(new PrivacyCardModel(context.getText(R.string.card_privacy_desc)));
        cards.add(new AppLockerCardModel());
        cards.add(new MessageLockCardModel(context.getText(R.string.card_msg_desc)));
        cards.add(new NotificationCardModel(context.getText(R.string.card_notification_desc)));
        cards.add(new ProcessCardModel(context.getText(R.string.card_process_desc)));
        cards.add(new WifiCardModel(context.getText(R.string.card_wifi_desc)));
        cards.add(new BatteryCardModel());
        // The flag defaults to false, so the rating card stays in the list until that preference
        // is stored as true.
        if (!AppPreferences.getInstance().getBoolean("IS_ALREADY_SCORE", false)) {
            cards.add(new RatingCardModel());
        }
        return cards;
    }
}
