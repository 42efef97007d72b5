/*
 * Holds a set of per-user flags, counters and an interval as plain private fields with getter and
 * setter pairs, and has no logic of its own. The boolean accessors follow the JavaBeans is/set
 * naming, so their property names drop the "is" prefix that the fields carry (for example
 * realPerson, not isRealPerson).
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans;

public class ConfigBean
{
    private boolean isRealPerson;
    private boolean isCertified;
    private boolean isWithdraw;
    private int unreadMessageCount;
    private int videoRefuseCount;
    /**
     * Boxed rather than primitive, so unlike the other flags it can hold null instead of
     * defaulting to false.
     */
    private Boolean callNotifySwitch;
    private long operationInterval;

    public boolean isRealPerson()
    {
        return isRealPerson;
    }

    public void setRealPerson(boolean realPerson)
    {
        isRealPerson = realPerson;
    }

    public boolean isCertified()
    {
        return isCertified;
    }

    public void setCertified(boolean certified)
    {
        isCertified = certified;
    }

    public boolean isWithdraw()
    {
        return isWithdraw;
    }

    public void setWithdraw(boolean withdraw)
    {
        isWithdraw = withdraw;
    }

    public int getUnreadMessageCount()
    {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount)
    {
        this.unreadMessageCount = unreadMessageCount;
    }

    public int getVideoRefuseCount()
    {
        return videoRefuseCount;
    }

    public void setVideoRefuseCount(int videoRefuseCount)
    {
        this.videoRefuseCount = videoRefuseCount;
    }

    /**
     * May return null, and unboxing that result into a primitive boolean throws
     * NullPointerException, so check for null first.
     */
    public Boolean getCallNotifySwitch()
    {
        return callNotifySwitch;
    }

    public void setCallNotifySwitch(Boolean callNotifySwitch)
    {
        this.callNotifySwitch = callNotifySwitch;
    }

    public long getOperationInterval()
    {
        return operationInterval;
    }

    public void setOperationInterval(long operationInterval)
    {
        this.operationInterval = operationInterval;
    }
}
