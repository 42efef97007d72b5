/*
 * Defines the integer type codes that tag notification messages, plus a source-only marker
 * annotation for them. The codes fall into numeric blocks: 0 on its own, then 1002–1023,
 * 2000–2008, 3000–3033, 4000–4041, 5000–5005 and 7000–7009, and two seven-digit blocks starting at
 * 1000000 and 1001000. Every member is a public static final int compile-time constant, so the
 * compiler copies each value into the classes that use it, and those classes must be recompiled if
 * a value here changes. Each code listed is distinct, so all of them can appear together as labels
 * of one switch.
 */
package com.evdarex.datacenter.notify;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Holds no instance state; every member is static, so the constants are read through the class
 * name.
 */
public class Constants {

    /**
     * With SOURCE retention the compiler drops this annotation, so it never reaches class files or
     * reflection and is visible only to source-level tools. It declares no elements and lists no
     * allowed values, so nothing in it ties an annotated int to the codes below.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * This is the only code outside the numbered blocks. An int field that was never assigned
     * holds 0, so it compares equal to this code.
     */
    public static final int TYPE_TOKEN_INVALID = 0;
    /**
     * 2000–2008 block: nine consecutive codes with no gaps.
     */
    public static final int TYPE_EGG_REWARD = 2000;
    public static final int TYPE_CLUB_CREATED = 2001;
    public static final int TYPE_LUCKY_GIFT_REWARD = 2002;
    public static final int TYPE_LUCKY_GIFT_POND_REWARD = 2003;
    public static final int TYPE_GAME_BOX_CREATED = 2004;
    public static final int TYPE_ROOM_GIFT_SENT = 2005;
    public static final int TYPE_SYSTEM_NOTICE = 2006;
    public static final int TYPE_CYCLE_SYSTEM_NOTICE_CHANGED = 2007;
    public static final int TYPE_GAME_ROOM_LIST_CHANGED = 2008;

    /**
     * 1002–1023 block. 1001 is not declared, and 1004 is listed after 1005, so source order does
     * not follow numeric order here; compare numeric values rather than positions when adding a
     * code.
     */
    public static final int TYPE_CLUB_APPLY_REFUSED = 1002;
    public static final int TYPE_CLUB_INVITE_REFUSED = 1003;
    public static final int TYPE_CLUB_BE_REMOVED = 1005;
    public static final int TYPE_CLUB_DISMISSED = 1004;
    public static final int TYPE_CLUB_MEMBER_QUIT = 1006;

    public static final int TYPE_BE_FOCUSED = 1007;

    public static final int TYPE_GUILD_APPLY_RECEIVED = 1008;
    public static final int TYPE_GUILD_APPLY_OPERATED = 1009;
    public static final int TYPE_GUILD_BE_REMOVED = 1010;

    public static final int TYPE_PARTY_APPLY_RECEIVED = 1011;
    public static final int TYPE_PARTY_APPLY_AGREE = 1012;
    public static final int TYPE_PARTY_CANCELED = 1013;

    public static final int TYPE_BOX_OPENED = 1014;

    public static final int TYPE_USER_LEVEL_CHANGED = 1015;
    public static final int TYPE_USER_CHARM_LEVEL_CHANGED = 1016;

    public static final int TYPE_USER_TASK_COMPLETED = 1017;
    public static final int TYPE_USER_COIN_NUM_CHANGED = 1018;

    public static final int TYPE_INTERACTIVE_LIKE_MOMENT = 1019;
    public static final int TYPE_INTERACTIVE_COMMENT = 1020;

    public static final int TYPE_INTERACTIVE_REPLY_COMMENT = 1021;
    public static final int TYPE_INTERACTIVE_REPLY_REPLY = 1022;

    /**
     * 1023 is the highest code in the 1000s block; the next unused value above it is 1024.
     */
    public static final int TYPE_MO_LIAO_VISIT = 1023;

    /**
     * 3000–3033 block. 3003 is not declared, so the sequence jumps from 3002 to 3004.
     */
    public static final int TYPE_CLUB_RED_PACKET = 3000;
    public static final int TYPE_CLUB_RED_PACKET_RECEIVED = 3001;
    public static final int TYPE_CLUB_RED_PACKET_EXPIRED = 3002;

