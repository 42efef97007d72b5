// Stand-in for the Tencent IM v2 SDK (com.tencent.imsdk.v2): an in-process message hub (see V2TIMHub).
package com.tencent.imsdk.v2;

public class V2TIMCustomElem extends V2TIMElem {
    private byte[] data;
    private String description;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }


    public void setDescription(String description) {
        this.description = description;
    }
}
