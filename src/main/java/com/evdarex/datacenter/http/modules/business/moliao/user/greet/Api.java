/*
 * Wraps the greeting endpoints as RxJava Single requests, each built with a fresh HttpBuilder and
 * a path constant. Every call sends a JSON object string: an empty object for the parameterless
 * reads and for start and stop, and the given fields for the add and delete calls. The reads,
 * start and the adds decode their own bean types through build, while stop and delete use
 * buildOptional and wrap their bean in Optional. A JSONException raised while filling a request
 * object is returned as an error Single rather than thrown, so no request is made in that case.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.greet;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.AddAudioBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.AddImageBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.AddTextBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.AudiosBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.ImagesBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.StartBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.StopBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.TextsBean;

import io.reactivex.Single;

import org.json.JSONException;
import org.json.JSONObject;

public class Api
{
    private static final String PATH_CONFIG = "/api/user/greet/config";
    private static final String PATH_START = "/api/user/greet/start";
    private static final String PATH_STOP = "/api/user/greet/stop";
    private static final String PATH_INFO = "/api/user/greet/info";
    private static final String PATH_TEXTS = "/api/user/greet/texts";
    private static final String PATH_IMAGES = "/api/user/greet/images";
    private static final String PATH_AUDIOS = "/api/user/greet/audios";
    private static final String PATH_ADD_TEXT = "/api/user/greet/add_text";
    private static final String PATH_ADD_IMAGE = "/api/user/greet/add_image";
    private static final String PATH_ADD_AUDIO = "/api/user/greet/add_audio";
    private static final String PATH_DELETE = "/api/user/greet/delete";

    public static Single<ConfigBean> config()
    {
        // Sends {} as its JSON parameters, because the config request has no inputs.
        return HttpBuilder.newInstance()
                .url(PATH_CONFIG)
                .jsonParams(new JSONObject().toString())
                .build(ConfigBean.class);
    }

    public static Single<StartBean> start()
    {
        // Start returns its bean directly through build, whereas stop below wraps its bean in
        // Optional.
        return HttpBuilder.newInstance()
                .url(PATH_START)
                .jsonParams(new JSONObject().toString())
                .build(StartBean.class);
    }

    public static Single<Optional<StopBean>> stop()
    {
        return HttpBuilder.newInstance()
                .url(PATH_STOP)
                .jsonParams(new JSONObject().toString())
                .buildOptional(StopBean.class);
    }

    public static Single<InfoBean> info()
    {
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .jsonParams(new JSONObject().toString())
                .build(InfoBean.class);
    }

    /**
     * Texts, images and audios are three separate reads of the same shape, each sending {} and
     * decoding into its own bean type.
     */
    public static Single<TextsBean> texts()
    {
        return HttpBuilder.newInstance()
                .url(PATH_TEXTS)
                .jsonParams(new JSONObject().toString())
                .build(TextsBean.class);
    }

    public static Single<ImagesBean> images()
    {
        return HttpBuilder.newInstance()
                .url(PATH_IMAGES)
                .jsonParams(new JSONObject().toString())
                .build(ImagesBean.class);
    }

    public static Single<AudiosBean> audios()
    {
        return HttpBuilder.newInstance()
                .url(PATH_AUDIOS)
                .jsonParams(new JSONObject().toString())
                .build(AudiosBean.class);
    }

    public static Single<AddTextBean> addText(String text)
    {
        final JSONObject object = new JSONObject();
        try
        {
            // JSONObject.put removes the name when given a null value, so a null text sends {}.
            object.put("text", text);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_ADD_TEXT)
                .jsonParams(object.toString())
                .build(AddTextBean.class);
    }

    public static Single<AddImageBean> addImage(String image, int width, int height)
    {
        final JSONObject object = new JSONObject();
        try
        {
            // The image address is sent under the key url, not image. Width and height are sent as
            // given, with no check for zero or negative sizes.
            object.put("url", image);
            object.put("width", width);
            object.put("height", height);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_ADD_IMAGE)
                .jsonParams(object.toString())
                .build(AddImageBean.class);
    }

    public static Single<AddAudioBean> addAudio(String url, long duration)
    {
        final JSONObject object = new JSONObject();
        try
        {
            object.put("url", url);
            // The duration is sent as a JSON number taken from the long, with no range check.
            object.put("duration", duration);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_ADD_AUDIO)
                .jsonParams(object.toString())
                .build(AddAudioBean.class);
    }

    public static Single<Optional<DeleteBean>> delete(long id)
    {
        final JSONObject object = new JSONObject();
        try
        {
            // The id is the only field in the body, for example {"id":42} for id 42; the reply
            // comes back wrapped in Optional.
            object.put("id", id);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_DELETE)
                .jsonParams(object.toString())
                .buildOptional(DeleteBean.class);
    }
}
