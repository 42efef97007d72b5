/*
 * Room entity for userExtendInfo holding extra profile data per user: province, city, hometown,
 * numeric attributes and string tags, keyed by userId.
 */
package com.evdarex.datacenter.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;
import java.util.List;

@Entity(tableName = "userExtendInfo")
public class TUserExtendInfo {
    @PrimaryKey
    private Long userId;
    private String province;
    private String city;
    private String hometown;
    /**
     * Room has no built-in column type for long[] or List<String>, so saving this entity needs
     * type converters for both; the getters return the stored array and list themselves, not
     * copies.
     */
    private long[] attributes;
    private List<String> tags;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getHometown() {
        return hometown;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public long[] getAttributes() {
        return attributes;
    }

    public void setAttributes(long[] attributes) {
        this.attributes = attributes;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
