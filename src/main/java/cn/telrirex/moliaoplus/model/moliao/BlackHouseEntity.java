/*
 * Response wrapper whose data is a list of records, each with a user id, a nickname, a reason and
 * a creation time. getType builds a TypeToken so the parser keeps the element type and returns
 * DataBean objects.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class BlackHouseEntity extends BaseEntity<List<BlackHouseEntity.DataBean>> {
    @Override
    public Type getType() {
        return new TypeToken<List<DataBean>>() {}.getType();
    }

    public static class DataBean {

        private String nickName;
        private long userId;
        private String reason;
        private String createTime;

        /**
         * The kill-time accessors read and write createTime, and the nickname accessors use
         * nickName. JSON keys bind to these field names, not to the accessor names.
         */
        public String getKillTime() {
            return createTime;
        }

        public String getNickname() {
            return nickName;
        }

        public String getReason() {
            return reason;
        }

        public long getUserId() {
            return userId;
        }

        public void setKillTime(String createTime) {
            this.createTime = createTime;
        }

        public void setNickname(String nickname) {
            this.nickName = nickname;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }
    }
}
