/*
 * Pairs a reason text with a selection flag. The constructor sets only the text, so every new
 * instance starts unselected until setSeclect(true) is called.
 */
package cn.telrirex.moliaoplus.bean;

public class ReasonBean {
    private String value;
    private boolean isSeclect;

    public ReasonBean(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public boolean isSeclect() {
        return isSeclect;
    }

    public void setSeclect(boolean seclect) {
        isSeclect = seclect;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
