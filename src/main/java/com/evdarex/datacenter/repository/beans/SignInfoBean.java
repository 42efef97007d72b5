/*
 * Holds a sign-in summary: whether the feature is open, whether today is signed, a count, and a
 * list of per-entry infos. Each info carries a type code, an icon, a description, a double count
 * and a signed flag. The summary fields are not derived from the infos, so signCount need not
 * equal the number of infos marked signed.
 */
package com.evdarex.datacenter.repository.beans;

import java.util.List;

public class SignInfoBean
{
    /**
     * This flag is read through getIsFuncOpen and written through setIsFuncOpen, while todaySigned
     * is read through isTodaySigned, so the two booleans follow different getter naming.
     */
    private boolean isFuncOpen;
    private boolean todaySigned;
    private int signCount;
    private List<InfoBean> infos;

    public void setIsFuncOpen(boolean isFuncOpen)
    {
        this.isFuncOpen = isFuncOpen;
    }

    public boolean getIsFuncOpen()
    {
        return isFuncOpen;
    }

    public void setTodaySigned(boolean todaySigned)
    {
        this.todaySigned = todaySigned;
    }

    public boolean isTodaySigned()
    {
        return todaySigned;
    }

    public void setSignCount(int signCount)
    {
        this.signCount = signCount;
    }

    public int getSignCount()
    {
        return signCount;
    }

    public void setInfos(List<InfoBean> infos)
    {
        this.infos = infos;
    }

    public List<InfoBean> getInfos()
    {
        return infos;
    }

    public static class InfoBean
    {
        private int type;
        private String icon;
        private String desc;
        private double count;
        private boolean signed;

        public void setType(int type)
        {
            this.type = type;
        }

        public int getType()
        {
            return type;
        }

        public void setIcon(String icon)
        {
            this.icon = icon;
        }

        public String getIcon()
        {
            return icon;
        }

        public void setDesc(String desc)
        {
            this.desc = desc;
        }

        public String getDesc()
        {
            return desc;
        }

        public void setCount(double count)
        {
            this.count = count;
        }

        public double getCount()
        {
            return count;
        }

        public void setSigned(boolean signed)
        {
            this.signed = signed;
        }
    }
}
