/*
 * Callback a country row uses to report the chosen location.
 */
package com.elverix.aajachat.business.loctionchoose;

import com.elverix.aajachat.business.loctionchoose.model.LocationItem;

public interface OnLocationSelectedListener {
  void onLocationSelected(LocationItem location);
}
