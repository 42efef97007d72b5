/*
 * Models a user's fee settings. It holds current prices for text, voice and video, on/off flags
 * for push, voice, video and television, a content string and an update time. A PriceLevel object
 * holds the list of allowed price levels for each of the three media. The payload is one DataBean,
 * so getType returns its class. The outer entity and every nested type implement Serializable, so
 * a parsed settings object can go through Java serialization together with its whole price tree.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class FeeV2Entity extends BaseEntity<FeeV2Entity.DataBean> implements Serializable {

    @Override
    public Type getType() {
        return DataBean.class;
    }

    public static class DataBean implements Serializable {
        private String content;
        /**
         * Holds the levels a user can choose. The current prices in txtPrice, voicePrice and
         * videoPrice are separate ints, and nothing here keeps them in step with an entry in these
         * lists.
         */
        private PriceLevel priceLevel;
        /**
         * Stored under the plain name television, unlike the is-prefixed flags below, although its
         * getter is isTelevision.
         */
        private boolean television;
        private int txtPrice;
        private String updateTime;
        private long userId;
        private int videoPrice;
        private int voicePrice;
        /**
         * Name-based binding such as Gson's matches the JSON key isPush, the field name, not the
         * push property implied by setPush. The same holds for isVoice and isVideo.
         */
        private boolean isPush;
        private boolean isVoice;
        private boolean isVideo;

        public String getContent() {
            return content;
        }

        public PriceLevel getPriceLevel() {
            return priceLevel;
        }

        public int getTxtPrice() {
            return txtPrice;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public long getUserId() {
            return userId;
        }

        public int getVideoPrice() {
            return videoPrice;
        }

        public int getVoicePrice() {
            return voicePrice;
        }

        public boolean isPush() {
            return isPush;
        }

        public boolean isTelevision() {
            return television;
        }

        public boolean isVideo() {
            return isVideo;
        }

        public boolean isVoice() {
            return isVoice;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setPriceLevel(PriceLevel priceLevel) {
            this.priceLevel = priceLevel;
        }

        public void setPush(boolean push) {
            isPush = push;
        }

        public void setTelevision(boolean television) {
            this.television = television;
        }

        public void setTxtPrice(int txtPrice) {
            this.txtPrice = txtPrice;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public void setVideo(boolean video) {
            isVideo = video;
        }

        public void setVideoPrice(int videoPrice) {
            this.videoPrice = videoPrice;
        }

        public void setVoice(boolean voice) {
            isVoice = voice;
        }

        public void setVoicePrice(int voicePrice) {
            this.voicePrice = voicePrice;
        }

        public static class PriceLevel implements Serializable {
            private List<Dio> voicePrices;
            private List<Dio> videoPrices;
            private List<Dio> txtPrices;


            public List<Dio> getTxtPrices() {
                return txtPrices;
            }

            public List<Dio> getVideoPrices() {
                return videoPrices;
            }

            public List<Dio> getVoicePrices() {
                return voicePrices;
            }

            public void setTxtPrices(List<Dio> txtPrices) {
                this.txtPrices = txtPrices;
            }

            public void setVideoPrices(List<Dio> videoPrices) {
                this.videoPrices = videoPrices;
            }

            public void setVoicePrices(List<Dio> voicePrices) {
                this.voicePrices = voicePrices;
            }

            /**
             * One price level: a level number with its price, plus a selection flag. Instances sit
             * in the three lists of PriceLevel.
             */
            public static class Dio implements Serializable {
                private int level;
                private int price;
                /**
                 * Public flag, false by default, with no accessor. Callers set it directly to mark
                 * the chosen level.
                 */
                public boolean isSelect;
                public int getLevel() {
                    return level;
                }

                public int getPrice() {
                    return price;
                }

                public void setLevel(int level) {
                    this.level = level;
                }

                public void setPrice(int price) {
                    this.price = price;
                }
            }
        }
    }
}
