// Stand-in for the zlw RecordManager library's RecordResultListener (JitPack only): the finished recording.
package com.zlw.main.recorderlib.recorder.listener;

import java.io.File;

public interface RecordResultListener {
    void onResult(File result);
}
