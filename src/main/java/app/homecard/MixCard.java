package app.homecard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.anti.security.constant.Constant;
import com.anti.security.entity.AppEntity;
import com.ralrobex.antivirus.security.R;
import com.ralrobex.antivirus.security.act.BatterySaverActivity;
import com.ralrobex.antivirus.security.act.JunkCleanActivity;
import com.ralrobex.antivirus.security.act.PhoneBoostActivity;
import com.ralrobex.antivirus.security.act.ResultSafetyActivity;

import java.util.List;

public class MixCard extends BaseCard<MixCardModel> {

    public MixCard(Context context, MixCardModel model) {
        super(context, model);
    }

    @Override
    protected void createView(ViewGroup parent) {
        itemView = inflater.inflate(R.layout.item_card_home_mix_layout, parent, false);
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

        // Listeners go on the three child views, not on the card, so a tap outside them does
        // nothing here.
        itemView.findViewById(R.id.ll_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppEventBus.getInstance().post(new CardEvents.CardClickEvent());
                EventTracker.getInstance().logEvent("main_card_clean");
                openJunkClean();
            }
        });

        itemView.findViewById(R.id.ll_phone_boost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppEventBus.getInstance().post(new CardEvents.CardClickEvent());
                EventTracker.getInstance().logEvent("main_card_phonebooster");
                openPhoneBoost();
            }
        });

        itemView.findViewById(R.id.ll_battery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppEventBus.getInstance().post(new CardEvents.CardClickEvent());
                EventTracker.getInstance().logEvent("main_card_battery");
                openBatterySaver();
            }
        });
    }

    private void openJunkClean() {
        // Reported on every tap, whichever screen ends up opening.
        StatsReporter.report("1");
        // Whether a new scan is due is left wholly to CleanManager; this method keeps no timestamp
        // of its own.
        if (CleanManager.getInstance().shouldScan()) {
            Intent intent = new Intent(context, JunkCleanActivity.class);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, ResultSafetyActivity.class);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
            intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CLEAN);
            // No cleaning runs on this path, so the freed space is passed as 0.
            intent.putExtra(Constant.ProcessKey.Booster.CleanSpace, 0);
            context.startActivity(intent);

            // Only the result-page branch suppresses the transition animation; the scan activity
            // opens with the default one.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        }
    }

    private void openPhoneBoost() {
        // A missing value defaults to 0, which makes the gap far larger than five minutes and
        // opens the boost screen.
        long time = AppPreferences.getInstance().getLong("PHONE_BOOST_LAST_TIME", 0L);
        long currentTime = System.currentTimeMillis();
        // 300000 ms is five minutes. A boost 240 s ago gives 240000, which is not greater, so the
        // result page opens. At exactly 300000 the result page also opens, because the test is
        // strictly greater.
        if (currentTime - time > 300000l) {
            Intent intent = new Intent(context, PhoneBoostActivity.class);
            intent.putExtra(Constant.IntentAction.INTNT_TYPE, "com.ralrobex.antivirus.security.INTNT_TYPE_CARD_CLICK");
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromHomeHomeCard);
            context.startActivity(intent);

            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        } else {
            Intent intent = new Intent(context, ResultSafetyActivity.class);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromHomeHomeCard);
            intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.PHONE_BOOST);
            // Both the cleaned space and the memory figure are 0 because nothing is boosted on
            // this path.
            intent.putExtra(Constant.ProcessKey.PhoneBoost.CleanSpace, 0);
            intent.putExtra(Constant.ProcessKey.PhoneBoost.UseMemory, 0);
            context.startActivity(intent);

            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }

        }
    }

    private void openBatterySaver() {
        long time = AppPreferences.getInstance().getLong("Battery_LAST_TIME", 0L);
        long currentTime = System.currentTimeMillis();
        // The battery window is shorter, 180000 ms or three minutes. A last run 200 s ago gives
        // 200000, which is greater, so the saver activity opens again.
        if (currentTime - time > 180000l) {
            Intent intent = new Intent(context, BatterySaverActivity.class);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromHomeCard);
            // This branch keeps the default transition, unlike the result-page branch below.
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, ResultSafetyActivity.class);
            // Hours are read from index 0 and minutes from index 1, so the helper's list must hold
            // at least two entries or get throws.
            List<Integer> timeValue = BatteryHelper.getSaveTime(context);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromHomeCard);
            intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.BATTERY);

            intent.putExtra(Constant.ProcessKey.Battery.BatteryScanType, 0);
            intent.putExtra(Constant.ProcessKey.Battery.SaveTimeHour, timeValue.get(0));
            intent.putExtra(Constant.ProcessKey.Battery.SaveTimeMinute, timeValue.get(1));
            // The helper's on-time figures for phone, Wi-Fi and video fill the result page in
            // place of a fresh scan.
            intent.putExtra(Constant.ProcessKey.Battery.PhoneTimeOn, BatteryHelper.getPhoneTimeOn(context));
            intent.putExtra(Constant.ProcessKey.Battery.WifiTimeOn, BatteryHelper.getWifiTimeOn(context));
            intent.putExtra(Constant.ProcessKey.Battery.VidioTimeOn, BatteryHelper.getVideoTimeOn(context));
            context.startActivity(intent);

            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }

        }
    }
}
