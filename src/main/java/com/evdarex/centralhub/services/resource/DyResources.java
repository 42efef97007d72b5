/*
 * Singleton catalog of relative resource paths for sounds, SVGA animations, FaceUnity libraries
 * and bundles, and Agora native and extension libraries. Sound, animation and FaceUnity asset
 * paths are fixed constants. Library paths are built once in the constructor under one ABI folder,
 * which is chosen from the device's supported ABIs. Callers reach the catalog through
 * getInstance() and read it with the getters, which return the instance's own lists and arrays
 * rather than copies.
 */
package com.evdarex.centralhub.services.resource;

import com.blankj.utilcode.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DyResources {
    public static final String SOUND_ROOM_USER_ENTER = "sounds/room_user_enter.mp3";
    public static final String SOUND_CALL_MATCH_BG = "sounds/call_match_bg.wav";
    public static final String SOUND_HEARTBEAT = "sounds/heartbeat.mp3";
    public static final String SOUND_OPEN_PACKET = "sounds/open_packet.mp3";
    public static final String FACE_UNITY_ASSETS_GRAPHICS_FACE_BEAUTIFICATION = "faceunity/assets/graphics/face_beautification.bundle";
    public static final String FACE_UNITY_ASSETS_MODEL_AI_FACE_PROCESSOR = "faceunity/assets/model/ai_face_processor.bundle";
    public static final String ANIMATION_MAIN_INVITATION_BTN = "animations/main_invatation_btn.svga";
    public static final String ANIMATION_ROOM_EGG0 = "animations/room_svga_egg0.svga";
    public static final String ANIMATION_ROOM_EGG1 = "animations/room_svga_egg1.svga";
    public static final String ANIMATION_ROOM_EGG2 = "animations/room_svga_egg2.svga";
    public static final String ANIMATION_ROOM_LUCK_GIFT_LOTTERY_ITEM = "animations/room_svga_lucky_gift_lottery_item.svga";
    public static final String ANIMATION_ROOM_LUCK_GIFT_LOTTERY_POND1 = "animations/room_svga_lucky_gift_lottery_pond1.svga";
    public static final String ANIMATION_ROOM_LUCK_GIFT_LOTTERY_POND2 = "animations/room_svga_lucky_gift_lottery_pond2.svga";
    public static final String ANIMATION_ROOM_LUCK_GIFT_LOTTERY_POND3 = "animations/room_svga_lucky_gift_lottery_pond3.svga";
    public static final String ANIMATION_ROOM_LUCK_GIFT_LOTTERY_POND4 = "animations/room_svga_lucky_gift_lottery_pond4.svga";
    public static final String ANIMATION_ROOM_PK = "animations/room_svga_pk.svga";
    public static final String ANIMATION_ROOM_RIPPLE_FEMALE = "animations/room_svga_ripple_girl.svga";
    public static final String ANIMATION_ROOM_RIPPLE_MALE = "animations/room_svga_ripple_boy.svga";
    public static final String ANIMATION_ROOM_SEND_GIFT_BTN = "animations/room_svga_send_gift_btn.svga";
    /**
     * Lazily created by getInstance(), so the ABI probe in the constructor runs only when the
     * catalog is first requested.
     */
    private static DyResources sInstance;
    /**
     * Filled in the constructor with six core Agora library paths, all under the single ABI folder
     * chosen there.
     */
    private final List<String> agoraLibs = new ArrayList<>();
    /**
     * Filled in the constructor with Agora extension library paths under the same ABI folder as
     * agoraLibs.
     */
    private final List<String> agoraExtensionLibs = new ArrayList<>();
    /**
     * Thirteen animation paths. Here the male ripple comes before the female one, the reverse of
     * the order in which the constants are declared.
     */
    private final String[] animations = new String[]{ANIMATION_MAIN_INVITATION_BTN, ANIMATION_ROOM_EGG0,
            ANIMATION_ROOM_EGG1, ANIMATION_ROOM_EGG2, ANIMATION_ROOM_LUCK_GIFT_LOTTERY_ITEM,
            ANIMATION_ROOM_LUCK_GIFT_LOTTERY_POND1, ANIMATION_ROOM_LUCK_GIFT_LOTTERY_POND2,
            ANIMATION_ROOM_LUCK_GIFT_LOTTERY_POND3, ANIMATION_ROOM_LUCK_GIFT_LOTTERY_POND4,
            ANIMATION_ROOM_PK, ANIMATION_ROOM_RIPPLE_MALE, ANIMATION_ROOM_RIPPLE_FEMALE,
            ANIMATION_ROOM_SEND_GIFT_BTN};
    /**
     * The four sound paths, in the same order as their constants.
     */
    private final String[] sounds = new String[]{SOUND_ROOM_USER_ENTER, SOUND_CALL_MATCH_BG, SOUND_HEARTBEAT, SOUND_OPEN_PACKET};
    /**
     * Two FaceUnity native library paths, built in the constructor for the chosen ABI.
     */
    private final List<String> faceUnityLibs = new ArrayList<>();
    /**
     * Bundle assets, which need no ABI folder, so they are fixed constants like the sounds.
     */
    private final String[] faceUnityAssets = new String[]{FACE_UNITY_ASSETS_GRAPHICS_FACE_BEAUTIFICATION, FACE_UNITY_ASSETS_MODEL_AI_FACE_PROCESSOR};

    /**
     * Every native library path shares one ABI folder. For example, ABIs [arm64-v8a, armeabi-v7a]
     * give libs/arm64-v8a/libagora-core.so. A device listing only x86 still falls back to
     * armeabi-v7a.
     */
    private DyResources() {
        String abi = "armeabi-v7a";
        // Wrapped as a list only so that contains() can test for the 64-bit ARM entry.
        List<String> abis = Arrays.asList(DeviceUtils.getABIs());
        if (abis.contains("arm64-v8a")) {
            abi = "arm64-v8a";
        }

        agoraLibs.add("libs/" + abi + "/libagora-rtc-sdk.so");
        agoraLibs.add("libs/" + abi + "/libagora_fdkaac.so");
        agoraLibs.add("libs/" + abi + "/libagora_mpg123.so");
        agoraLibs.add("libs/" + abi + "/libagora-core.so");
        agoraLibs.add("libs/" + abi + "/libagora-soundtouch.so");
        agoraLibs.add("libs/" + abi + "/libagora-ffmpeg.so");

        agoraExtensionLibs.add("libs/" + abi + "/libagora_ai_denoise_extension.so");
        agoraExtensionLibs.add("libs/" + abi + "/libagora_segmentation_extension.so");
        agoraExtensionLibs.add("libs/" + abi + "/libagora_fd_extension.so");
        agoraExtensionLibs.add("libs/" + abi + "/libagora_super_resolution_extension.so");
        agoraExtensionLibs.add("libs/" + abi + "/libagora_video_process_extension.so");
        agoraExtensionLibs.add("libs/" + abi + "/libagora_full_audio_format_extension.so");
        agoraExtensionLibs.add("libs/" + abi + "/libagora_ci_extension.so");
        agoraExtensionLibs.add("libs/" + abi + "/libagora_spatial_audio_extension.so");
        agoraExtensionLibs.add("libs/" + abi + "/libagora_fd_extension.so");


        // FaceUnity libraries sit under their own faceunity/libs prefix instead of the plain libs/
        // prefix used for Agora.
        faceUnityLibs.add("faceunity/libs/" + abi + "/libCNamaSDK.so");
        faceUnityLibs.add("faceunity/libs/" + abi + "/libfuai.so");

    }

    /**
     * The null check is not synchronized, so the first call should come from a single thread.
     */
    public static DyResources getInstance() {
        if (sInstance == null) {
            sInstance = new DyResources();
        }
        return sInstance;
    }

    /**
     * Returns the stored list itself, so any change made through it is seen by every later caller.
     */
    public List<String> getAgoraLibs() {
        return agoraLibs;
    }

    public List<String> getAgoraExtensionLibs() {
        return agoraExtensionLibs;
    }

    /**
     * Returns the stored array, not a clone.
     */
    public String[] getAnimations() {
        return animations;
    }

    public String[] getSounds() {
        return sounds;
    }

    public List<String> getFaceUnityLibs() {
        return faceUnityLibs;
    }

    public String[] getFaceUnityAssets() {
        return faceUnityAssets;
    }
}
