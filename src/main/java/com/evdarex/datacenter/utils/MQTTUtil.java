package com.evdarex.datacenter.utils;

import com.evdarex.datacenter.mqtt.MQTTClient;
import com.evdarex.datacenter.proxy.SelfInfoProxy;

import io.reactivex.Single;

/**
 * The server's push topics: "system" for everyone, "user/online/{userId}" for what only matters
 * while the user is online, and "user/{userId}" for what the user must get even after being
 * offline (QoS 1, kept by the broker for the persistent session).
 */
public final class MQTTUtil {
    private MQTTUtil() {
    }

    public static Single<MQTTClient.TopicInfo> getSystemTopic() {
        return Single.just(new MQTTClient.TopicInfo("system", 0));
    }

    public static Single<MQTTClient.TopicInfo> getUserOnlineTopic() {
        return Single.fromCallable(() -> new MQTTClient.TopicInfo("user/online/" + selfUserId(), 0));
    }

    public static Single<MQTTClient.TopicInfo> getUserTopic() {
        return Single.fromCallable(() -> new MQTTClient.TopicInfo("user/" + selfUserId(), 1));
    }

    private static long selfUserId() {
        return SelfInfoProxy.getInstance().getUserInfo().getUserId();
    }
}
