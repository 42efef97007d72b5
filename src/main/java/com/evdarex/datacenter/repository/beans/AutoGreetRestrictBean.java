/*
 * Holds six restriction checks, fixed at construction: four yes/no rules and two
 * counter-against-limit rules. Each rule reports whether it is enabled (isOpen) and whether the
 * current state satisfies it (isMatch). containNotMatch folds all six into a single answer on
 * whether any enabled rule is unmet.
 */
package com.evdarex.datacenter.repository.beans;

public class AutoGreetRestrictBean {
    private final BooleanRestrict realPerson;//是否真人
    private final BooleanRestrict certify;//是否认证
    private final BooleanRestrict callNotify;//接听通知
    private final MaxRestrict refuseCall;//拒绝来电
    private final MaxRestrict unreadMessageNum;//未读消息
    private final BooleanRestrict withdraw;//提现

    public AutoGreetRestrictBean(BooleanRestrict realPerson, BooleanRestrict certify, BooleanRestrict callNotify, MaxRestrict refuseCall, MaxRestrict unreadMessageNum, BooleanRestrict withdraw) {
        this.realPerson = realPerson;
        this.certify = certify;
        this.callNotify = callNotify;
        this.refuseCall = refuseCall;
        this.unreadMessageNum = unreadMessageNum;
        this.withdraw = withdraw;
    }

    public BooleanRestrict getRealPerson() {
        return realPerson;
    }

    public BooleanRestrict getCertify() {
        return certify;
    }

    public BooleanRestrict getCallNotify() {
        return callNotify;
    }

    public MaxRestrict getRefuseCall() {
        return refuseCall;
    }

    public MaxRestrict getUnreadMessageNum() {
        return unreadMessageNum;
    }

    public BooleanRestrict getWithdraw() {
        return withdraw;
    }

    /**
     * Returns true as soon as one enabled rule fails. Disabled rules are ignored whatever their
     * match value. The OR chain stops at the first hit, and each field up to that point is
     * dereferenced, so a null restriction throws NullPointerException. Example: refuseCall open
     * with max 3 and current 5 yields true even if every other rule matches.
     */
    public boolean containNotMatch(){
        return realPerson.isOpen() && !realPerson.isMatch()
                || certify.isOpen() && !certify.isMatch()
                || callNotify.isOpen() && !callNotify.isMatch()
                || refuseCall.isOpen() && !refuseCall.isMatch()
                || unreadMessageNum.isOpen() && !unreadMessageNum.isMatch()
                || withdraw.isOpen() && !withdraw.isMatch();
    }

    /**
     * Shared contract: isOpen tells whether the rule applies, and isMatch tells whether the
     * present state passes it.
     */
    public static interface IRestrict {
        public boolean isOpen();
        public boolean isMatch();
    }

    /**
     * Passes exactly when its completion flag is set, so isMatch and isComplete always return the
     * same value.
     */
    public static class BooleanRestrict implements IRestrict{
        private final boolean isOpen;
        private final boolean isComplete;

        public BooleanRestrict(boolean isOpen, boolean isComplete) {
            this.isOpen = isOpen;
            this.isComplete = isComplete;
        }

        public boolean isComplete() {
            return isComplete;
        }

        @Override
        public boolean isOpen() {
            return isOpen;
        }

        @Override
        public boolean isMatch() {
            return isComplete;
        }
    }

    /**
     * Counter rule comparing a current count against a limit. Both are fixed at construction.
     */
    public static class MaxRestrict implements IRestrict{
        private final boolean isOpen;
        private final int max;
        private final int current;

        public MaxRestrict(boolean isOpen, int max, int current) {
            this.isOpen = isOpen;
            this.max = max;
            this.current = current;
        }

        public int getMax() {
            return max;
        }

        public int getCurrent() {
            return current;
        }

        public boolean isOpen() {
            return isOpen;
        }

        @Override
        public boolean isMatch() {
            // The limit is inclusive. Current 3 with max 3 passes; current 4 with max 3 fails.
            return current <= max;
        }
    }
}
