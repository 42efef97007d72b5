/*
 * Room type converters that store long arrays and string lists as JSON text through Gson, mapping
 * a null value to a null column and back.
 */
package com.evdarex.datacenter.db;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Column converters of TUserExtendInfo: arrays and lists are stored as JSON text.
 */
public class Converters {
    @TypeConverter
    public String fromLongArray(long[] value) {
        return value == null ? null : new Gson().toJson(value);
    }

    @TypeConverter
    public long[] toLongArray(String value) {
        return value == null ? null : new Gson().fromJson(value, long[].class);
    }

    @TypeConverter
    public String fromStringList(List<String> value) {
        return value == null ? null : new Gson().toJson(value);
    }

    @TypeConverter
    public List<String> toStringList(String value) {
        // The TypeToken keeps List<String> at run time, since a class literal cannot name a
        // generic list.
        return value == null ? null : new Gson().fromJson(value, new TypeToken<List<String>>() {
        }.getType());
    }
}
