/*
 * Runs the real-person verification screen. Tapping the done button opens a confirm dialog whose
 * positive button fetches face verification parameters from the server and hands them to
 * FaceVerifier. On success, the order is reported back to the server and the screen closes.
 * fetchFaceId keeps the parameters in faceData, which startFaceVerify and uploadAuthResult both
 * read, so those two run only after a fetch has succeeded. The loading indicator shown at the
 * fetch is hidden when the fetch fails or returns no data, and otherwise when verification calls
 * back. Messages delivered through handleMessage2 can also close the screen or show the same retry
 * dialog.
 */
package cn.telrirex.moliaoplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.telrirex.moliaoplus.R;
import cn.telrirex.moliaoplus.model.moliao.FaceIdEntity;
import cn.telrirex.moliaoplus.model.moliao.ResultEntity;

import com.vd.baselibrary.base.BaseAppCompatActivity;

import api.ApiParams;

import cache.MobileCache;

import network.ApiClient;

import dialog.ConfirmDialog;

import face.FaceVerifier;

import util.ToastUtils;

public class Mb_RealPersonActivity extends BaseAppCompatActivity {
    /**
     * Created lazily on the first tap or failure message and reused afterwards, so later taps
     * reset its title, buttons and avatar instead of creating new dialogs.
     */
    private ConfirmDialog confirmDialog;
    /**
     * Parameters from the last successful fetch; null until then, which is why handleMessage2
     * checks it before reading the avatar URL.
     */
    private FaceIdEntity.DataBean faceData;

    @Override
    public int getLayoutId() {
        return R.layout.md_activity_real_person;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setStatusBar(true, R.color.transparent_base);
        setNavTitle(getString(R.string.aml_title_real_auth));
        // Registers the activity as the listener for the done button, whose id noFastClick
        // handles.
        findViewById(R.id.tvRealPersonDone).setOnClickListener(this);

    }

