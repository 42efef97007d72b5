/*
 * Holds one invitation summary: invite counts overall and today, a pullNew count, today's and
 * total rewards as floats, a firstLevelDivided integer, and text for content, the invitation code
 * and its URL. There are only getters and setters, with no derived values. getType returns
 * DataBean.class so the reported type matches the single-object generic argument.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;

public class InvitationEntity extends BaseEntity<InvitationEntity.DataBean> {

    public static class DataBean {
        private int inviteTotal;
        private int inviteToday;
        private int pullNew;
        /**
         * Rewards are floats, so sums or displays carry binary rounding; for example 0.1f is not
         * exactly one tenth.
         */
        private float todayReward;
        private float totalReward;
        private int firstLevelDivided;
        private String content;
        private String invitationCode;
        private String invitationUrl;

        public String getContent() {
            return this.content;
        }

        public int getFirstLevelDivided() {
            return this.firstLevelDivided;
        }

        public String getInvitationCode() {
            return this.invitationCode;
        }

        public String getInvitationUrl() {
            return this.invitationUrl;
        }

        public int getInviteToday() {
            return this.inviteToday;
        }

        public int getInviteTotal() {
            return this.inviteTotal;
        }

        public int getPullNew() {
            return this.pullNew;
        }

        public float getTodayReward() {
            return this.todayReward;
        }

        public float getTotalReward() {
            return this.totalReward;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setFirstLevelDivided(int firstLevelDivided) {
            this.firstLevelDivided = firstLevelDivided;
        }

        public void setInvitationCode(String invitationCode) {
            this.invitationCode = invitationCode;
        }

        public void setInvitationUrl(String invitationUrl) {
            this.invitationUrl = invitationUrl;
        }

        public void setInviteToday(int inviteToday) {
            this.inviteToday = inviteToday;
        }

        public void setInviteTotal(int inviteTotal) {
            this.inviteTotal = inviteTotal;
        }

        public void setPullNew(int pullNew) {
            this.pullNew = pullNew;
        }

        public void setTodayReward(float todayReward) {
            this.todayReward = todayReward;
        }

        public void setTotalReward(float totalReward) {
            this.totalReward = totalReward;
        }
    }

    /**
     * Returns the class itself because the payload is a single non-generic object; a list payload
     * would need a TypeToken, as the list entities use.
     */
    @Override
    public Type getType() {
        return DataBean.class;
    }
}
