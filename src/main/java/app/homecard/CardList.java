/*
 * Turns a list of card models into the home screen's rows. The adapter picks a card class from the
 * model's runtime type and builds that card's view the first time its row is shown. For that
 * position it then hands back the same view each time. Cards are kept by position, so the order of
 * the model list must not change once rows have been shown, or a position would keep the card of
 * its old model.
 */
package app.homecard;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * The home screen's list of cards.
 */
public class CardList {

    /**
     * Shows one card per model. Each card is created, inflated and bound once, the first time
     * its row is shown, and kept for its position.
     */
    public static class CardAdapter extends BaseAdapter {
        private final Context context;
        private final List<Object> models;
        /**
         * Built cards keyed by position; entries are only ever added, so every card that has been
         * shown stays in memory as long as the adapter does.
         */
        private final SparseArray<BaseCard<?>> cards = new SparseArray<>();

        public CardAdapter(Context context, List<Object> models) {
            this.context = context;
            this.models = models;
        }

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public Object getItem(int position) {
            return models.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored: a recycled row could belong to another card, so each
            // position returns its own cached itemView instead.
            BaseCard<?> card = cards.get(position);
            if (card == null) {
                card = createCard(models.get(position));
                // The order matters: bind fills itemView, which exists only after createView has
                // inflated it.
                card.createView(parent);
                card.bind();
                cards.put(position, card);
            }
            return card.itemView;
        }

        private BaseCard<?> createCard(Object model) {
            if (model instanceof AdCardModel) {
                return new AdCard(context, (AdCardModel) model);
            } else if (model instanceof AppLockerCardModel) {
                return new AppLockerCard(context, (AppLockerCardModel) model);
            } else if (model instanceof BatteryCardModel) {
                return new BatteryCard(context, (BatteryCardModel) model);
            } else if (model instanceof CpuCardModel) {
                return new CpuCoolCard(context, (CpuCardModel) model);
            } else if (model instanceof MessageLockCardModel) {
                return new MessageLockCard(context, (MessageLockCardModel) model);
            } else if (model instanceof MixCardModel) {
                return new MixCard(context, (MixCardModel) model);
            } else if (model instanceof NotificationCardModel) {
                return new NotificationCleanCard(context, (NotificationCardModel) model);
            } else if (model instanceof PrivacyCardModel) {
                return new PrivacyCard(context, (PrivacyCardModel) model);
            } else if (model instanceof ProcessCardModel) {
                return new ProcessMonitorCard(context, (ProcessCardModel) model);
            } else if (model instanceof RatingCardModel) {
                return new RatingCard(context, (RatingCardModel) model);
            } else if (model instanceof WifiCardModel) {
                return new WifiCard(context, (WifiCardModel) model);
            }
            // A model of any other type ends here, and so does null, because null fails every
            // instanceof check.
            throw new IllegalArgumentException("No card for " + model);
        }
    }
}
