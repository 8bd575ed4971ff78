package app.homecard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.anti.security.constant.Constant;
import com.ralrobex.antivirus.security.R;
import com.ralrobex.antivirus.security.locker.act.AppLockerActivity;

public class AppLockerCard extends BaseCard<AppLockerCardModel> {

    public AppLockerCard(Context context, AppLockerCardModel model) {
        super(context, model);
    }

    @Override
    protected void createView(ViewGroup parent) {
        itemView = inflater.inflate(R.layout.item_card_home_app_locker_layout, parent, false);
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

        // Set on every bind; a repeat bind replaces the earlier listener, since a view holds one
        // click listener.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppLocker();
                EventTracker.getInstance().logEvent("main_card_applock");
                AppEventBus.getInstance().post(new CardEvents.CardClickEvent());
            }
        });
    }

    private void openAppLocker() {
        // Written before the launch, on every tap.
        AppPreferences.getInstance().setAppLockerOpened(true);
        Intent intent = new Intent(context, AppLockerActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromHomeCard);
        context.startActivity(intent);

        // The transition override needs an Activity; with any other context the system default
        // animation is kept.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }
}
