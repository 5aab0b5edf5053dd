package com.elverix.framework.base;

import android.os.Bundle;

/**
 * Lifecycle of a framework presenter. The host calls the public methods; subclasses override the
 * protected hooks they need.
 */
public abstract class BasePresenter {

    public void create(Bundle savedInstanceState) {
        loadArguments(savedInstanceState);
        onCreate(savedInstanceState);
    }

    public void resume() {
        onResume();
    }

    public void pause() {
        onPause();
    }

    public void destroy() {
        onDestroy();
        release();
    }

    protected void loadArguments(Bundle savedInstanceState) {
    }

    protected void onCreate(Bundle savedInstanceState) {
    }

    protected void onStart() {
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    protected void onStop() {
    }

    protected void onDestroy() {
    }

    protected void release() {
    }
}
