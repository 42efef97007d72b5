/*
 * Response whose single DataBean holds two strings, chat and common, and two string lists,
 * litimgUrl and message. getType returns DataBean.class because the list types are declared on the
 * fields.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;
import java.util.List;

public class TargetMsgEntity extends BaseEntity<TargetMsgEntity.DataBean> {
    @Override
    public Type getType() {
        return DataBean.class;
    }

    public static class DataBean {
        private String chat;
        private String common;
        private List<String> litimgUrl;
        private List<String> message;

        public String getChat() {
            return chat;
        }

        public void setChat(String chat) {
            this.chat = chat;
        }

        public String getCommon() {
            return common;
        }

        public void setCommon(String common) {
            this.common = common;
        }

        /**
         * The list getters hand back the stored list itself, so edits through the result change
         * this bean, and null comes back when no list was set.
         */
        public List<String> getLitimgUrl() {
            return litimgUrl;
        }

        public void setLitimgUrl(List<String> litimgUrl) {
            this.litimgUrl = litimgUrl;
        }

        public List<String> getMessage() {
            return message;
        }

        public void setMessage(List<String> message) {
            this.message = message;
        }
    }
}
