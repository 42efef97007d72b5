/*
 * Party reference as a long id plus a name, read-only through getters.
 */
package com.evdarex.datacenter.notify.base;

public class PartyBaseInfo {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
