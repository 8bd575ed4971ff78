/*
 * Shows an ad inside a home card and runs a repeating light-sweep animation over it. bind replaces
 * the ad container's children with a freshly inflated ad view and binds the model's ad into it. It
 * then looks up the light view and starts flashLight. flashLight and its animation listener form a
 * loop through the shared handler: each sweep ends by posting flashRunnable 400 ms later, which
 * calls flashLight again.
 */
package app.homecard;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.ralrobex.antivirus.security.R;

public class AdCard extends BaseCard<AdCardModel> {
    /**
     * Set once an ad has been bound; nothing in this class resets it.
     */
    boolean adShown = false;

    View lightView;
    /**
     * Created lazily on the first flash and reused for every later sweep, so the listener is
     * attached only once.
     */
    TranslateAnimation flashAnimation = null;

    Runnable flashRunnable = new Runnable() {
        @Override
        public void run() {
            flashLight();
        }
    };

    Handler handler = new Handler();

    public AdCard(Context context, AdCardModel model) {
        super(context, model);
    }

    @Override
    protected void createView(ViewGroup parent) {
        itemView = inflater.inflate(R.layout.item_card_ad_layout, parent, false);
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
        ViewGroup adLayout = (ViewGroup) itemView.findViewById(R.id.ad_layout);

        // With no ad, the container keeps whatever it held and no flash starts.
        if (model.getAd() != null) {
            adShown = true;
            // Clearing first keeps a rebind from stacking a second ad view in the container.
            adLayout.removeAllViews();

            AdBinder.bind(context, model.getAd(), CardManager.getInstance().inflateAdView(adLayout, model.getAdType(), R.layout.item_card_ad_content_layout, true));
            lightView = adLayout.findViewById(com.appnext.R.id.light);
            flashLight();
        }
    }

    void flashLight() {
        if (lightView != null) {
            // When the config turns flashing off, the light is hidden outright and no further
            // sweep is scheduled, which ends the loop.
            if (AdSettings.getConfig(context).isCloseAdFlash) {
                lightView.setVisibility(View.GONE);
                return;
            }
            // Kept invisible between sweeps; the listener shows it only while the animation runs.
            lightView.setVisibility(View.INVISIBLE);
            if (flashAnimation == null) {
                // Slides the light horizontally from 20% of the parent's width left of its edge to
                // 70% of that width, with no vertical movement.
                flashAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -0.2f, Animation.RELATIVE_TO_PARENT, 0.7f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
                flashAnimation.setDuration(800);
                flashAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        lightView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        lightView.setVisibility(View.INVISIBLE);
                        // An 800 ms sweep followed by this 400 ms pause makes one cycle about 1.2
                        // seconds.
                        handler.postDelayed(flashRunnable, 400);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            lightView.startAnimation(flashAnimation);
        }
    }

}
