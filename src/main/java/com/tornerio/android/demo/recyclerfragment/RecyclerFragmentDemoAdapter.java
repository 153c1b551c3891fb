/*
 * Binds DemoEntity items into rows inflated from the demo item layout: the title view shows the
 * name, the content view shows the count as text, and tapping the title toasts the name.
 * MyViewHolder finds both views once per row, so onBind only sets values.
 */
package com.tornerio.android.demo.recyclerfragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vondear.rxtools.view.RxToast;
import com.tornerio.android.R;
import com.tornerio.android.demo.entitys.DemoEntity;
import com.tornerio.android.ui.recyclerview.adapter.ABaseRecyclerViewAdapter;

public class RecyclerFragmentDemoAdapter extends ABaseRecyclerViewAdapter<DemoEntity, RecyclerFragmentDemoAdapter.MyViewHolder> {

    public RecyclerFragmentDemoAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBind(MyViewHolder viewHolder, final int position) {

        viewHolder.tvTitle.setText(get(position).getName());
        // Concatenating with an empty string turns the count into text; an int passed straight to
        // setText would be read as a resource id.
        viewHolder.tvContext.setText("" + get(position).getCount());

        viewHolder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get(position) runs at click time, using the position captured when this row was
                // bound.
                RxToast.normal(get(position).getName());
            }
        });
    }

    @Override
    public MyViewHolder getViewHolder(ViewGroup parent, int viewType) {

        // With attachToRoot false, the RecyclerView adds the row itself, while the parent still
        // supplies the layout params.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout._ytf_demo_item_recyclerfragment, parent, false));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTitle;

        public TextView tvContext;

        MyViewHolder(View itemView) {
            super(itemView);

            tvTitle = (TextView) itemView.findViewById(R.id._ytf_demo_tv_recyclerfragment_title);
            tvContext = (TextView) itemView.findViewById(R.id._ytf_demo_tv_recyclerfragment_content);
        }
    }
}
