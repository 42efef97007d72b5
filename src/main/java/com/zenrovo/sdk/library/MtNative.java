/*
 * Static JNI bridge to the native library MtSDK, which is loaded at most once when the class
 * initializes. The Java side only declares signatures, and all behaviour lives in native code.
 * Frames can go in as a byte array, a 2D texture id or an OES texture id, each with its own init,
 * render and destroy methods. Effect switches are passed as strings and strengths as ints.
 */
package com.zenrovo.sdk.library;

import android.content.Context;

import androidx.annotation.Keep;

import nativelib.NativeLibState;

@Keep
public class MtNative {
    // SDK模块加载
    static {
        // NativeLibState.loaded is a shared flag, so the library is loaded only when no other
        // class using the flag has loaded it already.
        if (!NativeLibState.loaded) {
            System.loadLibrary("MtSDK");
            NativeLibState.loaded = true;
        }
    }


    /**
     * Takes an app id, a context and a material URI. The native library defines the meaning of the
     * int it returns.
     */
    public native static int authorizeSDK(String appId, Context context, String materialUri);

    public native static int mtVersionCode() ;

    public native static String mtVersionName() ;

    public native static void setInteraction(String params);

    /**
     * Takes the frame size, pixel and frame formats, a mirror flag and an initial direction, and
     * returns a boolean result.
     */
    public native static boolean initRenderPixels(int width, int height, int pixelFormat, int frameFormat, boolean mirrored, int beautyInitialDirection);

    public native static void destroyRenderPixels() ;

    public native static void renderPixels(byte[] data) ;

    public native static boolean initRenderTexture2D(int width, int height, int viewformat, boolean bright, int beautyInitialDirection) ;

    public native static void destroyRenderTexture2D() ;

    public native static int renderTexture2D(int textureId);

    /**
     * Same parameters as initRenderTexture2D. OES is the external texture type that Android camera
     * and video streams produce.
     */
    public native static boolean initRenderTextureOES(int width, int height, int viewformat, boolean bright, int beautyInitialDirection) ;

    public native static void destroyRenderTextureOES() ;

    public native static int renderTextureOES(int textureID) ;

    /**
     * The mask, green-screen, gift, sticker and portrait switches take a String rather than a
     * boolean, so the native side defines which values are accepted.
     */
    public native static void setMask(String enable);

    public native static void setWatermark(int x, int y, int status, String material);

    public native static void setGreenScreen(String enable);

    public native static void setGift(String enable);

    /**
     * Most setters take an int named luminance as their strength, and native code sets its
     * accepted range.
     */
    public native static void setToneFilter(int status, int luminance);

    public native static void setBeautyFilter(String filter, int luminance);

    public native static void setRenderEnable(boolean enable);

    public native static void setSkinWhitening(int luminance) ;

    public native static void setSkinBrightness(int luminance) ;

    public native static void setSkinTenderness(int luminance) ;

    public native static void setSkinSharpness(int luminance);

    public native static void setSkinBlemishRemoval(int luminance);

    public native static void setSkinPreciseBeauty(int luminance);

    public native static void setBeautyEnable(boolean enable);

    public native static void setFaceTrimEnable(boolean enable) ;

    public native static void setBeautyStyle(int style, int luminance);

    public native static void setFaceMinifying(int luminance) ;

    public native static void setEyeMagnifying(int luminance) ;

    public native static void setEyeCorners(int luminance) ;

    public native static void setJawboneSlimming(int luminance) ;

    public native static void setCheekboneSlimming(int luminance);

    public native static void setChinSlimming(int luminance) ;

    public native static void setForeheadTransforming(int luminance);

    public native static void setEyeCornerMagnifying(int luminance) ;

    public native static void setEyeSpacing(int luminance);

    public native static void setNoseMinifying(int luminance) ;

    public native static void setNoseElongating(int luminance) ;

    public native static void setNoseApexMinifying(int luminance) ;

    public native static void setPhiltrumTransforming(int luminance);

    public native static void setMouthTransforming(int luminance);

    public native static void setDarkCircleRemoving(int luminance);

    public native static void setHeadMinifying(int luminance);

    public native static void setJawTransforming(int luminance) ;

    public native static void setNoseRootMagnifying(int luminance) ;

    public native static void setMouthSmiling(int luminance) ;

    public native static void setFaceNarrowing(int luminance) ;

    public native static void setTempleMagnifying(int luminance);

    /**
     * category selects the effect filter and luminance sets its strength, whereas setMagicFilter
     * takes only a type.
     */
    public native static void setEffectFilter(int category, int luminance);

    public native static void setFunnyFilter(int luminance) ;

    public native static void setMagicFilter(int type) ;

    public native static void setSticker(String enable) ;

    public native static void setPortrait(String enable) ;

}
