/*
 * Mutable record of one reply, set through setters: an id, the text, a like flag and likeMum, a
 * time, and two TUser references, user and target. Only the id can be read back.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class DetailBean
{
    /**
     * The id is boxed, so an unset id stays null and getId can return null.
     */
    private Long id;
    private String content;
    private boolean isLike;
    private int likeMum;
    private TUser target;
    private long time;
    private TUser user;

    public void setId(Long id)
    {
        this.id = id;
    }

    public Long getId()
    {
        return id;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public void setIsLike(boolean isLike)
    {
        this.isLike = isLike;
    }

    public void setLikeMum(int likeMum)
    {
        this.likeMum = likeMum;
    }

    public void setTarget(TUser target)
    {
        this.target = target;
    }

    public void setTime(long time)
    {
        this.time = time;
    }

    public void setUser(TUser user)
    {
        this.user = user;
    }
}
