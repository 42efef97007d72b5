/*
 * Response for the view call: an int status plus three nested parts, for the not-set,
 * not-purchased and purchased cases. Each part is a separate object reference that stays null when
 * the response does not fill it, so check the one you read before using it.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans;

public class ViewBean
{
    private int status;
    private NotSetBean notSet;
    private NotPurchasedBean notPurchased;
    private PurchasedBean purchased;

    public int getStatus()
    {
        return status;
    }

    public NotSetBean getNotSet()
    {
        return notSet;
    }

    public NotPurchasedBean getNotPurchased()
    {
        return notPurchased;
    }

    public PurchasedBean getPurchased()
    {
        return purchased;
    }

    public static class NotSetBean
    {
        private boolean invite;

        public boolean isInvite()
        {
            return invite;
        }
    }

    public static class NotPurchasedBean
    {
        private int videoTime;
        /**
         * price is a primitive long here, so it reads 0 when not set, while InfoBean holds price
         * as a nullable Long.
         */
        private long price;

        public int getVideoTime()
        {
            return videoTime;
        }

        public long getPrice()
        {
            return price;
        }
    }

    public static class PurchasedBean
    {
        private String wechat;
        private boolean canComplaint;

        public String getWechat()
        {
            return wechat;
        }

        public boolean isCanComplaint()
        {
            return canComplaint;
        }
    }
}
