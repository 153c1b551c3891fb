/*
 * Single-choice bank card list whose check mark can be put back. onBind records the selected
 * card's position and check view, and the first selected card it sees after a reset is also saved
 * as the original choice. The wrapped click listener moves the mark and the entity flags to the
 * tapped card. cancel moves them back to the original choice.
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

public class CardSelectAdapter extends ABaseRecyclerViewAdapter<CardEntity, CardSelectAdapter.MyViewHolder> {
    /**
     * Original selection to restore on cancel; -1 means none is recorded yet, so the next selected
     * card that is bound becomes it.
     */
    private int oldPosition = -1;
    private View oldView;
    /**
     * Current check view and position; both are set only in onBind or on click, so a selected card
     * has to be bound before the first click or cancel.
     */
    private View selectedView;
    private int selectedPosition;

    public CardSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        // The caller's listener is wrapped, not stored directly: the wrapper updates the selection
        // first and passes on only taps on a different card.
        this.itemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (selectedPosition != position) {
                    selectedView.setVisibility(View.GONE);
                    selectedView = view.findViewById(R.id.iv_card_selected);
                    selectedView.setVisibility(View.VISIBLE);
                    notifyChanged(position);

                    get(position).setSelected(true);
                    get(selectedPosition).setSelected(false);
                    selectedPosition = position;
                    onItemClickListener.onItemClick(view, position);
                }
            }
        };
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position keeps each holder tied to one card.
        return position;
    }

    @Override
    public void onBind(MyViewHolder viewHolder, int position) {
        CardEntity data = get(position);
        viewHolder.bankNameTextView.setText(data.getName());
        if (!TextUtils.isEmpty(data.getCardNo()) && data.getCardNo().length() > 4) {
            viewHolder.cardNoTextView.setText("尾号" + data.getCardNo().substring(data.getCardNo().length() - 4));
        } else {
            viewHolder.cardNoTextView.setText("尾号" + data.getCardNo());
        }
        viewHolder.cardTypeTextView.setText(data.getCardType().equals("CREDIT") ?
                "贷记(信用)卡" : "借记卡");
        ImageUtils.setImageBitmap(context, viewHolder.cardImgImageView, Constants.net.SERVICE_IMAGE_DOWNLOAD + data.getBankImgUrl());

        // Rows that are not selected hide the mark with GONE, and a selected row records itself as
        // the current selection.
        viewHolder.selectedImageView.setVisibility(data.isSelected() ? View.VISIBLE : View.GONE);
        if (data.isSelected()) {
            selectedView = viewHolder.selectedImageView;
            selectedPosition = position;
            if (oldPosition == -1) {
                oldPosition = position;
                oldView = selectedView;
            }
        }
    }

    /**
     * 取消选中
     */
    public void cancel() {
        // Swaps the marks back and resets oldPosition to -1, so the next bind of a selected card
        // records a fresh original.
        selectedView.setVisibility(View.GONE);
        oldView.setVisibility(View.VISIBLE);
        get(selectedPosition).setSelected(false);

        get(oldPosition).setSelected(true);
        selectedView = oldView;
        selectedPosition = oldPosition;
        oldPosition = -1;
    }

    @Override
    public MyViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_card_select, parent, false));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView bankNameTextView;
        private TextView cardNoTextView;
        private TextView cardTypeTextView;
        private ImageView cardImgImageView;
        private ImageView selectedImageView;

        MyViewHolder(View itemView) {
            super(itemView);

            bankNameTextView = (TextView) itemView.findViewById(R.id.tv_bank_name);
            cardNoTextView = (TextView) itemView.findViewById(R.id.tv_card_no);
            cardTypeTextView = (TextView) itemView.findViewById(R.id.tv_card_type);
            cardImgImageView = (ImageView) itemView.findViewById(R.id.iv_bank_img);
            selectedImageView = (ImageView) itemView.findViewById(R.id.iv_card_selected);
        }
    }
}
