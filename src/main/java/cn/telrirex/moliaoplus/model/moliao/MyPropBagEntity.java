/*
 * Describes a list payload of bag items, where each DataBean holds a name, detail text, a count, a
 * numeric id and an image string through plain accessors. getType supplies the full generic type
 * List<DataBean> rather than a class, so the element type survives erasure.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class MyPropBagEntity extends BaseEntity<List<MyPropBagEntity.DataBean>> {

    /**
     * The empty anonymous TypeToken subclass records List<DataBean> as its generic superclass, and
     * getType reads it back from there. A plain List.class would lose the element type.
     */
    @Override
    public Type getType() {
        return new TypeToken<List<DataBean>>() {}.getType();
    }

    public static class DataBean {
        private String detail;
        private String name;
        private int num;
        private int propId;
        private String propImg;

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getPropId() {
            return propId;
        }

        public void setPropId(int propId) {
            this.propId = propId;
        }

        public String getPropImg() {
            return propImg;
        }

        public void setPropImg(String propImg) {
            this.propImg = propImg;
        }
    }
}
