/*
 * Section header item of type 100, whose text is shown as a full-width bold label.
 */
package com.elverix.aajachat.business.chat.resource.bean;

/**
 * header
 */
public class ResourceHeaderBean extends ResourceBaseBean {

    public String text;

    public ResourceHeaderBean(String text) {
        this.mType = 100;
        this.text = text;
    }
}
