package com.elverix.framework.chat.net.bean;

import android.content.Context;

/**
 * Chat settings. context must be set before any state change is broadcast.
 */
public class ChatConfig {
    public Context context;
    public int mode = 0;
    public int status = 0;
    public String appId = "";
    public String userName = "";
}
