package app.homecard;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anti.security.constant.Constant;
import com.appnext.R;
import com.ralrobex.antivirus.security.MyApp;
import com.ralrobex.antivirus.security.act.ResultSafetyActivity;

public class NotificationCleanCard extends BaseCard<NotificationCardModel> {

    public NotificationCleanCard(Context context, NotificationCardModel model) {
        super(context, model);
    }

    @Override
    protected void createView(ViewGroup parent) {
        itemView = inflater.inflate(com.ralrobex.antivirus.security.R.layout.item_card_home_notification_layout, parent, false);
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

        // Skipped for an empty or null description, keeping the layout's default text.
        if (!TextUtils.isEmpty(model.getDescription())) {
            ((TextView) itemView.findViewById(R.id.desc)).setText(model.getDescription());
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EventTracker.getInstance().logEvent("main_card_nt_clean");
                // Uses the application context from MyApp instead of the card's context. It passes
                // the target as a class name string, leaving how that screen is started to
                // ProcessLauncher.
                ProcessLauncher.launch(MyApp.getAppContext(), Constant.ProcessKey.ProcessTypeFromSource.fromHomeCard
                        , ResultSafetyActivity.class.getName());
                AppEventBus.getInstance().post(new CardEvents.CardClickEvent());
            }
        });
    }
}
