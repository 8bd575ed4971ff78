package app.homecard;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appnext.R;
import com.ralrobex.antivirus.security.act.wifi.AllCheckActivity;

public class WifiCard extends BaseCard<WifiCardModel> {

    public WifiCard(Context context, WifiCardModel model) {
        super(context, model);
    }

    @Override
    protected void createView(ViewGroup parent) {
        itemView = inflater.inflate(com.ralrobex.antivirus.security.R.layout.item_card_home_wifi_layout, parent, false);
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

        // Skipped for a null or empty description, leaving the layout's own text.
        if (!TextUtils.isEmpty(model.getDescription())) {
            ((TextView) itemView.findViewById(R.id.desc)).setText(model.getDescription());
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started with no extras or transition override, before the analytics and bus
                // calls.
                Intent intent = new Intent(context, AllCheckActivity.class);
                context.startActivity(intent);
                EventTracker.getInstance().logEvent("main_card_wifi");
                AppEventBus.getInstance().post(new CardEvents.CardClickEvent());
            }
        });
    }
}
