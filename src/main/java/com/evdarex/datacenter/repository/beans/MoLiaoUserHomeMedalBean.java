/*
 * Pairs a count with a list of medal entries, each wrapping a medal config and a gotten flag. The
 * count is stored apart from the list, so it matches medals.size() only if the caller keeps them
 * in step.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean;

import java.util.List;

public class MoLiaoUserHomeMedalBean {
    private int count;
    private List<MedalBean> medals;

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setMedals(List<MedalBean> medals) {
        this.medals = medals;
    }

    public List<MedalBean> getMedals() {
        return medals;
    }

    public static class MedalBean {
        private ConfigBean.MedalBean medal;
        /**
         * This is false by default, so an entry counts as not gotten unless setGotten(true) is
         * called.
         */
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
