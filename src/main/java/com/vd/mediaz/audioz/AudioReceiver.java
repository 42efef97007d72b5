/*
 * Listens for headset plug and unplug broadcasts and switches system audio routing through
 * AudioManager. register attaches a receiver for ACTION_HEADSET_PLUG to the application context.
 * onReceive reads the broadcast's "state" extra, updates the shared static headsetPlugged flag,
 * then calls setAudioMode with 0 on unplug or 3 on plug. setAudioMode can also be called directly
 * to choose speaker or earpiece routing.
 */
package com.vd.mediaz.audioz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import common.App2;

import util.LogUtil;

/**
 * 耳机插拔监听，切换音频模式
 */
public class AudioReceiver extends BroadcastReceiver {
    /**
     * Written only by onReceive, and stays false until a plug broadcast carrying a "state" extra
     * arrives.
     */
    public static boolean headsetPlugged = false;
    /**
     * 切换音频模式
     * @param pos
     * 0-普通模式
     * 1-扬声器
     * 2-听筒
     * 3-耳机
     */
    public static void setAudioMode(int pos) {
        try {
            // Uses the static App2.context rather than a passed-in context; any exception from
            // here on is caught and only logged.
            AudioManager am = (AudioManager) App2.context.getSystemService(Context.AUDIO_SERVICE);
            if (am == null) {
                return;
            }
            switch (pos) {
                case 0: {
                    am.setMode(AudioManager.MODE_NORMAL);
                    break;
                }
                // Modes 1 and 2 both use MODE_IN_CALL and differ only in the speakerphone flag.
                case 1:
                    LogUtil.log("checkMode.1");
                    am.setMode(AudioManager.MODE_IN_CALL);
                    //是否打开扬声器
                    am.setSpeakerphoneOn(true);
                    break;
                case 2:
                    LogUtil.log("checkMode.2");
                    am.setMode(AudioManager.MODE_IN_CALL);
                    //是否打开扬声器
                    am.setSpeakerphoneOn(false);
                    break;
                case 3: {
                    LogUtil.log("checkMode.3");
                    am.setMode(AudioManager.MODE_NORMAL);
                    am.setSpeakerphoneOn(false);
                    break;
                }
                // Any value outside 0 to 3 leaves the audio state unchanged.
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtil.logError("切换模式失败！");
        }
    }




    public static void register(Context ctx) {
        // Each call registers a new instance on the application context, so calling register twice
        // handles each broadcast twice.
        AudioReceiver audioReceiver = new AudioReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        // 注册
        ctx.getApplicationContext().registerReceiver(audioReceiver, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
            if (intent.hasExtra("state")) {
                // A state of 0 means unplugged, giving normal mode, and 1 means plugged, giving
                // mode 3; other values and a missing extra are ignored.
                if (intent.getIntExtra("state", 0) == 0) {
                    headsetPlugged = false;
                    setAudioMode(0);
                    LogUtil.log("audioReceiver.action:" + headsetPlugged);
                } else if (intent.getIntExtra("state", 0) == 1) {
                    headsetPlugged = true;
                    LogUtil.log("audioReceiver.action:" + headsetPlugged);
                    setAudioMode(3);
                }
            }
        }
    }
}
