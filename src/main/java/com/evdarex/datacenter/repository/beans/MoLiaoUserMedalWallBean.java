/*
 * Holds medal wall data: total and gotten counts plus entries that each wrap a medal config with a
 * gotten flag. The counts are set independently of the list, and nothing here derives gottenNum
 * from the flags, so a caller that changes one must update the other.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean;

import java.util.List;

public class MoLiaoUserMedalWallBean {
    private int totalNum;
    /**
     * For example, with five entries of which two have isGotten true, a caller keeping these in
     * step sets totalNum to 5 and gottenNum to 2.
     */
    private int gottenNum;
    private List<MedalBean> medals;

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setGottenNum(int gottenNum) {
        this.gottenNum = gottenNum;
    }

    public int getGottenNum() {
        return gottenNum;
    }

    public void setMedals(List<MedalBean> medals) {
        this.medals = medals;
    }

    public List<MedalBean> getMedals() {
        return medals;
    }

    public static class MedalBean {
        private ConfigBean.MedalBean medal;
        private boolean isGotten;

        public void setMedal(ConfigBean.MedalBean medal) {
            this.medal = medal;
        }

        public ConfigBean.MedalBean getMedal() {
            return medal;
        }

        public void setGotten(boolean gotten) {
            isGotten = gotten;
        }

        public boolean isGotten() {
            return isGotten;
        }
    }
}
