/*
 * One post as returned by the content calls, holding its author entity, text, media parts, counts
 * and like state. Every field has a setter, but getters cover only a subset, so type, audio, video
 * and time can be written here but not read back through this class.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.content.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class DetailBean
{
    /**
     * id is a boxed Long and can be null, while the counts and time are primitives that default to
     * 0.
     */
    private Long id;
    private TUser user;
    private int type;
    private String content;
    /**
     * images stays null when no array is set, so check getImages before iterating it.
     */
    private ImageBean[] images;
    private AudioBean audio;
    private VideoBean video;
    private int commentNum;
    private boolean isLike;
    private int likeNum;
    private long time;

    public void setId(Long id)
    {
        this.id = id;
    }

    public Long getId()
    {
        return id;
    }

    public void setUser(TUser user)
    {
        this.user = user;
    }

    public TUser getUser()
    {
        return user;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public void setImages(ImageBean[] images)
    {
        this.images = images;
    }

    public void setAudio(AudioBean audio)
    {
        this.audio = audio;
    }

    public void setVideo(VideoBean video)
    {
        this.video = video;
    }

    public void setCommentNum(int commentNum)
    {
        this.commentNum = commentNum;
    }

    public void setIsLike(boolean isLike)
    {
        this.isLike = isLike;
    }

    public void setLikeNum(int likeNum)
    {
        this.likeNum = likeNum;
    }

    public void setTime(long time)
    {
        this.time = time;
    }

    public String getContent()
    {
        return content;
    }

    public ImageBean[] getImages()
    {
        return images;
    }

    public int getCommentNum()
    {
        return commentNum;
    }

    public boolean getIsLike()
    {
        return isLike;
    }

    public int getLikeNum()
    {
        return likeNum;
    }
}
