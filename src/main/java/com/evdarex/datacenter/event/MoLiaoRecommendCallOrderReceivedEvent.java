/*
 * Call-order event that adds a countdown to the fields of MoLiaoCallOrderReceivedEvent and can be
 * built straight from an MQTT recommend call-order notification.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.MoLiaoMQTTRecommendCallOrderReceivedNotify;

public class MoLiaoRecommendCallOrderReceivedEvent
        extends MoLiaoCallOrderReceivedEvent {
    private final long countdown;

    public MoLiaoRecommendCallOrderReceivedEvent(long callId, TUser fromUser, long timeoutTime, int report, int type, Long channelId, Double callPrice, long countdown) {
        super(callId, fromUser, timeoutTime, report, type, channelId, callPrice);
        this.countdown = countdown;
    }

    public long getCountdown() {
        return countdown;
    }

    /**
     * Fixes report to 1, type to 2 and callPrice to null, and reuses the calling user's id as
     * channelId; notify, its data and its user must be non-null, or a NullPointerException is
     * thrown.
     */
    public static MoLiaoRecommendCallOrderReceivedEvent fromNotify(MoLiaoMQTTRecommendCallOrderReceivedNotify notify) {
        return new MoLiaoRecommendCallOrderReceivedEvent(
                notify.getData().getCallId(),
                notify.getData().getUser(),
                notify.getData().getEndTime(),
                1,
                2,
                notify.getData().getUser().getUserId(),
                null,
                notify.getData().getCountdown());
    }
}
