/*
 * Bank card list with one extra blank slot at the end. The item count is the data size plus one.
 * onBind shows a placeholder for that last position and card details for every other one, cutting
 * the number down to its last four digits and loading the bank logo from the image download base.
 */
package com.belleren.fleet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleren.fleet.R;
import com.belleren.fleet.configs.Constants;
import com.belleren.fleet.entitys.CardEntity;
import com.belleren.fleet.utils.ImageUtils;
import com.tornerio.android.ui.recyclerview.adapter.ABaseRecyclerViewAdapter;

public class CardAdapter extends ABaseRecyclerViewAdapter<CardEntity, CardAdapter.MyViewHolder> {
    public CardAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // With 3 cards the count is 4, and position 3 is the placeholder, which has no entity
        // behind it.
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused at the position it was
        // created for.
        return position;
    }

    @Override
    public void onBind(MyViewHolder viewHolder, int position) {
        if (position == getItemCount() - 1) {
            // INVISIBLE, not GONE, keeps the content view's space, so the placeholder row is as
            // tall as a card row.
            viewHolder.content.setVisibility(View.INVISIBLE);
            viewHolder.empty.setVisibility(View.VISIBLE);
        } else {
            viewHolder.content.setVisibility(View.VISIBLE);
            viewHolder.empty.setVisibility(View.INVISIBLE);

            CardEntity data = get(position);
            viewHolder.bankNameTextView.setText(data.getName());
            // A number longer than 4 characters shows only its last 4, so "12345678" is shown as
            // the tail "5678"; shorter or empty numbers are shown whole.
            if (!TextUtils.isEmpty(data.getCardNo()) && data.getCardNo().length() > 4) {
                viewHolder.cardNoTextView.setText("尾号" + data.getCardNo().substring(data.getCardNo().length() - 4));
            } else {
                viewHolder.cardNoTextView.setText("尾号" + data.getCardNo());
            }
            // Only the exact value "CREDIT" gets the credit card label; any other type is shown as
            // a debit card.
            viewHolder.cardTypeTextView.setText(data.getCardType().equals("CREDIT") ?
                    "贷记(信用)卡" : "借记卡");
            ImageUtils.setImageBitmap(context, viewHolder.cardImgImageView, Constants.net.SERVICE_IMAGE_DOWNLOAD + data.getBankImgUrl());
        }
    }

    @Override
    public MyViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_card, parent, false));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private View empty;
        private View content;
        private TextView bankNameTextView;
        private TextView cardNoTextView;
        private TextView cardTypeTextView;
        private ImageView cardImgImageView;

        MyViewHolder(View itemView) {
            super(itemView);

            empty = itemView.findViewById(R.id.v_empty);
            content = itemView.findViewById(R.id.v_content);

            bankNameTextView = (TextView) itemView.findViewById(R.id.tv_bank_name);
            cardNoTextView = (TextView) itemView.findViewById(R.id.tv_card_no);
            cardTypeTextView = (TextView) itemView.findViewById(R.id.tv_card_type);
            cardImgImageView = (ImageView) itemView.findViewById(R.id.iv_bank_img);
        }
    }
}
