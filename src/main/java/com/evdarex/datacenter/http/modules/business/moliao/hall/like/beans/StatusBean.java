/*
 * Holds the reply of the batch like-status request: a list of entries, each with an id, a liked
 * flag and a like count. It has plain setters and getters only, and results stays null until it is
 * set.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans;

import java.util.List;

/**
 * 获取用户列表喜欢状态接口Bean
 */
public class StatusBean {
    private List<ResultBean> results;

    public void setResults(List<ResultBean> results) {
        this.results = results;
    }

    public List<ResultBean> getResults() {
        return results;
    }

    public static class ResultBean {
        private long id;
        private boolean isLike;
        private int likeNum;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setLike(boolean like) {
            isLike = like;
        }

        public boolean isLike() {
            return isLike;
        }

        public void setLikeNum(int likeNum) {
            this.likeNum = likeNum;
        }

        public int getLikeNum() {
            return likeNum;
        }
    }
}
