/*
 * Collects a new bank card's number, entered twice, plus a province, city, head office and branch
 * picked through cascading spinners, and submits them through Apis.cardManage. onCreate requests
 * the user's certification record, fleet or driver depending on UserModel's type, and shows a
 * masked real name; if that request fails the screen is left. Each location spinner is filled by a
 * query sent when its container is tapped, using codes picked at earlier levels. Picking an item
 * stores its codes in shared fields and empties the next level, and checkParams reads those fields
 * before the submit request is sent.
 */
package com.belleren.fleet.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.belleren.fleet.R;
import com.belleren.fleet.entitys.CardQueryEntity;
import com.belleren.fleet.entitys.DriverCertificationEntity;
import com.belleren.fleet.entitys.FleetCertificationEntity;
import com.belleren.fleet.model.CardQueryRD;
import com.belleren.fleet.model.UserModel;
import com.belleren.fleet.network.Apis;
import com.belleren.fleet.network.Loader;
import com.tornerio.android.network.ErrorInfo;
import com.tornerio.android.network.LoaderCallback;
import com.tornerio.android.ui.fragment.BaseToolBarFragment;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

public class CardAddFragment0 extends BaseToolBarFragment implements View.OnClickListener {
	/**
	 * Card number and its confirmation; checkParams requires the first to be non-empty and both to
	 * be exactly equal.
	 */
	private EditText cardNo;
	private EditText cardNo2;
	private TextView nameTextView;
	private TextView cancelTextView;
	private TextView submitTextView;
	/**
	 * Tappable areas around the four location spinners; onClick dispatches on their ids to load
	 * each list.
	 */
	private View provinceContainerView;
	private View cityContainerView;
	private View bankIdContainerView;    //总行
	private View bankCodeContainerView;    //支行
	private View cardTypeContainerView;
	private View serviceTypeContainerView;
	private NiceSpinner provinceCodeSpinner;
	private NiceSpinner cityCodeSpinner;
	private NiceSpinner bankIdSpinner;    //总行
	private NiceSpinner bankCodeSpinner;    //支行
	private NiceSpinner cardTypeSpinner;
	private NiceSpinner serviceTypeSpinner;
	/**
	 * Codes sent by the submit request. Each stays null until its item is picked, and a selection
	 * handler sets the next level's code back to null when an earlier level changes.
	 */
	String provinceCode, cityCode, bankId, bankCode;
	String bankName;
	/**
	 * Both come from the chosen head-office entity and are sent with the card on submit.
	 */
	String payeeBankId, payeeBankName;
	/**
	 * Both defaults match position 0 of their spinners, so a spinner the user never touches still
	 * sends a value.
	 */
	String cardType = "DEBIT"; // cardType debit为借记 credit为贷记
	String serviceType = "C";  // serviceType   c为对私  b为对公
	/**
	 * Display strings for the spinners; each is changed in place and followed by refreshData on
	 * its spinner.
	 */
	private List<String> provinceItems = new ArrayList<>();
	private List<String> cityItems = new ArrayList<>();
	private List<String> bankIdItems = new ArrayList<>();
	private List<String> bankCodeItems = new ArrayList<>();
	private List<String> cardTypeItems = new ArrayList<>();
	private List<String> serviceTypeItems = new ArrayList<>();
	/**
	 * The list each query (province, city, head office, branch) returned last. Each query's success
	 * handler replaces its own.
	 */
	List<CardQueryEntity> provinceEntitys, cityEntitys, bankIdEntitys, bankCodeEntitys;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_card_add;
	}

	@Override
	protected String getTitleText() {
		return "添加银行卡";
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both branches mask the name the same way: a two-character name keeps its first character
		// plus one asterisk, any other length gets two, so a three-character name ABC shows as
		// A**.
		if (UserModel.getInstance().getType() == UserModel.UserType.fleet) { // fleet 车队，driver 司机，都获取认证信息并显示脱敏姓名
			Loader.load(getContext(), Apis.buildRequest(Apis.identificationFleet(), new LoaderCallback<FleetCertificationEntity>() {

				@Override
				public void success(FleetCertificationEntity responseData) {
					String realName = responseData.getRealname().length() == 2 ? (responseData.getRealname().substring(0, 1) + "*") : (responseData.getRealname().substring(0, 1) + "**");
					updateRealName(realName);
				}

				@Override
				public void error(ErrorInfo errorInfo) {
					showToast("获取认证信息失败：" + errorInfo.message);
					goBack();
				}
			}, false));
		} else {
			// Same request and masking as the fleet branch, using the driver certification
			// endpoint and entity.
			Loader.load(getContext(), Apis.buildRequest(Apis.identificationDriver(), new LoaderCallback<DriverCertificationEntity>() {

				@Override
				public void success(DriverCertificationEntity responseData) {
					String realName = responseData.getRealname().length() == 2 ? (responseData.getRealname().substring(0, 1) + "*") : (responseData.getRealname().substring(0, 1) + "**");
					updateRealName(realName);
				}

				@Override
				public void error(ErrorInfo errorInfo) {
					showToast("获取认证信息失败：" + errorInfo.message);
					goBack();
				}
			}, false));
		}
	}

	@Override
	protected void initView(View rootView) {
		submitTextView = (TextView) findViewById(R.id.tv_submit);
		cancelTextView = (TextView) findViewById(R.id.tv_cancel);
		cardNo = (EditText) findViewById(R.id.sp_card_no);
		cardNo2 = (EditText) findViewById(R.id.sp_card_no2);
		nameTextView = (TextView) findViewById(R.id.text_name);

		provinceContainerView = findViewById(R.id.v_province_container);
		// Each list starts with one placeholder at position 0. That is why the selection handlers
		// skip position 0 and read their entity list at position - 1. The size() == 1 checks in
		// onClick also rely on it.
		provinceItems.add("选择省份");
		provinceCodeSpinner = (NiceSpinner) rootView.findViewById(R.id.sp_province_code);
		provinceCodeSpinner.attachDataSource(provinceItems);

		cityContainerView = findViewById(R.id.v_city_container);
		cityItems.add("选择城市");
		cityCodeSpinner = (NiceSpinner) rootView.findViewById(R.id.sp_city_code);
		cityCodeSpinner.attachDataSource(cityItems);

		bankIdContainerView = findViewById(R.id.v_bank_id_container);
		bankIdItems.add("选择总行");
		bankIdSpinner = (NiceSpinner) rootView.findViewById(R.id.sp_bank_id);
		bankIdSpinner.attachDataSource(bankIdItems);

		bankCodeContainerView = findViewById(R.id.v_bank_code_container);
		bankCodeItems.add("选择支行");
		bankCodeSpinner = (NiceSpinner) rootView.findViewById(R.id.sp_bank_code);
		bankCodeSpinner.attachDataSource(bankCodeItems);

		// These two lists have no placeholder, so position 0 is a real choice: debit here, private
		// below.
		cardTypeItems.add("借记卡");
		cardTypeItems.add("贷记（信用）卡");
		cardTypeSpinner = (NiceSpinner) rootView.findViewById(R.id.sp_card_type);
		cardTypeSpinner.attachDataSource(cardTypeItems);

		serviceTypeItems.add("对私");
		serviceTypeItems.add("对公");
		serviceTypeSpinner = (NiceSpinner) rootView.findViewById(R.id.sp_service_type);
		serviceTypeSpinner.attachDataSource(serviceTypeItems);
		setOnClickListener();
		// Asks the window to keep the soft keyboard hidden when this screen gains focus, so it
		// appears only once a card-number field is tapped.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	private void updateRealName(String name) {
		nameTextView.setText(name);
	}

	/**
	 * Container taps and the submit and cancel buttons all go to onClick; each spinner gets its
	 * own selection handler, and the four location handlers also empty the level below.
	 */
	private void setOnClickListener() {
		provinceContainerView.setOnClickListener(this);
		cityContainerView.setOnClickListener(this);
		bankIdContainerView.setOnClickListener(this);
		bankCodeContainerView.setOnClickListener(this);

		provinceCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position != 0) {
					// Example: the second province, at spinner position 2, is read from
					// provinceEntitys index 1.
					provinceCode = provinceEntitys.get(position - 1).getProvinceCode();
					// Another province empties the city list, so that the next tap loads its cities.
					cityItems.subList(1, cityItems.size()).clear();
					cityCodeSpinner.refreshData();
					cityCode = null;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		cityCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position != 0) {
					cityCode = cityEntitys.get(position - 1).getCityCode();
					// The head offices are filtered by city, so their list is emptied the same way.
					bankIdItems.subList(1, bankIdItems.size()).clear();
					bankIdSpinner.refreshData();
					bankId = null;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		bankIdSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position != 0) {
					// All three fields are read from the same entity at position - 1.
					bankId = bankIdEntitys.get(position - 1).getBankId();
					// The head-office choice also supplies payeeBankId, which the branch query
					// filters on, so the branch list is emptied the same way.
					payeeBankId = bankIdEntitys.get(position - 1).getPayeeBankId();
					payeeBankName = bankIdEntitys.get(position - 1).getPayeeBankName();
					bankCodeItems.subList(1, bankCodeItems.size()).clear();
					bankCodeSpinner.refreshData();
					bankCode = null;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		bankCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position != 0) {
					// The branch is the last level, so nothing further is emptied; bankName is the
					// same text the branch spinner displays and is sent with the card.
					bankCode = bankCodeEntitys.get(position - 1).getBankCode();
					bankName = bankCodeEntitys.get(position - 1).getBankName();

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		cardTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Any position other than 0 maps to CREDIT; with two items that is only position
				// 1.
				cardType = position == 0 ? "DEBIT" : "CREDIT";
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		serviceTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is private (C), any other position public (B).
				serviceType = position == 0 ? "C" : "B";
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		submitTextView.setOnClickListener(this);
		cancelTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_cancel:
				goBack();
				break;
			case R.id.tv_submit:    //添加卡
				// Validation reads the codes stored by the selection handlers; the request then
				// sends the card number with every code, both bank names and both types.
				if (checkParams(cardNo.getText().toString(), cardNo2.getText().toString())) {
					Loader.load(getContext(), Apis.buildRequest(Apis.cardManage(0, null, cardNo.getText().toString(), bankId, payeeBankId, bankCode, bankName, provinceCode, cityCode, payeeBankName, cardType, serviceType), new LoaderCallback<Object>() {
						@Override
						public void error(ErrorInfo errorInfo) {
							hideLoadingDialog();
							showToast("添加失败" + errorInfo.message);
						}

						@Override
						public void success(Object responseData) {
							hideLoadingDialog();
							showToast("添加成功！");
							goBack();
						}
					}, false));
					// The dialog opened here is closed in both callbacks; a successful add also
					// leaves the screen.
					showLoadingDialog("正在添加", "请稍等！");
				}
				break;
			case R.id.v_bank_code_container:    //选择支行
				// A query is sent only while the list holds just its placeholder. After a
				// successful load, later taps send no request until an earlier choice empties the
				// list. After an error the list stays at size 1, so the next tap retries.
				if (bankCodeItems.size() == 1) {
					// The branch query filters by province code, city code and the head office's
					// payeeBankId.
					Loader.load(getContext(), Apis.buildRequest(Apis.queryCard(4, provinceCode, null, payeeBankId, cityCode), new LoaderCallback<CardQueryRD>() {
						@Override
						public void error(ErrorInfo errorInfo) {
							hideLoadingDialog();
							showToast("获取失败，请点击重试！" + errorInfo.message);
						}

						@Override
						public void success(CardQueryRD responseData) {
							hideLoadingDialog();
							// Each entity is appended after the placeholder, so list index i
							// becomes spinner position i + 1; the list is stored for the selection
							// handler. Concatenating "" turns a null name into the text null.
							List<CardQueryEntity> list = responseData.getwAssociatedLineNumberDataDtoList();
							for (CardQueryEntity entity : list) {
								bankCodeItems.add(entity.getBankName() + "");
							}
							bankCodeSpinner.refreshData();
							bankCodeEntitys = list;
							// Opens the freshly filled spinner so the user can pick without
							// tapping again.
							bankCodeSpinner.performClick();
						}
					}, false));
					showLoadingDialog("获取支行列表", "正在获取，请稍等！");
				}
				break;
			case R.id.v_bank_id_container:    //选择总行
				if (bankIdItems.size() == 1) {
					// The head-office query filters by province and city codes only.
					Loader.load(getContext(), Apis.buildRequest(Apis.queryCard(1, provinceCode, null, null, cityCode), new LoaderCallback<CardQueryRD>() {
						@Override
						public void error(ErrorInfo errorInfo) {
							hideLoadingDialog();
							showToast("获取失败，请点击重试！" + errorInfo.message);
						}

						@Override
						public void success(CardQueryRD responseData) {
							hideLoadingDialog();
							List<CardQueryEntity> list = responseData.getwAssociatedLineNumberDataDtoList();
							for (CardQueryEntity entity : list) {
								bankIdItems.add(entity.getPayeeBankName() + "");
							}
							bankIdSpinner.refreshData();
							bankIdEntitys = list;
							bankIdSpinner.performClick();
						}
					}, false));
					showLoadingDialog("获取总行列表", "正在获取，请稍等！");
				}
				break;
			case R.id.v_city_container:    //选择城市
				if (cityItems.size() == 1) {
					// The city query needs only the province code.
					Loader.load(getContext(), Apis.buildRequest(Apis.queryCard(3, provinceCode, null, null, null), new LoaderCallback<CardQueryRD>() {
						@Override
						public void error(ErrorInfo errorInfo) {
							hideLoadingDialog();
							showToast("获取失败，请点击重试！" + errorInfo.message);
						}

						@Override
						public void success(CardQueryRD responseData) {
							hideLoadingDialog();
							List<CardQueryEntity> list = responseData.getwAssociatedLineNumberDataDtoList();
							for (CardQueryEntity entity : list) {
								cityItems.add(entity.getCityName() + "");
							}
							cityCodeSpinner.refreshData();
							cityEntitys = list;
							cityCodeSpinner.performClick();
						}
					}, false));
					showLoadingDialog("获取城市列表", "正在获取，请稍等！");
				}
				break;
			case R.id.v_province_container:    //选择省份
				if (provinceItems.size() == 1) {
					// The province query takes no filters, so it works before anything is picked.
					Loader.load(getContext(), Apis.buildRequest(Apis.queryCard(2, null, null, null, null), new LoaderCallback<CardQueryRD>() {
						@Override
						public void error(ErrorInfo errorInfo) {
							hideLoadingDialog();
							showToast("获取失败，请点击重试！" + errorInfo.message);
						}

						@Override
						public void success(CardQueryRD responseData) {
							hideLoadingDialog();
							List<CardQueryEntity> list = responseData.getwAssociatedLineNumberDataDtoList();
							for (CardQueryEntity entity : list) {
								provinceItems.add(entity.getProvinceName() + "");
							}
							provinceCodeSpinner.refreshData();
							provinceEntitys = list;
							provinceCodeSpinner.performClick();
						}
					}, false));
					showLoadingDialog("获取省份列表", "正在获取，请稍等！");
				}
				break;
		}
	}

	/**
	 * Checks the fields in order, toasts only the first failure and returns false, or returns true
	 * when all pass. Example: matching card numbers with no city picked show the city prompt and
	 * return false, even if both bank levels are also empty.
	 */
	public boolean checkParams(String cardNo, String cardNoConfirm) {
		if (TextUtils.isEmpty(cardNo)) {
			showToast("请输入卡号！");
		} else if (!cardNo.equals(cardNoConfirm)) {
			showToast("两次卡号不一致！");
		} else if (TextUtils.isEmpty(provinceCode)) {
			showToast("请选择省份！");
		} else if (TextUtils.isEmpty(cityCode)) {
			showToast("请选择城市！");
		} else if (TextUtils.isEmpty(bankId)) {
			showToast("请选择总行！");
		} else if (TextUtils.isEmpty(bankCode)) {
			showToast("请选择支行！");
		} else {
			return true;
		}
		return false;
	}
}
