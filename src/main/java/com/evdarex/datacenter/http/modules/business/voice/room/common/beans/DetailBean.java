/*
 * Result of join: the room's state as one tree of beans. The top-level fields hold the mode,
 * ownerId, guildId and speaker flag. They also point to nested beans for the game, the room
 * settings, MyBean's role and ban flags, the voice channel and token, the ponds, the seats and the
 * PK scores. Every getter returns the field itself, so the lists and nested beans it hands out are
 * shared, not copied. Boxed fields (guildId, micUseType, isMicOff, result) can be null, while
 * primitive fields read 0 or false when unset.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

/**
 * 房间详情：加入房间时返回
 */
public class DetailBean {
    private int mode;
    /**
     * A reference field, so it stays null if never set; check it before calling getId.
     */
    private GameBean game;
    private RoomBean room;
    private long ownerId;
    private MyBean my;
    private VoiceBean voice;
    /**
     * Boxed, so guildId can be null; unboxing it into a long without a check throws
     * NullPointerException.
     */
    private Long guildId;
    /**
     * ponds and seats are Lists, while every other bean in this package uses arrays; either can be
     * null.
     */
    private List<PondBean> ponds;
    private List<SeatBean> seats;
    private PkBean pk;
    private boolean isSpeakerEnabled;

    public int getMode() {
        return mode;
    }

    public GameBean getGame() {
        return game;
    }

    public RoomBean getRoom() {
        return room;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public MyBean getMy() {
        return my;
    }

    public VoiceBean getVoice() {
        return voice;
    }

    public Long getGuildId() {
        return guildId;
    }

    public List<PondBean> getPonds() {
        return ponds;
    }

    public List<SeatBean> getSeats() {
        return seats;
    }

    public PkBean getPk() {
        return pk;
    }

    /**
     * Boolean getters here keep the whole field name after get, for example getIsSpeakerEnabled
     * rather than isSpeakerEnabled.
     */
    public boolean getIsSpeakerEnabled() {
        return isSpeakerEnabled;
    }

    public static class GameBean {
        private int id;

        public int getId() {
            return id;
        }
    }

    public static class RoomBean {
        private long id;
        private String name;
        private String cover;
        private int type;
        private String luckyNo;
        private int onlineNum;
        private boolean hasPassword;
        private boolean isScreenOpen;
        private String notice;
        private String topic;
        private String desc;
        private String background;
        /**
         * Boxed, unlike most room fields, so an unset value stays null; it matches the Integer
         * micUseType that Api.update sends.
         */
        private Integer micUseType;
        private boolean isMicBan;
        private long timerEndTime;
        private boolean isCounterOpen;
        private long hot;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }

        public int getType() {
            return type;
        }

        public String getLuckyNo() {
            return luckyNo;
        }

        public int getOnlineNum() {
            return onlineNum;
        }

        public boolean getHasPassword() {
            return hasPassword;
        }

        public boolean getIsScreenOpen() {
            return isScreenOpen;
        }

        public String getNotice() {
            return notice;
        }

        public String getTopic() {
            return topic;
        }

        public String getDesc() {
            return desc;
        }

        public String getBackground() {
            return background;
        }

        public Integer getMicUseType() {
            return micUseType;
        }

        public boolean getIsMicBan() {
            return isMicBan;
        }

        public long getTimerEndTime() {
            return timerEndTime;
        }

        public boolean getIsCounterOpen() {
            return isCounterOpen;
        }

        public long getHot() {
            return hot;
        }
    }

    public static class MyBean {
        private int role;
        /**
         * These flags are primitives, so an unset flag reads false.
         */
        private boolean isBlack;
        private boolean isChatBan;

        public int getRole() {
            return role;
        }

        public boolean getIsBlack() {
            return isBlack;
        }

        public boolean getIsChatBan() {
            return isChatBan;
        }
    }

    public static class VoiceBean {
        /**
         * Both channel and token are Strings, and either can be null.
         */
        private String channel;
        private String token;

        public String getChannel() {
            return channel;
        }

        public String getToken() {
            return token;
        }
    }

    public static class PondBean {
        private int level;

        public int getLevel() {
            return level;
        }
    }

    /**
     * A seat; seat 0 is the host seat. The user is null on an empty seat.
     */
    public static class SeatBean {
        private int seatNo;
        private TUser user;
        private boolean isBoss;
        private boolean isLock;
        /**
         * The only Boolean in SeatBean, so null is a third state beside true and false; test it
         * with Boolean.TRUE.equals rather than by unboxing.
         */
        private Boolean isMicOff;
        private boolean isMicBan;
        private long score;

        public boolean getIsMicBan() {
            return isMicBan;
        }

        public int getSeatNo() {
            return seatNo;
        }

        public TUser getUser() {
            return user;
        }

        public boolean getIsBoss() {
            return isBoss;
        }

        public boolean getIsLock() {
            return isLock;
        }

        public Boolean getIsMicOff() {
            return isMicOff;
        }

        public long getScore() {
            return score;
        }
    }

    public static class PkBean {
        private int phase;
        private long endTime;
        private String punishment;
        /**
         * result is an Integer, so null is distinct from 0, and unboxing a null result throws
         * NullPointerException.
         */
        private Integer result;
        /**
         * redScore and blueScore are separate longs; for example, red at 120 and blue at 80 gives
         * a lead of 40 for red.
         */
        private long redScore;
        private long blueScore;

        public int getPhase() {
            return phase;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getPunishment() {
            return punishment;
        }

        public Integer getResult() {
            return result;
        }

        public long getRedScore() {
            return redScore;
        }

        public long getBlueScore() {
            return blueScore;
        }
    }
}
