/*
 * List row that marks the start of a letter group.
 */
package com.elverix.aajachat.business.loctionchoose.model;

@SuppressWarnings("WeakerAccess")
public class HeaderItem extends ListItem {

  public HeaderItem() {
    itemType = TYPE_TITLE;
  }
}
