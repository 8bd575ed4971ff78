package com.anti.security.mvp.model;

import android.content.Intent;

import java.util.List;

/**
 * The home screen's presenter: the activity hands it its intents and lifecycle calls.
 */
public interface IMainPresenter {

    void onCreate(Intent intent);

    void onStart();

    void onPause();

    void onHandleIntent(Intent intent);

    void onPermissGrantCallback(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    /** The user is leaving the home screen with BACK. */
    void onKeyDown();

    /** The models of the home cards, in the order they are shown. */
    List<Object> getCardData();
}
