/*
 * Immutable event carrying one MQTT message as a String.
 */
package com.evdarex.datacenter.event;

public class MQTTEvent {
    private final String message;

    public MQTTEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
