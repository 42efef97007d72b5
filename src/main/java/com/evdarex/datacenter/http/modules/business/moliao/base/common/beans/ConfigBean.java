/*
 * Holds configuration values read through getters: a file server URL, withdraw and rating intro
 * URLs, default head strings per gender, and intimacyRatio as a double.
 */
package com.evdarex.datacenter.http.modules.business.moliao.base.common.beans;

public class ConfigBean
{
    private String fileServerUrl;
    /**
     * A primitive double, so a value that was never set reads as 0.0 rather than null.
     */
    private double intimacyRatio;
    private String withdrawUrl;
    private String userRatingIntroUrl;
    private String defaultMaleHead;
    private String defaultFemaleHead;

    public String getFileServerUrl()
    {
        return fileServerUrl;
    }

    public double getIntimacyRatio()
    {
        return intimacyRatio;
    }

    public String getWithdrawUrl()
    {
        return withdrawUrl;
    }

    public String getUserRatingIntroUrl()
    {
        return userRatingIntroUrl;
    }

    public String getDefaultMaleHead()
    {
        return defaultMaleHead;
    }

    public String getDefaultFemaleHead()
    {
        return defaultFemaleHead;
    }
}
