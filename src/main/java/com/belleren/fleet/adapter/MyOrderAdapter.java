/*
 * Order list rows that fill each text field from a MyOrderEntity. A single confirmed flag, set
 * from outside, decides whether the order-number row is shown: confirmed orders keep it and
 * pending ones hide it. The holder looks up all its views once, and onBind only writes text and
 * that one visibility.
 */
package com.belleren.fleet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleren.fleet.R;
import com.belleren.fleet.entitys.MyOrderEntity;
import com.tornerio.android.common.utils.DateUtils;
import com.tornerio.android.ui.recyclerview.adapter.ABaseRecyclerViewAdapter;

public class MyOrderAdapter extends ABaseRecyclerViewAdapter<MyOrderEntity, MyOrderAdapter.MyViewHolder> {
    //true：已确认的订单。false：待确认的订单。
    private boolean confirmed = true;

    public MyOrderAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBind(MyViewHolder viewHolder, int position) {
        // Every field is read from the entity at this position on each bind, so rows keep no state
        // of their own.
        viewHolder.orderNoTextView.setText(get(position).getOrderNo());
        viewHolder.businessType.setText(get(position).getBusinessType());
        viewHolder.boxType.setText(get(position).getBoxType());
        // The deadline is shown to the minute; seconds are dropped by the pattern.
        viewHolder.limitedAt.setText(DateUtils.formatDate(get(position).getLimitedAt(), "yyyy-MM-dd HH:mm"));
        // Concatenating with an empty string turns the weight into text for setText.
        viewHolder.weight.setText("" + get(position).getWeight());
        viewHolder.store.setText(get(position).getStore());
        viewHolder.harbour.setText(get(position).getHarbour());
        // Freight is shown after a yuan sign, with no formatting applied to its decimals.
        viewHolder.freight.setText("￥" + get(position).getFreight());
        viewHolder.cargoTypeName.setText(get(position).getCargoTypeName());
        viewHolder.payTypeName.setText(get(position).getPayTypeName());

        // Only the pending case touches visibility, so a confirmed row relies on the layout's
        // default to show the order number.
        if (!isConfirmed()) {
            viewHolder.orderNoContainerView.setVisibility(View.GONE);
        }
    }

    @Override
    public MyViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_order, parent, false));
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Changing the flag affects only rows bound afterwards; rows already on screen keep their
     * state until the adapter is refreshed.
     */
    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Container of the order-number row, the only view whose visibility onBind changes.
         */
        public View orderNoContainerView;
        public ImageView likeImageView;
        public TextView orderNoTextView;
        public TextView businessType;
        public TextView boxType;
        public TextView limitedAt;
        public TextView weight;
        public TextView store;
        public TextView harbour;
        public TextView freight;
        public TextView cargoTypeName;
        public TextView payTypeName;

        MyViewHolder(View itemView) {
            super(itemView);
            orderNoContainerView = itemView.findViewById(R.id.v_order_no_container);
            likeImageView = (ImageView) itemView.findViewById(R.id.iv_like);
            orderNoTextView = (TextView) itemView.findViewById(R.id.tv_order_no);
            businessType = (TextView) itemView.findViewById(R.id.business_type);
            boxType = (TextView) itemView.findViewById(R.id.box_type);
            limitedAt = (TextView) itemView.findViewById(R.id.limited_at);
            weight = (TextView) itemView.findViewById(R.id.weight);
            store = (TextView) itemView.findViewById(R.id.store);
            harbour = (TextView) itemView.findViewById(R.id.harbour);
            freight = (TextView) itemView.findViewById(R.id.freight);
            cargoTypeName = (TextView) itemView.findViewById(R.id.cargo_type_name);
            payTypeName = (TextView) itemView.findViewById(R.id.pay_typeName);
        }
    }
}
