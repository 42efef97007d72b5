/*
 * Builds a new list on every call. In each field except the last, the first job is the localised
 * "no limit" text. The field names and jobs are fixed strings, and only the two special entries
 * come from resources.
 */
package data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.telrirex.moliaoplus.R;
import cn.telrirex.moliaoplus.bean.OccupationBean;
import common.App2;

/**
 * The occupation choices: each field starts with "no limit" (the field itself); the last one lets
 * the user write their own.
 */
public class OccupationData {

    public static List<OccupationBean.DataBean> getOccupations() {
        // The text is read once and reused as the first entry of every field except the last.
        String any = App2.getString(R.string.aml_str_no_limit);
        List<OccupationBean.DataBean> list = new ArrayList<>();
        list.add(field("IT/互联网", any, "程序员", "产品经理", "设计师", "运营", "测试"));
        list.add(field("金融", any, "银行职员", "会计", "投资顾问", "保险"));
        list.add(field("教育", any, "教师", "培训师", "学生"));
        list.add(field("医疗", any, "医生", "护士", "药剂师"));
        list.add(field("服务业", any, "销售", "客服", "厨师", "导游"));
        list.add(field("文体", any, "主播", "歌手", "演员", "摄影师", "运动员"));
        // The last field holds only the write-your-own entry, with no "no limit" choice.
        list.add(field("其他", App2.getString(R.string.aml_str_define_occupation)));
        return list;
    }

    private static OccupationBean.DataBean field(String name, String... jobs) {
        // Arrays.asList is fixed-size, so it is wrapped in an ArrayList to give the bean a list it
        // can grow or shrink.
        return new OccupationBean.DataBean(name, new ArrayList<>(Arrays.asList(jobs)));
    }
}
