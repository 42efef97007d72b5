/*
 * Holds a long id and a name, with getters only and no setters.
 */
package com.evdarex.datacenter.notify.base;

public class FamilyBaseInfo {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
