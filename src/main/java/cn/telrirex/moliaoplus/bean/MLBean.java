/*
 * Pairs a target user id, kept as a string, with an integer type. Both start unset (null and 0)
 * until their setters run.
 */
package cn.telrirex.moliaoplus.bean;

public class MLBean {
    private String targetUserId;
    private int type;

    public String getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
