package app.homecard;

import android.content.Intent;

import com.anti.security.mvp.model.IMainPresenter;
import com.anti.security.mvp.view.IMainView;

import java.util.List;

/**
 * The home screen's presenter over its model. The screen asks for no permission, starts nothing
 * for a result and reads nothing from its intents, so those calls change nothing.
 */
public class MainPresenter implements IMainPresenter {
    private final MainModel model;
    private final IMainView view;

    public MainPresenter(MainModel model) {
        this.model = model;
        this.view = model.getView();
    }

    @Override
    public void onCreate(Intent intent) {
        GiftPopup.getInstance().attach(view.getOwnActivty());
    }

    /** The drawer shows stored settings that other screens change, so it is re-read here. */
    @Override
    public void onStart() {
        view.updateNavigateData();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onHandleIntent(Intent intent) {
    }

    @Override
    public void onPermissGrantCallback(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
        GiftPopup.getInstance().detach(view.getOwnActivty());
    }

    @Override
    public void onKeyDown() {
    }

    @Override
    public List<Object> getCardData() {
        return model.getCardData();
    }
}
