package cn.telrirex.moliaoplus.widget;

import cn.telrirex.moliaoplus.bean.ChatMsgBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The in-app pop-up of incoming chat messages. Messages wait per conversation; once the user has
 * opened that conversation its waiting messages are dropped.
 */
public class Mb_ChatPopView {
    private static final Map<String, List<ChatMsgBean>> PENDING = new HashMap<>();

    public static synchronized void removeChatMsg(String targetId) {
        PENDING.remove(targetId);
    }
}