    public static final int TYPE_CLUB_TASK_SUBMITTED = 3004;
    public static final int TYPE_CLUB_TASK_UPDATED = 3005;
    public static final int TYPE_CLUB_MANAGEMENT_MANAGER_CHANGED = 3006;
    public static final int TYPE_CLUB_MANAGEMENT_MEMBER_JOINED = 3007;
    public static final int TYPE_CLUB_MANAGEMENT_DESC_UPDATED = 3008;
    public static final int TYPE_CLUB_OWNER_RED_PACKET_UPDATED = 3009;

    public static final int TYPE_SHARE_VOICE_ROOM = 3010;
    public static final int TYPE_SHARE_USER = 3011;
    public static final int TYPE_SHARE_PARTY = 3012;

    public static final int TYPE_PERSONAL_SEND_GIFT = 3013;
    public static final int TYPE_MESSAGE_EXPRESS = 3014;
    public static final int TYPE_MESSAGE_TEXT = 3015;

    public static final int TYPE_CLUB_ADVENTURE_GAME = 3016;
    public static final int TYPE_CLUB_ADVENTURE_GAME_JOINED = 3017;
    public static final int TYPE_CLUB_ADVENTURE_GAME_ENDED = 3018;
    public static final int TYPE_CLUB_ADVENTURE_GAME_TASK_NOT_SUBMIT = 3019;
    public static final int TYPE_CLUB_ADVENTURE_GAME_TASK_SUBMITTED = 3020;

    /**
     * The MO_LIAO codes here continue the 3000s numbering from 3021 to 3033 instead of starting a
     * range of their own.
     */
    public static final int TYPE_MO_LIAO_GREET = 3021;
    public static final int TYPE_MO_LIAO_VOICE_CALL_ENDED = 3022;
    public static final int TYPE_MO_LIAO_VIDEO_CALL_ENDED = 3023;
    public static final int TYPE_MO_LIAO_FATE = 3024;
    public static final int TYPE_MO_LIAO_TEXT = 3025;
    public static final int TYPE_MO_LIAO_TEXT_TIP = 3026;
    public static final int TYPE_MO_LIAO_FATE_REWARD = 3027;
    public static final int TYPE_MO_LIAO_FATE_REWARD_SEND_BACK = 3028;
    public static final int TYPE_MO_LIAO_GREET_REWARD = 3029;
    public static final int TYPE_MO_LIAO_GREET_REWARD_SEND_BACK = 3030;
    public static final int TYPE_MO_LIAO_FATE_USER = 3031;
    public static final int TYPE_MO_LIAO_FATE_SUCCESS = 3032;
    public static final int TYPE_MO_LIAO_PAY_SEND_BACK = 3033;

    /**
     * 7000–7009 block: ten consecutive codes, declared before the 5000s block even though they are
     * numerically larger.
     */
    public static final int TYPE_MO_LIAO_CALL_ORDER_RECEIVED = 7000;
    public static final int TYPE_MO_LIAO_CALL_SUCCESS = 7001;
    public static final int TYPE_MO_LIAO_CALL_REFUSED = 7002;
    public static final int TYPE_MO_LIAO_CALL_COUNT_STARTED = 7003;
    public static final int TYPE_MO_LIAO_CALL_CONSUMER_WILL_NOT_ENOUGH_MONEY = 7004;
    public static final int TYPE_MO_LIAO_CALL_ROOM_CLOSED = 7005;
    public static final int TYPE_MO_LIAO_CALL_OTHER_JOIN_ROOM_FAILED = 7006;
    public static final int TYPE_MO_LIAO_CALL_CONSUMER_NOT_ENOUGH_MONEY = 7007;
    public static final int TYPE_MO_LIAO_CALL_OTHER_CLOSE_ROOM = 7008;
    public static final int TYPE_MO_LIAO_CALL_ROOM_PORN = 7009;

