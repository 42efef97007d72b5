/*
 * Copies a DetailBean from the room detail package into its own fields and takes the owner user as
 * a separate argument. The constructor wraps every server seat in the local SeatBean, and the
 * getters only read back what it stored. The messages list starts empty, and getMessages returns
 * it directly, so callers add to that same list.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The room the user is in: the server detail with the owner resolved to a user.
 */
public class VoiceRoomDetailBean {
    private int mode;
    private DetailBean.GameBean game;
    private DetailBean.RoomBean room;
    private TUser owner;
    private DetailBean.MyBean my;
    private Long guildId;
    private List<DetailBean.PondBean> ponds;
    /**
     * Initialised empty, so a detail with no seats gives an empty list rather than null.
     */
    private List<SeatBean> seats = new ArrayList<>();
    private DetailBean.PkBean pk;
    private boolean isSpeakerEnabled;
    /**
     * Final only fixes the list reference; entries can still be added, and the constructor never
     * fills it.
     */
    private final List<VoiceRoomMessageBaseBean> messages = new ArrayList<>();

    /**
     * Detail must not be null, since its getters are called immediately. Owner is not checked
     * against the room.
     */
    public VoiceRoomDetailBean(DetailBean detail, TUser owner) {
        this.mode = detail.getMode();
        this.game = detail.getGame();
        this.room = detail.getRoom();
        this.owner = owner;
        this.my = detail.getMy();
        this.guildId = detail.getGuildId();
        this.ponds = detail.getPonds();
        // A null seat list in the detail is skipped and leaves seats empty. Otherwise order is
        // kept, so a detail with three seats gives three SeatBeans in the same order.
        if (detail.getSeats() != null) {
            for (DetailBean.SeatBean seat : detail.getSeats()) {
                seats.add(new SeatBean(seat));
            }
        }
        this.pk = detail.getPk();
        this.isSpeakerEnabled = detail.getIsSpeakerEnabled();
    }

    public int getMode() {
        return mode;
    }

    public DetailBean.GameBean getGame() {
        return game;
    }

    public DetailBean.RoomBean getRoom() {
        return room;
    }

    public TUser getOwner() {
        return owner;
    }

    public DetailBean.MyBean getMy() {
        return my;
    }

    public Long getGuildId() {
        return guildId;
    }

    public List<DetailBean.PondBean> getPonds() {
        return ponds;
    }

    /**
     * Index 0 is the host seat.
     */
    public List<SeatBean> getSeats() {
        return seats;
    }

    public DetailBean.PkBean getPk() {
        return pk;
    }

    public boolean getIsSpeakerEnabled() {
        return isSpeakerEnabled;
    }

    /**
     * The room's public-screen messages so far, oldest first.
     */
    public List<VoiceRoomMessageBaseBean> getMessages() {
        return messages;
    }

    public static class SeatBean {
        /**
         * SeatNo is final and set once from the server seat, and none of the fields have setters.
         */
        private final int seatNo;
        private TUser user;
        private boolean isBoss;
        private boolean isLock;
        private Boolean isMicOff;
        private boolean isMicBan;
        private long score;

        /**
         * Copies each field from the server seat. IsMicOff is a boxed Boolean, so unlike the other
         * flags it can hold null, and readers must handle that case.
         */
        public SeatBean(DetailBean.SeatBean seat) {
            this.seatNo = seat.getSeatNo();
            this.user = seat.getUser();
            this.isBoss = seat.getIsBoss();
            this.isLock = seat.getIsLock();
            this.isMicOff = seat.getIsMicOff();
            this.isMicBan = seat.getIsMicBan();
            this.score = seat.getScore();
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

        public boolean getIsMicBan() {
            return isMicBan;
        }
    }
}
