package com.evdarex.datacenter.http.modules.business.moliao.base.common.beans;

public class ConfigBean
{
    private String fileServerUrl;
    private double intimacyRatio;

    public String getFileServerUrl()
    {
        return fileServerUrl;
    }

    public double getIntimacyRatio()
    {
        return intimacyRatio;
    }
}
