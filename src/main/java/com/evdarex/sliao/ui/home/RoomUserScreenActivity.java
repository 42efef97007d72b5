/*
 * Lets the user edit a HomeScreenBean filter and hand it back to the caller through setResult. The
 * filter covers gender, identity authentication, photo verification, age range and province/city.
 * A user ID search also fetches that user from the server and opens their home page. The bean is
 * loaded in initBeforeView and rendered into labels in onViewCreated. Pickers and dialog callbacks
 * then write straight into that same bean, so it is the one shared state. Confirm and reset both
 * return it with RESULT_OK. Dialog results are routed back by fragment tag.
 */
package com.evdarex.sliao.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.ColorUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.home.bean.HomeScreenBean;
import com.evdarex.sliao.ui.home.bean.PickerAgeBean;
import com.evdarex.sliao.ui.home.bean.PickerProvinceCityBean;
import com.evdarex.sliao.ui.widget.CommonDoubleChoiceDialog;
import com.evdarex.sliao.ui.widget.PhoneAndWeixinDialog;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Locale;

/**
 * 用户筛选
 */
public class RoomUserScreenActivity extends BaseActivity implements PhoneAndWeixinDialog.PhoneAndWeixinDialogListener, CommonDoubleChoiceDialog.CommonDoubleChoiceDialogListener {
    private static final String NAME = RoomUserScreenActivity.class.getName();
    /**
     * One key serves three bundles: the launching intent's extras, the saved instance state and
     * the result intent, so callers read the result with the same constant.
     */
    public static final String USER_SCREEN = NAME + ".user_screen";
    /**
     * Tags let each dialog be found again in the fragment manager. They also let
     * commonDoubleChoiceDialogListener tell apart the two CommonDoubleChoiceDialog instances that
     * share one callback.
     */
    private static final String FRAGMENT_TAG_PREFIX = RoomUserScreenActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_PHONE_WECHAT = FRAGMENT_TAG_PREFIX + "phone_wechat";
    private static final String FRAGMENT_TAG_IS_AUTHEN = FRAGMENT_TAG_PREFIX + "is_authentication";
    private static final String FRAGMENT_TAG_REAL_PSERSON = FRAGMENT_TAG_PREFIX + "real_person";
    private LinearLayout screenGenderLL;//性别
    private LinearLayout userAuthenticationLL;//认证
    private LinearLayout realPersonLL;//拍照认证
    private LinearLayout userAgeLL;//年龄
    private LinearLayout userCityLL;//城市
    private Button confirmBTN;//确认按钮
    private EditText searchUserET;//用户ID
    private Button searchBTN;//搜索按钮
    private Button resetBTN;//重置按钮
    private TextView userAgeTV, userCityTV;//年龄,城市
    private HomeScreenBean homeScreenBean;
    /**
     * Holds the authentication filter as an int: -1 means no filter (null in the bean), 1 means
     * true and 2 means false. It is seeded from the bean in onViewCreated and updated by the
     * dialog callback.
     */
    private int numSelection = -1;//认证
    /**
     * Same -1/1/2 encoding as numSelection, but for the photo verification filter.
     */
    private int realPerson = -1;//拍照认证

    /**
     * Both pickers are built lazily on the first tap of their row and reused on later taps, so
     * their wheel positions persist while the activity lives.
     */
    private OptionsPickerView<PickerAgeBean> pvNoLinkOptions;
    private OptionsPickerView<PickerProvinceCityBean> pvOptions;
    /**
     * Last location picked in the city picker; null means no location filter. They are copied into
     * the bean right after each pick.
     */
    private String province, city;
    private TextView genderTV, userAuthenticationTV, realPersonTV;

