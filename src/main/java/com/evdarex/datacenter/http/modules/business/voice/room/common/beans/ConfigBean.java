package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

public class ConfigBean
{
    private HammerBean[] hammers;

    public HammerBean[] getHammers()
    {
        return hammers;
    }

    public static class HammerBean
    {
        private Long id;
        private int type;

        public Long getId()
        {
            return id;
        }

        public int getType()
        {
            return type;
        }
    }
}
