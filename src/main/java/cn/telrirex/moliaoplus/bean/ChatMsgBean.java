/*
 * Holds one chat entry's target id, image URL, name and word text as plain strings. The
 * constructor sets all four at once and each setter replaces one field without any check, so any
 * of them may be null.
 */
package cn.telrirex.moliaoplus.bean;

public class ChatMsgBean {
    private String targetId;
    private String imgUrl;
    private String name;
    private String word;

    public ChatMsgBean(String targetId, String imgUrl, String name, String word) {
        this.targetId = targetId;
        this.imgUrl = imgUrl;
        this.name = name;
        this.word = word;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getName() {
        return name;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getWord() {
        return word;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
