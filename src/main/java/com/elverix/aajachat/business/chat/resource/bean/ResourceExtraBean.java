/*
 * Extends the media record with three int fields and an mDegree int.
 */
package com.elverix.aajachat.business.chat.resource.bean;

public class ResourceExtraBean extends ResourceMediaBean {

    public int first;
    public int second;
    public int third;

    public int mDegree;
}
