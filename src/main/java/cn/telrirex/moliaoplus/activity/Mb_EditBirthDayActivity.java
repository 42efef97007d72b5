/*
 * Edits a birthday in yyyy-MM-dd form and returns it to the caller with result code 3. The
 * starting value arrives in EXTRA_BIRTH. Choosing a date in the BirthdayPicker replaces birthday
 * and refreshes the date, age and zodiac labels through updateInfo. Saving returns the current
 * value only when it parses as an adult date or parses to 0; otherwise a toast refuses it.
 */
package cn.telrirex.moliaoplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.telrirex.moliaoplus.R;

import com.vd.baselibrary.base.BaseAppCompatActivity;

import utils.ZodiacUtils;

import dialog.BirthdayPicker;

import util.ToastUtils;

public class Mb_EditBirthDayActivity extends BaseAppCompatActivity {
    public static final String EXTRA_BIRTH = "BIRTH";
    private BirthdayPicker birthdayPicker;
    private TextView birthView;
    private TextView ageView;
    private TextView zodiacView;
    private String birthday;

    @Override
    public void initView(Bundle savedInstanceState) {
        birthday = getIntent().getStringExtra(EXTRA_BIRTH);
        setNavLeftTitle(getString(R.string.aml_str_both_day));
        setStatusBar(true, R.color.transparent_base);
        setRightButton("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A timestamp of 0 is let through as well as an adult date, so any input for which
                // parseDate returns 0 is saved without the age check.
                long timeMillis = ToastUtils.parseDate(birthday, "yyyy-MM-dd");
                if (timeMillis == 0 || ToastUtils.isAdult(timeMillis)) {
                    Intent intent=new Intent();
                    intent.putExtra(EXTRA_BIRTH,birthday);
                    setResult(3,intent);
                    finish();
                } else {
                    ToastUtils.showErrorToast(getString(R.string.aml_tip_no_18_old));
                }
            }
        });
        birthView = (TextView) findViewById(R.id.tvBirth);
        ageView = (TextView) findViewById(R.id.tvOld);
        zodiacView = (TextView) findViewById(R.id.tvXingzuo);
        birthView.setOnClickListener(this);
        updateInfo();
    }

    private void updateInfo() {
        // An empty or null birthday leaves all three labels untouched.
        if (TextUtils.isEmpty(birthday)) {
            return;
        }
        try {
            // Expects three dash-separated numbers; a shorter or non-numeric string throws, and
            // the catch skips age and zodiac while the raw text still reaches birthView below.
            String[] split = birthday.split("-");
            int year = Integer.parseInt(split[0]);
            int month = Integer.parseInt(split[1]);
            int day = Integer.parseInt(split[2]);
            // Age is only the difference of the years, so month and day are ignored: a birthday
            // later in the current year already counts toward the coming age.
            ageView.setText(getString(R.string.aml_str_format_age, ToastUtils.getCurrentYear() - year));
            zodiacView.setText(ZodiacUtils.getZodiac(month, day));
        } catch (Exception e) {
        }
        birthView.setText(birthday);
    }


    @Override
    public void handleMessage2(String message) {
    }

    public static void launch(Activity activity, String birth) {
        Intent intent=new Intent();
        intent.setClass(activity, Mb_EditBirthDayActivity.class);
        intent.putExtra(EXTRA_BIRTH,birth);
        // Request code 3 matches the result code set on save.
        activity.startActivityForResult(intent,3);
    }

    @Override
    public void noFastClick(View v) {
        super.noFastClick(v);
        if (v.getId() == R.id.tvBirth) {
           // The picker is created on the first tap and reused; each selected date replaces
           // birthday, which the save button then checks.
           if(null == birthdayPicker) birthdayPicker = new BirthdayPicker(getActivity()).setOnDateSelectListener(new BirthdayPicker.DateSelectListener() {
               @Override
               public void onDateSelected(String date) {
                   birthday = date;
                   updateInfo();
               }
           });
            birthdayPicker.show();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.md_activity_edit_birthday;
    }
}
