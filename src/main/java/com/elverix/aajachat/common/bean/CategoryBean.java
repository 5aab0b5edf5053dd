/*
 * Holds one category record, with the JsonField annotations binding the thumbnail, id and cat_name
 * keys to its three fields.
 */
package com.elverix.aajachat.common.bean;

import com.elverix.framework.utils.json.JsonField;

public class CategoryBean {
    @JsonField(name = "thumbnail")
    public String thumbnail;
    @JsonField(name = "id")
    public int catId;
    @JsonField(name = "cat_name")
    public String catName;
}
