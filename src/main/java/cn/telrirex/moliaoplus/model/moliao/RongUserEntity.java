/*
 * Response carrying a single DataBean with an avatar URL, a nickname and the rongCloudToken
 * string; getType returns DataBean.class for this non-generic payload.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;

public class RongUserEntity extends BaseEntity<RongUserEntity.DataBean> {
    @Override
    public Type getType() {
        return DataBean.class;
    }

    public static class DataBean {
        private String avatarUrl;
        private String nickName;
        private String rongCloudToken;

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public String getNickname() {
            return nickName;
        }

        public void setNickname(String nickName) {
            this.nickName = nickName;
        }

        /**
         * The token string is passed through unchanged; this class neither checks it nor refreshes
         * it.
         */
        public String getRongCloudToken() {
            return rongCloudToken;
        }

        public void setRongCloudToken(String rongCloudToken) {
            this.rongCloudToken = rongCloudToken;
        }
    }
}
