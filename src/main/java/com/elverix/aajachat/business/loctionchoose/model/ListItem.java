/*
 * Base row model whose itemType selects the header or country view.
 */
package com.elverix.aajachat.business.loctionchoose.model;

public class ListItem {
  public int itemType = -1;
  public static final int TYPE_TITLE = 0;
  public static final int TYPE_LOCATION = 1;

  public String text = "";
}
