package app.homecard;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appnext.R;
import com.ralrobex.antivirus.security.act.PrivacyListActivity;

public class PrivacyCard extends BaseCard<PrivacyCardModel> {

    public PrivacyCard(Context context, PrivacyCardModel model) {
        super(context, model);
    }

    @Override
    protected void createView(ViewGroup parent) {
        itemView = inflater.inflate(com.ralrobex.antivirus.security.R.layout.item_card_home_privacy_layout, parent, false);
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

        // An empty or null description is skipped, so the layout's own text stays.
        if (!TextUtils.isEmpty(model.getDescription())) {
            ((TextView) itemView.findViewById(R.id.desc)).setText(model.getDescription());
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started with the card's context and no extras or transition override; the launch
                // comes before the logging and the bus event.
                Intent intent = new Intent(context, PrivacyListActivity.class);
                context.startActivity(intent);
                EventTracker.getInstance().logEvent("main_card_inspector");
                AppEventBus.getInstance().post(new CardEvents.CardClickEvent());
            }
        });
    }
}
