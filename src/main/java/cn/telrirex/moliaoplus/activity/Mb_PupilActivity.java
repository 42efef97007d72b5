/*
 * Shows the invitation screen: a paged list of invited users under a header card with the invite
 * code, reward figures and two tabs. It also has buttons that open a link-share dialog or a
 * poster-share dialog. initView sets up the list and then calls loadInvitation, which stores the
 * reply in invitation and re-notifies the adapter so the header can fill in. List pages come
 * through loadPupils, which the refresh callback calls with a page number. The header reads the
 * shared invitation and tabIndex through static accessors, and noFastClick changes tabIndex and
 * re-notifies. The poster is drawn on demand from a background, a QR code and a caption, cached in
 * posterBitmap and recycled in onDestroy along with any open dialogs.
 */
package cn.telrirex.moliaoplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.telrirex.moliaoplus.R;
import cn.telrirex.moliaoplus.model.moliao.InvitationEntity;
import cn.telrirex.moliaoplus.model.moliao.PulilDetailEntity;

import com.vd.baselibrary.base.BaseAppCompatActivity;
import com.vd.baselibrary.base.RecyclerViews;

import network.ApiClient;

import dialog.ShareDialog;

import util.ToastUtils;
import common.App2;

import adapter.AdapterExtras;

import util.ClickUtil;

import qrcode.QrCodeUtils;

/**
 * 我的学生界面
 *
 */
public class Mb_PupilActivity extends BaseAppCompatActivity {

	/**
	 * Holds the Records rows; its adapter also carries the header and footer views.
	 */
	private RecyclerViews<PulilDetailEntity.DataBean.Records> recyclerView;
	//当前选中项
	private int tabIndex = 0;
	//我的邀请数据
	private InvitationEntity.DataBean invitation;

	//海报图片
	private Bitmap posterBitmap;
	//邀请链接弹窗
	private ShareDialog inviteDialog;
	//海报弹窗
	private ShareDialog photoDialog;

	@Override
	public int getLayoutId() {
		return R.layout.md_activity_my_pupil;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		setStatusBar(true, R.color.transparent_base);
		setStatusBar(true, R.color.transparent_base);
		recyclerView = findViewById(R.id.recyclerView); //列表控件
		initRecyclerView();
		// The list and header are set up before the request, so the success callback's
		// notifyDataSetChanged rebinds a header that already exists.
		loadInvitation(); //加载邀请信息
	}

