package com.elverix.framework.chat.net;

import com.elverix.framework.chat.net.bean.ChatConfig;

/**
 * The connection settings of the signed-in account; set by ChatClient.connect before the socket
 * starts.
 */
public class ChatConfigHolder {
    public static ChatConfig config;
}
