package com.elverix.aajachat.base;

import android.content.Context;
import android.view.View;

import com.elverix.aajachat.base.view.ViewProvider;

/**
 * Page presenter. Hosts call its lifecycle under several names; each name runs the next one of its
 * step, so an override of any name in a step runs whichever name the host calls first:
 * markActive → create → onCreate → start → init → initialize → setupContent;
 * markResumed → resume → onResume → onShow; markPaused → pause → onPause → onHide;
 * stop → onStop; markDestroyed → destroy (stop first) → onDestroy → release.
 */
public abstract class BasePresenter implements ViewProvider {
    protected Context context;
    protected Context mContext;

    public BasePresenter(Context context) {
        this.context = context;
        this.mContext = context;
    }

    @Override
    public View getView() {
        return getContentView();
    }

    public View getContentView() {
        return null;
    }

    public void markActive() {
        create();
    }

    public void create() {
        onCreate();
    }

    public void onCreate() {
        start();
    }

    public void start() {
        init();
    }

    public void init() {
        initialize();
    }

    public void initialize() {
        setupContent();
    }

    public void setupContent() {
    }

    public void markResumed() {
        resume();
    }

    public void resume() {
        onResume();
    }

    public void onResume() {
        onShow();
    }

    public void onShow() {
    }

    public void markPaused() {
        pause();
    }

    public void pause() {
        onPause();
    }

    public void onPause() {
        onHide();
    }

    public void onHide() {
    }

    public void stop() {
        onStop();
    }

    public void onStop() {
    }

    public void markDestroyed() {
        destroy();
    }

    public void destroy() {
        stop();
        onDestroy();
    }

    public void onDestroy() {
        release();
    }

    public void release() {
    }
}
