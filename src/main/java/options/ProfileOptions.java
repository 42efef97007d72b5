/*
 * Supplies the fixed choice lists of the profile rows, each built fresh on every call.
 */
package options;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The fixed choices of the profile rows.
 */
public class ProfileOptions {

    /**
     * Arrays.asList lists are fixed-size, so callers can't add or remove items; heightOptions is
     * the only list returned as a growable ArrayList.
     */
    public static List<String> emotionOptions() {
        return Arrays.asList("单身", "恋爱中", "已婚", "离异", "保密");
    }

    public static List<String> heightOptions() {
        List<String> list = new ArrayList<>();
        // Both ends are included: 51 entries, from "150cm" to "200cm".
        for (int cm = 150; cm <= 200; cm++) list.add(cm + "cm");
        return list;
    }

    public static List<String> incomeOptions() {
        return Arrays.asList("5千以下", "5千-1万", "1万-2万", "2万-5万", "5万以上");
    }

    public static List<String> educationOptions() {
        return Arrays.asList("高中及以下", "大专", "本科", "硕士", "博士");
    }

    public static List<String> livingOptions() {
        return Arrays.asList("独居", "与父母同住", "与朋友合租", "其他");
    }

    public static List<String> carOptions() {
        return Arrays.asList("已买车", "未买车");
    }

    public static List<String> houseOptions() {
        return Arrays.asList("已购房", "租房", "与家人同住");
    }
}
