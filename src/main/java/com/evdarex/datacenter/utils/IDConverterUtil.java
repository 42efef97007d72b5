package com.evdarex.datacenter.utils;

/**
 * Maps user and group ids to the IM ids and IM conversation ids that stand for them: the IM id is
 * the decimal id, and conversation ids carry the IM's "c2c_" or "group_" prefix.
 */
public final class IDConverterUtil {
    private IDConverterUtil() {
    }

    public static String getIMIdByUserId(long userId) {
        return String.valueOf(userId);
    }

    public static long getUserIdByIMId(String imId) {
        return Long.parseLong(imId);
    }

    public static String getIMIdByGroupId(long groupId) {
        return String.valueOf(groupId);
    }

    public static long getGroupIdByIMId(String imId) {
        return Long.parseLong(imId);
    }

    public static String getIMConversationIdByUserId(long userId) {
        return "c2c_" + getIMIdByUserId(userId);
    }

    public static String getIMConversationIdByGroupId(long groupId) {
        return "group_" + getIMIdByGroupId(groupId);
    }
}
