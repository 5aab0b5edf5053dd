/*
 * Declares delivering a request with a session and registering a value with a token.
 */
package com.elverix.framework.registry.api;

public interface RegistryCallback {
    void deliver(Request2 request, Session session);

    void register(String value, Token token);

    interface Session {}

    interface Token {}
}
