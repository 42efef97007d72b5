/*
 * Untyped envelope whose init sets its own type constant and returns itself for chaining.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoIMUnusedNotify extends BaseNotify<Object> {

    public MoLiaoIMUnusedNotify init() {
        setType(Constants.TYPE_MO_LIAO_IM_UNUSED);
        return this;
    }
}
