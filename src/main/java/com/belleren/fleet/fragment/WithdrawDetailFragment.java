/*
 * Shows the detail of one withdrawal record. onCreate reads the record id from the arguments; when
 * the id is empty it shows a toast and loads nothing, otherwise it requests the detail. On
 * success, setValue fills the text fields and builds one PrepayItemView row per prepay entry
 * inside prepayContainerView. The prepay button toggles that container. Tapping a row's image
 * shows its downloaded drawable in the full-size photoView, and the next back press hides that
 * view before any normal back handling.
 */
package com.belleren.fleet.fragment;

import android.content.Context;
import android.os.Bundle;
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
import com.belleren.fleet.entitys.PrepayEntity;
import com.belleren.fleet.entitys.WithdrawDetailEntity;
import com.belleren.fleet.network.Apis;
import com.belleren.fleet.network.Loader;
import com.belleren.fleet.utils.ImageUtils;
import com.tornerio.android.common.utils.DateUtils;
import com.tornerio.android.network.ErrorInfo;
import com.tornerio.android.network.LoaderCallback;
import com.tornerio.android.ui.fragment.BaseToolBarFragment;

public class WithdrawDetailFragment extends BaseToolBarFragment implements View.OnClickListener {
    /**
     * Argument key holding the record id; WithdrawsFragment starts this screen with it.
     */
    public static String KEY_WITHDRAW_ID = "_key_withdraw_id";

    private String withdrawId;

