/*
 * Sets the inherited type tag to 2 and carries one GroupBean in a public field.
 */
package com.elverix.aajachat.business.search.type;

import com.elverix.aajachat.common.bean.GroupBean;

public class SearchTypeGroupItem extends SearchType {

    public SearchTypeGroupItem() {
        this.type = 2;
    }

    public GroupBean group;
}
