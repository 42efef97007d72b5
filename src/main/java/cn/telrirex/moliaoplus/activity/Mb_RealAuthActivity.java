/*
 * Shows the verification centre, with a real-person step and a real-name step that each have a
 * pending button and a done button. Auth status is fetched in onStart whenever shouldLoad is set,
 * stored in authData, and bindViews shows the matching button of each pair. Clicks need authData;
 * until it arrives, a click re-requests it and shows a failure toast. The real-name step needs the
 * real-person step first, and otherwise a dialog offers the real-person screen. Every navigation
 * away sets shouldLoad, so returning to this screen refetches the status.
 */
package cn.telrirex.moliaoplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.telrirex.moliaoplus.R;
import cn.telrirex.moliaoplus.model.moliao.UserAuthEntity;

import com.vd.baselibrary.base.BaseAppCompatActivity;

import network.ApiClient;

import dialog.ConfirmDialog;

import util.ToastUtils;

/**
 * 实名认证界面
 *
 */
public class Mb_RealAuthActivity extends BaseAppCompatActivity {

	/**
	 * Null until the first successful fetch with data; a later reply without data keeps the
	 * previous value.
	 */
	private UserAuthEntity.DataBean authData;
	/**
	 * Starts true so the first onStart loads; onStart clears it, and each launch of a verification
	 * screen sets it again.
	 */
	private boolean shouldLoad = true;

	@Override
	public int getLayoutId() {
		return R.layout.md_activity_real_auto;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		setNavTitle(getString(R.string.aml_title_real_auth_centre));
		setStatusBar(true, R.color.transparent_base);
		findViewById(R.id.tvRealPerson).setOnClickListener(this);
		findViewById(R.id.tvRealName).setOnClickListener(this);
		findViewById(R.id.tvRealPersonDone).setOnClickListener(this);
		findViewById(R.id.tvRealNameDone).setOnClickListener(this);
	}

	//获取实名认证信息
	private void loadAuth() {
		// There is no failure override, so a failed request leaves authData and the views
		// unchanged.
		ApiClient.execute(ApiClient.getService().getUserAuth(), new ApiClient.ApiCallback<UserAuthEntity>(getActivity()) {
			@Override
			public void onSuccess(@NonNull UserAuthEntity data) {

				if (data.getData() == null)
					return;
				authData = data.getData();
				bindViews();
			}
		});
	}

	/**
	 * For each step exactly one of the pending and done buttons ends up visible; does nothing
	 * while authData is null.
	 */
	private void bindViews() {
		if (authData == null) {
			return;
		}
		TextView tvRealPeopleDetail = findViewById(R.id.tvRealPeopleDetail);
		TextView tvRealNameDetail = findViewById(R.id.tvRealNameDetail);
		tvRealPeopleDetail.setText(authData.getRealPeople());
		tvRealNameDetail.setText(authData.getRealNameDiamonds());

		if (authData.isRealnameAuth()) {
			//实名认证已完成
			findViewById(R.id.tvRealName).setVisibility(View.GONE);
			findViewById(R.id.tvRealNameDone).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.tvRealName).setVisibility(View.VISIBLE);
			findViewById(R.id.tvRealNameDone).setVisibility(View.GONE);
		}
		if (authData.getIsRealPeople()) {
			findViewById(R.id.tvRealPerson).setVisibility(View.GONE);
			findViewById(R.id.tvRealPersonDone).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.tvRealPerson).setVisibility(View.VISIBLE);
			findViewById(R.id.tvRealPersonDone).setVisibility(View.GONE);
		}
	}

	@Override
	public void handleMessage2(String data) {

	}

	@Override
	public void noFastClick(View v) {
		super.noFastClick(v);
		// Any click without data refetches and returns, so the cases below never read a null
		// authData.
		if (authData == null) {
			loadAuth();
			ToastUtils.showLoadFailed();
			return;
		}
		switch (v.getId()) {
			case R.id.tvRealPerson:             //真人认证
			case R.id.tvRealPersonDone:         //已认证真人
				shouldLoad = true;
				Mb_RealPersonActivity.launch(getActivity());//点击进入真人认证
				break;
			case R.id.tvRealName:               //实名认证
			case R.id.tvRealNameDone:           //已认证姓名
				// Real-name verification opens only after real-person verification is done;
				// otherwise the dialog's positive button opens the real-person screen.
				if (authData.getIsRealPeople()) {
					shouldLoad = true;
					Mb_AuthenticationActivity.launch(getActivity());
					//实名认证
				} else {
					new ConfirmDialog(getActivity())
							.title(getString(R.string.aml_tip_tip))
							.message(getString(R.string.aml_str_real_auth_first_tip)) //尚未真人认证
							.positiveButton(getString(R.string.aml_str_real_auth1),
									new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											shouldLoad = true;
											Mb_RealPersonActivity.launch(getActivity());//真人认证
										}
									})
							.negativeButton(getString(R.string.aml_str_i_get), null)//我知道了
							.show();
				}
				break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Clearing the flag after the check makes a plain return to this screen skip the fetch
		// unless a click set it again.
		if (shouldLoad) {
			loadAuth();//加载实名认证
		}
		shouldLoad = false;
	}

	public static Activity hostActivity(Mb_RealAuthActivity activity) {
		return activity.getActivity();
	}

	public static void launch(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, Mb_RealAuthActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Rebinds from the current authData without fetching.
	 */
	public static void refreshAuth(Mb_RealAuthActivity activity) {
		activity.bindViews();
	}

	public static UserAuthEntity.DataBean setAuthData(Mb_RealAuthActivity activity, UserAuthEntity.DataBean authData) {
		return activity.authData = authData;
	}

	/**
	 * Assigns the flag and returns the value just assigned.
	 */
	public static boolean setShouldLoad(Mb_RealAuthActivity activity, boolean shouldLoad) {
		return activity.shouldLoad = shouldLoad;
	}
}
