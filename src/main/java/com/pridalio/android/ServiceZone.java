package com.pridalio.android;

/**
 * The zone of the Toast servers a client talks to.
 */
public enum ServiceZone {
    ALPHA,
    BETA,
    REAL;

    /**
     * Returns the zone with the given name (any case), or the default when none matches.
     */
    public static ServiceZone toServiceZone(String name, ServiceZone defaultValue) {
        // A null name matches no zone, since equalsIgnoreCase(null) is false, so it also yields
        // the default.
        for (ServiceZone zone : values()) {
            if (zone.name().equalsIgnoreCase(name)) {
                return zone;
            }
        }
        return defaultValue;
    }
}
