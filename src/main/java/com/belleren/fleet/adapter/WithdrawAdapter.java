/*
 * Shows withdrawal records as item_withdraw rows. onBind writes the income, order number, payment
 * date and withdrawal time from each entity into the text views that the holder looked up once at
 * inflation.
 */
package com.belleren.fleet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belleren.fleet.R;
import com.belleren.fleet.entitys.WithdrawEntity;
import com.tornerio.android.common.utils.DateUtils;
import com.tornerio.android.ui.recyclerview.adapter.ABaseRecyclerViewAdapter;

public class WithdrawAdapter extends ABaseRecyclerViewAdapter<WithdrawEntity, WithdrawAdapter.MyViewHolder> {

    public WithdrawAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBind(final MyViewHolder viewHolder, final int position) {
        // Reads the entity once and reuses it for every field instead of calling get for each one.
        WithdrawEntity data = get(position);
        // Income goes to setText exactly as the entity returns it, with no formatting.
        viewHolder.incomeTextView.setText(data.getIncome());
        viewHolder.orderNoTextView.setText(data.getOrderNo());
        // Both timestamps use the same year-to-minute pattern, so the payment and withdrawal
        // columns read alike.
        viewHolder.paymentDateTextView.setText(DateUtils.formatDate(data.getPaymentDate(), "yyyy-MM-dd HH:mm"));
        viewHolder.withdrawTimeTextView.setText(DateUtils.formatDate(data.getWithdrawTime(), "yyyy-MM-dd HH:mm"));
    }

    @Override
    public MyViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_withdraw, parent, false));
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView incomeTextView;
        private TextView orderNoTextView;
        private TextView paymentDateTextView;
        private TextView withdrawTimeTextView;

        MyViewHolder(View itemView) {
            super(itemView);
            incomeTextView = (TextView) itemView.findViewById(R.id.tv_income);
            orderNoTextView = (TextView) itemView.findViewById(R.id.tv_order_no);
            paymentDateTextView = (TextView) itemView.findViewById(R.id.tv_payment_date);
            withdrawTimeTextView = (TextView) itemView.findViewById(R.id.tv_withdraw_time);
        }
    }


}
