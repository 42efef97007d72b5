package com.evdarex.datacenter.db;

/**
 * A database call that failed, or that came while no database was open.
 */
public class DatabaseException extends Exception {
    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(Throwable cause) {
        super(cause);
    }
}
