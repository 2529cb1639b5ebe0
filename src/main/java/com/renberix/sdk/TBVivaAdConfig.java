/*
 * Wraps one host controller, fixed at construction; getCustomController returns exactly what was
 * passed, null included.
 */
package com.renberix.sdk;

/**
 * Host configuration handed to the network adapters; holds the host's privacy controller.
 */
public class TBVivaAdConfig {
    private final TBVivaCustomController customController;

    public TBVivaAdConfig(TBVivaCustomController customController) {
        this.customController = customController;
    }

    public TBVivaCustomController getCustomController() {
        return customController;
    }
}
