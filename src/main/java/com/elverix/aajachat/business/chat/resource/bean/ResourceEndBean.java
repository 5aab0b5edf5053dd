/*
 * Marks the list end with type 101, drawn as a full-width blank spacer.
 */
package com.elverix.aajachat.business.chat.resource.bean;

/**
 * 代表最后一个
 */
public class ResourceEndBean extends ResourceBaseBean {

    public ResourceEndBean() {
        this.mType = 101;
    }
}
