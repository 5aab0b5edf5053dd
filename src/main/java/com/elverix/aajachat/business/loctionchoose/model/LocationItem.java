/*
 * List row for one country, carrying its id and code.
 */
package com.elverix.aajachat.business.loctionchoose.model;

@SuppressWarnings("WeakerAccess")
public class LocationItem extends ListItem {
  public String id;
  public String code;

  public LocationItem() {
    itemType = TYPE_LOCATION;
  }
}
