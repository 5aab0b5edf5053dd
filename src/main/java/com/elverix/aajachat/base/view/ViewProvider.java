/*
 * Contract for objects that supply one main view to their host.
 */
package com.elverix.aajachat.base.view;

import android.view.View;

public interface ViewProvider {

    /**
     * 取主view
     */
    View getView();
}
