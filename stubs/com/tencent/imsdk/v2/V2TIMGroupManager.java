// Stand-in for the Tencent IM v2 SDK (com.tencent.imsdk.v2): an in-process message hub (see V2TIMHub).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMGroupManager {
    V2TIMGroupManager() {
    }

    public void createGroup(String groupType, String groupID, String groupName, V2TIMValueCallback<String> callback) {
        // An empty groupID fails here, while the real SDK lets the server assign a group ID when
        // none is given.
        if (V2TIMHub.createGroup(groupType, groupID, groupName, V2TIMHub.loginUser)) {
            callback.onSuccess(groupID);
        } else {
            callback.onError(V2TIMHub.ERR_INVALID_PARAMETERS, "group exists or invalid groupID");
        }
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        // The message argument is ignored and the user joins at once, while the real SDK sends it
        // along with the join request.
        if (V2TIMHub.joinGroup(groupID, V2TIMHub.loginUser)) {
            callback.onSuccess();
        } else {
            callback.onError(V2TIMHub.ERR_GROUP_NOT_FOUND, "group not found");
        }
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        if (V2TIMHub.quitGroup(groupID, V2TIMHub.loginUser)) {
            callback.onSuccess();
        } else {
            callback.onError(V2TIMHub.ERR_GROUP_NOT_FOUND, "not a member");
        }
    }

    /** Unknown groups get result code 10010 and an info carrying only the ID. */
    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        List<V2TIMGroupInfoResult> out = new ArrayList<>();
        for (String id : groupIDList) {
            V2TIMGroupInfo g = V2TIMHub.group(id);
            out.add(g == null
                    ? new V2TIMGroupInfoResult(V2TIMHub.ERR_GROUP_NOT_FOUND, "group not found", new V2TIMGroupInfo(id, null, null))
                    : new V2TIMGroupInfoResult(0, "", g));
        }
        callback.onSuccess(out);
    }
}
