/*
 * Holder that only wraps a given view, for header, footer or other rows that bind no fields.
 */
package com.tornerio.android.ui.recyclerview.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 可实现header/footer等不规则item布局显示的View的Holder实现
 */
public class EmptyViewHolder extends RecyclerView.ViewHolder {
    public EmptyViewHolder(View view) {
        super(view);
    }
}
