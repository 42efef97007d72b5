/*
 * Turns a fixed province and city table into the parallel lists that a two-level region picker
 * needs. A province's index in the province list is also the index of its city list in the city
 * data, as long as both lists are built with the same withAll flag.
 */
package com.evdarex.sliao.ui.home.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One entry of the region wheels. With the 不限 entry, index 0 of the province wheel and of each
 * city list means no filter.
 */
public class PickerProvinceCityBean {
    private static final String ALL = "不限";
    /**
     * Each row holds a province at element 0 and its cities after it; municipalities list
     * themselves as their only city.
     */
    private static final String[][] DATA = {
            {"北京市", "北京市"},
            {"天津市", "天津市"},
            {"上海市", "上海市"},
            {"重庆市", "重庆市"},
            {"广东省", "广州市", "深圳市", "珠海市", "佛山市", "东莞市"},
            {"浙江省", "杭州市", "宁波市", "温州市"},
            {"江苏省", "南京市", "苏州市", "无锡市"},
            {"四川省", "成都市", "绵阳市"},
            {"湖北省", "武汉市", "宜昌市"},
    };
    private final String provinceAndCityName;

    private PickerProvinceCityBean(String provinceAndCityName) {
        this.provinceAndCityName = provinceAndCityName;
    }

    /**
     * With withAll, every province moves up one index; for example 广东省 is at 4 without it and at 5
     * with it.
     */
    public static List<PickerProvinceCityBean> getPickerProvinceData(boolean withAll) {
        List<PickerProvinceCityBean> list = new ArrayList<>();
        if (withAll) {
            list.add(new PickerProvinceCityBean(ALL));
        }
        for (String[] province : DATA) {
            list.add(new PickerProvinceCityBean(province[0]));
        }
        return list;
    }

    /**
     * With withAll, the leading 不限 province gets a one-entry list holding only 不限, and each
     * province's cities start with 不限; 深圳市 is then at [5][2], and at [4][1] without withAll.
     */
    public static List<List<PickerProvinceCityBean>> getPickerCityData(boolean withAll) {
        List<List<PickerProvinceCityBean>> list = new ArrayList<>();
        if (withAll) {
            // Copied into an ArrayList, so this inner list has the same modifiable type as the
            // others.
            list.add(new ArrayList<>(Arrays.asList(new PickerProvinceCityBean(ALL))));
        }
        for (String[] province : DATA) {
            List<PickerProvinceCityBean> cities = new ArrayList<>();
            if (withAll) {
                cities.add(new PickerProvinceCityBean(ALL));
            }
            for (int i = 1; i < province.length; i++) {
                cities.add(new PickerProvinceCityBean(province[i]));
            }
            list.add(cities);
        }
        return list;
    }

    public String getProvinceAndCityName() {
        return provinceAndCityName;
    }

    @Override
    public String toString() {
        return provinceAndCityName;
    }
}
