package app.homecard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anti.security.constant.Constant;
import com.anti.security.entity.AppEntity;
import com.appnext.R;
import com.ralrobex.antivirus.security.act.CpuCoolActivity;
import com.ralrobex.antivirus.security.act.ResultSafetyActivity;

public class CpuCoolCard extends BaseCard<CpuCardModel> {

    public CpuCoolCard(Context context, CpuCardModel model) {
        super(context, model);
    }

    @Override
    protected void createView(ViewGroup parent) {
        itemView = inflater.inflate(com.ralrobex.antivirus.security.R.layout.item_card_home_cpu_layout, parent, false);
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

        // An empty or null description leaves the layout's own text in place.
        if (!TextUtils.isEmpty(model.getDescription())) {
            ((TextView) itemView.findViewById(R.id.desc)).setText(model.getDescription());
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCpuCool();
                EventTracker.getInstance().logEvent("main_card_cpu");
                AppEventBus.getInstance().post(new CardEvents.CardClickEvent());
            }
        });
    }

    private void openCpuCool() {
        // A missing entry defaults to 0, so the difference is the whole current epoch time and the
        // cooler branch is taken.
        long lastCleanMillis = AppPreferences.getInstance().getLong("CPU_COOLER_LAST_TIME", 0L);
        long currentTimeMillis = System.currentTimeMillis();
        // Cooled within the last five minutes: show the result page instead
        if (currentTimeMillis - lastCleanMillis > 300000l) {
            // 300000 ms is five minutes. A run 360 s ago gives 360000, which is greater, so the
            // cooler opens. A run 180 s ago gives 180000, which is not greater, so the result page
            // opens.
            Intent intent = new Intent(context, CpuCoolActivity.class);
            intent.putExtra(Constant.IntentAction.INTNT_TYPE, "com.ralrobex.antivirus.security.INTNT_TYPE_CARD_CLICK");
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromHomeCard);
            context.startActivity(intent);

            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        } else {
            Intent intent = new Intent(context, ResultSafetyActivity.class);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromHomeCard);
            intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CPU_COOLER);
            // No cooling runs on this path, so the result page gets the live temperature, a drop
            // of 0 and the EMPTY done type.
            intent.putExtra(Constant.ProcessKey.CpuClean.CPUTempRature, CpuTemperature.getCurrent());
            intent.putExtra(Constant.ProcessKey.CpuClean.CPUDropedTempRature, 0);
            intent.putExtra(Constant.ProcessKey.DoneWithType, Constant.DoneWithType.EMPTY);
            context.startActivity(intent);

            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        }
    }
}