    /**
     * 5000–5005 block: six consecutive codes.
     */
    public static final int TYPE_ROOM_MATCH_SUCCESS = 5000;
    public static final int TYPE_ROOM_MATCH_ROOM_CLOSED = 5001;
    public static final int TYPE_ROOM_MATCH_ORDER_RECEIVED = 5002;
    public static final int TYPE_ROOM_MATCH_COUNT_STARTED = 5003;
    public static final int TYPE_ROOM_MATCH_CLIENT_NOT_ENOUGH_MONEY = 5004;
    public static final int TYPE_ROOM_MATCH_SETTLED = 5005;

    /**
     * Seven-digit block from 1000000 to 1000027. Values 1000007, 1000009 and 1000014 are not
     * declared, and 1000021 is declared under a name ending in UNUSED.
     */
    public static final int TYPE_MO_LIAO_IM_COMMENT_MOMENT = 1000000;
    public static final int TYPE_MO_LIAO_IM_LIKE_MOMENT = 1000001;
    public static final int TYPE_MO_LIAO_IM_PAY = 1000002;
    public static final int TYPE_MO_LIAO_IM_INCOME = 1000003;
    public static final int TYPE_MO_LIAO_IM_TASK_REWARD = 1000004;
    public static final int TYPE_MO_LIAO_IM_GIFT_RECEIVED = 1000005;
    public static final int TYPE_MO_LIAO_IM_FATE = 1000006;
    public static final int TYPE_MO_LIAO_IM_REAL_PERSON_INVITE = 1000008;
    public static final int TYPE_MO_LIAO_IM_SEND_GIFT_TIP = 1000010;
    public static final int TYPE_MO_LIAO_IM_CALL_CANCELED = 1000011;
    public static final int TYPE_MO_LIAO_IM_CALL_FINISHED = 1000012;
    public static final int TYPE_MO_LIAO_IM_CALL_TIMEOUT = 1000013;
    public static final int TYPE_MO_LIAO_IM_SYSTEM_TIP_RICH_TEXT = 1000015;
    public static final int TYPE_MO_LIAO_IM_CALL_REFUSED = 1000016;
    public static final int TYPE_MO_LIAO_IM_GIFT_SENT = 1000017;
    public static final int TYPE_MO_LIAO_IM_HEARTBEAT = 1000018;
    public static final int TYPE_MO_LIAO_IM_HEARTBEAT_GIFT_PRE_SENT = 1000019;
    public static final int TYPE_MO_LIAO_IM_STICKER = 1000020;
    public static final int TYPE_MO_LIAO_IM_UNUSED = 1000021;
    public static final int TYPE_MO_LIAO_IM_GROUP_GIFT_SENT = 1000022;
    public static final int TYPE_MO_LIAO_IM_GROUP_MUTE = 1000023;
    public static final int TYPE_MO_LIAO_IM_FATE_USER_TO_MAN = 1000024;
    public static final int TYPE_MO_LIAO_IM_GREETING_TEXT = 1000025;
    public static final int TYPE_MO_LIAO_IM_GREETING_AUDIO = 1000026;
    public static final int TYPE_MO_LIAO_IM_GREETING_IMAGE = 1000027;

    /**
     * Second seven-digit block, 1001000 to 1001014 with no gaps. It starts 1000 above the previous
     * block, so that block can grow up to 1000999 before the two collide.
     */
    public static final int TYPE_MO_LIAO_MQTT_SYSTEM_NOTIFY_RICH_TEXT = 1001000;
    public static final int TYPE_MO_LIAO_MQTT_CALL_TIMEOUT = 1001001;
    public static final int TYPE_MO_LIAO_MQTT_CALL_CANCELED = 1001002;
    public static final int TYPE_MO_LIAO_MQTT_LEVEL_CHANGED = 1001003;
    public static final int TYPE_MO_LIAO_MQTT_CHARM_LEVEL_CHANGED = 1001004;
    public static final int TYPE_MO_LIAO_MQTT_INVITATION_REWARD = 1001005;
    public static final int TYPE_MO_LIAO_MQTT_MEDAL_GOTTEN = 1001006;
    public static final int TYPE_MO_LIAO_MQTT_AUTO_GREET_STOPPED = 1001007;
    public static final int TYPE_MO_LIAO_MQTT_RECOMMEND_VIDEO_CALL = 1001008;
    public static final int TYPE_MO_LIAO_MQTT_RECOMMEND_CALL_ORDER_RECEIVED = 1001009;
    public static final int TYPE_MO_LIAO_MQTT_MATCH_TIMEOUT = 1001010;
    public static final int TYPE_MO_LIAO_MQTT_PAY_SUCCESS = 1001011;
    public static final int TYPE_MO_LIAO_MQTT_INTIMACY_LEVEL_UP = 1001012;
    public static final int TYPE_MO_LIAO_MQTT_REPORT_SECURITY_TOKEN = 1001013;
    public static final int TYPE_MO_LIAO_MQTT_PROMPT = 1001014;

