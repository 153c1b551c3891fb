/*
 * Shows one freight order loaded from the server by its order number and lets the user act on it
 * according to the order's state. onCreate reads the order number and an accepted flag from the
 * arguments and calls refresh. On success, refresh stores the publisher mobile and passes the
 * entity to setValue, which fills the text fields, loads images, inflates prepay rows, resets the
 * action and section containers and then shows those that fit the state. onClick sends taps to
 * server requests, to child fragments (which set refreshOnResume so onResume reloads), to
 * collapsible section toggles, or to a full-screen PhotoView whose drawables are cached by
 * image-load callbacks. A static CountDownTimer shared by all instances shows a waiting countdown
 * and is cancelled in onDestroy.
 */
package com.belleren.fleet.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.github.chrisbanes.photoview.PhotoView;
import com.belleren.fleet.R;
import com.belleren.fleet.configs.Constants;
import com.belleren.fleet.entitys.OrderDetailEntity;
import com.belleren.fleet.entitys.PrepayEntity;
import com.belleren.fleet.network.Apis;
import com.belleren.fleet.network.Loader;
import com.belleren.fleet.utils.ImageUtils;
import com.tornerio.android.common.utils.DateUtils;
import com.tornerio.android.common.utils.StringUtil;
import com.tornerio.android.network.ErrorInfo;
import com.tornerio.android.network.LoaderCallback;
import com.tornerio.android.ui.activity.SimpleActivity;
import com.tornerio.android.ui.callback.AlertClickListener;
import com.tornerio.android.ui.dialog.AlertDefaultDialog;
import com.tornerio.android.ui.fragment.BaseToolBarFragment;

import java.text.DecimalFormat;
import java.util.Date;

public class OrderDetailFragment extends BaseToolBarFragment implements android.view.View.OnClickListener {

	/**
	 * Returned by getTitleText as the toolbar title.
	 */
	private String mTitle = "订单详情";
	/**
	 * Argument key for the order number that onCreate reads; an empty or missing value stops the
	 * first load.
	 */
	public static String KEY_ORDER_NO = "_key_order_no";
	public static String KEY_ORDER_STATE = "_key_order_state";
	/**
	 * Argument key whose string value is compared with "true"; any other value, or none, leaves
	 * accepted false.
	 */
	public static String KEY_ORDER_ACCEPTED = "_key_order_accepted";
	public static final int GET_IMAGE_FROM_PHONE = 5004;
	/**
	 * Drawables stored by image-load callbacks so onClick can show the same image full-size in
	 * photoView; each stays null until its load succeeds, and a tap before then does nothing.
	 */
	private GlideDrawable signImgDrawable;
	private GlideDrawable packingImgDrawable;
	private GlideDrawable receiptImgDrawable;
	private GlideDrawable prepayImageDrawable;
	private GlideDrawable sealImageDrawable;
	private GlideDrawable sealBoxImageDrawable;

	private TextView totalTextView;
	private View myorderContainerView;
	private PhotoView photoView;
	private View publisherBtnView;
	private ImageView publisherArrowView;
	private View publisherContainerView;
	private View driverBtnView;
	private ImageView driverArrowView;
	private View driverContainerView;
	private TextView driverLicenseNumberTextView;
	private TextView driverMobileTextView;
	private TextView driverNameTextView;
	private View receiptBtnView;
	private ImageView receiptArrowView;
	private View receiptContainerView;

	private ImageView packingImgImageView;
	private ImageView receiptImgImageView;
	private ImageView signImgImageView;
	private TextView orderNoTextView;
	private TextView businessTypeTextView;
	private TextView createdAtTextView;
	private TextView boxTypeTextView;
	private TextView weightTextView;
	private TextView freightTextView;
	private TextView storeTextView;
	private TextView harbourTextView;
	private TextView fetchAddressTextView;
	private TextView cargoTypeNameTextView;
	private TextView payTypeNameTextView;
	private TextView messageTextView;
	private TextView publisherLinkmanTextView;
	private TextView publisherNameTextView;
	private TextView publisherPhoneTextView;
	private TextView publisherMobileTextView;
	private TextView cutPercentTextView;
	private View accpetContainerView;
	private View receivableContainerView;
	private View orderNoContainerView;
	private View withdrawSubmitContainerView;
	private View withdrawResultContainerView;
	private View transitSubmitContainerView;
	private View nottimeSubmitContainerView;
	private ImageView sealArrowView;
	private View sealBtnView;
	private View sealContainerView;
	private TextView sealNoTextView;
	private TextView sealMessageTextView;
	private ImageView sealImgImageView;
	private ImageView sealBoxImgImageView;
	private TextView sealBoxNoTextView;
	private ImageView prepayArrowView;
	private View prepayBtnView;
	private View prepayContainerView;

