/*
 * Describes a single wallet payload: an int diamond count, several float amounts and a URL string.
 * Setters take floats, while the getters for the float fields return text built by String.valueOf,
 * so callers get display strings rather than numbers to calculate with.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;

public class MyWalletEntity extends BaseEntity<MyWalletEntity.DataBean> {

    @Override
    public Type getType() {
        return DataBean.class;
    }

    public static class DataBean {
        private int diamonds;
        private float coin;
        private float transferIncome;
        private float masterCoolIncome;
        private float masterHotIncome;
        private float masterIncome;
        private float money;
        private String extractUrl;

        /**
         * String.valueOf(float) follows Float.toString. For example, 12.5f gives "12.5" and a
         * whole 3f gives "3.0", while values of 10000000f or more switch to exponent form such as
         * "1.0E7". A float also keeps only about seven significant digits.
         */
        public String getCoin() {
            return String.valueOf(coin);
        }

        public void setCoin(float coin) {
            this.coin = coin;
        }

        public int getDiamonds() {
            return diamonds;
        }

        public void setDiamonds(int diamonds) {
            this.diamonds = diamonds;
        }

        /**
         * getExtractMony and setExtractMony read and write the field transferIncome, so the
         * accessor name does not match the field it touches.
         */
        public String getExtractMony() {
            return String.valueOf(transferIncome);
        }

        public void setExtractMony(float transferIncome) {
            this.transferIncome = transferIncome;
        }

        public String getMasterCoolIncome() {
            return String.valueOf(masterCoolIncome);
        }

        public void setMasterCoolIncome(float masterCoolIncome) {
            this.masterCoolIncome = masterCoolIncome;
        }

        public String getMasterHotIncome() {
            return String.valueOf(masterHotIncome);
        }

        public void setMasterHotIncome(float masterHotIncome) {
            this.masterHotIncome = masterHotIncome;
        }

        public String getMasterIncome() {
            return String.valueOf(masterIncome);
        }

        public void setMasterIncome(float masterIncome) {
            this.masterIncome = masterIncome;
        }

        public String getMoney() {
            return String.valueOf(money);
        }

        public void setMoney(float money) {
            this.money = money;
        }

        public String getExtractUrl() {
            return extractUrl;
        }

        public void setExtractUrl(String extractUrl) {
            this.extractUrl = extractUrl;
        }
    }
}
