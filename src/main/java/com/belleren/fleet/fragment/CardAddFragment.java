/*
 * Collects a bank card number, typed twice, plus province, city, head-bank and branch picks and
 * two fixed choices, then sends them all in one card-management request. On creation it fetches
 * the user's certification record, with the endpoint chosen by user type, to show a masked real
 * name, and it leaves the screen if that fetch fails. Each cascading spinner sits in a clickable
 * container whose tap queries the server with the codes picked so far, appends the results after
 * the prompt row, keeps the returned entities and opens the dropdown. Picking a row copies codes
 * into fields and empties only the next level's list and code, so each level's query uses what was
 * picked above it. Submit runs checkParams over those fields before any request is sent.
 */
package com.belleren.fleet.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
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

/**
 * Form for adding a bank card. The province, city, head-bank and branch lists are each fetched
 * on the first tap of their container, and again once an earlier choice has emptied them. The
 * picked codes are kept in fields until submit.
 */
public class CardAddFragment extends BaseToolBarFragment implements
        View.OnClickListener {
    /**
     * The card number is typed into both fields; checkParams requires the two texts to match
     * exactly before submit.
     */
    private EditText cardNo;
    private EditText cardNo2;
    private TextView nameTextView;
    /**
     * Codes copied from the selected spinner rows; each stays null until its row is picked. The
     * province, city and head-bank listeners reset only the code one level below to null.
     */
    String provinceCode;
    String cityCode;
    String bankId;
    /**
     * Comes from the same head-bank entry as bankId and serves as the filter of the branch query
     * as well as a submit value.
     */
    String payeeBankId;
    private TextView cancelTextView;
    private TextView submitTextView;
    //省
    private View provinceContainerView;
    private Spinner provinceCodeSpinner;
    /**
     * Each adapter wraps its items list directly, so adding to or clearing that list and then
     * calling notifyDataSetChanged is what changes the spinner rows.
     */
    ArrayAdapter<String> provinceAdapter;
    /**
     * Row 0 holds the prompt added in initView, and fetched names follow in the server's order, so
     * row n lines up with entity n - 1.
     */
    private List<String> provinceItems = new ArrayList<String>();
    //市
    private View cityContainerView;
    private Spinner cityCodeSpinner;
    ArrayAdapter<String> cityAdapter;
    private List<String> cityItems = new ArrayList<String>();
    //总行
    private View bankIdContainerView;
    private Spinner bankIdSpinner;
    ArrayAdapter<String> bankIdAdapter;
    private List<String> bankIdItems = new ArrayList<String>();
    //支行
    private View bankCodeContainerView;
    private Spinner bankCodeSpinner;
    /**
     * Both come from the same branch entry; checkParams tests only bankCode.
     */
    String bankCode;
    String bankName;
    ArrayAdapter<String> bankCodeAdapter;
    private List<String> bankCodeItems = new ArrayList<String>();
    //卡的类型
    private View cardTypeContainerView;
    private Spinner cardTypeSpinner;
    /**
     * Matches row 0 of the card type spinner, whose listener maps position 0 to DEBIT and every
     * other position to CREDIT.
     */
    String cardType = "DEBIT";
    ArrayAdapter<String> cardTypeAdapter;
    private List<String> cardTypeItems = new ArrayList<String>();

    //账户类型
    private View serviceTypeContainerView;
    private Spinner serviceTypeSpinner;
    /**
     * Matches row 0 of the service type spinner; its listener maps position 0 to C and every other
     * position to B.
     */
    String serviceType = "C";
    ArrayAdapter<String> serviceTypeAdapter;
    private List<String> serviceTypeItems = new ArrayList<String>();

    /**
     * Set only by the head-bank listener, together with bankId and payeeBankId, and sent unchecked
     * on submit.
     */
    String payeeBankName;

    /**
     * The entries each spinner's last successful query returned. Each selection listener reads its
     * own list at position - 1 to skip the placeholder row.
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
        // Fleet users read the fleet certification record and every other user type reads the
        // driver record; both branches mask the name the same way and close the form when the
        // fetch fails.
        if (UserModel.getInstance().getType() == UserModel.UserType.fleet) {
            Loader.load(getContext(), Apis.buildRequest(Apis.identificationFleet(), new LoaderCallback<FleetCertificationEntity>() {
                @Override
                public void success(FleetCertificationEntity responseData) {
                    // The first character is kept and the rest is masked: a two-character name
                    // gives one char plus "*", so "AB" becomes "A*", while any other length gives
                    // "**", so "ABCD" becomes "A**".
                    String realName = responseData.getRealname().length() == 2 ? responseData.getRealname().substring(0, 1) + "*" : responseData.getRealname().substring(0, 1) + "**";
                    updateRealName(realName);
                }

                @Override
                public void error(ErrorInfo errorInfo) {
                    showToast("获取认证信息失败：" + errorInfo.message);
                    goBack();
                }
            }, false));
        } else {
            Loader.load(getContext(), Apis.buildRequest(Apis.identificationDriver(), new LoaderCallback<DriverCertificationEntity>() {
                @Override
                public void success(DriverCertificationEntity responseData) {
                    String realName = responseData.getRealname().length() == 2 ? responseData.getRealname().substring(0, 1) + "*" : responseData.getRealname().substring(0, 1) + "**";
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

        // Each cascading spinner starts with just its prompt row; onClick fetches only while a
        // list has size 1, so this single row is what lets the first tap load it.
        provinceContainerView = findViewById(R.id.v_province_container);
        provinceItems.add("选择省份");
        provinceAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, provinceItems);
        provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        provinceCodeSpinner = (Spinner) rootView.findViewById(R.id.sp_province_code);
        provinceCodeSpinner.setAdapter(provinceAdapter);

        cityContainerView = findViewById(R.id.v_city_container);
        cityItems.add("选择城市");
        cityAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, cityItems);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cityCodeSpinner = (Spinner) rootView.findViewById(R.id.sp_city_code);
        cityCodeSpinner.setAdapter(cityAdapter);

        bankIdContainerView = findViewById(R.id.v_bank_id_container);
        bankIdItems.add("选择总行");
        bankIdAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, bankIdItems);
        bankIdAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bankIdSpinner = (Spinner) rootView.findViewById(R.id.sp_bank_id);
        bankIdSpinner.setAdapter(bankIdAdapter);

        bankCodeContainerView = findViewById(R.id.v_bank_code_container);
        bankCodeItems.add("选择支行");
        bankCodeAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, bankCodeItems);
        bankCodeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bankCodeSpinner = (Spinner) rootView.findViewById(R.id.sp_bank_code);
        bankCodeSpinner.setAdapter(bankCodeAdapter);

        //卡的类型，借记，贷记（信用）
        cardTypeItems.add("借记卡");
        // Row order matters here, because the listener derives cardType from the position alone.
        cardTypeItems.add("贷记（信用）卡");
        cardTypeAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, cardTypeItems);
        cardTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cardTypeSpinner = (Spinner) rootView.findViewById(R.id.sp_card_type);
        cardTypeSpinner.setAdapter(cardTypeAdapter);

        //账户类型，对私，对公
        serviceTypeItems.add("对私");
        // As with card type, serviceType is derived from the position alone, so these rows must
        // stay in this order.
        serviceTypeItems.add("对公");
        serviceTypeAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, serviceTypeItems);
        serviceTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        serviceTypeSpinner = (Spinner) rootView.findViewById(R.id.sp_service_type);
        serviceTypeSpinner.setAdapter(serviceTypeAdapter);

        // Must run after every view and spinner above has been found, since the listeners are
        // attached to those references.
        setOnClickListener();
        // Keeps the soft keyboard hidden when the window gains focus, so it does not open over the
        // form.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void updateRealName(String name) {
        nameTextView.setText(name);
    }


    /**
     * Routes the four containers and two buttons to onClick and gives each spinner a listener that
     * writes its pick into the fields read by submit.
     */
    private void setOnClickListener() {
        provinceContainerView.setOnClickListener(this);
        cityContainerView.setOnClickListener(this);
        bankIdContainerView.setOnClickListener(this);
        bankCodeContainerView.setOnClickListener(this);

        provinceCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the prompt row again leaves the earlier provinceCode in place rather
                // than clearing it. Another province empties the city list, so that its next tap
                // loads that province's cities, and a city must be chosen again.
                if (position != 0) {
                    // Example: entities [A, B] give rows [prompt, A, B]; selecting position 2
                    // reads entity index 1, which is B.
                    provinceCode = provinceEntitys.get(position - 1).getProvinceCode();
                    // Clearing subList(1, size) keeps the prompt row, bringing the size back to 1,
                    // which is the condition onClick checks before it fetches again.
                    cityItems.subList(1, cityItems.size()).clear();
                    cityAdapter.notifyDataSetChanged();
                    // Only the city level is reset here; head-bank and branch lists and codes from
                    // an earlier city stay as they are until a new city is picked.
                    cityContainerView.setClickable(true);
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
                // Another city empties the head-bank list the same way, since it is filtered by city.
                if (position != 0) {
                    // Same offset rule as the province listener: position - 1 indexes cityEntitys.
                    cityCode = cityEntitys.get(position - 1).getCityCode();
                    bankIdItems.subList(1, bankIdItems.size()).clear();
                    bankIdAdapter.notifyDataSetChanged();
                    bankIdContainerView.setClickable(true);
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
                // One head-bank entry supplies three values at once: bankId, payeeBankId and
                // payeeBankName. payeeBankId is later used to filter the branch query, so another
                // head bank empties the branch list the same way.
                if (position != 0) {
                    bankId = bankIdEntitys.get(position - 1).getBankId();
                    payeeBankId = bankIdEntitys.get(position - 1).getPayeeBankId();
                    payeeBankName = bankIdEntitys.get(position - 1).getPayeeBankName();
                    bankCodeItems.subList(1, bankCodeItems.size()).clear();
                    bankCodeAdapter.notifyDataSetChanged();
                    bankCodeContainerView.setClickable(true);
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
                    // The branch is the last level, so nothing below it needs to be reset.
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
                // Spinner reports its initial row 0 once the adapter is set, which gives DEBIT,
                // the same as the field's default.
                cardType = position == 0 ? "DEBIT" : "CREDIT";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        serviceTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                serviceType = position == 0 ? "C" : "B";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Submit and cancel share onClick with the four containers and are told apart there by
        // view id.
        submitTextView.setOnClickListener(this);
        cancelTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The container cases each load one list; submit and cancel act on the whole form.
        switch (v.getId()) {
            case R.id.tv_cancel:
                goBack();
                break;
            case R.id.tv_submit:
                // checkParams stops at the first problem it finds, so nothing is sent unless the
                // card numbers match and all four cascading codes are set.
                if (checkParams(cardNo.getText().toString(), cardNo2.getText().toString())) {
                    // Values are read from the fields when submit is tapped; cardType and
                    // serviceType always hold a value because of their defaults, while bankName
                    // and payeeBankName are sent without being checked.
                    Loader.load(getContext(), Apis.buildRequest(
                            Apis.cardManage(0, null,
                                    cardNo.getText().toString(),
                                    bankId,
                                    payeeBankId,
                                    bankCode,
                                    bankName,
                                    provinceCode,
                                    cityCode,
                                    payeeBankName,
                                    cardType,
                                    serviceType),
                            new LoaderCallback<Object>() {
                                @Override
                                public void error(ErrorInfo errorInfo) {
                                    hideLoadingDialog();
                                    showToast("添加失败" + errorInfo.message);
                                }

                                @Override
                                public void success(Object responseData) {
                                    // Only a success leaves the screen; on error the dialog is
                                    // hidden and every entry stays in place, so the user can
                                    // submit again.
                                    hideLoadingDialog();
                                    showToast("添加成功！");
                                    goBack();
                                }
                            }, false));
                    // The dialog is opened once the request is handed to Loader, and each callback
                    // hides it.
                    showLoadingDialog("正在添加", "请稍等！");
                }
                break;
            case R.id.v_bank_code_container:
                // Fetch only while the list holds just the prompt row. After a success the
                // container also stops taking clicks, until an earlier choice empties the list.
                if (bankCodeItems.size() == 1) {
                    // The branch query is narrowed by the picked province, city and payeeBankId,
                    // so its results depend on all three levels above.
                    Loader.load(getContext(), Apis.buildRequest(
                            Apis.queryCard(4, provinceCode, null, payeeBankId, cityCode),
                            new LoaderCallback<CardQueryRD>() {
                                @Override
                                public void error(ErrorInfo errorInfo) {
                                    hideLoadingDialog();
                                    // Nothing was added to the list and the container stays
                                    // clickable, so the size-1 check passes again and the next tap
                                    // repeats the query.
                                    showToast("获取失败，请点击重试！" + errorInfo.message);
                                }

                                @Override
                                public void success(CardQueryRD responseData) {
                                    hideLoadingDialog();
                                    List<CardQueryEntity> cardQueryEntityList
                                            = responseData.getwAssociatedLineNumberDataDtoList();
                                    for (CardQueryEntity cardQueryEntity : cardQueryEntityList) {
                                        // Concatenating with "" puts the text "null" in the row
                                        // when a name is missing, rather than a null item.
                                        bankCodeItems.add("" + cardQueryEntity.getBankName());
                                    }
                                    bankCodeAdapter.notifyDataSetChanged();
                                    // Kept for this spinner's listener, lined up with its rows.
                                    bankCodeEntitys = cardQueryEntityList;
                                    // Opening the dropdown right after the rows arrive lets a
                                    // single tap both load the list and show it.
                                    bankCodeSpinner.performClick();
                                    bankCodeContainerView.setClickable(false);
                                }
                            }, false));
                    showLoadingDialog("获取支行列表", "正在获取，请稍等！");
                }
                break;
            case R.id.v_bank_id_container:
                if (bankIdItems.size() == 1) {
                    // The head-bank query is narrowed by province and city only; payeeBankId is
                    // not known until a head bank is picked.
                    Loader.load(getContext(), Apis.buildRequest(
                            Apis.queryCard(1, provinceCode, null, null, cityCode),
                            new LoaderCallback<CardQueryRD>() {
                                @Override
                                public void error(ErrorInfo errorInfo) {
                                    hideLoadingDialog();
                                    showToast("获取失败，请点击重试！" + errorInfo.message);

                                }

                                @Override
                                public void success(CardQueryRD responseData) {
                                    hideLoadingDialog();
                                    List<CardQueryEntity> cardQueryEntityList
                                            = responseData.getwAssociatedLineNumberDataDtoList();
                                    for (CardQueryEntity cardQueryEntity : cardQueryEntityList) {
                                        // Rows show payeeBankName, which is also the value the
                                        // listener copies into payeeBankName on selection.
                                        bankIdItems.add("" + cardQueryEntity.getPayeeBankName());
                                    }
                                    bankIdAdapter.notifyDataSetChanged();
                                    bankIdEntitys = cardQueryEntityList;
                                    bankIdSpinner.performClick();
                                    bankIdContainerView.setClickable(false);
                                }
                            }, false));
                    showLoadingDialog("获取总行列表", "正在获取，请稍等！");
                }
                break;
            case R.id.v_city_container:
                if (cityItems.size() == 1) {
                    // Cities are filtered by provinceCode alone.
                    Loader.load(getContext(), Apis.buildRequest(
                            Apis.queryCard(3, provinceCode, null, null, null),
                            new LoaderCallback<CardQueryRD>() {
                                @Override
                                public void error(ErrorInfo errorInfo) {
                                    hideLoadingDialog();
                                    showToast("获取失败，请点击重试！" + errorInfo.message);

                                }

                                @Override
                                public void success(CardQueryRD responseData) {
                                    hideLoadingDialog();
                                    List<CardQueryEntity> cardQueryEntityList
                                            = responseData.getwAssociatedLineNumberDataDtoList();
                                    for (CardQueryEntity cardQueryEntity : cardQueryEntityList) {
                                        cityItems.add("" + cardQueryEntity.getCityName());
                                    }
                                    cityAdapter.notifyDataSetChanged();
                                    cityEntitys = cardQueryEntityList;
                                    cityCodeSpinner.performClick();
                                    cityContainerView.setClickable(false);
                                }
                            }, false));
                    showLoadingDialog("获取城市列表", "正在获取，请稍等！");
                }
                break;
            case R.id.v_province_container:
                if (provinceItems.size() == 1) {
                    // The province query takes no filters, and no listener empties provinceItems,
                    // so after one success this container stays unclickable and the list is not
                    // fetched again.
                    Loader.load(getContext(), Apis.buildRequest(
                            Apis.queryCard(2, null, null, null, null),
                            new LoaderCallback<CardQueryRD>() {
                                @Override
                                public void error(ErrorInfo errorInfo) {
                                    hideLoadingDialog();
                                    showToast("获取失败，请点击重试！" + errorInfo.message);

                                }

                                @Override
                                public void success(CardQueryRD responseData) {
                                    hideLoadingDialog();
                                    List<CardQueryEntity> cardQueryEntityList
                                            = responseData.getwAssociatedLineNumberDataDtoList();
                                    for (CardQueryEntity cardQueryEntity : cardQueryEntityList) {
                                        provinceItems.add("" + cardQueryEntity.getProvinceName());
                                    }
                                    provinceAdapter.notifyDataSetChanged();
                                    provinceEntitys = cardQueryEntityList;
                                    provinceCodeSpinner.performClick();
                                    provinceContainerView.setClickable(false);
                                }
                            }, false));
                    showLoadingDialog("获取省份列表", "正在获取，请稍等！");
                }
                break;
        }

    }

    /**
     * Checks run in this order and the first failure shows its own toast and returns false, so
     * only one message appears at a time; for example, an empty card number is reported even when
     * no province has been picked either.
     */
    public boolean checkParams(String cardNo, String cardNo2) {
        if (TextUtils.isEmpty(cardNo)) {
            showToast("请输入卡号！");
            return false;
        }
        // String.equals is exact, so a single extra space in one field counts as a mismatch.
        if (!cardNo.equals(cardNo2)) {
            showToast("两次卡号不一致！");
            return false;
        }
        if (TextUtils.isEmpty(provinceCode)) {
            showToast("请选择省份！");
            return false;
        }
        if (TextUtils.isEmpty(cityCode)) {
            showToast("请选择城市！");
            return false;
        }
        if (TextUtils.isEmpty(bankId)) {
            showToast("请选择总行！");
            return false;
        }
        if (TextUtils.isEmpty(bankCode)) {
            showToast("请选择支行！");
            return false;
        }
        return true;
    }


}
