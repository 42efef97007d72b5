/*
 * Queries the device's media store for audio rows flagged as music and copies each row, by column
 * position, into a Music holder.
 */
package com.evdarex.sliao.util;

import android.database.Cursor;
import android.provider.MediaStore;

import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MusicUtil {

    /** The audio files the device's media store lists as music. */
    public static List<Music> scanLocalMusic() {
        List<Music> list = new ArrayList<>();
        String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION};
        // try-with-resources closes the cursor. Because query can return null, the loop checks for
        // it, and a null cursor yields an empty list.
        try (Cursor cursor = Utils.getApp().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                Music music = new Music();
                // Indexes follow the order of columns: 0 id, 1 path, 2 title, 3 artist, 4
                // duration.
                music.id = cursor.getString(0);
                music.path = cursor.getString(1);
                music.songName = cursor.getString(2);
                music.singer = cursor.getString(3);
                // The media store gives duration in milliseconds.
                music.duration = cursor.getInt(4);
                list.add(music);
            }
        }
        return list;
    }

    public static class Music {
        public String id;
        public String path;
        public String songName;
        public String singer;
        public int duration;
    }
}
