// Stand-in for the zlw RecordManager library's RecordSoundSizeListener (JitPack only): the input level while recording.
package com.zlw.main.recorderlib.recorder.listener;

public interface RecordSoundSizeListener {
    void onSoundSize(int soundSize);
}
