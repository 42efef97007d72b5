package com.evdarex.centralhub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide service registry. Each service interface maps to the one implementation
 * registered for it; a later registration replaces an earlier one.
 */
public class CentralHub {
    private static final Map<Class<?>, Object> sServices = new ConcurrentHashMap<>();

    private CentralHub() {
    }

    public static <T> void registerService(Class<T> clazz, T impl) {
        sServices.put(clazz, impl);
    }

    /**
     * Returns null when nothing is registered for the interface.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        return (T) sServices.get(clazz);
    }
}
