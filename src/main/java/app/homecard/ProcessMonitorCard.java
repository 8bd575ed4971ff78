package app.homecard;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appnext.R;
import com.ralrobex.antivirus.security.act.ProcessInfoActivity;

public class ProcessMonitorCard extends BaseCard<ProcessCardModel> {

    public ProcessMonitorCard(Context context, ProcessCardModel model) {
        super(context, model);
    }

    @Override
    protected void createView(ViewGroup parent) {
        itemView = inflater.inflate(com.ralrobex.antivirus.security.R.layout.item_card_home_process_layout, parent, false);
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

        // Only a non-empty description replaces the layout text; a null one keeps the default.
        if (!TextUtils.isEmpty(model.getDescription())) {
            ((TextView) itemView.findViewById(R.id.desc)).setText(model.getDescription());
        }

        // The listener covers the whole card view, and a repeat bind replaces it.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.getInstance().logEvent("main_card_monitor");
                // No extras are sent, so the process screen gets no indication of which card
                // opened it.
                Intent intent = new Intent(context, ProcessInfoActivity.class);
                context.startActivity(intent);
                AppEventBus.getInstance().post(new CardEvents.CardClickEvent());
            }
        });
    }
}
