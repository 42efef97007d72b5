/*
 * Checked exception that carries only a caller-supplied message text.
 */
package com.evdarex.datacenter;

public class PermissionException extends Exception {
    public PermissionException(String message) {
        super(message);
    }
}
