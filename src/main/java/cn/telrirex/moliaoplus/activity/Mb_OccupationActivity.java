/*
 * Two-level occupation picker: the left list shows the primary occupations from OccupationData and
 * the right list shows the sub-occupations of the selected primary entry. Tapping a primary entry
 * moves the selection, redraws the old and new rows and refills the right list in place. Tapping a
 * sub-occupation returns it to the caller with RESULT_OK under the "occupation" extra. A "no
 * limit" choice is replaced by the primary name. An entry equal to the custom-occupation string
 * opens Mb_EditSignActivity instead, and the text from that screen's RESULT_KEY extra is returned.
 */
package cn.telrirex.moliaoplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.telrirex.moliaoplus.R;
import cn.telrirex.moliaoplus.bean.OccupationBean;

import com.vd.baselibrary.base.BaseAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import data.OccupationData;

import adapter.AdapterExtras;

import util.ToastUtils;

public class Mb_OccupationActivity extends BaseAppCompatActivity {

    /**
     * Left column with the primary occupations; the right column is subRecycler.
     */
    private RecyclerView primaryRecycler;
    private RecyclerView subRecycler;
    private AdapterExtras<String> subOccupationAdapter;
    private AdapterExtras<OccupationBean.DataBean> primaryAdapter;
    private List<OccupationBean.DataBean> occupations;
    /**
     * One list instance backs the sub adapter for the whole screen; it is cleared and refilled
     * rather than replaced, so the adapter keeps seeing current data.
     */
    private List<String> subOccupations = new ArrayList<>();
    /**
     * Starts at 0 to match the loadSubOccupations(0) call in initPrimaryList.
     */
    private int selectedIndex = 0;

    public static void showSubList(Mb_OccupationActivity mb_occupationActivity, int index) {

        mb_occupationActivity.loadSubOccupations(index);
    }

    public static List occupationsOf(Mb_OccupationActivity mb_occupationActivity) {

        return mb_occupationActivity.occupations;
    }

    public static int selectedIndexOf(Mb_OccupationActivity mb_occupationActivity) {

        return mb_occupationActivity.selectedIndex;
    }

    /**
     * Stores the index and returns it, so the click handler can update the private field.
     */
    public static int setSelectedIndex(Mb_OccupationActivity mb_occupationActivity, int index) {

        mb_occupationActivity.selectedIndex = index;
        return mb_occupationActivity.selectedIndex;
    }

    public static AdapterExtras primaryAdapterOf(Mb_OccupationActivity mb_occupationActivity) {

        return mb_occupationActivity.primaryAdapter;
    }

    public static boolean checkCustomInput(Mb_OccupationActivity mb_occupationActivity, String occupation) {

        return mb_occupationActivity.showCustomInputIfNeeded(occupation);
    }

