/*
 * Models a response whose payload is a list of diamond records. Each record holds a content text,
 * a diamond amount and a recharge time, and all three are kept as strings. getType returns
 * DataBean.class, so the payload is described as one DataBean object that wraps the list, not as a
 * bare list.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;
import java.util.List;

public class DiamondsDetailsEntity extends BaseEntity<DiamondsDetailsEntity.DataBean> {


    @Override
    public Type getType() {
        return DataBean.class;
    }

    public static class DataBean {
        private List<Records> records;

        public List<Records> getRecords() {
            return records;
        }

        public void setRecords(List<Records> records) {
            this.records = records;
        }

        public static class Records {
            private String content;
            /**
             * The amount is kept as text, so any arithmetic on it needs parsing by the caller
             * first.
             */
            private String diamonds;
            private String rechargeTime;

            public String getContent() {
                return content;
            }

            public String getDiamonds() {
                return diamonds;
            }

            public String getRechargeTime() {
                return rechargeTime;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setDiamonds(String diamonds) {
                this.diamonds = diamonds;
            }

            public void setRechargeTime(String rechargeTime) {
                this.rechargeTime = rechargeTime;
            }
        }
    }
}
