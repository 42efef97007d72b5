/*
 * BaseNotify envelope whose payload holds a url string and an int duration; the url reads null and
 * the duration zero when absent.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoIMGreetingAudioNotify extends BaseNotify<MoLiaoIMGreetingAudioNotify.Data> {
    public static class Data {
        private String url;
        private int duration;

        public String getUrl() {
            return url;
        }

        public int getDuration() {
            return duration;
        }
    }
}
