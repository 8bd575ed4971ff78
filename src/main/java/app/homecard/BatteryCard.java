package app.homecard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralrobex.antivirus.security.R;

public class BatteryCard extends BaseCard<BatteryCardModel> {

    public BatteryCard(Context context, BatteryCardModel model) {
        super(context, model);
    }

    @Override
    protected void createView(ViewGroup parent) {
        itemView = inflater.inflate(R.layout.item_card_battery_layout, parent, false);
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

        // The listener covers the whole card view.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardManager.getInstance().openFeature(context, "BATTERY");
            }
        });
    }
}
