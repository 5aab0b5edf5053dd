/*
 * Plain holder for an Android context plus app and user identity fields.
 */
package com.elverix.framework.chat.net.bean;

import android.content.Context;

public class ChatConfig {
    public Context context;
    public int appId = 0;
    public int userId = 0;
    public String userName = "";
    public String avatarUrl = "";
}
