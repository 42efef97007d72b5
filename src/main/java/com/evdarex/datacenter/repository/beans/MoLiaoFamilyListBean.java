/*
 * Holds a list of families, each wrapping the parent family data with an added level. The copying
 * constructor of the nested class builds one from a plain family bean, so callers can attach a
 * level to list results without changing the parent type.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ListBean;

import java.util.List;

public class MoLiaoFamilyListBean {
    private List<FamilyBean> families;

    public void setFamilies(List<FamilyBean> families) {
        this.families = families;
    }

    public List<FamilyBean> getFamilies() {
        return families;
    }

    public static class FamilyBean extends ListBean.FamilyBean {
        private int level;

        public FamilyBean() {
        }

        /**
         * Copies seven properties through inherited setters. Any parent property not copied here
         * keeps its default, so a new parent field must also be added here.
         */
        public FamilyBean(ListBean.FamilyBean bean, int level) {
            setId(bean.getId());
            setName(bean.getName());
            setPortrait(bean.getPortrait());
            setDesc(bean.getDesc());
            setExp(bean.getExp());
            setMaxMemberNum(bean.getMaxMemberNum());
            setMemberNum(bean.getMemberNum());
            this.level = level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }
    }
}