	//设置列表（被邀请的状态）
	private void initRecyclerView() {
		// The body fills a row's views from item: the avatar from its URL, the user id in tvName
		// and the income in tvTime.
		recyclerView.setupRecyclerView(R.layout.mb_layout_pupil0_list, new LinearLayoutManager(getActivity()), new RecyclerViews.ItemClickCallback<PulilDetailEntity.DataBean.Records>() {
			@Override
			public void onItemClick(View itemView, PulilDetailEntity.DataBean.Records item, int position) {
				ImageView imgPortrait = itemView.findViewById(R.id.imgPortrait);
				TextView tvName = itemView.findViewById(R.id.tvName);
				TextView tvTime = itemView.findViewById(R.id.tvTime);
				TextView tvDetail = itemView.findViewById(R.id.tvDetail);
				ToastUtils.loadImage(hostActivity(Mb_PupilActivity.this), imgPortrait, item.getAvatarUrl());
				tvName.setText(String.valueOf(item.getUserId()));
				tvTime.setText(String.valueOf(item.getIncome()));
				// Status 0 shows "注册" and any other value shows "认证", inserted into the pupil
				// status string.
				tvDetail.setText(getString(R.string.aml_str_pupil_status, item.getStatus() == 0 ? "注册" : "认证"));
			}
		});
		recyclerView.getAdapterz().setHeadView(R.layout.mb_item_pupil_head, new AdapterExtras.HeadCallback() {
			@Override
			public void bindView(View view, int position) {
				// Returns before touching any view while invitation is null, so the header keeps
				// its layout defaults until loadInvitation's notifyDataSetChanged rebinds it.
				if (getInvitation(Mb_PupilActivity.this) == null) {
					return;
				}
				TextView tvAward1 = view.findViewById(R.id.tvAward1);
				TextView tvAward2 = view.findViewById(R.id.tvAward2);
				TextView tvAward3 = view.findViewById(R.id.tvAward3);
				TextView tvDetail1 = view.findViewById(R.id.tvDetail1);
				TextView tvPupil2 = view.findViewById(R.id.tvPupil2);
				TextView tvToDayMoney = view.findViewById(R.id.tvToDayMoney);
				TextView tvAllMoney = view.findViewById(R.id.tvAllMoney);
				View layoutPupil1 = view.findViewById(R.id.layoutPupil1);
				View layoutPupil2 = view.findViewById(R.id.layoutPupil2);
				TextView tvCode = view.findViewById(R.id.tvCode);
				TextView tvCopy = view.findViewById(R.id.tvCopy);
				tvCode.setText(getInvitation(Mb_PupilActivity.this).getInvitationCode());
				tvCopy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Rapid repeat taps are dropped before copying.
						if (ClickUtil.isFastClick()) return;
						// An empty code gives the load-failed toast; the success toast appears
						// only when copyText reports true.
						if (TextUtils.isEmpty(getInvitation(Mb_PupilActivity.this).getInvitationCode()) == false) {
							if (ClickUtil.copyText(getBaseActivity(Mb_PupilActivity.this), getInvitation(Mb_PupilActivity.this).getInvitationCode())) {
								ToastUtils.show("复制成功");
							}
						} else {
							ToastUtils.showLoadFailed();
						}
					}
				});
				// Exactly one of the two tab layouts is visible, chosen by tabIndex.
				layoutPupil1.setVisibility(getTabIndex(Mb_PupilActivity.this) == 0 ? View.VISIBLE : View.GONE);
				layoutPupil2.setVisibility(getTabIndex(Mb_PupilActivity.this) != 0 ? View.VISIBLE : View.GONE);

				tvDetail1.setSelected(getTabIndex(Mb_PupilActivity.this) == 0);
				tvPupil2.setSelected(getTabIndex(Mb_PupilActivity.this) == 1);

				tvAward1.setText(getString(R.string.aml_str_pupil_award, String.valueOf(getInvitation(Mb_PupilActivity.this).getFirstLevelDivided())));
				tvAward2.setText(getString(R.string.aml_str_pupil_more_award, String.valueOf(getInvitation(Mb_PupilActivity.this).getFirstLevelDivided())));
				tvAward3.setText(getString(R.string.aml_str_pupil_more_award, String.valueOf(getInvitation(Mb_PupilActivity.this).getFirstLevelDivided())));
				tvToDayMoney.setText(getString(R.string.aml_str_pupil_today_money, String.valueOf(getInvitation(Mb_PupilActivity.this).getTodayReward())));
				tvAllMoney.setText(getString(R.string.aml_str_pupil_all_money, String.valueOf(getInvitation(Mb_PupilActivity.this).getTotalReward())));
				// The activity itself is the listener for these header views; noFastClick below
				// switches on their ids.
				view.findViewById(R.id.imgHelp).setOnClickListener(Mb_PupilActivity.this);
				view.findViewById(R.id.tvToAcceptPupil).setOnClickListener(Mb_PupilActivity.this);
				view.findViewById(R.id.tvToAcceptPhoto).setOnClickListener(Mb_PupilActivity.this);
				tvDetail1.setOnClickListener(Mb_PupilActivity.this);
				tvPupil2.setOnClickListener(Mb_PupilActivity.this);
			}
		});

		// Footer view with no bind callback.
		recyclerView.getAdapterz().addFootView(R.layout.mb_item_pupil_foot, null);

		// Each page request from the list goes to loadPupils with the list's page number.
		recyclerView.setPullRefresh(new RecyclerViews.RefreshCallback() {
			@Override
			public void refresh(int currentPage) {
				loadPupils(currentPage);
			}
		});
		// Pull-down refresh is turned off on the SmartRefreshLayout.
		recyclerView.getSmartRefreshLayout().setEnableRefresh(false);
		recyclerView.setNoData(0, "");
		recyclerView.setEmptyText("");
		recyclerView.setFootText("");
		recyclerView.setBottomText(getString(R.string.aml_str_pupil_list_bottom));
		recyclerView.refresh2();
	}

	@Override
	public void handleMessage2(String data) {

	}

	@Override
	public void noFastClick(View v) {
		super.noFastClick(v);
		// Any click while invitation is null only re-requests it, so none of the cases below run
		// on null data.
		if (invitation == null) {
			loadInvitation();
			return;
		}

		switch (v.getId()) {
			case R.id.imgHelp:
				//说明
				if (!TextUtils.isEmpty(invitation.getContent())) {
					Mb_PupilLuleActivity.launch(activity, invitation.getContent());
				} else {
					ToastUtils.showLoadFailed();
				}
				break;
			case R.id.tvDetail1:
				tabIndex = 0;
				// Re-notifying the whole adapter rebinds the header, which reapplies the tab
				// visibility and selection from the new tabIndex.
				recyclerView.getAdapterz().notifyDataSetChanged();
				break;
			case R.id.tvPupil2:
				tabIndex = 1;
				recyclerView.getAdapterz().notifyDataSetChanged();
				break;
			case R.id.tvToAcceptPupil://邀请学生
				if (!TextUtils.isEmpty(invitation.getInvitationUrl())) {
					String url = invitation.getInvitationUrl();
					// Built with the URL current at the first tap and reused afterwards.
					if (inviteDialog == null) {
						inviteDialog = new ShareDialog(getActivity(), url, getString(R.string.aml_str_invite_title), getString(R.string.aml_str_invite_desc), getString(R.string.aml_url_mini_def_png));
					}
					if (photoDialog != null && photoDialog.isShowing()) {
						photoDialog.dismiss();
					}
					if (!inviteDialog.isShowing()) {
						inviteDialog.show();
					}
				} else {
					ToastUtils.showLoadFailed();
				}
				break;
			case R.id.tvToAcceptPhoto:
				// Rebuilt when missing or recycled; a null result falls through to the load-failed
				// toast.
				if (posterBitmap == null || posterBitmap.isRecycled()) {
					posterBitmap = createPosterBitmap(invitation.getInvitationUrl());
				}
				if (posterBitmap != null) {
					if (photoDialog == null) {
						photoDialog = new ShareDialog(getActivity(), posterBitmap);
					}
					if (inviteDialog != null && inviteDialog.isShowing()) {
						inviteDialog.dismiss();
					}
					if (!photoDialog.isShowing()) {
						photoDialog.show();
					}
				} else {
					ToastUtils.showLoadFailed();
				}
				break;
		}
	}

	/**
	 * Starts this screen with a plain explicit intent and no extras.
	 */
	public static void launch(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, Mb_PupilActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes any open dialog before recycling the poster it may display.
		if (inviteDialog != null && inviteDialog.isShowing()) {
			inviteDialog.dismiss();
		}
		if (photoDialog != null && photoDialog.isShowing()) {
			photoDialog.dismiss();
		}
		if (posterBitmap != null && !posterBitmap.isRecycled()) {
			posterBitmap.recycle();
		}
	}

	/**
	 * 加载邀请信息
	 */
	private void loadInvitation() {
		// The loading indicator is hidden in both the success and failure callbacks.
		showLoading("");
		ApiClient.execute(ApiClient.getService().getInvitation(), new ApiClient.ApiCallback<InvitationEntity>(getActivity()) {
			@Override
			public void onFailure(String msg) {
				super.onFailure(msg);
				hideLoading();
			}

			@Override
			public void onSuccess(@NonNull InvitationEntity data) {
				hideLoading();
				// Null data keeps any previous invitation and leaves the header as it was.
				if (data.getData() == null) {
					return;
				}
				invitation = data.getData();
				recyclerView.getAdapterz().notifyDataSetChanged();
			}
		});
	}

	/**
	 * 加载学生列表
	 *
	 * @param currentPage 页码
	 */
	private void loadPupils(final int currentPage) {
		showLoading("");
		// The value returned by setPageSize(10) is passed as the request's page size.
		ApiClient.execute(ApiClient.getService().getPupilList(currentPage, recyclerView.setPageSize(10)), new ApiClient.ApiCallback<PulilDetailEntity>(getActivity()) {
			@Override
			public void onFailure(String msg) {
				super.onFailure(msg);
				hideLoading();
				// Failure calls resetPage on the list after hiding the loading indicator.
				recyclerView.resetPage();
			}

			@Override
			public void onSuccess(@NonNull PulilDetailEntity data) {
				hideLoading();
				if (data.getData() == null) {
					// A reply without data still reports the page, as null, to setPageData.
					recyclerView.setPageData(currentPage, null);
				} else {
					recyclerView.setPageData(currentPage, data.getData().getRecords());
				}
			}
		});
	}

	//Bitmap  二维码
	private static Bitmap createQrBitmap(String qrData) {
		// Decodes the logo, asks for a 200 by 200 QR code with that logo, then clips it to a
		// rounded rectangle of radius 10. The round rect is drawn first as a mask; SRC_IN then
		// keeps QR pixels only where the mask is opaque, so the corners come out transparent. The
		// intermediate QR and logo bitmaps are recycled, and null is returned when QR creation
		// fails.
		Bitmap logoBitmap = BitmapFactory.decodeResource(App2.context.getResources(), R.mipmap.logo);
		Bitmap qrBitmap = QrCodeUtils.createQrCode(qrData, 200, 200, logoBitmap);
		if (qrBitmap != null) {
			Bitmap outputBitmap = Bitmap.createBitmap(qrBitmap.getWidth(), qrBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(outputBitmap);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			Rect source = new Rect(0, 0, qrBitmap.getWidth(), qrBitmap.getHeight());
			canvas.drawRoundRect(new RectF(source), 10, 10, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(qrBitmap, source, source, paint);
			canvas.save();
			canvas.restore();
			qrBitmap.recycle();
			logoBitmap.recycle();
			return outputBitmap;
		}
		return null;
	}

	// 合成海报图片
	public static Bitmap createPosterBitmap(String qrData) {
		// Returns null when the background resource cannot be decoded; otherwise draws onto a new
		// ARGB_8888 bitmap of the background's size.
		Bitmap back = BitmapFactory.decodeResource(App2.context.getResources(), R.mipmap.mb_img_poster_back);
		if (back != null) {
			Bitmap posterBitmap = null;
			try {
				posterBitmap = Bitmap.createBitmap(back.getWidth(), back.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(posterBitmap);
				canvas.drawBitmap(back, 0, 0, null);
				int libfuseLabelWidth = back.getWidth();
				int libfuseLableHeight = back.getHeight();
				Bitmap qrBitmap = createQrBitmap(qrData);
				if (qrBitmap != null) {
					// Centred horizontally with its bottom edge 200 px above the poster's bottom;
					// e.g. a 750 by 1334 background and a 200 by 200 code give x = 275 and y =
					// 1334 - 200 - 200 = 934.
					canvas.drawBitmap(qrBitmap, (libfuseLabelWidth - qrBitmap.getWidth()) / 2f, libfuseLableHeight - qrBitmap.getHeight() - 200, null);
				}
				Paint textPaint = new Paint();
				textPaint.setTextSize(28);
				textPaint.setTypeface(Typeface.DEFAULT_BOLD);
				textPaint.setColor(Color.WHITE);
				textPaint.setAntiAlias(true);
				String captionStr = App2.context.getString(R.string.aml_str_pupil_poster_text, App2.context.getString(R.string.app_name));
				float captionWidth = ClickUtil.getTextWidth(textPaint, captionStr);
				// The caption is centred using its measured width and drawn with its baseline 140
				// px above the bottom, below the QR code.
				canvas.drawText(captionStr, (libfuseLabelWidth - captionWidth) / 2, libfuseLableHeight - 140, textPaint);
				canvas.save();
				canvas.restore();
				back.recycle();
				if (qrBitmap != null) {
					qrBitmap.recycle();
				}
				return posterBitmap;
			} catch (Exception ignore) {

			}
			// Reached only after an exception, returning whatever was drawn so far, or null if the
			// bitmap was never created.
			return posterBitmap;
		}
		return null;
	}

	/**
	 * Static accessors like this one let the anonymous header and row callbacks read and write the
	 * instance's fields; this one may return null.
	 */
	public static InvitationEntity.DataBean getInvitation(Mb_PupilActivity activity) {
		return activity.invitation;
	}

	public static Activity hostActivity(Mb_PupilActivity activity) {
		return activity.getActivity();
	}

	public static RecyclerViews getRecyclerView(Mb_PupilActivity activity) {
		return activity.recyclerView;
	}

	/**
	 * Requests the given page through loadPupils.
	 */
	public static void refreshPupils(Mb_PupilActivity activity, int currentPage) {
		activity.loadPupils(currentPage);
	}

	/**
	 * Assigns the field and returns the value just assigned.
	 */
	public static InvitationEntity.DataBean setInvitation(Mb_PupilActivity activity, InvitationEntity.DataBean invitation) {
		return activity.invitation = invitation;
	}

	public static int getTabIndex(Mb_PupilActivity activity) {
		return activity.tabIndex;
	}

	public static Activity getBaseActivity(Mb_PupilActivity activity) {
		return activity.activity;
	}
}
