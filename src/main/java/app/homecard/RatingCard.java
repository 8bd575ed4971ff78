package app.homecard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrobex.antivirus.security.MyApp;
import com.ralrobex.antivirus.security.R;

public class RatingCard extends BaseCard<RatingCardModel> implements View.OnClickListener {

    private ImageView star1, star2, star3, star4, star5;
    /**
     * Starts at 0, so the first button tap always passes the one-second check.
     */
    private long lastClickTime;

    public RatingCard(Context context, RatingCardModel model) {
        super(context, model);
    }

    @Override
    protected void createView(ViewGroup parent) {
        itemView = inflater.inflate(R.layout.item_card_rating_layout, parent, false);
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
        star1 = (ImageView) itemView.findViewById(R.id.icon_star1);
        star2 = (ImageView) itemView.findViewById(R.id.icon_star2);
        star3 = (ImageView) itemView.findViewById(R.id.icon_star3);
        star4 = (ImageView) itemView.findViewById(R.id.icon_star4);
        star5 = (ImageView) itemView.findViewById(R.id.icon_star5);

        itemView.findViewById(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore repeated taps within one second
                if (System.currentTimeMillis() - lastClickTime >= 1000) {
                    // Taps 600 ms apart differ by 600, under 1000, so only the first reaches the
                    // store; a tap 1000 ms after the last accepted one passes.
                    lastClickTime = System.currentTimeMillis();
                    // Only a tap marks IS_ALREADY_SCORE and opens the store page.
                    AppPreferences.getInstance().putBoolean("IS_ALREADY_SCORE", true);
                    StoreLauncher.openPlayStore(context, "com.ralrobex.antivirus.security");
                }
            }
        });
        star1.setOnClickListener(this);
        star2.setOnClickListener(this);
        star3.setOnClickListener(this);
        star4.setOnClickListener(this);
        star5.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids outside the five stars fall through and leave the row unchanged.
        switch (v.getId()) {
            case R.id.icon_star1:
                setRating(1);
                break;
            case R.id.icon_star2:
                setRating(2);
                break;
            case R.id.icon_star3:
                setRating(3);
                break;
            case R.id.icon_star4:
                setRating(4);
                break;
            case R.id.icon_star5:
                setRating(5);
                break;
        }
    }

    /**
     * Star 1 is always lit, and star k is lit when rating is at least k. For rating 3, stars 1 to
     * 3 show pressed and 4 and 5 revert to default, so picking a lower rating also clears higher
     * stars.
     */
    private void setRating(int rating) {
        star1.setImageResource(R.drawable.icon_star_pressed);
        star2.setImageResource(rating < 2 ? R.drawable.icon_star_default : R.drawable.icon_star_pressed);
        star3.setImageResource(rating < 3 ? R.drawable.icon_star_default : R.drawable.icon_star_pressed);
        star4.setImageResource(rating < 4 ? R.drawable.icon_star_default : R.drawable.icon_star_pressed);
        star5.setImageResource(rating < 5 ? R.drawable.icon_star_default : R.drawable.icon_star_pressed);
    }
}
