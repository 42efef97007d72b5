/*
 * Describes a response whose payload is a list of VIP meal options. getType must describe
 * List<DataBean> with its element type, which a class literal cannot express, so it builds a Gson
 * TypeToken instead.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class VipMealEntity extends BaseEntity<List<VipMealEntity.DataBean>> {
    @Override
    public Type getType() {
        // The empty braces create an anonymous subclass whose generic superclass keeps
        // List<DataBean> at runtime. A new token object is built on each call.
        return new TypeToken<List<DataBean>>(){}.getType();
    }

    public static class DataBean {
        private int diamonds;
        private int mealId;
        private int month;
        private int originalPrice;
        private float price;
        /**
         * Public and not touched by any accessor here. It starts false for each new instance, so
         * selection state is managed by the caller.
         */
        public boolean isSelect;

        public int getDiamonds() {
            return diamonds;
        }

        public int getMealId() {
            return mealId;
        }

        public int getMonth() {
            return month;
        }

        public int getOriginalPrice() {
            return originalPrice;
        }

        public float getPrice() {
            return price;
        }

        public void setDiamonds(int diamonds) {
            this.diamonds = diamonds;
        }

        public void setMealId(int mealId) {
            this.mealId = mealId;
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