    private void initPrimaryList() {

        // The data is loaded only once; later calls reuse the same list.
        if (occupations == null) occupations = OccupationData.getOccupations();
        if (primaryAdapter == null) {
            primaryAdapter = new AdapterExtras<OccupationBean.DataBean>(getActivity(),
                    R.layout.mb_item_occupat_0_list, occupations) {
                @Override public void convert(View view, final OccupationBean.DataBean item) {
                    TextView tvName = view.findViewById(R.id.tvName);
                    View viewChoose = view.findViewById(R.id.viewChoose);
                    // A row's position is found by searching the list for its item, rather than
                    // taken from the adapter.
                    int position = occupationsOf(Mb_OccupationActivity.this).indexOf(item);
                    // INVISIBLE keeps the marker's space so selected and unselected rows line up.
                    viewChoose.setVisibility(
                            position == selectedIndexOf(Mb_OccupationActivity.this) ? View.VISIBLE
                                    : View.INVISIBLE);
                    tvName.setSelected(position == selectedIndexOf(Mb_OccupationActivity.this));
                    tvName.setText(item == null ? "" : item.getName());
                    // A null item shows an empty name and gets no click handler.
                    if (item == null) return;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            // notifyItemChanged only schedules a rebind. With row 0 selected and
                            // row 3 tapped, row 0 is notified, the index becomes 3 and row 3 is
                            // notified, so row 0 redraws as unselected and row 3 as selected.
                            showSubList(Mb_OccupationActivity.this, position);
                            primaryAdapterOf(Mb_OccupationActivity.this).notifyItemChanged(
                                    selectedIndexOf(Mb_OccupationActivity.this));
                            //设置一级项目为选择状态
                            setSelectedIndex(Mb_OccupationActivity.this, position);
                            primaryAdapterOf(Mb_OccupationActivity.this).notifyItemChanged(
                                    selectedIndexOf(Mb_OccupationActivity.this));
                            // If the primary name is the custom-entry string, the editor opens as
                            // soon as the row is tapped.
                            checkCustomInput(Mb_OccupationActivity.this, item.getName());
                        }
                    });
                }
            };
            LinearLayoutManager manager1 = new LinearLayoutManager(getActivity());
            manager1.setOrientation(RecyclerView.VERTICAL);
            primaryRecycler.setLayoutManager(manager1);
            primaryRecycler.setAdapter(primaryAdapter);
        }else {
            primaryAdapter.notifyDataSetChanged();
        }
        // Shows the sub-list of the first primary entry, which matches the initial selectedIndex
        // of 0.
        loadSubOccupations(0);//初始化选择第一个的情况
    }

    /**
     * Started for a result with the caller's request code; the pick comes back as the "occupation"
     * extra.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, Mb_OccupationActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    private void loadSubOccupations(int selectedIndex) {
        // An empty list or an index past the end leaves the right list unchanged.
        if (occupations == null || occupations.isEmpty()) return;
        if (selectedIndex >= occupations.size()) return;
        subOccupations.clear();
        subOccupations.addAll(occupations.get(selectedIndex).getList());
        // The sub adapter is built the first time with the same row layout as the primary list;
        // after that only a data change is signalled.
        if (subOccupationAdapter == null) {
            subOccupationAdapter = new AdapterExtras<String>(getActivity(),
                    R.layout.mb_item_occupat_0_list, subOccupations) {
                @Override public void convert(View view, final String item) {
                    TextView tvName = (TextView) view.findViewById(R.id.tvName);
                    View viewChoose = view.findViewById(R.id.viewChoose);
                    tvName.setText(item);
                    // GONE hides the selection marker on sub rows and frees its space.
                    viewChoose.setVisibility(View.GONE);//不需要选择效果
                    // Empty entries get no click handler.
                    if (TextUtils.isEmpty(item)) return;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            //如果是自定义，则直接返回了
                            if (checkCustomInput(Mb_OccupationActivity.this, item)) {
                                return;
                            }

                            ToastUtils.show(item);
                            String occupation = item;
                            //如果是无限制，则暂且为一级项目字段
                            if (occupation.equals(getString(R.string.aml_str_no_limit))) {
                                occupation = ((OccupationBean.DataBean) occupationsOf(Mb_OccupationActivity.this).get(
                                        selectedIndexOf(Mb_OccupationActivity.this))).getName();
                            }
                            finishWithResult(Mb_OccupationActivity.this, occupation);
                        }
                    });
                }
            };
            LinearLayoutManager manager2 = new LinearLayoutManager(getActivity());
            manager2.setOrientation(RecyclerView.VERTICAL);
            subRecycler.setLayoutManager(manager2);
            subRecycler.setAdapter(subOccupationAdapter);
        }else {
            subOccupationAdapter.notifyDataSetChanged();
        }
    }

    public static void finishWithResult(Mb_OccupationActivity mb_occupationActivity, String selected) {

        mb_occupationActivity.returnResult(selected);
    }

    /**
     * 如果 occupation 是自定义项目，则展示一个编辑输入页面，并返回true
     */
    private boolean showCustomInputIfNeeded(String occupation) {
        // The null check keeps equals from failing; the editor starts with empty text, the input
        // hint and the custom title, plus the values 16 and 1.
        if (occupation != null && occupation.equals(getString(R.string.aml_str_define_occupation))) {
            Mb_EditSignActivity.launch(getActivity(), "",
                    getString(R.string.aml_str_input_occupation),//提示
                    getString(R.string.aml_str_define_occupation),//标题
                    16, 1);
            return true;
        }
        return false;
    }

    /**
     * Sends the chosen text back under "occupation" with RESULT_OK and closes the picker.
     */
    private void returnResult(String journey) {

        Intent intent = new Intent();
        intent.putExtra("occupation", journey);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override public int getLayoutId() {
        return R.layout.md_activity_choose_occupation;
    }

    @Override public void initView(Bundle savedInstanceState) {
        setNavTitle(getString(R.string.aml_title_choose_occupation));
        setStatusBar(true, R.color.transparent_base);
        primaryRecycler = (RecyclerView) findViewById(R.id.recyclerView1);
        subRecycler = (RecyclerView) findViewById(R.id.recyclerView2);
        initPrimaryList();
    }

    @Override public void handleMessage2(String message) {

    }

    @Override public void noFastClick(View v) {
        super.noFastClick(v);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is read as the editor's reply; its RESULT_KEY text is returned as the
        // occupation.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK && data != null) {
                    String key = data.getStringExtra("RESULT_KEY");
                    // A missing key leaves the picker open.
                    if (key != null) returnResult(key);
                }
                break;
        }
    }
}
