/*
 * Wraps a list response: chat_list is parsed into GroupBean elements, relation defaults to 0, and
 * user starts as an empty UserAccountBean instead of null.
 */
package com.elverix.aajachat.common.bean;

import com.elverix.aajachat.common.user.account.UserAccountBean;
import com.elverix.framework.utils.json.JsonField;

import java.util.List;

public class GroupListBean {

    @JsonField(name = "chat_list", elementType = GroupBean.class)
    public List<GroupBean> groups;

    @JsonField(name = "relation")
    public int relation = 0;

    @JsonField(name = "user")
    public UserAccountBean user = new UserAccountBean();
}
