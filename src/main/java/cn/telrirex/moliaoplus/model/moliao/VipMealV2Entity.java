/*
 * Wraps a single object that pairs a text description with a list of meal options, so getType can
 * return DataBean.class directly. The accessor names do not match the fields: getMsg and setMsg
 * work on desc, and getDio and setDio work on vipMeal. Dio exposes its id through getMealId and
 * setMealId, which gives Dio the same accessor names as VipMealEntity.DataBean.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;
import java.util.List;

public class VipMealV2Entity extends BaseEntity<VipMealV2Entity.DataBean> {
    @Override
    public Type getType() {
        return DataBean.class;
    }

    public static class DataBean {
        private String desc;

        private List<Dio> vipMeal;

        public List<Dio> getDio() {
            return this.vipMeal;
        }

        public String getMsg() {
            return this.desc;
        }

        public void setDio(List<Dio> vipMeal) {
            this.vipMeal = vipMeal;
        }

        public void setMsg(String desc) {
            this.desc = desc;
        }

        public static class Dio {
            private int diamonds;
            private int id;
            private int month;
            private int originalPrice;
            private float price;
            /**
             * Public with no accessors, and false for every newly created Dio.
             */
            public boolean isSelect;

            public int getDiamonds() {
                return this.diamonds;
            }

            public int getMealId() {
                return this.id;
            }

            public int getMonth() {
                return this.month;
            }

            public int getOriginalPrice() {
                return this.originalPrice;
            }

            public float getPrice() {
                return this.price;
            }

            public void setDiamonds(int diamonds) {
                this.diamonds = diamonds;
            }

            public void setMealId(int id) {
                this.id = id;
            }

            public void setMonth(int month) {
                this.month = month;
            }

            public void setOriginalPrice(int originalPrice) {
                this.originalPrice = originalPrice;
            }

            public void setPrice(float price) {
                this.price = price;
            }
        }
    }
}
