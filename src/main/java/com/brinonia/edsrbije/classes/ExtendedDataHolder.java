package com.brinonia.edsrbije.classes;

import java.util.HashMap;
import java.util.Map;

/**
 * One holder for the whole process. Values too large for Intent extras (the Base64 report photos)
 * are put here by one activity and read by the next; they stay until they are overwritten.
 */
public class ExtendedDataHolder {
    private static final ExtendedDataHolder instance = new ExtendedDataHolder();

    private final Map<String, Object> extras = new HashMap<>();

    private ExtendedDataHolder() {
    }

    public static ExtendedDataHolder getInstance() {
        return instance;
    }

    public void putExtra(String name, Object object) {
        extras.put(name, object);
    }

    /**
     * Returns null for a name that was never put.
     */
    public Object getExtra(String name) {
        return extras.get(name);
    }
}
