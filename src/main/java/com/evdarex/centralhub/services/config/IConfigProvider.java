/*
 * Gives read access to the app's settings: the parsed local config, the album and app names, and
 * the default tone. DefaultToneBean is a mutable holder of a tone's name, file path and duration,
 * filled through its setters. Callers get the whole LocalConfigBean and read the block they need
 * from it.
 */
package com.evdarex.centralhub.services.config;

import com.evdarex.centralhub.services.config.beans.LocalConfigBean;

public interface IConfigProvider {
    LocalConfigBean getLocalConfig();

    String getAlbumName();

    String getAppName();

    DefaultToneBean getDefaultTone();

    class DefaultToneBean {
        private String name;
        private String path;
        private int duration;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }
}
