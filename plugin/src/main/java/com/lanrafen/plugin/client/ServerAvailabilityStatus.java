/*
 * Three availability states returned by getServerAvailabilityStatus.
 */
package com.lanrafen.plugin.client;

public enum ServerAvailabilityStatus {
    AVAILABLE,
    UNAVAILABLE,
    UPDATES
}
