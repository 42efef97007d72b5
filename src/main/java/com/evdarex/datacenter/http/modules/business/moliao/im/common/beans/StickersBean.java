/*
 * Nests three levels: a list of packets, each with a long id and a list of stickers, and each
 * sticker carrying only a long id. Getters return the lists themselves, so changes made through
 * them change the bean.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.common.beans;

import java.util.List;

public class StickersBean
{
    private List<PacketBean> packets;

    public List<PacketBean> getPackets()
    {
        return packets;
    }

    public static class PacketBean
    {
        private long id;
        private List<StickerBean> stickers;

        public long getId()
        {
            return id;
        }

        public List<StickerBean> getStickers()
        {
            return stickers;
        }

        public static class StickerBean
        {
            private long id;

            public long getId()
            {
                return id;
            }
        }
    }
}
