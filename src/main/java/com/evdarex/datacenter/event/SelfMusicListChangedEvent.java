/*
 * Data event carrying the self user's music list after a change, as a list of MusicBean items.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.base.user.music.beans.ListBean;
import java.util.List;

public class SelfMusicListChangedEvent extends BaseDataEvent<List<ListBean.MusicBean>> {
    public SelfMusicListChangedEvent(List<ListBean.MusicBean> data) {
        super(data);
    }
}
