/*
 * Lets the user enter up to three advance-payment rows for an order, each with a name, an amount
 * and an uploaded receipt photo, and submits them as one JSON string. Each row's fields write
 * straight into its PrepayEntity through text watchers set in the adapter's onBind, so the
 * adapter's data list is what add, submit and delete all read. Tapping a row's image remembers
 * that row's position and view; onActivityResult then uploads the chosen file and writes the
 * returned path into that remembered row. The order number comes from the arguments in onCreate,
 * and an empty one closes the screen.
 */
package com.belleren.fleet.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;
import com.belleren.fleet.R;
import com.belleren.fleet.configs.Constants;
import com.belleren.fleet.dialog.PhotoDialog;
import com.belleren.fleet.entitys.PrepayEntity;
import com.belleren.fleet.model.PrepayUD;
import com.belleren.fleet.network.Apis;
import com.belleren.fleet.network.Loader;
import com.belleren.fleet.utils.ImageUtils;
import com.belleren.fleet.utils.MoneyValueFilter;
import com.tornerio.android.network.ErrorInfo;
import com.tornerio.android.network.LoaderCallback;
import com.tornerio.android.ui.callback.AlertClickListener;
import com.tornerio.android.ui.fragment.BaseFragment;
import com.tornerio.android.ui.recyclerview.adapter.ABaseRecyclerViewAdapter;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SubmitPrepayFragment extends BaseFragment implements View.OnClickListener {


    public static String KEY_ORDER_NO = "_key_order_no";
    public final static int GET_IMAGE_FROM_PHONE = 5003;
    PrepayAdapter adapter;
    /**
     * Starts with the one blank row added in initView; the delete handler never empties it, which
     * submit relies on when it indexes the last row.
     */
    List<PrepayEntity> prepayList = new ArrayList<>();

    protected Toolbar toolbar;

    private TextView submit;
    private TextView addTextView;
    private RecyclerView recyclerView;
    private String orderNo;
    /**
     * Path of the most recent upload, also copied into the selected row's entity.
     */
    private String imgUrl;
    /**
     * Image view of the row whose picture was last tapped; the upload result is drawn into it
     * directly rather than through a rebind.
     */
    private ImageView receiverPrepayImgImageView;
    /**
     * Row index recorded on image tap; the upload response stores the path into the entity at this
     * index.
     */
    private int selectedPosition;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_submit_prepay;
    }

    @Override
    protected void _initView(View rootView) {
        super._initView(rootView);
        initToolbar(rootView);
    }

    /**
     * Does its work only when the layout has a toolbar; the host activity is cast to
     * AppCompatActivity, the title is hidden and the navigation icon goes back.
     */
    protected void initToolbar(View rootView) {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        if (toolbar != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goBack();
                    }
                });
                toolbar.setNavigationIcon(R.mipmap._ytf_icon_back);
            }
        }
    }


    @Override
    protected void initView(View rootView) {
        addTextView = (TextView) findViewById(R.id.tv_add);
        submit = (TextView) findViewById(R.id.tv_submit);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        adapter = new PrepayAdapter(getContext());
        // One blank row so the form never opens empty.
        prepayList.add(new PrepayEntity());
        adapter.setData(prepayList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        setOnClickListener();
    }

    private void setOnClickListener() {
        submit.setOnClickListener(this);
        addTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add:
                // Adding is refused at three rows, and also while any existing row fails
                // validation, so a new row only follows complete ones; the first failing row's
                // toast names the missing field. Each amount is checked alone here, so one row
                // above 20000 blocks adding.
                if (adapter.getData().size() >= 3) {
                    showToast("最多添加三项");
                } else {
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        if (checkLoginParams(adapter.get(i).getName(), adapter.get(i).getMoney(), adapter.get(i).getImg())) {

                        } else {
                            return;
                        }
                    }
                    adapter.add(new PrepayEntity());
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    private void submit() {
        // Boxed so it can hold null; rows of 5000 and 8000.5 give 13000.5, which the final check
        // accepts.
        Double total = 0.0;

        for (int i = 0; i < adapter.getData().size(); i++) {
            Double money = adapter.get(i).getMoney();
            // a missing amount leaves the total unset so the check below reports it
            if (money == null) {
                total = null;
                break;
            }
            total += money;
        }

        // Every row but the last must pass on its own first. The last row's name and image are
        // then checked with the total, and the cap applies to the total rather than to each row.
        // For example, 12000 + 9000 = 21000 is rejected.
        for (int i = 0; i < adapter.getData().size() - 1; i++) {
            if (!checkLoginParams(adapter.get(i).getName(), adapter.get(i).getMoney(), adapter.get(i).getImg())) {
                return;
            }
        }
        // size() - 1 is only valid because the list always holds at least one row.
        if (checkLoginParams(adapter.get(adapter.getData().size() - 1).getName(), total, adapter.get(adapter.getData().size() - 1).getImg())) {
            // PrepayUD wraps the whole row list, and its JSON form is sent as a single string
            // beside the order number.
            Gson gson = new GsonBuilder().create();
            String str = gson.toJson(new PrepayUD(adapter.getData()));
            // 提交
            Loader.load(getContext(), Apis.buildRequest(Apis.submitPrepay(orderNo, str), new LoaderCallback<Object>() {
                @Override
                public void success(Object responseData) {
                    showToast("提交成功");
                    goBack();
                }

                @Override
                public void error(ErrorInfo errorInfo) {
                    // Unlike success, a failure keeps the screen and its rows so the user can
                    // retry.
                    showToast("提交失败" + errorInfo.message);
                }
            }, false));
        }
    }

    /**
     * Fields are checked in the order name, amount, cap, image, and the first failure shows its
     * toast and returns false. The cap is inclusive: 20000 passes, 20000.01 fails.
     */
    public boolean checkLoginParams(String receiverPrepayName, Double receiverPrepay, String imgUrl) {
        if (TextUtils.isEmpty(receiverPrepayName)) {
            showToast("请输入  垫款项目");
            return false;
        } else if (receiverPrepay == null) {
            showToast("请输入  垫付金额");
            return false;
        } else if (receiverPrepay > 20000) {
            showToast("垫款总额最高2万");
            return false;
        } else if (TextUtils.isEmpty(imgUrl)) {
            showToast("请上传 单据照片照片");
            return false;
        }
        return true;
    }

    private void openCarmera() {
        ImageUtils.openCarmeraImage(this);
    }

    private void openLocalImage() {
        ImageUtils.openLocalImage(this);
    }

    @Override
    public void onPermissionRequested(String[] permissionNames, int requestCode) {
        ImageUtils.onPermissionRequested(this, permissionNames, requestCode);
    }

    /**
     * 初始化数据
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        orderNo = getStringArgument(SubmitPrepayFragment.KEY_ORDER_NO);
        // Without an order number there is nothing to submit against, so the screen closes right
        // away.
        if (TextUtils.isEmpty(orderNo)) {
            showToast("订单信息错误！");
            goBack();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ImageUtils.onActivityResult(this, new ImageUtils.ImageCallback() {
            @Override
            public void success(File path) {
                // The file handed to success is uploaded as the multipart part named
                // multipartFile.
                Loader.upLoad(getContext(), Constants.net.SERVICE_IMAGE_UPLOAD, "multipartFile", path, new com.android.volley.Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        hideLoadingDialog();
                        Gson gson = new GsonBuilder().create();
                        // Gson maps a JSON object parsed as Object to a LinkedTreeMap, which is
                        // why the cast works when the body is an object; its data field is the
                        // stored image path.
                        Object result = gson.fromJson((String) response, Object.class);
                        imgUrl = (String) (((LinkedTreeMap) result).get("data"));
                        // The path is relative: it is shown by prefixing the download base URL,
                        // and stored bare in the row so onBind can build the same URL on a later
                        // bind.
                        ImageUtils.setImageBitmap(getContext(), receiverPrepayImgImageView, Constants.net.SERVICE_IMAGE_DOWNLOAD + imgUrl);
                        adapter.get(selectedPosition).setImg(imgUrl);
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoadingDialog();
                    }
                });
                // The loading dialog is shown after the upload is started, and both the response
                // and error listeners hide it.
                showLoadingDialog("正在上传", "请稍等");
            }
        }, requestCode, resultCode, data);
    }

    /**
     * Binds each PrepayEntity to one item_prepay row and keeps the entity in step with edits as
     * they are typed.
     */
    public class PrepayAdapter extends ABaseRecyclerViewAdapter<PrepayEntity, PrepayAdapter.MyViewHolder> {

        public PrepayAdapter(Context _context) {
            super(_context);
        }

        @Override
        public int getItemCount() {
            return super.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Giving each position its own view type means a holder is only reused for the same
            // position, since RecyclerView pools recycled views by type.
            return position;
        }

        @Override
        public void onBind(final MyViewHolder myViewHolder, final int position) {
            final PrepayEntity data = get(position);
            // The watchers of an earlier bind go first, so neither this bind's text nor later
            // typing is written into the entity that row showed before.
            myViewHolder.receiverPrepayNameEditText.removeTextChangedListener(myViewHolder.nameWatcher);
            myViewHolder.receiverPrepayEditText.removeTextChangedListener(myViewHolder.moneyWatcher);
            myViewHolder.receiverPrepayNameEditText.setText(data.getName());
            if (data.getMoney() != null) {
                // Always two decimals, so 12.5 shows as 12.50 and 3 as 3.00.
                DecimalFormat df = new DecimalFormat("######0.00");
                myViewHolder.receiverPrepayEditText.setText("" + df.format(data.getMoney()));
            } else {
                myViewHolder.receiverPrepayEditText.setText("");
            }
            if (!TextUtils.isEmpty(data.getImg())) {
                ImageUtils.setImageBitmap(context, myViewHolder.receiverPrepayImgImageView, Constants.net.SERVICE_IMAGE_DOWNLOAD + data.getImg());
            } else {
                myViewHolder.receiverPrepayImgImageView.setImageResource(R.mipmap.add_resources);
            }
            myViewHolder.receiverPrepayImgImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These two values tie the pending image pick to this row until
                    // onActivityResult uploads it.
                    selectedPosition=position;
                    receiverPrepayImgImageView=myViewHolder.receiverPrepayImgImageView;
                    new PhotoDialog(context, new AlertClickListener("拍照") {
                        @Override
                        public void onClick() {
                            openCarmera();
                        }
                    }, new AlertClickListener("相册") {
                        @Override
                        public void onClick() {
                            openLocalImage();
                        }
                    }).show();
                }
            });
            // The watcher is kept in the holder so the next bind can remove it; it writes every
            // edit into this row's entity.
            myViewHolder.receiverPrepayNameEditText.addTextChangedListener(myViewHolder.nameWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    data.setName(editable.toString());
                }
            });
            // Typed input passes through MoneyValueFilter before the watcher below parses it.
            myViewHolder.receiverPrepayEditText.setFilters(new InputFilter[]{new MoneyValueFilter()});
            myViewHolder.receiverPrepayEditText.addTextChangedListener(myViewHolder.moneyWatcher = new TextWatcher() {
                private String discountStr;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    discountStr = s.toString();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // An emptied field stores null, which submit treats as a missing amount.
                    if (TextUtils.isEmpty(editable))
                        data.setMoney(null);
                    else
                        data.setMoney(Double.parseDouble(editable.toString()));
                }
            });
            myViewHolder.delTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The only row is cleared instead of removed, so the list keeps one row for
                    // submit's last-row lookup.
                    if (adapter.getData().size() == 1) {
                        adapter.get(0).setName("");
                        adapter.get(0).setMoney(null);
                        adapter.get(0).setImg("");
                        adapter.notifyDataSetChanged();
                    } else {
                        // Removes by the position captured at bind time; notifyDataSetChanged then
                        // rebinds every row so later rows get their new positions.
                        adapter.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                }
            });

        }

        @Override
        public MyViewHolder getViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_prepay, parent, false));
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {


            private View add;

            private TextView delTextView;
            private EditText receiverPrepayEditText;
            private EditText receiverPrepayNameEditText;
            private ImageView receiverPrepayImgImageView;
            /**
             * The watchers currently attached to this holder's fields, kept so onBind can detach
             * them before binding again.
             */
            private TextWatcher nameWatcher, moneyWatcher;

            MyViewHolder(View itemView) {
                super(itemView);
                this.add = itemView.findViewById(R.id.v_add);
                this.delTextView = (TextView) itemView.findViewById(R.id.tv_del);
                this.receiverPrepayEditText = (EditText) itemView.findViewById(R.id.et_receiver_prepay);
                this.receiverPrepayNameEditText = (EditText) itemView.findViewById(R.id.et_receiver_prepay_name);
                this.receiverPrepayImgImageView = (ImageView) itemView.findViewById(R.id.iv_receiver_prepay_img);

            }

        }
    }
}
