// Stand-in for the zlw RecordManager library's RecordConfig (JitPack only): the sample rate and the format names.
package com.zlw.main.recorderlib.recorder;

public class RecordConfig {
    /** MP3 is the only format the app asks for. */
    public enum RecordFormat {
        MP3(".mp3");

        private final String extension;

        RecordFormat(String extension) {
            this.extension = extension;
        }

        public String getExtension() {
            return extension;
        }
    }

    private int sampleRate = 16000;

    public RecordConfig setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public int getSampleRate() {
        return sampleRate;
    }
}
