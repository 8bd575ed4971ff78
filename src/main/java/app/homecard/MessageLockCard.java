package app.homecard;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appnext.R;
import com.ralrobex.antivirus.security.locker.act.MessageLockActivity;

public class MessageLockCard extends BaseCard<MessageLockCardModel> {

    public MessageLockCard(Context context, MessageLockCardModel model) {
        super(context, model);
    }

    @Override
    protected void createView(ViewGroup parent) {
        itemView = inflater.inflate(com.ralrobex.antivirus.security.R.layout.item_card_home_msg_locker, parent, false);
    }

    @Override
    protected void onAttach() {

    }

    @Override
    protected void onDetach() {

    }

    @Override
    public void bind() {
        super.bind();

        // Skipped for an empty or null description, so the layout's default text stays.
        if (!TextUtils.isEmpty(model.getDescription())) {
            ((TextView) itemView.findViewById(R.id.desc)).setText(model.getDescription());
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EventTracker.getInstance().logEvent("main_card_msg_locker");
                // Started with the card's context and no extras or transition override.
                Intent intent = new Intent(context, MessageLockActivity.class);
                context.startActivity(intent);
                AppEventBus.getInstance().post(new CardEvents.CardClickEvent());
            }
        });
    }
}
