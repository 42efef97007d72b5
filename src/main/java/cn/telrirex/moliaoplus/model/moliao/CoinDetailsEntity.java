/*
 * Holds a coin details response, typed to one DataBean whose records give each entry's time,
 * content and coin amount, all kept as strings. getType returns the DataBean class, matching the
 * class's type argument.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class CoinDetailsEntity extends BaseEntity<CoinDetailsEntity.DataBean> {
    @Override
    public Type getType() {
        // A plain class is enough here because the payload is a single object, unlike the list
        // payloads that need a TypeToken.
        return DataBean.class;
    }

    public static class DataBean {
        private List<Records> records;

        public List<Records> getRecords() {
            return records;
        }

        public static class Records {
            private String createTime;
            private String content;
            private String coin;

            public String getCreateTime() {
                return createTime;
            }

            public String getContent() {
                return content;
            }

            public String getCoin() {
                return coin;
            }

        }
    }
}
