/*
 * Keeps the options map and the ad count as given. A null map is replaced by an empty HashMap, so
 * getOptions never returns null, while a non-null map is kept by reference.
 */
package com.renberix.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad request of the host: its options (passed to every loadCustomAd as the first map) and
 * how many ads it asks for.
 */
public class TBVivaAdRequest {
    private final Map<String, Object> options;
    private final int adCount;

    public TBVivaAdRequest(Map<String, Object> options, int adCount) {
        this.options = options == null ? new HashMap<>() : options;
        this.adCount = adCount;
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    public int getAdCount() {
        return adCount;
    }
}
