/*
 * Mutable holder for one gift: an animation string, an image string, a name, a count, the
 * receiving user's numeric id and an integer type. Every field starts at the Java default (null or
 * 0) and changes only through its setter. None of the values is validated here, so a negative
 * count or a zero id is stored as given.
 */
package cn.telrirex.moliaoplus.bean;

public class GiftBean {

    private String animate;
    private String image;
    private String name;
    private int num;
    private long targetUserId;
    private int type;

    public String getAnimate() {
        return animate;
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

    public long getTargetUserId() {
        return targetUserId;
    }

    public int getType() {
        return type;
    }

    public void setAnimate(String animate) {
        this.animate = animate;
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

    public void setTargetUserId(long targetUserId) {
        this.targetUserId = targetUserId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