    /**
     * Acts as an overlay: visible only after a prepay image is tapped, and hidden again by
     * onBackPressed.
     */
    private PhotoView photoView;
    private View prepayBtnView;
    private ImageView prepayArrowView;
    private View prepayContainerView;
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
    private TextView incomeTextView;
    private TextView orderNoTextView;
    private TextView paymentDateTextView;
    private TextView withdrawTimeTextView;
    private TextView callPhoneTextView;
    private TextView acceptOrderTextView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_withdraw_detail;
    }

    @Override
    protected String getTitleText() {
        return "\u6536\u76ca\u8be6\u60c5";
    }

    @Override
    protected void initView(View view) {
        photoView = (PhotoView) findViewById(R.id.photo_view);
        prepayBtnView = findViewById(R.id.v_prepay_btn);
        prepayArrowView = (ImageView) findViewById(R.id.iv_prepay_arrow);
        prepayContainerView = findViewById(R.id.v_prepay_container);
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
        incomeTextView = (TextView) findViewById(R.id.tv_income);
        orderNoTextView = (TextView) findViewById(R.id.tv_order_no);
        paymentDateTextView = (TextView) findViewById(R.id.tv_payment_date);
        withdrawTimeTextView = (TextView) findViewById(R.id.tv_withdraw_time);
        callPhoneTextView = (TextView) findViewById(R.id.tv_call_phone);
        acceptOrderTextView = (TextView) findViewById(R.id.tv_accept_order);
        setOnClickListener();
    }

    private void setOnClickListener() {
        prepayBtnView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_prepay_btn:   // toggle the prepay list
                // The container is read before anything changes. If it was visible, it collapses
                // and the arrow shows at 0 degrees. If it was hidden, it expands, the arrow is
                // hidden, and its rotation is set to 180.
                boolean show = prepayContainerView.getVisibility() == View.VISIBLE;
                prepayContainerView.setVisibility(show ? View.GONE : View.VISIBLE);
                prepayArrowView.setVisibility(show ? View.VISIBLE : View.GONE);
                prepayArrowView.setRotation(show ? 0 : 180f);
                break;
        }
    }

    private void setValue(WithdrawDetailEntity data) {
        // The list is null-checked on every pass, so a null list adds no rows. getViewHolder must
        // run before onBind, because onBind looks up its views inside the itemView that
        // getViewHolder inflates.
        for (int j = 0; (data.getOrderDetailPrepayDOList() != null && j < data.getOrderDetailPrepayDOList().size()); j++) {
            PrepayItemView prepayItemView = new PrepayItemView(getContext());
            View viewHolder = prepayItemView.getViewHolder((ViewGroup) prepayContainerView);
            prepayItemView.onBind(data.getOrderDetailPrepayDOList().get(j));
            ((ViewGroup) prepayContainerView).addView(viewHolder);
        }
        // Leaves the list expanded with the arrow hidden, the same state the toggle in onClick
        // produces when it expands.
        prepayContainerView.setVisibility(View.VISIBLE);
        prepayBtnView.setVisibility(View.VISIBLE);
        prepayArrowView.setVisibility(View.GONE);
        businessTypeTextView.setText(data.getBusinessType());
        // Dates are formatted with the pattern yyyy-MM-dd HH:mm. The created-at field shows
        // getLimitedAt.
        createdAtTextView.setText(DateUtils.formatDate(data.getLimitedAt(), "yyyy-MM-dd HH:mm"));
        boxTypeTextView.setText(data.getBoxType());
        weightTextView.setText(data.getWeight());
        freightTextView.setText("\uffe5" + data.getFreight());
        storeTextView.setText(data.getStore());
        harbourTextView.setText(data.getHarbour());
        fetchAddressTextView.setText(data.getFetchAddress());
        cargoTypeNameTextView.setText(data.getCargoTypeName());
        messageTextView.setText(data.getMessage());
        payTypeNameTextView.setText(data.getPayTypeName());

        incomeTextView.setText("\uffe5" + data.getIncome());
        orderNoTextView.setText(data.getOrderNo());
        paymentDateTextView.setText(DateUtils.formatDate(data.getPaymentDate(), "yyyy-MM-dd HH:mm"));
        withdrawTimeTextView.setText(DateUtils.formatDate(data.getWithdrawTime(), "yyyy-MM-dd HH:mm"));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once; every later step uses this field.
        withdrawId = getStringArgument(KEY_WITHDRAW_ID);
        // With an empty id no request is sent, so all fields keep their layout defaults.
        if (TextUtils.isEmpty(withdrawId))
            showToast("\u63d0\u73b0\u4fe1\u606f\u9519\u8bef\uff01");
        else {
            Loader.load(getContext(), Apis.buildRequest(Apis.myWithdrawDetail(withdrawId),
                    new LoaderCallback<WithdrawDetailEntity>() {
                        @Override
                        public void success(WithdrawDetailEntity responseData) {
                            setValue(responseData);
                        }

                        // Errors are ignored; the screen stays unfilled and no message is shown.
                        @Override
                        public void error(ErrorInfo errorInfo) {
                        }
                    }, false));
        }
    }

    @Override
    public boolean onBackPressed() {
        // While the image overlay is shown, back only hides it and skips super.onBackPressed().
        if (photoView.getVisibility() == View.VISIBLE) {
            photoView.setVisibility(View.GONE);
            return false;
        } else
            return super.onBackPressed();
    }

    /**
     * Builds one prepay row by hand instead of using a RecyclerView, and keeps the downloaded
     * image so a tap on it can show it full size. Call getViewHolder first, then onBind.
     */
    public class PrepayItemView {

        private View itemView;
        Context context;
        private TextView receiverPrepayTextView;
        private TextView receiverPrepayNameTextView;
        private ImageView receiverPrepayImgImageView;

        /**
         * Null until the image load reports success, so a tap before then, or on a row with no
         * image, does nothing.
         */
        private GlideDrawable drawable;

        public PrepayItemView(Context context) {
            this.context = context;
        }

        public void onBind(PrepayEntity orderDetailPrepayDOListBean) {
            receiverPrepayTextView = (TextView) itemView.findViewById(R.id.tv_receiver_prepay);
            receiverPrepayNameTextView = (TextView) itemView.findViewById(R.id.tv_receiver_prepay_name);
            receiverPrepayImgImageView = (ImageView) itemView.findViewById(R.id.iv_receiver_prepay_img);
            receiverPrepayTextView.setText("\uffe5" + orderDetailPrepayDOListBean.getMoney());
            receiverPrepayNameTextView.setText(orderDetailPrepayDOListBean.getName());
            // The image URL is the service download base followed by the entry's relative path.
            // With an empty path nothing is loaded and drawable stays null.
            if (!TextUtils.isEmpty(orderDetailPrepayDOListBean.getImg())) {
                ImageUtils.setImageBitmap(WithdrawDetailFragment.this.getContext(), receiverPrepayImgImageView,
                        Constants.net.SERVICE_IMAGE_DOWNLOAD + orderDetailPrepayDOListBean.getImg(), new ImageUtils.Callback() {
                            @Override
                            public void success(GlideDrawable drawable) {
                                PrepayItemView.this.drawable = drawable;
                            }
                        });
            }
            // Reads drawable at tap time, so an image that finishes loading after binding can
            // still be shown.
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
            // attachToRoot is false so the parent supplies layout params only; setValue adds the
            // view to the container itself.
            this.itemView = LayoutInflater.from(context).inflate(R.layout.item_prepay_show, parent, false);
            return itemView;
        }
    }
}
