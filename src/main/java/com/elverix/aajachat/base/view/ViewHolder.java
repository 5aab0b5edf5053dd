/*
 * Marker interface that adds nothing beyond ViewProvider's getView contract.
 */
package com.elverix.aajachat.base.view;

public interface ViewHolder extends ViewProvider {

}
