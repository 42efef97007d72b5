// Stand-in for the Tencent IM v2 SDK (com.tencent.imsdk.v2): an in-process message hub (see V2TIMHub).
package com.tencent.imsdk.v2;

import java.util.LinkedHashSet;
import java.util.Set;

public class V2TIMGroupInfo {
    final String groupID;
    String groupType;
    String groupName;
    String owner;
    final Set<String> members = new LinkedHashSet<>();
    int recvOpt;

    V2TIMGroupInfo(String groupID, String groupType, String groupName) {
        this.groupID = groupID;
        this.groupType = groupType;
        this.groupName = groupName;
    }

    public String getGroupID() {
        return groupID;
    }





    /** The receive option of the logged-in user for this group. */
    public int getRecvOpt() {
        return recvOpt;
    }
}
