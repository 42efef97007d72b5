// Stand-in for Reyun TrackingIO (com.reyun.tracking.sdk): records what is reported; nothing is uploaded.
package com.reyun.tracking.sdk;

public class InitParameters {
    public String appKey;
    public String channelId;
    public String oaid;
}
