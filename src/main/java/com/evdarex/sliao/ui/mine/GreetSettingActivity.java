/*
 * Hosts three greeting-setting pages (text, audio, image) in a ViewPager2 with swiping disabled,
 * so the radio group is the only way to change pages. onTabChanged keeps the radio text colours,
 * the tip line and the visible page in step. The three Listener callbacks from the fragments store
 * each page's item count and rewrite the tip only when that page is showing. The question icon in
 * the action bar opens an explanatory dialog.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.pictureselector.IPictureSelectorRegister;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;

import java.util.Locale;

/**
 * 招呼语设置
 */
public class GreetSettingActivity extends BaseActivity
    implements
        GreetSettingTextFragment.Listener,
        GreetSettingAudioFragment.Listener,
        GreetSettingImageFragment.Listener {

    /**
     * Per-type limits, shown in the tip next to the current count.
     */
    public static final int MAX_NUM_TEXT = 10;
    public static final int MAX_NUM_AUDIO = 3;
    public static final int MAX_NUM_IMAGE = 3;

    private ViewPager2 contentVp;
    private TextView tipTV;
    private RadioButton textRB;
    private RadioButton audioRB;
    private RadioButton imageRB;

    /**
     * -1 means no tab has been applied yet, so the first onTabChanged call always runs.
     */
    private int currentIndex = -1;
    /**
     * Counts stay 0 until the matching fragment reports through its Listener callback.
     */
    private int currentNumText;
    private int currentNumAudio;
    private int currentNumImage;

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        CentralHub.getService(IPictureSelectorRegister.class).register(this);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        CustomActionBar actionBar = findViewById(R.id.actionbar);
        tipTV = findViewById(R.id.tv_tip);
        contentVp = findViewById(R.id.vp_content);
        RadioGroup tabRg = findViewById(R.id.rg_tab);
        textRB = findViewById(R.id.rb_text);
        audioRB = findViewById(R.id.rb_audio);
        imageRB = findViewById(R.id.rb_image);

        actionBar.setStyle(getString(R.string.app_greet_setting), R.mipmap.app_greet_setting_question, v -> showGreetSettingIntroDialog());

        tabRg.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_text) {
                onTabChanged(0);
            } else if (checkedId == R.id.rb_audio) {
                onTabChanged(1);
            } else if (checkedId == R.id.rb_image) {
                onTabChanged(2);
            }
        });
        // Checking rb_text runs the listener, so onTabChanged(0) has already set currentIndex to 0
        // before the adapter is attached; the later onTabChanged(0) then returns at its early
        // exit.
        tabRg.check(R.id.rb_text);

        contentVp.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Positions 0..2 map to the three pages; the plain Fragment is reached only for
                // positions outside that range, which a count of 3 does not produce.
                switch (position) {
                    case 0:
                        return GreetSettingTextFragment.newInstance();
                    case 1:
                        return GreetSettingAudioFragment.newInstance();
                    case 2:
                        return GreetSettingImageFragment.newInstance();
                }
                return new Fragment();
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        // Keeps one neighbouring page alive beside the visible one.
        contentVp.setOffscreenPageLimit(1);
        // Turns off swiping so page changes come only from the tabs.
        contentVp.setUserInputEnabled(false);
        onTabChanged(0);
    }

    private void onTabChanged(int tabIndex) {
        // Re-selecting the current tab does nothing, which also skips redundant tip and page
        // updates.
        if (currentIndex == tabIndex){
            return;
        }
        currentIndex = tabIndex;
        switch (tabIndex) {
            case 0:
                textRB.setTextColor(0xFFFFFFFF);
                audioRB.setTextColor(0xFF727272);
                imageRB.setTextColor(0xFF727272);
                // Fills the format with the limit first, then the current count; e.g. limit 10 and
                // 4 saved texts.
                tipTV.setText(String.format(Locale.getDefault(), getString(R.string.app_greet_setting_tip_text), MAX_NUM_TEXT, currentNumText));
                contentVp.setCurrentItem(0, false);
                break;
            case 1:
                textRB.setTextColor(0xFF727272);
                audioRB.setTextColor(0xFFFFFFFF);
                imageRB.setTextColor(0xFF727272);
                tipTV.setText(String.format(Locale.getDefault(), getString(R.string.app_greet_setting_tip_audio), MAX_NUM_AUDIO, currentNumAudio));
                contentVp.setCurrentItem(1, false);
                break;
            case 2:
                textRB.setTextColor(0xFF727272);
                audioRB.setTextColor(0xFF727272);
                imageRB.setTextColor(0xFFFFFFFF);
                tipTV.setText(String.format(Locale.getDefault(), getString(R.string.app_greet_setting_tip_image), MAX_NUM_IMAGE, currentNumImage));
                contentVp.setCurrentItem(2, false);
                break;
        }
    }

    @Override
    public void onTextNumChanged(GreetSettingTextFragment fragment, int num) {
        // Stored even when another tab is active, so switching to the text tab later shows the
        // latest count.
        currentNumText = num;
        if (currentIndex == 0){
            tipTV.setText(String.format(Locale.getDefault(), getString(R.string.app_greet_setting_tip_text), MAX_NUM_TEXT, currentNumText));
        }
    }

    @Override
    public void onAudioNumChanged(GreetSettingAudioFragment fragment, int num) {
        currentNumAudio = num;
        if (currentIndex == 1){
            tipTV.setText(String.format(Locale.getDefault(), getString(R.string.app_greet_setting_tip_audio), MAX_NUM_AUDIO, currentNumAudio));
        }
    }

    @Override
    public void onImageNumChanged(GreetSettingImageFragment fragment, int num) {
        currentNumImage = num;
        if (currentIndex == 2){
            tipTV.setText(String.format(Locale.getDefault(), getString(R.string.app_greet_setting_tip_image), MAX_NUM_IMAGE, currentNumImage));
        }
    }

    private void showGreetSettingIntroDialog(){
        CommonWhiteDialog dialog = new CommonWhiteDialog(this);
        dialog.setTitle(getString(R.string.app_dialog_greet_setting_intro_title));
        dialog.setContent(getString(R.string.app_dialog_greet_setting_intro_content));
        dialog.setConfirm(getString(R.string.app_common_known));
        // Only the confirm button is offered, and confirming just dismisses; onCancel is left
        // empty.
        dialog.disableCancel();
        dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCancel(CommonWhiteDialog dialog) {

            }
        });
        dialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_greet_setting;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}
