/*
 * Runs real-name verification: the user enters a name and ID number, the screen asks the server
 * for face-check parameters, hands them to FaceVerifier, and after a successful face check reports
 * the order number back to the server. Control runs submitInfo, then the getFaceId request, then
 * verifyFace, then the verifier's success callback, then requestAuth. faceIdData is filled by the
 * first request and read by both later steps, so those steps only run once it is set. FaceVerifier
 * is released when the activity is destroyed.
 */
package cn.telrirex.moliaoplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.telrirex.moliaoplus.R;
import cn.telrirex.moliaoplus.model.moliao.FaceIdEntity;
import cn.telrirex.moliaoplus.model.moliao.ResultEntity;

import com.vd.baselibrary.base.BaseAppCompatActivity;


import network.ApiClient;

import org.greenrobot.eventbus.EventBus;

import util.ToastUtils;

import face.FaceVerifier;

import cache.MobileCache;

public class Mb_AuthenticationActivity extends BaseAppCompatActivity {

    private TextView nameView;
    private TextView numberView;
    private TextView nextButton;
    /**
     * Filled from the inputs at submit time; refreshNextButton uses a local of the same name and
     * leaves this field untouched.
     */
    private String name,idNumber;
    /**
     * Set only when getFaceId returns non-null data, before verifyFace runs; requestAuth later
     * reads its order number.
     */
    private FaceIdEntity.DataBean faceIdData;

    public static void launch(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, Mb_AuthenticationActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.md_activity_authentication;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        setNavLeftTitle(getString(R.string.aml_title_left_auth));
        setStatusBar(true, R.color.transparent_base);
        nameView = findViewById(R.id.etName);
        numberView = findViewById(R.id.etNumber);
        nextButton = findViewById(R.id.tvNext);
        // The activity itself is the click listener; noFastClick below reacts to the tvNext id.
        nextButton.setOnClickListener(this);

        // Both watchers re-evaluate the button after every edit, so its selected state tracks both
        // fields together.
        nameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshNextButton();
            }
        });

        numberView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshNextButton();
            }
        });
    }

    @Override
    public void noFastClick(View view) {
        super.noFastClick(view);
        if (view.getId() == R.id.tvNext) {

            submitInfo();
        }
    }


    /**
     * Selected only when both trimmed fields are non-empty and the number has at least 15
     * characters: 14 characters leaves it unselected, 15 selects it. Clicks still reach submitInfo
     * either way, and submitInfo repeats its own checks.
     */
    private void refreshNextButton() {

        String name = nameView.getText().toString().trim();
        String strNum = numberView.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(strNum) || strNum.length()<15){
            nextButton.setSelected(false);
        }else {
            nextButton.setSelected(true);
        }
    }

    private void submitInfo() {
        name = nameView.getText().toString().trim();
        idNumber = numberView.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show("请输入真实姓名！");
            return;
        }
        // Accepts exactly 15 characters or 18 and more, with no upper limit: 15 and 18 pass, while
        // 16 and 17 are rejected.
        if (TextUtils.isEmpty(idNumber) || (idNumber.length()<18 && idNumber.length()!=15)){
            ToastUtils.show("请输入真实身份证号！");
            return;
        }

        // The spinner stays up through the server call and the face check; it is hidden on
        // failure, on null data, or in the verifier's callbacks.
        showLoading("");
        ApiClient.execute(ApiClient.getService().getFaceId(name,idNumber, MobileCache.getToken()), new ApiClient.ApiCallback<FaceIdEntity>(getActivity()) {
            @Override
            public void onSuccess(@NonNull FaceIdEntity faceIdEntity) {
                // With no data the spinner is simply dismissed, and the user sees no message.
                if (faceIdEntity.getData()==null){
                    hideLoading();
                }else {
                    faceIdData = faceIdEntity.getData();
                    verifyFace();
                }
            }

            @Override
            public void onFailure(String errMessage) {
                super.onFailure(errMessage);
                // Runs after the base callback's own handling of the error.
                hideLoading();
            }
        });
    }

    /**
     * Passes every parameter from faceIdData plus the cached user id. Each callback checks
     * isFinishing first and then moves its work onto the UI thread, so nothing touches the UI once
     * the activity is closing.
     */
    private void verifyFace() {
        FaceVerifier.verify(getActivity(), faceIdData.getAppid(), faceIdData.getOrderNo(), faceIdData.getVersion(), faceIdData.getSign(),
                faceIdData.getNonce(), MobileCache.getUserId(), faceIdData.getFaceId(), faceIdData.getLicence(), new FaceVerifier.VerifyCallback() {

                    @Override
                    public void onError(final String message) {
                        if (isFinishing()) {
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                ToastUtils.show(message);
                            }
                        });
                    }

                    @Override
                    public void onFinish(String orderNo) {
                        if (isFinishing()) {
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                            }
                        });
                    }

                    @Override
                    public void success() {
                        if (isFinishing()) {
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                requestAuth();
                            }
                        });
                    }
                });
    }

    /**
     * Reports the verified order number to the server with the fixed value 2. Either outcome
     * closes the screen. On failure, the string event is posted to the default EventBus first, so
     * its subscribers learn of the failure after this screen is gone.
     */
    private void requestAuth() {
        showLoading("认证中...");
        ApiClient.execute(ApiClient.getService().submitAuthResult(faceIdData.getOrderNo(), 2, MobileCache.getToken()), new ApiClient.ApiCallback<ResultEntity>(getActivity()) {
            @Override
            public void onSuccess(@NonNull ResultEntity resultEntity) {
                hideLoading();
                ToastUtils.show("认证成功");
                finish();
            }

            @Override
            public void onFailure(String errMessage) {
                super.onFailure(errMessage);
                hideLoading();
                EventBus.getDefault().post("RESULT_AUTH_FAILS");
                finish();
            }
        });
    }

    /**
     * Intentionally empty; this screen does not react to these messages.
     */
    @Override
    public void handleMessage2(String msg) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the verifier after the base teardown, whether or not a face check was started.
        FaceVerifier.release();
    }
}
