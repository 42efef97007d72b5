/*
 * Request body for creating a post, serialized whole to JSON by Api.create. It carries a type
 * code, text, and optional images, audio and video parts. Any part left unset stays null, and the
 * field names here become the JSON keys, so renaming one changes the request.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.content.beans;

public class CreateParamsBean
{
    private int type;
    private String content;
    private ImageBean[] images;
    private AudioBean audio;
    private VideoBean video;

    public void setType(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return type;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getContent()
    {
        return content;
    }

    public void setImages(ImageBean[] images)
    {
        this.images = images;
    }

    public ImageBean[] getImages()
    {
        return images;
    }

    public void setAudio(AudioBean audio)
    {
        this.audio = audio;
    }

    public AudioBean getAudio()
    {
        return audio;
    }

    public void setVideo(VideoBean video)
    {
        this.video = video;
    }

    public VideoBean getVideo()
    {
        return video;
    }
}
