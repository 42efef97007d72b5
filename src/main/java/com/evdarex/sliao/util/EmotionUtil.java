/*
 * Reads the emotion configuration from config.json in the emotions directory under the installed
 * path, and turns it into emotion lookups and group lists. The JSON is parsed once with Gson into
 * the static sConfig, and every public method loads it lazily on first use; nothing reloads it
 * afterwards. getEmotion returns a copy whose file names are resolved to full paths, while
 * getGroup returns the parsed object itself. getVoiceRoomGroups and getChatGroups build
 * EmotionGroup lists once, resolve each member through getGroup and getEmotion, and cache the
 * result in static fields.
 */
package com.evdarex.sliao.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.PathUtils;
import com.google.gson.Gson;
import com.evdarex.core.utils.PathUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class EmotionUtil {

    /**
     * Built on the first getVoiceRoomGroups call and then returned as the same list object.
     */
    private static List<EmotionGroup> sVoiceRoomGroups;//语聊房总表情图组
    private static List<EmotionGroup> sChatGroups;//聊聊表情图组
    /**
     * Parsed configuration shared by all lookups; it is null until the first readConfig.
     */
    private static Config sConfig;

    /**
     * Linear scan by id. It returns a new Emotion so the parsed entry keeps its relative file
     * names. For example, image "a.png" becomes the emotions directory joined with "a.png". An
     * empty animation or image stays null in the copy, and an unknown id returns null.
     */
    @Nullable
    public static Config.Emotion getEmotion(long emotionId) {
        if (sConfig == null) {
            readConfig();
        }
        for (Config.Emotion emotion : sConfig.getEmotions()) {
            if (emotion.getId() == emotionId) {
                Config.Emotion res = new Config.Emotion();
                res.setId(emotionId);
                res.setName(emotion.getName());
                if (!TextUtils.isEmpty(emotion.getAnimation())) {
                    res.setAnimation(PathUtils.join(getEmotionDirFullPath(), emotion.getAnimation()));
                }
                if (!TextUtils.isEmpty(emotion.getImage())) {
                    res.setImage(PathUtils.join(getEmotionDirFullPath(), emotion.getImage()));
                }
                return res;
            }
        }
        return null;
    }

    /**
     * Returns the parsed Group itself, so its image is still a relative name and changes to it
     * affect later lookups.
     */
    @Nullable
    public static Config.Group getGroup(long groupId) {
        if (sConfig == null) {
            readConfig();
        }
        for (Config.Group group : sConfig.getGroups()) {
            if (group.getId() == groupId) {
                return group;
            }
        }
        return null;
    }

    //获取语聊房总表情图组
    // 要找到每个表情图组的图片和内部表情对象图片几部分组装
    public static List<EmotionGroup> getVoiceRoomGroups() {
        // Later calls return this cached list, so the config is never re-read for it.
        if (sVoiceRoomGroups != null) {
            return sVoiceRoomGroups;
        }
        sVoiceRoomGroups = new ArrayList<>();
        if (sConfig == null) {
            readConfig();
        }
        // Groups keep the order of the voiceRoomGroups array, and emotions keep the order of each
        // group's emotions array. An emotion id missing from the config adds a null entry, because
        // getEmotion returns null for it.
        for (long id : sConfig.getVoiceRoomGroups()) {
            EmotionGroup roomGroup = new EmotionGroup();
            roomGroup.setGroupId(id);
            List<Config.Emotion> emotions = new ArrayList<>();
            Config.Group group = getGroup(id);
            // Resolved to a full path here because getGroup hands back the relative name.
            roomGroup.setImage(PathUtils.join(getEmotionDirFullPath(), group.getImage()));
            roomGroup.setName(group.getName());
            for (long gifId : group.getEmotions()) {
                emotions.add(getEmotion(gifId));
            }
            roomGroup.setEmotions(emotions);
            sVoiceRoomGroups.add(roomGroup);
        }
        return sVoiceRoomGroups;
    }

    /**
     * Builds groups the same way as getVoiceRoomGroups, but from the chatGroups ids, and caches
     * them separately.
     */
    public static List<EmotionGroup> getChatGroups() {
        if (sChatGroups != null) {
            return sChatGroups;
        }
        if (sConfig == null) {
            readConfig();
        }
        sChatGroups = new ArrayList<>();
        for (long id : sConfig.getChatGroups()) {
            EmotionGroup chatGroup = new EmotionGroup();
            chatGroup.setGroupId(id);
            List<Config.Emotion> emotions = new ArrayList<>();
            Config.Group group = getGroup(id);
            chatGroup.setImage(PathUtils.join(getEmotionDirFullPath(), group.getImage()));
            chatGroup.setName(group.getName());
            for (long gifId : group.getEmotions()) {
                emotions.add(getEmotion(gifId));
            }
            chatGroup.setEmotions(emotions);
            sChatGroups.add(chatGroup);
        }
        return sChatGroups;
    }

    /**
     * Recomputed on each call from the installed path; every file name in the config is relative
     * to this directory.
     */
    private static String getEmotionDirFullPath() {
        return PathUtils.join(PathUtil.getInstalledPath(), "emotions");
    }

    /**
     * Reads config.json as UTF-8 and replaces sConfig; the callers above invoke it only while
     * sConfig is null.
     */
    private static void readConfig() {
        String emotionDirPath = getEmotionDirFullPath();
        String configPath = PathUtils.join(emotionDirPath, "config.json");
        String json = FileIOUtils.readFile2String(configPath, "UTF-8");
        Gson gson = new Gson();
        sConfig = gson.fromJson(json, Config.class);
    }

    /**
     * Assembled group for display: image is a full path, and emotions are resolved copies from
     * getEmotion.
     */
    public static class EmotionGroup {
        private long groupId;
        private String image;
        private String name;
        private List<Config.Emotion> emotions;

        public void setGroupId(long groupId) {
            this.groupId = groupId;
        }

        public long getGroupId() {
            return groupId;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getImage() {
            return image;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setEmotions(List<Config.Emotion> emotions) {
            this.emotions = emotions;
        }

        public List<Config.Emotion> getEmotions() {
            return emotions;
        }
    }

    /**
     * Gson target whose field names match the JSON keys. emotions and groups hold the definitions,
     * while chatGroups and voiceRoomGroups list group ids in the order the lists are built.
     */
    @SuppressWarnings("unused")
    public static class Config {

        private Emotion[] emotions;
        private Group[] groups;
        private long[] chatGroups;
        private long[] voiceRoomGroups;

        /**
         * emotions holds emotion ids that getEmotion looks up in Config.emotions.
         */
        public static class Group {
            private long id;
            private String image;
            private String name;
            private long[] emotions;

            public void setId(long id) {
                this.id = id;
            }

            public long getId() {
                return id;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getImage() {
                return image;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getName() {
                return name;
            }

            public void setEmotions(long[] emotions) {
                this.emotions = emotions;
            }

            public long[] getEmotions() {
                return emotions;
            }
        }

        /**
         * animation and image are relative names in the parsed config and full paths in the copies
         * made by getEmotion.
         */
        public static class Emotion {
            private long id;
            private String name;
            private String animation;
            private String image;

            public void setId(long id) {
                this.id = id;
            }

            public long getId() {
                return id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getName() {
                return name;
            }

            public void setAnimation(String animation) {
                this.animation = animation;
            }

            public String getAnimation() {
                return animation;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getImage() {
                return image;
            }

            /**
             * Compares all four fields, so a parsed entry and its resolved copy with the same id
             * are not equal once a path has been resolved.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;
                Emotion emotion = (Emotion) o;
                return id == emotion.id && Objects.equals(name, emotion.name) && Objects.equals(animation, emotion.animation) && Objects.equals(image, emotion.image);
            }

            @Override
            public int hashCode() {
                return Objects.hash(id, name, animation, image);
            }
        }

        public void setEmotions(Emotion[] emotions) {
            this.emotions = emotions;
        }

        public Emotion[] getEmotions() {
            return emotions;
        }

        public void setGroups(Group[] groups) {
            this.groups = groups;
        }

        public Group[] getGroups() {
            return groups;
        }

        public void setChatGroups(long[] chatGroups) {
            this.chatGroups = chatGroups;
        }

        public long[] getChatGroups() {
            return chatGroups;
        }

        public void setVoiceRoomGroups(long[] voiceRoomGroups) {
            this.voiceRoomGroups = voiceRoomGroups;
        }

        public long[] getVoiceRoomGroups() {
            return voiceRoomGroups;
        }
    }
}