	private View prepaySubmitContainerView;
	private View prepayCancelBtnView;
	private View prepayConfirmBtnView;
	private View sealSubmitContainerView;
	private View driverSubmitContainerView;
	private View receiptSubmitContainerView;
	private TextView withdrawResultMsgTextView;
	private TextView callPhoneTextView;
	private TextView acceptOrderTextView;
	private TextView waitTimeTextView;
	private View waitTimeContainerView;
	private TextView nottimeTextView;
	private View callPhoneContainerView;
	private View waitCancelView;
	/**
	 * Order number sent with every request this fragment makes; set once in onCreate.
	 */
	private String orderNo;
	/**
	 * Chooses between the taker view (accepted, state-driven sections) and the offer view (accept
	 * and call buttons) in setValue; it also decides whether the freight amount is shown.
	 */
	private boolean accepted;
	/**
	 * Static, so one countdown is shared across all instances; waitSs starts a timer only while
	 * this is null, and cancelWaitSs and onFinish set it back to null.
	 */
	public static CountDownTimer countDownTimer = null;
	/**
	 * Set in setValue for in-transit orders: true while the limitedAt time is still in the future.
	 */
	private boolean notTime;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_order_detail;
	}

	@Override
	protected String getTitleText() {
		return mTitle;
	}

	/**
	 * Total-money row; setValue hides it on every load and shows it again for the 待结算 and 已完成
	 * states.
	 */
	private View v_total_container;

	@Override
	protected void initView(View rootView) {
		v_total_container = findViewById(R.id.v_total_container);
		totalTextView = (TextView) findViewById(R.id.tv_total_money);
		myorderContainerView = findViewById(R.id.v_myorder_container);
		photoView = (PhotoView) findViewById(R.id.photo_view);
		publisherBtnView = findViewById(R.id.v_publisher_btn);
		publisherArrowView = (ImageView) findViewById(R.id.iv_publisher_arrow);
		publisherContainerView = findViewById(R.id.v_publisher_container);
		driverBtnView = findViewById(R.id.v_driver_btn);
		driverArrowView = (ImageView) findViewById(R.id.iv_driver_arrow);
		driverContainerView = findViewById(R.id.v_driver_container);
		driverLicenseNumberTextView = (TextView) findViewById(R.id.tv_driver_license_number);
		driverMobileTextView = (TextView) findViewById(R.id.tv_driver_mobile);
		driverNameTextView = (TextView) findViewById(R.id.tv_driver_name);
		sealBtnView = findViewById(R.id.v_seal_btn);
		sealArrowView = (ImageView) findViewById(R.id.iv_seal_arrow);
		sealContainerView = findViewById(R.id.v_seal_container);
		sealBoxNoTextView = (TextView) findViewById(R.id.tv_seal_box_no);
		sealImgImageView = (ImageView) findViewById(R.id.iv_seal_img);
		sealBoxImgImageView = (ImageView) findViewById(R.id.iv_seal_box_img);
		sealMessageTextView = (TextView) findViewById(R.id.tv_seal_message);
		sealNoTextView = (TextView) findViewById(R.id.tv_seal_no);
		prepayBtnView = findViewById(R.id.v_prepay_btn);
		prepayArrowView = (ImageView) findViewById(R.id.iv_prepay_arrow);
		prepayContainerView = findViewById(R.id.v_prepay_container);
		receiptBtnView = findViewById(R.id.v_receipt_btn);
		receiptArrowView = (ImageView) findViewById(R.id.iv_receipt_arrow);
		receiptContainerView = findViewById(R.id.v_receipt_container);
		packingImgImageView = (ImageView) findViewById(R.id.iv_packing_img);
		receiptImgImageView = (ImageView) findViewById(R.id.iv_receipt_img);
		signImgImageView = (ImageView) findViewById(R.id.iv_sign_img);
		waitTimeContainerView = findViewById(R.id.v_wait_container);
		waitTimeTextView = (TextView) findViewById(R.id.tv_wait_time);
		waitCancelView = findViewById(R.id.v_wait_cancel);
		accpetContainerView = findViewById(R.id.v_order_accept_container);
		receivableContainerView = findViewById(R.id.v_submit_receivable_container);
		withdrawSubmitContainerView = findViewById(R.id.v_submit_withdraw_container);
		withdrawResultMsgTextView = (TextView) findViewById(R.id.tv_withdraw_msg);
		withdrawResultContainerView = findViewById(R.id.v_withdraw_result_container);
		transitSubmitContainerView = findViewById(R.id.v_submit_transit_container);
		nottimeSubmitContainerView = findViewById(R.id.v_submit_nottime_container);
		nottimeTextView = (TextView) findViewById(R.id.tv_nottime);
		receiptSubmitContainerView = findViewById(R.id.v_submit_receipt_container);
		driverSubmitContainerView = findViewById(R.id.v_submit_driver_container);
		sealSubmitContainerView = findViewById(R.id.v_submit_seal_container);
		prepaySubmitContainerView = findViewById(R.id.v_submit_prepay_container);
		prepayCancelBtnView = findViewById(R.id.v_cancel_prepay_btn);
		prepayConfirmBtnView = findViewById(R.id.v_confirm_prepay_btn);
		callPhoneTextView = (TextView) findViewById(R.id.tv_call_phone);
		callPhoneContainerView = findViewById(R.id.v_call_phone_container);
		acceptOrderTextView = (TextView) findViewById(R.id.tv_accept_order);
		orderNoContainerView = findViewById(R.id.v_order_no_container);
		orderNoTextView = (TextView) findViewById(R.id.tv_order_no);
		businessTypeTextView = (TextView) findViewById(R.id.tv_business_type);
		createdAtTextView = (TextView) findViewById(R.id.tv_created_at);
		boxTypeTextView = (TextView) findViewById(R.id.tv_box_type);
		weightTextView = (TextView) findViewById(R.id.tv_weight);
		freightTextView = (TextView) findViewById(R.id.tv_freight);
		storeTextView = (TextView) findViewById(R.id.tv_store);
		harbourTextView = (TextView) findViewById(R.id.tv_harbour);
		fetchAddressTextView = (TextView) findViewById(R.id.tv_fetch_address);
		cargoTypeNameTextView = (TextView) findViewById(R.id.tv_cargo_type_name);
		payTypeNameTextView = (TextView) findViewById(R.id.tv_pay_type_name);
		messageTextView = (TextView) findViewById(R.id.tv_message);
		publisherLinkmanTextView = (TextView) findViewById(R.id.tv_publisher_linkman);
		publisherNameTextView = (TextView) findViewById(R.id.tv_publisher_name);
		publisherPhoneTextView = (TextView) findViewById(R.id.tv_publisher_phone);
		publisherMobileTextView = (TextView) findViewById(R.id.tv_publisher_mobile);
		cutPercentTextView = (TextView) findViewById(R.id.tv_cut_percent);
		setOnClickListener();
	}

	/**
	 * Routes taps from these views to onClick; prepay row images get their own listener in
	 * PrepayItemView.onBind.
	 */
	private void setOnClickListener() {
		callPhoneTextView.setOnClickListener(this);
		acceptOrderTextView.setOnClickListener(this);
		publisherBtnView.setOnClickListener(this);
		driverBtnView.setOnClickListener(this);
		sealBtnView.setOnClickListener(this);
		prepayBtnView.setOnClickListener(this);
		receiptBtnView.setOnClickListener(this);
		packingImgImageView.setOnClickListener(this);
		receiptImgImageView.setOnClickListener(this);
		signImgImageView.setOnClickListener(this);
		transitSubmitContainerView.setOnClickListener(this);
		driverSubmitContainerView.setOnClickListener(this);
		sealSubmitContainerView.setOnClickListener(this);
		receiptSubmitContainerView.setOnClickListener(this);
		prepayConfirmBtnView.setOnClickListener(this);
		prepayCancelBtnView.setOnClickListener(this);
		withdrawSubmitContainerView.setOnClickListener(this);
		waitCancelView.setOnClickListener(this);
		receivableContainerView.setOnClickListener(this);
		sealImgImageView.setOnClickListener(this);
		sealBoxImgImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Image taps open the full-screen photoView only when that image's drawable has loaded;
		// onBackPressed hides the overlay again.
		case R.id.iv_packing_img:
			if (packingImgDrawable != null) {
				photoView.setVisibility(View.VISIBLE);
				photoView.setImageDrawable(packingImgDrawable);
			}
			break;
		case R.id.iv_receipt_img:
			if (receiptImgDrawable != null) {
				photoView.setVisibility(View.VISIBLE);
				photoView.setImageDrawable(receiptImgDrawable);
			}
			break;
		case R.id.iv_receiver_prepay_img:
			if (prepayImageDrawable != null) {
				photoView.setVisibility(View.VISIBLE);
				photoView.setImageDrawable(prepayImageDrawable);
			}
			break;
		case R.id.iv_seal_img:
			if (sealImageDrawable != null) {
				photoView.setVisibility(View.VISIBLE);
				photoView.setImageDrawable(sealImageDrawable);
			}
			break;
		case R.id.iv_seal_box_img:
			if (sealBoxImageDrawable != null) {
				photoView.setVisibility(View.VISIBLE);
				photoView.setImageDrawable(sealBoxImageDrawable);
			}
			break;
		case R.id.iv_sign_img:
			if (signImgDrawable != null) {
				photoView.setVisibility(View.VISIBLE);
				photoView.setImageDrawable(signImgDrawable);
			}
			break;
		// Marks transport complete. On success the whole order is reloaded so setValue recomputes
		// visibility from the new server state, for example showing the waiting text once
		// transitCompleteFlg is 1.
		case R.id.v_submit_transit_container:
			Loader.load(getContext(), Apis.buildRequest(Apis.submitTransitComplete(orderNo), new LoaderCallback<OrderDetailEntity>() {
				@Override
				public void success(OrderDetailEntity responseData) {
					refresh();
				}

				@Override
				public void error(ErrorInfo errorInfo) {
					showToast("失败：" + errorInfo.message);
				}
			}, false));
			break;
		case R.id.v_submit_driver_container:
			// Opens the driver form in its own activity; refreshOnResume makes the next onResume
			// reload the order so the new data appears.
			SimpleActivity.startFragment(getContext(), SubmitDriverFragment.class, SubmitDriverFragment.KEY_ORDER_NO, orderNo);
			refreshOnResume = true;
			break;
		case R.id.v_submit_receipt_container:
			SimpleActivity.startFragment(getContext(), SubmitReceiptFragment.class, SubmitReceiptFragment.KEY_ORDER_NO, orderNo);
			refreshOnResume = true;
			break;
		case R.id.v_submit_receivable_container:
			// Confirms receipt of payment. On success the button is greyed and disabled so the
			// same confirmation cannot be sent twice from this screen.
			Loader.load(getContext(), Apis.buildRequest(Apis.confirmationReceivables(orderNo), new LoaderCallback<Object>() {
				@Override
				public void success(Object responseData) {
					showToast("成功");
					hideLoadingDialog();
					receivableContainerView.setBackgroundColor(0xffaaaaaa);
					receivableContainerView.setEnabled(false);
				}

				@Override
				public void error(ErrorInfo errorInfo) {
					showToast("失败：" + errorInfo.message);
					hideLoadingDialog();
				}
			}, false));
			// The loading dialog opens after the request is queued, and both callbacks close it.
			showLoadingDialog("提示", "请稍等！");
			break;
		case R.id.v_submit_seal_container:
			SimpleActivity.startFragment(getContext(), SubmitSealFragment.class, SubmitSealFragment.KEY_ORDER_NO, orderNo);
			refreshOnResume = true;
			break;
		case R.id.v_cancel_prepay_btn:
			// Skips prepay entry after confirmation: it submits "{}" as the prepay data, ignores
			// the response and hides the prepay submit area at once.
			new AlertDefaultDialog(getContext(), "提示", "确定不输入垫付信息吗？", new AlertClickListener("确认") {

				@Override
				public void onClick() {
					Loader.load(getContext(), Apis.buildRequest(Apis.submitPrepay(orderNo, "{}"), new LoaderCallback<Object>() {
						@Override
						public void success(Object responseData) {
						}

						@Override
						public void error(ErrorInfo errorInfo) {
						}
					}, false));
					prepaySubmitContainerView.setVisibility(View.INVISIBLE);
				}

			}, "取消").show();
			break;
		case R.id.v_confirm_prepay_btn:
			// Explains the prepay fee rules before opening the prepay form, which opens only on
			// confirm.
			new AlertDefaultDialog(getContext(), "提示", "无垫款费用或和发单方线下结算垫款费用请点击跳过！如输入垫款信息，费用将由平台连同运费一起垫付并收取平台管理费，请谨慎输入！", new AlertClickListener("确认") {

				@Override
				public void onClick() {
					SimpleActivity.startFragment(getContext(), SubmitPrepayFragment.class, SubmitPrepayFragment.KEY_ORDER_NO, orderNo);
				}

			}, "取消").show();
			// Set when the dialog opens, whichever button is chosen, so the next onResume reloads.
			refreshOnResume = true;
			break;
		// Section toggle. A visible section collapses and its arrow appears at 0 degrees. A hidden
		// one expands and its arrow is hidden, the 180-degree rotation being applied to the hidden
		// arrow.
		case R.id.v_driver_btn:
			boolean visible = driverContainerView.getVisibility() == View.VISIBLE;
			driverContainerView.setVisibility(visible ? View.GONE : View.VISIBLE);
			driverArrowView.setVisibility(visible ? View.VISIBLE : View.GONE);
			driverArrowView.setRotation(visible ? 0 : 180);
			break;
		case R.id.v_prepay_btn:
			// Reuses the visible variable declared in the driver case, since all cases share the
			// switch's scope.
			visible = prepayContainerView.getVisibility() == View.VISIBLE;
			prepayContainerView.setVisibility(visible ? View.GONE : View.VISIBLE);
			prepayArrowView.setVisibility(visible ? View.VISIBLE : View.GONE);
			prepayArrowView.setRotation(visible ? 0 : 180);
			break;
		case R.id.v_publisher_btn:
			visible = publisherContainerView.getVisibility() == View.VISIBLE;
			publisherContainerView.setVisibility(visible ? View.GONE : View.VISIBLE);
			publisherArrowView.setVisibility(visible ? View.VISIBLE : View.GONE);
			publisherArrowView.setRotation(visible ? 0 : 180);
			break;
		case R.id.v_seal_btn:
			visible = sealContainerView.getVisibility() == View.VISIBLE;
			sealContainerView.setVisibility(visible ? View.GONE : View.VISIBLE);
			sealArrowView.setVisibility(visible ? View.VISIBLE : View.GONE);
			sealArrowView.setRotation(visible ? 0 : 180);
			break;
		case R.id.v_receipt_btn:
			visible = receiptContainerView.getVisibility() == View.VISIBLE;
			receiptContainerView.setVisibility(visible ? View.GONE : View.VISIBLE);
			receiptArrowView.setVisibility(visible ? View.VISIBLE : View.GONE);
			receiptArrowView.setRotation(visible ? 0 : 180);
			break;
		case R.id.v_submit_withdraw_container:
			// Requests settlement. On success the result text is set and the submit/result swap is
			// made right away; refresh is asynchronous, so setValue later redoes the swap from the
			// withdraw state the server returns.
			Loader.load(getContext(), Apis.buildRequest(Apis.requestWithdraw(orderNo), new LoaderCallback<OrderDetailEntity>() {
				@Override
				public void success(OrderDetailEntity responseData) {
					showToast("已提交申请");
					withdrawResultMsgTextView.setText("结算申请已提交");
					refresh();
					withdrawSubmitContainerView.setVisibility(View.INVISIBLE);
					withdrawResultContainerView.setVisibility(View.VISIBLE);
				}

				@Override
				public void error(ErrorInfo errorInfo) {
					showToast("提交申请失败");
				}
			}, false));
			break;
		case R.id.tv_accept_order:
			// Accepts the order after confirmation. On success the accept button is disabled and
			// the wait area shown with an 1800-second (30-minute) countdown; if a timer is already
			// running, waitSs leaves it as is.
			new AlertDefaultDialog(getContext(), "接单", "是否接单", new AlertClickListener("确定") {
				@Override
				public void onClick() {
					Loader.load(getContext(), Apis.buildRequest(Apis.acceptOrder(orderNo), new LoaderCallback<OrderDetailEntity>() {
						@Override
						public void success(OrderDetailEntity responseData) {
							showToast("接单成功");
							acceptOrderTextView.setText("已接单");
							acceptOrderTextView.setEnabled(false);
							waitTimeContainerView.setVisibility(View.VISIBLE);
							waitCancelView.setVisibility(View.VISIBLE);
							waitSs(getContext(), waitTimeTextView, 1800);
						}

						@Override
						public void error(ErrorInfo errorInfo) {
							showToast(errorInfo.message);
						}
					}, false));
				}
			}, "取消").show();
			break;
		case R.id.tv_call_phone:
			// Opens the dialer with the publisher mobile stored by the last successful refresh;
			// ACTION_DIAL fills in the number but does not place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:" + phone);
			intent.setData(data);
			startActivity(intent);
			break;
		case R.id.v_wait_cancel:
			// Information-only dialog; its confirm action does nothing.
			new AlertDefaultDialog(getContext(), "提示", "请联系发单方取消此订单！", new AlertClickListener("确定") {
				@Override
				public void onClick() {
				}
			}).show();
			break;
		}
	}

	/**
	 * Runs after each successful refresh. Most containers are first reset to a default and then
	 * adjusted for the state. orderNoContainerView, myorderContainerView, publisherContainerView
	 * and callPhoneContainerView are set only in some branches and otherwise keep earlier values.
	 */
	private void setValue(OrderDetailEntity data) {
		totalTextView.setText("￥" + data.getTotalMoney());
		orderNoTextView.setText(data.getOrderNo());
		businessTypeTextView.setText(data.getBusinessType());
		// This row shows the limitedAt timestamp, the same millisecond value later compared with
		// the current time for in-transit orders.
		createdAtTextView.setText(DateUtils.formatDate(data.getLimitedAt(), "yyyy-MM-dd HH:mm"));
		boxTypeTextView.setText(data.getBoxType());
		weightTextView.setText(data.getWeight());
		// Before acceptance, a freightSetting of "invisible" replaces the amount with the
		// setting's name. For example, an accepted order or any other setting shows "￥" followed
		// by the freight.
		if (!accepted && data.getFreightSetting() != null && data.getFreightSetting().equals("invisible")) {
			freightTextView.setText(data.getFreightSettingName());
		} else {
			freightTextView.setText("￥" + data.getFreight());
		}
		storeTextView.setText(data.getStore());
		harbourTextView.setText(data.getHarbour());
		fetchAddressTextView.setText(data.getFetchAddress());
		cargoTypeNameTextView.setText(data.getCargoTypeName());

		messageTextView.setText(data.getMessage());

		payTypeNameTextView.setText(data.getPayTypeName());

		publisherLinkmanTextView.setText(data.getPublisherLinkman());
		publisherNameTextView.setText(data.getPublisherName());
		publisherPhoneTextView.setText(data.getPublisherPhone());
		publisherMobileTextView.setText(data.getPublisherMobile());

		// The all-'#' pattern adds no grouping and drops trailing zeros, keeping up to seven
		// fraction digits: 2.50 shows as "2.5" and 5.0 as "5".
		cutPercentTextView.setText("到账金额将扣除平台" + new DecimalFormat("########.#######").format(data.getCutPercent()) + "%的佣金");

		driverLicenseNumberTextView.setText(data.getDriverLicenseNumber());
		driverMobileTextView.setText(data.getDriverMobile());
		driverNameTextView.setText(data.getDriverName());

		sealBoxNoTextView.setText(data.getSealBoxNo());
		// Seal images load only when a name is present; the URL is the image-download base
		// followed by the stored name.
		if (!TextUtils.isEmpty(data.getSealImg())) {
			ImageUtils.setImageBitmap(getContext(), sealImgImageView, Constants.net.SERVICE_IMAGE_DOWNLOAD + data.getSealImg(), new ImageUtils.Callback() {
				@Override
				public void success(GlideDrawable drawable) {
					sealImageDrawable = drawable;
				}
			});
		}

		if (!TextUtils.isEmpty(data.getSealBoxImg())) {
			ImageUtils.setImageBitmap(getContext(), sealBoxImgImageView, Constants.net.SERVICE_IMAGE_DOWNLOAD + data.getSealBoxImg(), new ImageUtils.Callback() {
				@Override
				public void success(GlideDrawable drawable) {
					sealBoxImageDrawable = drawable;
				}
			});
		}

		sealMessageTextView.setText(data.getSealMessage());
		sealNoTextView.setText(data.getSealNo());
		// The prepay list must be non-null. The container is emptied, then each entry is inflated
		// and appended to it.
		((ViewGroup) prepayContainerView).removeAllViews();
		for (int i = 0; i < data.getOrderDetailPrepayDOList().size(); i++) {
			PrepayItemView prepayItemView = new PrepayItemView(getContext());
			// getViewHolder has to run before onBind, because onBind looks up its views inside the
			// itemView that getViewHolder inflates.
			View view = prepayItemView.getViewHolder((ViewGroup) prepayContainerView);
			prepayItemView.onBind(data.getOrderDetailPrepayDOList().get(i));
			((ViewGroup) prepayContainerView).addView(view);
		}

		// The order-number row is hidden for orders not yet taken, awaiting confirmation or
		// cancelled.
		if (data.getState().equals("待接单") || data.getState().equals("待确认") || data.getState().equals("已取消")) {
			orderNoContainerView.setVisibility(View.GONE);
		}
		// Reset block: accept area visible, every submit, result and wait area invisible, so the
		// state branches below only turn on what applies.
		accpetContainerView.setVisibility(View.VISIBLE);
		receivableContainerView.setVisibility(View.INVISIBLE);
		withdrawResultContainerView.setVisibility(View.INVISIBLE);
		withdrawSubmitContainerView.setVisibility(View.INVISIBLE);
		nottimeSubmitContainerView.setVisibility(View.INVISIBLE);
		transitSubmitContainerView.setVisibility(View.INVISIBLE);
		waitTimeContainerView.setVisibility(View.INVISIBLE);
		prepaySubmitContainerView.setVisibility(View.INVISIBLE);
		sealSubmitContainerView.setVisibility(View.INVISIBLE);
		driverSubmitContainerView.setVisibility(View.INVISIBLE);
		receiptSubmitContainerView.setVisibility(View.INVISIBLE);

		v_total_container.setVisibility(View.GONE);

		// Detail sections start expanded with their header buttons shown; the state branches
		// collapse or replace them.
		driverContainerView.setVisibility(View.VISIBLE);
		driverBtnView.setVisibility(View.VISIBLE);
		sealContainerView.setVisibility(View.VISIBLE);
		sealBtnView.setVisibility(View.VISIBLE);
		prepayContainerView.setVisibility(View.VISIBLE);
		prepayBtnView.setVisibility(View.VISIBLE);
		receiptContainerView.setVisibility(View.VISIBLE);
		receiptBtnView.setVisibility(View.VISIBLE);

		// Taker view: the accept area is never needed here, and the state string picks which
		// sections and actions appear.
		if (accepted) {
			accpetContainerView.setVisibility(View.INVISIBLE);
			// Awaiting receiver confirmation: the countdown starts from the server's remaining
			// seconds. If a timer already exists, for example one started right after accepting,
			// waitSs ignores the new value.
			if (data.getState().equals("待确认")) {
				myorderContainerView.setVisibility(View.GONE);
				waitTimeContainerView.setVisibility(View.VISIBLE);
				waitSs(getContext(), waitTimeTextView, data.getReceiverConfirmLeftSeconds());
			} else {
				// Publisher details start collapsed, with the arrow shown so they can be expanded.
				publisherContainerView.setVisibility(View.GONE);
				publisherArrowView.setVisibility(View.VISIBLE);

				// Sign, packing and receipt images are all loaded only when a sign image name
				// exists; the packing and receipt names are not checked on their own.
				if (!TextUtils.isEmpty(data.getSignImg())) {
					ImageUtils.setImageBitmap(getContext(), signImgImageView, Constants.net.SERVICE_IMAGE_DOWNLOAD + data.getSignImg(), new ImageUtils.Callback() {
						@Override
						public void success(GlideDrawable drawable) {
							signImgDrawable = drawable;
						}
					});
					ImageUtils.setImageBitmap(getContext(), packingImgImageView, Constants.net.SERVICE_IMAGE_DOWNLOAD + data.getPackingImg(), new ImageUtils.Callback() {
						@Override
						public void success(GlideDrawable drawable) {
							packingImgDrawable = drawable;
						}
					});
					ImageUtils.setImageBitmap(getContext(), receiptImgImageView, Constants.net.SERVICE_IMAGE_DOWNLOAD + data.getReceiptImg(), new ImageUtils.Callback() {
						@Override
						public void success(GlideDrawable drawable) {
							receiptImgDrawable = drawable;
						}
					});
				}

				// In transit: every arrow is hidden, so the sections stay expanded as the reset
				// left them unless a header is tapped.
				if (data.getState().equals("运输中")) {
					prepayArrowView.setVisibility(View.GONE);
					sealArrowView.setVisibility(View.GONE);
					driverArrowView.setVisibility(View.GONE);
					receiptArrowView.setVisibility(View.GONE);

					// limitedAt is compared in epoch milliseconds: one an hour ahead of now gives
					// true, showing "未到到厂时间" and keeping the transit button hidden.
					notTime = (data.getLimitedAt() > new Date().getTime());
					if (notTime) {
						nottimeTextView.setText("未到到厂时间");
						nottimeSubmitContainerView.setVisibility(View.VISIBLE);
						transitSubmitContainerView.setVisibility(View.INVISIBLE);
					} else {
						// A transitCompleteFlg of 1 shows the "等待甲方确认" text in place of the
						// transit button; any other value offers the button.
						if (data.getTransitCompleteFlg() == 1) {
							transitSubmitContainerView.setVisibility(View.INVISIBLE);
							nottimeSubmitContainerView.setVisibility(View.VISIBLE);
							nottimeTextView.setText("等待甲方确认");
						} else {
							transitSubmitContainerView.setVisibility(View.VISIBLE);
							nottimeSubmitContainerView.setVisibility(View.INVISIBLE);
						}
					}

					// Online payment without a receipt image replaces the receipt section with the
					// receipt submit area.
					if (data.getPayType().equals("online") && TextUtils.isEmpty(data.getReceiptImg())) {
						receiptContainerView.setVisibility(View.GONE);
						receiptBtnView.setVisibility(View.GONE);
						receiptSubmitContainerView.setVisibility(View.VISIBLE);
					}

					// Offline payment hides the receipt section and offers no receipt submission.
					if (data.getPayType().equals("offline")) {
						receiptContainerView.setVisibility(View.GONE);
						receiptBtnView.setVisibility(View.GONE);
					}

					// With no prepay record, the prepay section is replaced by the confirm/skip
					// prepay area.
					if (data.getReceiverPrepay() == null) {
						prepayContainerView.setVisibility(View.GONE);
						prepayBtnView.setVisibility(View.GONE);
						prepaySubmitContainerView.setVisibility(View.VISIBLE);
					}

					// An empty seal box number replaces the seal section with the seal submit
					// area.
					if (TextUtils.isEmpty(data.getSealBoxNo())) {
						sealContainerView.setVisibility(View.GONE);
						sealBtnView.setVisibility(View.GONE);
						sealSubmitContainerView.setVisibility(View.VISIBLE);
					}

					// An empty license number replaces the driver section with the driver submit
					// area.
					if (TextUtils.isEmpty(data.getDriverLicenseNumber())) {
						driverContainerView.setVisibility(View.GONE);
						driverBtnView.setVisibility(View.GONE);
						driverSubmitContainerView.setVisibility(View.VISIBLE);
					}

				} else if (data.getState().equals("待结算")) {
					// Awaiting settlement: the total and commission text appear, and the detail
					// sections collapse with their arrows reset to the collapsed position.
					v_total_container.setVisibility(View.VISIBLE);
					cutPercentTextView.setVisibility(View.VISIBLE);

					prepayContainerView.setVisibility(View.GONE);
					sealContainerView.setVisibility(View.GONE);
					driverContainerView.setVisibility(View.GONE);

					prepayArrowView.setRotation(0);
					sealArrowView.setRotation(0);
					driverArrowView.setRotation(0);

					prepayArrowView.setVisibility(View.VISIBLE);
					sealArrowView.setVisibility(View.VISIBLE);
					driverArrowView.setVisibility(View.VISIBLE);

					// Offline: the receipt section and commission text are hidden and the
					// receivables confirm button is shown.
					if (data.getPayType().equals("offline")) {
						if (data.getPayType().equals("offline")) {
							receiptContainerView.setVisibility(View.GONE);
							receiptBtnView.setVisibility(View.GONE);
							cutPercentTextView.setVisibility(View.GONE);
						}
						receivableContainerView.setVisibility(View.VISIBLE);
					} else {
						// Online: the receipt section stays open. An empty withdraw state offers
						// the settlement request, "未通过" shows the failure text, and any other
						// value shows the submitted text.
						receiptContainerView.setVisibility(View.VISIBLE);
						receiptArrowView.setVisibility(View.GONE);

						if (TextUtils.isEmpty(data.getWithdrawState())) {
							withdrawSubmitContainerView.setVisibility(View.VISIBLE);
						} else if(data.getWithdrawState().equals("未通过")) {
							withdrawResultContainerView.setVisibility(View.VISIBLE);
							withdrawResultMsgTextView.setText("结算审核失败，请联系客服");
						} else {
							withdrawResultContainerView.setVisibility(View.VISIBLE);
							withdrawResultMsgTextView.setText("结算申请已提交");
						}
					}
				} else if (data.getState().equals("已完成")) {
					// Completed: the total is shown and every section is collapsed with its arrow
					// reset, and offline orders also lose the receipt header.
					v_total_container.setVisibility(View.VISIBLE);
					accpetContainerView.setVisibility(View.GONE);

					prepayContainerView.setVisibility(View.GONE);
					sealContainerView.setVisibility(View.GONE);
					driverContainerView.setVisibility(View.GONE);
					receiptContainerView.setVisibility(View.GONE);


					prepayArrowView.setRotation(0);
					sealArrowView.setRotation(0);
					driverArrowView.setRotation(0);
					receiptArrowView.setRotation(0);

					prepayArrowView.setVisibility(View.VISIBLE);
					sealArrowView.setVisibility(View.VISIBLE);
					driverArrowView.setVisibility(View.VISIBLE);
					receiptArrowView.setVisibility(View.VISIBLE);

					if (data.getPayType().equals("offline")) {
						receiptContainerView.setVisibility(View.GONE);
						receiptBtnView.setVisibility(View.GONE);
					}

				} else if (data.getState().equals("已取消")) {
					// Cancelled: publisher details are expanded with no arrow, and the accept and
					// my-order areas are hidden.
					publisherContainerView.setVisibility(View.VISIBLE);
					publisherArrowView.setVisibility(View.GONE);
					accpetContainerView.setVisibility(View.GONE);
					myorderContainerView.setVisibility(View.GONE);
				}
			}
		} else {
			// Offer view: the call button is shown, then hidden again, and the accept button
			// disabled, for any state other than 待接单.
			callPhoneContainerView.setVisibility(View.VISIBLE);
			myorderContainerView.setVisibility(View.GONE);

			if (!data.getState().equals("待接单")) {
				callPhoneContainerView.setVisibility(View.GONE);
				acceptOrderTextView.setText("订单已被别人接走了");
				acceptOrderTextView.setEnabled(false);
				acceptOrderTextView.setBackgroundColor(0xff555555);
			}
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderNo = getStringArgument(KEY_ORDER_NO);
		// accepted is true only for the exact string "true".
		accepted = getStringArgument(KEY_ORDER_ACCEPTED) != null && getStringArgument(KEY_ORDER_ACCEPTED).equals("true");
		// An empty order number shows a toast and loads nothing, leaving the views unfilled.
		if (TextUtils.isEmpty(orderNo)) {
			showToast("订单信息错误！");
		} else {
			refresh();
		}
	}

	/**
	 * Fetches the order. Success stores the publisher mobile for the dial button and fills the
	 * views; any error shows a toast and leaves the screen through goBack.
	 */
	private void refresh() {
		Loader.load(getContext(), Apis.buildRequest(Apis.orderDetail(orderNo), new LoaderCallback<OrderDetailEntity>() {
			@Override
			public void success(OrderDetailEntity responseData) {
				phone = responseData.getPublisherMobile();
				setValue(responseData);
			}

			@Override
			public void error(ErrorInfo errorInfo) {
				showToast("服务器错误");
				goBack();
			}
		}, false));
	}

	/**
	 * Set when a child form is opened. onResume clears it before reloading, so each return from a
	 * form reloads once.
	 */
	private boolean refreshOnResume = false;

	@Override
	public void onResume() {
		super.onResume();
		if (refreshOnResume) {
			refreshOnResume = false;
			refresh();
		}
	}

	/**
	 * Publisher mobile from the last successful refresh; read by the call button.
	 */
	private String phone;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the shared static countdown so it no longer updates the text view.
		cancelWaitSs();
	}

	/**
	 * Starts a countdown only when both arguments are non-null and no timer exists. leftSs is in
	 * seconds and is turned into milliseconds, with one tick per second: 1800 becomes 1,800,000 ms
	 * and the first tick shows about 1800 seconds.
	 */
	public static void waitSs(Context context, TextView waitSsTextView, int leftSs) {
		if (waitSsTextView != null && context != null && countDownTimer == null) {
			countDownTimer = new CountDownTimer(leftSs * 1000, 1000) {

				TextView textView = waitSsTextView;

				@Override
				public void onTick(long millisUntilFinished) {
					// Integer division truncates the remaining time: 1,799,600 ms shows as 1799
					// seconds.
					textView.setText(StringUtil.second2MinuteString((int) (millisUntilFinished / 1000)));
				}

				@Override
				public void onFinish() {
					// Clears the static field so a later waitSs call can start a new timer.
					cancelWaitSs();
				}
			}.start();
		}
	}

	/**
	 * Safe to call repeatedly: once the field is null, later calls do nothing.
	 */
	public static void cancelWaitSs() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	@Override
	public boolean onBackPressed() {
		// Back first closes the full-screen image overlay; only when it is hidden does the base
		// class handle the press.
		if (photoView.getVisibility() == View.VISIBLE) {
			photoView.setVisibility(View.GONE);
			return false;
		} else {
			return super.onBackPressed();
		}
	}

	/**
	 * One instance per prepay row. It is an inner class so its click listener can reach the
	 * fragment's photoView. Callers use getViewHolder, then onBind, then add the returned view.
	 */
	public class PrepayItemView {
		private TextView receiverPrepayTextView;
		private TextView receiverPrepayNameTextView;
		private ImageView receiverPrepayImgImageView;
		/**
		 * This row's image, stored on load so a tap can show it full-screen.
		 */
		private GlideDrawable drawable;

		Context context;
		private View itemView;

		public PrepayItemView(Context context) {
			this.context = context;
		}

		public void onBind(PrepayEntity data) {
			// Views are looked up inside itemView, so itemView must already have been inflated by
			// getViewHolder.
			receiverPrepayTextView = (TextView) itemView.findViewById(R.id.tv_receiver_prepay);
			receiverPrepayNameTextView = (TextView) itemView.findViewById(R.id.tv_receiver_prepay_name);
			receiverPrepayImgImageView = (ImageView) itemView.findViewById(R.id.iv_receiver_prepay_img);

			receiverPrepayTextView.setText("￥" + data.getMoney());
			receiverPrepayNameTextView.setText(data.getName());

			if (!TextUtils.isEmpty(data.getImg())) {
				// Loads only when the entry has an image name; it uses the fragment's context
				// rather than the context field.
				ImageUtils.setImageBitmap(getContext(), receiverPrepayImgImageView, Constants.net.SERVICE_IMAGE_DOWNLOAD + data.getImg(), new ImageUtils.Callback() {
					@Override
					public void success(GlideDrawable drawable) {
						PrepayItemView.this.drawable = drawable;
					}
				});
			}
			// The listener is attached even without an image; a tap before the drawable loads does
			// nothing.
			receiverPrepayImgImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (drawable != null) {
						photoView.setVisibility(View.VISIBLE);
						photoView.setImageDrawable(drawable);
					}
				}
			});
		}

		public View getViewHolder(ViewGroup parent) {
			// Inflated with attachToRoot false so the parent supplies layout parameters while the
			// caller adds the view itself with addView.
			itemView = LayoutInflater.from(context).inflate(R.layout.item_prepay_show, parent, false);

			return itemView;
		}
	}
}