    /**
     * 4000–4041 block, the largest and the last declared. 4002 is not declared, so the codes run
     * 4000, 4001, then 4003 onward.
     */
    public static final int TYPE_ROOM_SEND_GIFT = 4000;
    public static final int TYPE_ROOM_SEAT_BOSS_OPERATED = 4001;
    public static final int TYPE_ROOM_SEAT_MIC_OPERATED = 4003;
    public static final int TYPE_ROOM_SEAT_LOCK_OPERATED = 4004;
    public static final int TYPE_ROOM_SEAT_SCORE_CHANGED = 4005;
    public static final int TYPE_ROOM_PK_STATE_CHANGED = 4006;
    public static final int TYPE_ROOM_COUNTER_OPERATED = 4007;
    public static final int TYPE_ROOM_TIMER_OPERATED = 4008;
    public static final int TYPE_ROOM_TIMER_TIME_ADDED = 4009;
    public static final int TYPE_ROOM_PUBLIC_SCREEN_OPERATED = 4010;
    public static final int TYPE_ROOM_TOPIC_CHANGED = 4011;
    public static final int TYPE_ROOM_BROADCASTER_APPLY = 4012;
    public static final int TYPE_ROOM_BROADCASTER_APPLY_OPERATED = 4013;
    public static final int TYPE_ROOM_BROADCASTER_OPERATED = 4014;
    public static final int TYPE_ROOM_NOTICE_CHANGED = 4015;
    public static final int TYPE_ROOM_ONLINE_NUM_CHANGED = 4016;
    public static final int TYPE_ROOM_BLACK_LIST_OPERATED = 4017;
    public static final int TYPE_ROOM_ALL_MIC_OPERATED = 4018;
    public static final int TYPE_ROOM_PASSWORD_OPERATED = 4019;
    public static final int TYPE_ROOM_WILL_DISMISS = 4020;
    public static final int TYPE_ROOM_DISMISSED = 4021;
    public static final int TYPE_ROOM_BACKGROUND_CHANGED = 4022;
    public static final int TYPE_ROOM_SEAT_MIC_BAN_OPERATED = 4023;
    public static final int TYPE_ROOM_PK_PUNISHMENT_CHANGED = 4024;
    public static final int TYPE_ROOM_USER_CHAT_BAN_OPERATED = 4025;
    public static final int TYPE_ROOM_USER_ROLE_CHANGED = 4026;
    public static final int TYPE_ROOM_HOT_CHANGED = 4027;
    public static final int TYPE_ROOM_USER_ENTER_LEAVE = 4028;
    public static final int TYPE_ROOM_NAME_CHANGED = 4029;
    public static final int TYPE_ROOM_MIC_USE_TYPE_CHANGED = 4030;
    public static final int TYPE_ROOM_SEAT_SIT_DOWN = 4031;
    public static final int TYPE_ROOM_SEAT_STAND_UP = 4032;
    public static final int TYPE_ROOM_SEND_GIFT_ALL_MIC = 4033;
    public static final int TYPE_ROOM_SEAT_NUM_CHANGED = 4034;
    public static final int TYPE_ROOM_USER_KICKED = 4035;
    public static final int TYPE_ROOM_SEAT_DRESS_CHANGED = 4036;
    public static final int TYPE_ROOM_MODE_CHANGED = 4037;
    public static final int TYPE_ROOM_GAME_SING_CHANGED = 4038;
    public static final int TYPE_ROOM_GAME_GUESS_CHANGED = 4039;
    public static final int TYPE_ROOM_GAME_GUESS_SHOWED = 4040;
    public static final int TYPE_ROOM_GAME_GUESS_PASSED = 4041;
}
