/*
 * Builds the fixed list of entries shown on the age wheels, each pairing an optional age value
 * with its display text.
 */
package com.evdarex.sliao.ui.home.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the age wheels: index 0 is 不限 (no bound), then the ages 18 to 60.
 */
public class PickerAgeBean {
    private final Integer id;
    private final String context;

    /**
     * Private, so entries are only made by getAgeBeanData.
     */
    private PickerAgeBean(Integer id, String context) {
        this.id = id;
        this.context = context;
    }

    /**
     * Builds a new 44-entry list on each call: the null-id 不限 entry, then ages 18 to 60 inclusive,
     * so age a sits at index a - 17 (18 at 1, 60 at 43).
     */
    public static List<PickerAgeBean> getAgeBeanData() {
        List<PickerAgeBean> list = new ArrayList<>();
        list.add(new PickerAgeBean(null, "不限"));
        for (int age = 18; age <= 60; age++) {
            list.add(new PickerAgeBean(age, String.valueOf(age)));
        }
        return list;
    }

    public Integer getId() {
        return id;
    }

    public String getContext() {
        return context;
    }

    @Override
    public String toString() {
        // Returns the display text, so a wheel that shows items through toString shows the age or
        // 不限.
        return context;
    }
}
