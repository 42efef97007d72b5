package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

/**
 * 房间详情：加入房间时返回
 */
public class DetailBean {
    private int mode;
    private GameBean game;
    private RoomBean room;
    private long ownerId;
    private MyBean my;
    private VoiceBean voice;
    private Long guildId;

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
    }

    public static class MyBean {
        private int role;

        public int getRole() {
            return role;
        }
    }

    public static class VoiceBean {
        private String channel;
        private String token;

        public String getChannel() {
            return channel;
        }

        public String getToken() {
            return token;
        }
    }
}
