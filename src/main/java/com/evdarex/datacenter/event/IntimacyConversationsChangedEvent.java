/*
 * Event that carries a list of MoLiaoConversation objects, handed without change to the
 * BaseDataEvent superclass constructor.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.MoLiaoConversation;

import java.util.List;

public class IntimacyConversationsChangedEvent
        extends BaseDataEvent<List<MoLiaoConversation>> {

    public IntimacyConversationsChangedEvent(List<MoLiaoConversation> data) {
        super(data);
    }
}
