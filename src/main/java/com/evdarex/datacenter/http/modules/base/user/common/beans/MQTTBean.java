/*
 * MQTT connection details returned by getMQTT: server URL, client id, username, token and a long
 * expireTime, each with its own getter.
 */
package com.evdarex.datacenter.http.modules.base.user.common.beans;

public class MQTTBean
{
    private String serverUrl;
    private String clientId;
    private String username;
    private String token;
    private long expireTime;

    public String getServerUrl()
    {
        return serverUrl;
    }

    public String getClientId()
    {
        return clientId;
    }

    public String getUsername()
    {
        return username;
    }

    public String getToken()
    {
        return token;
    }

    public long getExpireTime()
    {
        return expireTime;
    }
}
