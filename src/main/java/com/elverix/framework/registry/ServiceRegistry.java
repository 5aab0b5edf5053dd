/*
 * Process-wide map from a class's name to a service object, reached through a holder class that
 * creates the singleton on first use. register overwrites any earlier entry for the same class,
 * and get returns null for a null class or a missing entry, casting otherwise without a check.
 */
package com.elverix.framework.registry;

import java.util.concurrent.ConcurrentHashMap;

public class ServiceRegistry {
    private ConcurrentHashMap<String, Object> services;

    public ServiceRegistry() {
        services = new ConcurrentHashMap<>();
    }

    public static ServiceRegistry getInstance() {
        return InstanceHolder.instance;
    }

    public void register(Class<?> clazz, Object service) {
        services.put(clazz.getName(), service);
    }

    public <T> T get(Class<? super T> clazz) {
        if (clazz == null) {
            return null;
        }

        Object service = services.get(clazz.getName());
        if (service != null) {
            return (T) service;
        }

        return null;
    }

    private static class InstanceHolder {
        private static ServiceRegistry instance = new ServiceRegistry();
    }
}
