/*
 * Response wrapper whose data is a list of entries, each pairing a nickname with an integer money
 * amount. The TypeToken in getType keeps the element type through parsing, so each entry becomes a
 * DataBean.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class CashOutListEntity extends BaseEntity<List<CashOutListEntity.DataBean>> {
    @Override
    public Type getType() {
        return new TypeToken<List<DataBean>>() {}.getType();
    }

    public static class DataBean {

        private String nickName;
        private int money;

        public int getMoney() {
            return money;
        }

        public String getNickName() {
            return nickName;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }
    }
}
