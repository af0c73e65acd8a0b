/*
 * Fixes the creation order for activities: beforeOnCreate runs ahead of super.onCreate, then come
 * beforeSetContentView, the layout from setLayoutResourceId, init with the saved state, the
 * optional portrait lock, setupViews, and last the optional EventBus registration, which onDestroy
 * undoes.
 */
package com.an.youzhu.base.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Base activity: beforeOnCreate, beforeSetContentView, setContentView, init, then setupViews.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected boolean isMain;
    private boolean eventBusRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so an override must not rely on anything that super.onCreate
        // sets up.
        beforeOnCreate();
        super.onCreate(savedInstanceState);
        beforeSetContentView();
        setContentView(setLayoutResourceId());
        init(savedInstanceState);
        if (forcePortraitScreen()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setupViews();
        // Registration comes after setupViews, so views exist before any event arrives; EventBus
        // rejects a subscriber with no @Subscribe methods.
        if (isNeedEventBus()) {
            EventBus.getDefault().register(this);
            eventBusRegistered = true;
        }
    }

    @Override
    protected void onDestroy() {
        // The flag ties unregistering to this activity's own register call, instead of asking
        // isNeedEventBus again.
        if (eventBusRegistered) {
            EventBus.getDefault().unregister(this);
            eventBusRegistered = false;
        }
        super.onDestroy();
    }

    protected void beforeOnCreate() {
    }

    protected void beforeSetContentView() {
    }

    protected abstract int setLayoutResourceId();

    protected void init(Bundle savedInstanceState) {
    }

    protected void setupViews() {
    }

    protected boolean forcePortraitScreen() {
        return false;
    }

    protected boolean isNeedEventBus() {
        return false;
    }

    protected <T extends View> T $(int id) {
        return findViewById(id);
    }
}