    /**
     * Callers pass this bundle as intent extras; initBeforeView reads the bean back under the same
     * key.
     */
    public static Bundle createBundle(HomeScreenBean requestBean) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(USER_SCREEN, requestBean);
        return bundle;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state wins over the intent, so edits made before the activity was recreated
        // survive. The bean must be present under USER_SCREEN, because onViewCreated dereferences
        // it without a null check.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        homeScreenBean = bundle.getParcelable(USER_SCREEN);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the in-place edited bean so recreation restores the current selections rather
        // than the original request.
        outState.putParcelable(USER_SCREEN, homeScreenBean);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_user_screen;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        findViewById(R.id.iv_return).setOnClickListener((ThrottleClickListener) v -> finish());
        screenGenderLL = findViewById(R.id.ll_screen_gender); //性别
        genderTV = findViewById(R.id.tv_gender);
        userAuthenticationLL = findViewById(R.id.ll_user_authentication);
        userAuthenticationTV = findViewById(R.id.tv_user_authentication);
        realPersonLL = findViewById(R.id.ll_real_person);
        realPersonTV = findViewById(R.id.tv_real_person);
        //年龄
        userAgeLL = findViewById(R.id.ll_user_age);
        userAgeTV = findViewById(R.id.tv_user_age);
        userCityLL = findViewById(R.id.ll_user_city);
        userCityTV = findViewById(R.id.tv_user_city);
        confirmBTN = findViewById(R.id.btn_confirm); //确认
        searchUserET = findViewById(R.id.et_search_user); //用户ID
        searchBTN = findViewById(R.id.btn_search);//搜索按钮
        resetBTN = findViewById(R.id.btn_reset);//重置按钮
        // The first tap calls initAgeOptionsPicker, which builds the picker and also shows it;
        // later taps only show the existing instance.
        userAgeLL.setOnClickListener((ThrottleClickListener) v -> {
            if (pvNoLinkOptions == null) {
                initAgeOptionsPicker();
            } else {
                pvNoLinkOptions.show();
            }
        });
        userCityLL.setOnClickListener((ThrottleClickListener) v -> {
            if (pvOptions == null) {
                initOptionPicker();
            } else {
                pvOptions.show();
            }
        });
        // Gender uses 0 for female and any other value for male, matching the reset handler and
        // PhoneAndWeixinDialogSelected.
        genderTV.setText(homeScreenBean.getUserGender() == 0 ? "女" : "男");
        // A null Boolean means the filter is off. It shows the shared "all" string in grey
        // (999999); a set value shows the dark colour (242a38).
        userAuthenticationTV.setText(homeScreenBean.getUserAuthentication() == null ? getString(R.string.app_home_user_screen_age_all) : homeScreenBean.getUserAuthentication() ? "已认证" : "未认证");
        userAuthenticationTV.setTextColor(homeScreenBean.getUserAuthentication() == null ? ColorUtils.getColor(R.color.app_color_999999) : ColorUtils.getColor(R.color.app_color_242a38));
        realPersonTV.setText(homeScreenBean.getRealPerson() == null ? getString(R.string.app_home_user_screen_age_all) : homeScreenBean.getRealPerson() ? "已认证" : "未认证");
        realPersonTV.setTextColor(homeScreenBean.getRealPerson() == null ? ColorUtils.getColor(R.color.app_color_999999) : ColorUtils.getColor(R.color.app_color_242a38));
        userCityTV.setTextColor(TextUtils.isEmpty(homeScreenBean.getProvince()) ? ColorUtils.getColor(R.color.app_color_999999) : ColorUtils.getColor(R.color.app_color_242a38));
        userAgeTV.setTextColor(homeScreenBean.getUserAgeStart() == null ? ColorUtils.getColor(R.color.app_color_999999) : ColorUtils.getColor(R.color.app_color_242a38));
        // The location label is "all" with no province, the province alone with no city, or
        // "province-city", e.g. "P-C".
        if (TextUtils.isEmpty(homeScreenBean.getProvince())) {
            userCityTV.setText(getString(R.string.app_home_user_screen_age_all));
        } else {
            if (TextUtils.isEmpty(homeScreenBean.getUserCity())) {
                userCityTV.setText(homeScreenBean.getProvince());
            } else {
                userCityTV.setText(homeScreenBean.getProvince().concat("-").concat(homeScreenBean.getUserCity()));
            }
        }
        if (homeScreenBean.getUserAgeStart() == null) {
            userAgeTV.setText(getString(R.string.app_home_user_screen_age_all));
        } else {
            // For start 20 and end 30 this yields "20~30".
            String age = String.format(Locale.getDefault(), "%d~%d", homeScreenBean.getUserAgeStart(), homeScreenBean.getUserAgeEnd());
            userAgeTV.setText(age);
        }
        // The first argument is true when the label currently reads female, so the dialog can
        // preselect it. "男" is passed as the no option and "女" as the yes option.
        screenGenderLL.setOnClickListener((ThrottleClickListener) v -> showPhoneWechatDialog(genderTV.getText().toString().equals("女"), "男", "女"));
        // Converts the tri-state Boolean to the int codes that setNumSelection and the dialog use:
        // null to -1, true to 1, false to 2.
        numSelection = homeScreenBean.getUserAuthentication() == null ? -1 : homeScreenBean.getUserAuthentication() ? 1 : 2;
        realPerson = homeScreenBean.getRealPerson() == null ? -1 : homeScreenBean.getRealPerson() ? 1 : 2;
        // Passes the current field value at click time, so the dialog reopens with the last
        // confirmed choice.
        userAuthenticationLL.setOnClickListener((ThrottleClickListener) v -> showCommonDoubleChoiceDialog(numSelection, getString(R.string.app_user_home_age_certified_already), getString(R.string.app_user_home_age_certified_already_no)));
        realPersonLL.setOnClickListener((ThrottleClickListener) v -> showRealPersonChoiceDialog(realPerson, getString(R.string.app_user_home_age_certified_already), getString(R.string.app_user_home_age_certified_already_no)));
        searchUserET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit first disables the search button and shows the inactive background.
                // It is re-enabled only once the text has at least 6 characters, e.g. "12345"
                // stays disabled and "123456" enables it.
                String string = s.toString();
                searchBTN.setBackgroundResource(R.drawable.app_home_search_user_btn_bg);
                searchBTN.setEnabled(false);
                if (TextUtils.isEmpty(string)) {
                    return;
                }
                if (string.length() < 6) {
                    return;
                }
                searchBTN.setBackgroundResource(R.drawable.app_solid_ff419afc_corners_3dp);
                searchBTN.setEnabled(true);
            }
        });
        searchBTN.setOnClickListener((ThrottleClickListener) v -> {
            // The ID text is parsed as a long and looked up on the server. The result is observed
            // on the main thread and auto-disposed at ON_DESTROY, so the navigation callback
            // cannot run after the activity is destroyed. Any error is shown through the IToast
            // service.
            String userId = searchUserET.getText().toString();
            if (TextUtils.isEmpty(userId)) {
                return;
            }
            UserRepository.getInstance().getUserInfoFromServer(Long.parseLong(userId)).observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(user -> {
                RouterImpl.getInstance().toUserHomeActivity(RoomUserScreenActivity.this, user.getUserId());
            }, CentralHub.getService(IToast.class)::toastThrowable);
        });
        resetBTN.setOnClickListener((ThrottleClickListener) v -> {
            //设置性别为对立面
            //获取本人性别 性别 0 女 1 男
            TUser tUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            // The reset gender is the opposite of the user's own. If the user is female (0),
            // gender is true and the filter becomes male (1). If the user is male, or no local
            // user exists, the filter becomes female (0).
            boolean gender = tUser != null && tUser.getGender() == 0;
            homeScreenBean.setUserGender(gender ? 1 : 0);
            // Every other filter goes back to null, which the labels and the caller treat as
            // "all".
            homeScreenBean.setUserAuthentication(null);
            homeScreenBean.setRealPerson(null);
            homeScreenBean.setUserAgeStart(null);
            homeScreenBean.setUserAgeEnd(null);
            homeScreenBean.setUserCity(null);
            homeScreenBean.setProvince(null);
            // Labels are refreshed, but the activity then finishes at once and returns the cleared
            // bean. A reset therefore applies without pressing confirm.
            userAgeTV.setText(getString(R.string.app_home_user_screen_age_all));
            userCityTV.setText(getString(R.string.app_home_user_screen_age_all));
            userAuthenticationTV.setText(getString(R.string.app_home_user_screen_age_all));
            realPersonTV.setText(getString(R.string.app_home_user_screen_age_all));
            genderTV.setText(homeScreenBean.getUserGender() == 0 ? "女" : "男");
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable(USER_SCREEN, homeScreenBean);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        });
        // Returns the bean as it stands; pickers and dialogs have already mutated it in place, so
        // there is nothing else to collect here.
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable(USER_SCREEN, homeScreenBean);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    /**
     * 选择城市
     */
    private void initOptionPicker() {
        // Both lists are index-aligned: cityList.get(i) holds the cities of provinceList.get(i).
        // Index 0 of the province list is treated below as "no location".
        List<List<PickerProvinceCityBean>> cityList = PickerProvinceCityBean.getPickerCityData(true);//获取城市数据
        List<PickerProvinceCityBean> provinceList = PickerProvinceCityBean.getPickerProvinceData(true);//获取省
        pvOptions = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
            // Province index 0 clears both values. City index 0 keeps only the province. Any other
            // city index normally stores both values.
            if (options1 == 0) {
                province = null;
                city = null;
                userCityTV.setText(getString(R.string.app_home_user_screen_age_all));
            } else {
                if (options2 == 0) {
                    province = provinceList.get(options1).getProvinceAndCityName();
                    userCityTV.setText(province);
                    city = null;
                } else {
                    province = provinceList.get(options1).getProvinceAndCityName();
                    // For provinces whose name contains one of the four municipality names from
                    // resources, a chosen city is ignored. Only the province is kept and city
                    // stays null.
                    if (province.contains(getString(R.string.app_user_home_city_beijing)) ||
                            province.contains(getString(R.string.app_user_home_city_shanghai)) ||
                            province.contains(getString(R.string.app_user_home_city_chongqing)) ||
                            province.contains(getString(R.string.app_user_home_city_tianjin))) {
                        userCityTV.setText(province);
                        city = null;
                    } else {
                        city = cityList.get(options1).get(options2).getProvinceAndCityName();
                        userCityTV.setText(province.concat("-").concat(city));
                    }
                }

            }
            // Written after every branch so the bean always matches the label; the colour turns
            // grey when the province was cleared.
            homeScreenBean.setProvince(province);
            homeScreenBean.setUserCity(city);
            userCityTV.setTextColor(ColorUtils.getColor(TextUtils.isEmpty(homeScreenBean.getProvince()) ? R.color.app_color_999999 : R.color.app_color_242a38));
        })
                .setContentTextSize(20)//设置滚轮文字大小
                .setSelectOptions(0, 1)//设置默认选中项
                .isRestoreItem(true)
                .isCenterLabel(false)//是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setOutSideColor(0)
                .build();
        pvOptions.setPicker(provinceList, cityList);//添加数据
        pvOptions.show();
    }

    /**
     * 选择年龄
     */
    private void initAgeOptionsPicker() {//条件选择器初始化
        // The two wheels hold the start and end age over the same list, where index 0 means "all".
        // Start 0 shows "all". Equal indices show one entry's text. Otherwise it shows
        // "start~end", e.g. indices 3 and 5 give "<text of 3>~<text of 5>".
        pvNoLinkOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
            List<PickerAgeBean> pickerAgeBeans = PickerAgeBean.getAgeBeanData();
            String text = options1 == 0 ? getString(R.string.app_home_user_screen_age_all) : options1 == option2 ? pickerAgeBeans.get(options1).getContext() : pickerAgeBeans.get(options1).getContext() + "~" + pickerAgeBeans.get(option2).getContext();
            userAgeTV.setText(text);
            // Each bound is stored as the chosen entry's id, or null when its wheel sits on index
            // 0. The stored value is an id, not the display text.
            homeScreenBean.setUserAgeStart(options1 == 0 ? null : pickerAgeBeans.get(options1).getId());
            homeScreenBean.setUserAgeEnd(option2 == 0 ? null : pickerAgeBeans.get(option2).getId());
            userAgeTV.setTextColor(ColorUtils.getColor(homeScreenBean.getUserAgeStart() == null ? R.color.app_color_999999 : R.color.app_color_242a38));
        }).setOptionsSelectChangeListener((options1, options2, options3) -> {
            // Links the wheels while scrolling so the end index never falls below the start. For
            // example, start 4 with end 2 snaps end to 4, and start 0 forces end to 0.
            int option2 = options1 == 0 ? 0 : Math.max(options2, options1);
            pvNoLinkOptions.setSelectOptions(options1, option2);//联动处理
        })
                .setItemVisibleCount(5)
                .setSelectOptions(0, 0)
                .build();
        // Both columns get the same age list and no third column, so start and end indices refer
        // to the same entries.
        pvNoLinkOptions.setNPicker(PickerAgeBean.getAgeBeanData(), PickerAgeBean.getAgeBeanData(), null);
        pvNoLinkOptions.show();
    }

    /**
     * Maps the dialog code to the bean and label: 1 means authenticated, 2 means not
     * authenticated, and any other value (including -1) clears the filter.
     */
    private void setNumSelection(int numSelection) {
        switch (numSelection) {
            case 1:
                homeScreenBean.setUserAuthentication(true);
                userAuthenticationTV.setText(R.string.app_user_home_age_certified_already);
                break;
            case 2:
                homeScreenBean.setUserAuthentication(false);
                userAuthenticationTV.setText(R.string.app_user_home_age_certified_already_no);
                break;
            default:
                homeScreenBean.setUserAuthentication(null);
                userAuthenticationTV.setText(R.string.app_home_user_screen_age_all);
                break;
        }
        // The colour follows the bean rather than the argument, so it is grey exactly when the
        // filter was cleared.
        userAuthenticationTV.setTextColor(ColorUtils.getColor(homeScreenBean.getUserAuthentication() == null ? R.color.app_color_999999 : R.color.app_color_242a38));
    }

    /**
     * Same mapping as setNumSelection, applied to the photo verification filter and its label.
     */
    private void setRealSelection(int realPerson) {
        switch (realPerson) {
            case 1:
                homeScreenBean.setRealPerson(true);
                realPersonTV.setText(R.string.app_user_home_age_certified_already);
                break;
            case 2:
                homeScreenBean.setRealPerson(false);
                realPersonTV.setText(R.string.app_user_home_age_certified_already_no);
                break;
            default:
                homeScreenBean.setRealPerson(null);
                realPersonTV.setText(getString(R.string.app_home_user_screen_age_all));
                break;
        }
        realPersonTV.setTextColor(ColorUtils.getColor(homeScreenBean.getRealPerson() == null ? R.color.app_color_999999 : R.color.app_color_242a38));
    }

    private void showPhoneWechatDialog(boolean isWeChat, @NonNull String noStr, @NonNull String yesStr) {
        // The dialog is shown only when no fragment with this tag exists, so quick repeated taps
        // cannot stack two copies. showNow commits synchronously, so the next lookup already finds
        // it.
        PhoneAndWeixinDialog fragment = (PhoneAndWeixinDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_PHONE_WECHAT);
        if (fragment == null) {
            PhoneAndWeixinDialog.newInstance(isWeChat, noStr, yesStr).showNow(getSupportFragmentManager(), FRAGMENT_TAG_PHONE_WECHAT);
        }
    }

    @Override
    public void PhoneAndWeixinDialogSelected(boolean isWeChat) {
        genderTV.setText(isWeChat ? "女" : "男");
        homeScreenBean.setUserGender(isWeChat ? 0 : 1);
    }

    /**
     * 认证
     */
    private void showCommonDoubleChoiceDialog(int oldNumSelection, @NonNull String yesStr, @NonNull String noStr) {
        // The old selection lets the dialog preselect it, and the "all" string is its third choice
        // for clearing the filter. The tag lookup prevents duplicates, as in
        // showPhoneWechatDialog.
        CommonDoubleChoiceDialog commonDoubleChoiceDialog = (CommonDoubleChoiceDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_IS_AUTHEN);
        if (commonDoubleChoiceDialog == null) {
            CommonDoubleChoiceDialog
                    .newInstance(oldNumSelection, getString(R.string.app_home_user_screen_age_all), yesStr, noStr)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_IS_AUTHEN);
        }
    }

    /**
     * 拍照认证
     */
    private void showRealPersonChoiceDialog(int oldNumSelection, @NonNull String yesStr, @NonNull String noStr) {
        // Uses a separate tag from the authentication dialog, so both can be told apart in the
        // shared callback.
        CommonDoubleChoiceDialog commonDoubleChoiceDialog = (CommonDoubleChoiceDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_REAL_PSERSON);
        if (commonDoubleChoiceDialog == null) {
            CommonDoubleChoiceDialog
                    .newInstance(oldNumSelection, getString(R.string.app_home_user_screen_age_all), yesStr, noStr)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_REAL_PSERSON);
        }
    }

    @Override
    public void commonDoubleChoiceDialogListener(@NonNull CommonDoubleChoiceDialog dialog, int numSelection) {
        // Routes the shared callback by the dialog's tag. The cached int is updated first so the
        // next dialog opens on this choice, then the bean and label are applied.
        String tag = dialog.getTag();
        if (tag.equals(FRAGMENT_TAG_IS_AUTHEN)) {
            this.numSelection = numSelection;
            setNumSelection(numSelection);
        } else if (tag.equals(FRAGMENT_TAG_REAL_PSERSON)) {
            this.realPerson = numSelection;
            setRealSelection(numSelection);
        }
    }
}
