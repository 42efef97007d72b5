package userinfo;

import android.net.Uri;
import android.text.TextUtils;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

/**
 * The chat's copy of a user's name and avatar, refreshed after the user edits them.
 */
public class UserInfoCache {

    public static UserInfo create(String userId, String nickName, String avatarUrl) {
        return new UserInfo(userId, nickName, TextUtils.isEmpty(avatarUrl) ? null : Uri.parse(avatarUrl));
    }

    public static void refresh(UserInfo info) {
        RongUserInfoManager.getInstance().refreshUserInfoCache(info);
    }
}
