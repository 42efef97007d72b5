/*
 * Models a gift panel payload: a diamond count, the list of gifts on offer and the user's own gift
 * bag. GiftsDTO and BagsDTO declare the same fields, but only BagsDTO exposes the num count,
 * through getNum and setNum. The payload is one DataBean, so getType returns its class.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;
import java.util.List;

public class GiveGetEntity extends BaseEntity<GiveGetEntity.DataBean>{
    @Override
    public Type getType() {
        return DataBean.class;
    }

    public static class DataBean {
        private int diamonds;
        /**
         * The fields gift and userGift have singular names, while the accessors are getGifts and
         * getUserGifts. Name-based binding reads the field names.
         */
        private List<GiftsDTO> gift;
        private List<BagsDTO> userGift;

        public int getDiamonds() {
            return diamonds;
        }

        public List<GiftsDTO> getGifts() {
            return gift;
        }

        public List<BagsDTO> getUserGifts() {
            return userGift;
        }

        /**
         * Takes a boxed Integer and unboxes it into the int field, so passing null throws
         * NullPointerException.
         */
        public void setDiamonds(Integer integer) {
            this.diamonds = integer;
        }

        public void setGifts(List<GiftsDTO> gift) {
            this.gift = gift;
        }

        public void setUserGifts(List<BagsDTO> userGift) {
            this.userGift = userGift;
        }

        public static class GiftsDTO {
            private String animateResource;
            private float giftIntimacy;
            private int giftId;
            private String image;
            private String name;
            private int num;
            private int price;
            /**
             * Public flag with no accessor, false at the start. Callers toggle it directly to mark
             * a gift.
             */
            public boolean isSelect=false;
            public String getAnimate() {
                return animateResource;
            }

            /**
             * Returns the intimacy as text by float-to-string concatenation, e.g. 1.5f gives "1.5"
             * and 2f gives "2.0".
             */
            public String getClose() {
                return giftIntimacy+"";
            }

            public int getGiftId() {
                return giftId;
            }

            public String getImage() {
                return image;
            }

            public String getName() {
                return name;
            }

            public int getPrice() {
                return price;
            }

            public void setAnimate(String animateResource) {
                this.animateResource = animateResource;
            }

            /**
             * Writes giftIntimacy, the value that getClose turns into text.
             */
            public void setClose(float intimacy) {
                this.giftIntimacy = intimacy;
            }

            public void setGiftId(int giftId) {
                this.giftId = giftId;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPrice(int price) {
                this.price = price;
            }
        }

        /**
         * Same shape as GiftsDTO, but adds getNum and setNum, so the stored num count can be read
         * here.
         */
        public static class BagsDTO {
            private String animateResource;
            private float giftIntimacy;
            private int giftId;
            private String image;
            private String name;
            private int num;
            private int price;
            public boolean isSelect;
            public String getAnimate() {
                return animateResource;
            }

            /**
             * Same conversion as GiftsDTO.getClose, e.g. 0.5f yields "0.5".
             */
            public String getClose() {
                return giftIntimacy+"";
            }

            public int getGiftId() {
                return giftId;
            }

            public String getImage() {
                return image;
            }

            public String getName() {
                return name;
            }

            public int getNum() {
                return num;
            }

            public int getPrice() {
                return price;
            }

            public void setAnimate(String animateResource) {
                this.animateResource = animateResource;
            }

            public void setClose(float intimacy) {
                this.giftIntimacy = intimacy;
            }

            public void setGiftId(int giftId) {
                this.giftId = giftId;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public void setPrice(int price) {
                this.price = price;
            }
        }
    }
}