    @Override
    public void noFastClick(View v) {
        super.noFastClick(v);
        if (v.getId() == R.id.tvRealPersonDone) {
            // Built once with the layout that holds the imgHead avatar view; later taps reuse the
            // same instance.
            if (confirmDialog == null) {
                confirmDialog = new ConfirmDialog(getActivity(), R.layout.mb_layout_tip_real_head);
            }
            // Both buttons are reassigned on each tap: the positive one starts the
            // fetch-then-verify chain, and the negative one opens Mb_MyEditActivity instead.
            confirmDialog.setTitle("快速通过提示")
                    .setMessage(getString(R.string.aml_str_success_auth_tip))
                    .setPositiveButton("开始认证", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fetchFaceId();
                        }
                    })
                    .setNegativeButton(getString(R.string.aml_str_to_take_photo), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Mb_MyEditActivity.launch(getHostActivity(Mb_RealPersonActivity.this));
                        }
                    });
            // Here the avatar comes from MobileCache, while the failure path in handleMessage2
            // uses the URL from faceData.
            ToastUtils.loadImage(getActivity(), (ImageView) confirmDialog.getContentView().findViewById(R.id.imgHead), MobileCache.getAvatar());
            // The isShowing check keeps show from being called again on a dialog that is already
            // visible.
            if (!confirmDialog.isShowing()) {
                confirmDialog.show();
            }
        }
    }


    /**
     * Starts this screen with an explicit intent and no extras, so each new instance begins with
     * faceData null.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, Mb_RealPersonActivity.class);
        activity.startActivity(intent);
    }


    /**
     * 获取认证信息
     */
    private void fetchFaceId() {
        // The indicator stays up through the verification step and is hidden only in the callbacks
        // below.
        this.showLoading("");
        ApiClient.execute(ApiClient.getService().getFaceId(ApiParams.getParams()), new ApiClient.ApiCallback<FaceIdEntity>(getActivity()) {
            @Override
            public void onError(String message) {
                // The shared callback handles the message first, then the indicator is hidden.
                super.onError(message);
                Mb_RealPersonActivity.this.hideLoading();

            }

            @Override
            public void onSuccess(@NonNull FaceIdEntity entity) {
                // Without data there are no parameters to verify with, so the flow stops after
                // hiding the indicator and shows nothing else.
                if (entity.getData() == null) {
                    Mb_RealPersonActivity.this.hideLoading();
                    return;
                }
                // Stored before verifying because uploadAuthResult later reads the order number
                // from this field.
                faceData = entity.getData();
                startFaceVerify();
            }

        });

    }

    /**
     * 开始人脸验证
     */
    private void startFaceVerify() {

        // Passes the fetched parameters plus the cached user id; each callback below posts its UI
        // work with runOnUiThread.
        FaceVerifier.verify(getActivity(),
                faceData.getAppid(),
                faceData.getOrderNo(),
                faceData.getVersion(),
                faceData.getSign(),
                faceData.getNonce(),
                MobileCache.getUserId(),
                faceData.getFaceId(),
                faceData.getLicence(),
                new FaceVerifier.VerifyCallback() {
                    @Override
                    public void success() {
                        Mb_RealPersonActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Once the activity is finishing, neither the indicator change nor
                                // the upload happens.
                                if (Mb_RealPersonActivity.this.isFinishing()) {
                                    return;
                                }
                                Mb_RealPersonActivity.this.hideLoading();


                                // The upload runs without a loading indicator, since it was just
                                // hidden.
                                uploadAuthResult();

                            }
                        });

                    }

                    @Override
                    public void onFailure(final String message) {
                        // Here the finishing check runs before posting, whereas success checks
                        // inside the posted task.
                        if (Mb_RealPersonActivity.this.isFinishing()) {
                            return;
                        }
                        Mb_RealPersonActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Mb_RealPersonActivity.this.hideLoading();
                                ToastUtils.show(message);
                                // A new dialog with the default layout is built on each failure
                                // instead of reusing confirmDialog, so no avatar is loaded into
                                // it; its buttons offer the same retry and photo options as
                                // handleMessage2.
                                new ConfirmDialog(getAuthActivity(Mb_RealPersonActivity.this))
                                        .setTitle(getString(R.string.aml_str_auth_fails))
                                        .setMessage(getString(R.string.aml_str_success_auth_tip))
                                        .setPositiveButton(getString(R.string.aml_str_sure_auth_again), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                fetchFaceId();
                                            }
                                        })
                                        .setNegativeButton(getString(R.string.aml_str_to_take_photo), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Mb_MyEditActivity.launch(getHostActivity(Mb_RealPersonActivity.this));
                                            }
                                        })
                                        .show();
                            }
                        });
                    }

                    @Override
                    public void onError(String message) {
                        // This branch only hides the indicator; no toast or dialog is shown.
                        if (Mb_RealPersonActivity.this.isFinishing()) {
                            return;
                        }
                        Mb_RealPersonActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Mb_RealPersonActivity.this.hideLoading();
                            }
                        });

                    }
                });

    }

    /**
     * 上传认证结果
     */
    private void uploadAuthResult() {
        // Sends the stored order number with the fixed value 1; faceData is set at this point
        // because this is called only from the verification success callback.
        ApiClient.execute(ApiClient.getService().submitAuthResult(faceData.getOrderNo(), 1, ApiParams.getParams()), new ApiClient.ApiCallback<ResultEntity>(getActivity()) {
            @Override
            public void onError(String message) {
                // The server message is wrapped in the failure format string before the shared
                // callback handles it; the screen stays open for another attempt.
                super.onError(Mb_RealPersonActivity.this.getString(R.string.aml_str_format_auth_fails_tip, message));
            }

            @Override
            public void onSuccess(@NonNull ResultEntity entity) {
                // On success the screen closes and a success toast is shown.
                Mb_RealPersonActivity.this.finish();
                ToastUtils.show(Mb_RealPersonActivity.this.getString(R.string.aml_str_auth_success));
            }
        });


    }

    @Override
    public void handleMessage2(String msg) {
        // Only these two exact strings are acted on; any other message is ignored.
        if (msg.equals("RESULT_AUTH_OK")){
            finish();
        }else if (msg.equals("RESULT_AUTH_FAILS")){

            // Shares the lazily created dialog and layout with the done button, so both paths use
            // one instance.
            if(confirmDialog==null)confirmDialog=new ConfirmDialog(getActivity(),R.layout.mb_layout_tip_real_head);
            confirmDialog.setTitle(getString(R.string.aml_str_auth_fails))
                    .setMessage(getString(R.string.aml_str_success_auth_tip))
                    .setPositiveButton(getString(R.string.aml_str_sure_auth_again), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fetchFaceId();
                        }
                    })
                    .setNegativeButton(getString(R.string.aml_str_to_take_photo), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Mb_MyEditActivity.launch(getHostActivity(Mb_RealPersonActivity.this));
                        }
                    });

            // The avatar is reloaded only after a successful fetch; otherwise the image view keeps
            // whatever was loaded into it before.
            if(faceData!=null)            ToastUtils.loadImage(getActivity(),
                    (ImageView) confirmDialog.getContentView().findViewById(R.id.imgHead),
                    faceData.getAvatarUrl());

            if (!confirmDialog.isShowing()) {
                confirmDialog.show();
            }
        }
    }

    /**
     * getHostActivity and getAuthActivity both return getActivity() of the given instance and are
     * called from the inner listeners.
     */
    private static Activity getHostActivity(Mb_RealPersonActivity mb_realPersonActivity) {
        return mb_realPersonActivity.getActivity();
    }

    private static Activity getAuthActivity(Mb_RealPersonActivity mb_realPersonActivity) {
        return mb_realPersonActivity.getActivity();
    }

}
