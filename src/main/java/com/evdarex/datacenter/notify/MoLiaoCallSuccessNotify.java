/*
 * BaseNotify envelope whose payload holds a call id, a user and a user id, plus the video and
 * voice beans defined by AgreeBean.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.AgreeBean;

public class MoLiaoCallSuccessNotify extends BaseNotify<MoLiaoCallSuccessNotify.Data> {
    public static class Data {
        private long callId;
        private TUser user;
        /**
         * This field is a boxed Long, unlike the primitive callId, so it reads null rather than
         * zero when absent; the video and voice beans likewise read null when absent.
         */
        private Long userId;
        private AgreeBean.VideoBean video;
        private AgreeBean.VoiceBean voice;

        public long getCallId() {
            return callId;
        }

        public TUser getUser() {
            return user;
        }

        public Long getUserId() {
            return userId;
        }

        public AgreeBean.VideoBean getVideo() {
            return video;
        }

        public AgreeBean.VoiceBean getVoice() {
            return voice;
        }
    }
}
