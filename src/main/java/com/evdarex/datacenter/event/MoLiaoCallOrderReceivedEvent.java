/*
 * Immutable event describing a received MoLiao call order: the call id, the other user, an end
 * time, source and type codes, and a consumer id and price. fromNotify builds it from a
 * MoLiaoCallOrderReceivedNotify by copying its data fields one to one.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.MoLiaoCallOrderReceivedNotify;

public class MoLiaoCallOrderReceivedEvent {
    private final long callId;
    private final TUser user;
    private final long endTime;
    private final int from;
    private final int type;
    /**
     * consumerUserId and callPrice are boxed, so either may be null.
     */
    private final Long consumerUserId;
    private final Double callPrice;

    public MoLiaoCallOrderReceivedEvent(long callId, TUser user, long endTime, int from, int type, Long consumerUserId, Double callPrice) {
        this.callId = callId;
        this.user = user;
        this.endTime = endTime;
        this.from = from;
        this.type = type;
        this.consumerUserId = consumerUserId;
        this.callPrice = callPrice;
    }

    /**
     * Dereferences notify.getData() straight away, so it needs a notify whose data is non-null;
     * the data's price becomes callPrice.
     */
    public static MoLiaoCallOrderReceivedEvent fromNotify(MoLiaoCallOrderReceivedNotify notify) {
        MoLiaoCallOrderReceivedNotify.Data data = notify.getData();
        return new MoLiaoCallOrderReceivedEvent(data.getCallId(), data.getUser(), data.getEndTime(),
                data.getFrom(), data.getType(), data.getConsumerUserId(), data.getPrice());
    }

    public long getCallId() {
        return callId;
    }

    public TUser getUser() {
        return user;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getFrom() {
        return from;
    }

    public int getType() {
        return type;
    }

    public Long getConsumerUserId() {
        return consumerUserId;
    }

    public Double getCallPrice() {
        return callPrice;
    }
}
