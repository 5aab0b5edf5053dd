/*
 * Connection lifecycle operations that each chat state and the state context implement.
 */
package com.elverix.framework.chat.net.state;

public interface ChatState {
    void connect();

    void disconnect();

    void reconnect();

    void closeSocket();
}
