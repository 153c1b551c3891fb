/*
 * Multi-select grid of container box types. The constructor builds every prefix-type pair and
 * keeps a matching Selected flag for each item at the same index. It also installs a click handler
 * that toggles an item. onBind draws each check mark from those flags, and clear resets them all.
 */
package com.belleren.fleet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.belleren.fleet.R;
import com.tornerio.android.ui.recyclerview.adapter.ABaseRecyclerViewAdapter;

import java.util.ArrayList;

public class BoxTypeAdapter extends ABaseRecyclerViewAdapter<String, BoxTypeAdapter.MyViewHolder> {
    private ArrayList<String> list = new ArrayList<>();
    private ArrayList<Selected> selectedList = new ArrayList<>();
    /**
     * Three prefixes times six types gives 18 items in prefix-major order: index 0 is "20'HC",
     * index 5 is "20'TK" and index 6 is "40'HC".
     */
    private String[] boxTypePrefix = new String[]{"20'", "40'", "45'"};
    private String[] boxType = new String[]{"HC", "GP", "FR", "RF", "OT", "TK"};

    public BoxTypeAdapter(Context context) {
        super(context);
        for (String prefix : boxTypePrefix) {
            for (String type : boxType) {
                list.add(prefix + type);
                selectedList.add(new Selected(prefix + type));
            }
        }
        setData(list);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The view's checked state is flipped first and then copied into the flag, so the
                // flag list stays the source that onBind redraws from.
                CheckedTextView checkedTextView = (CheckedTextView) view.findViewById(R.id.ctv_box_type);
                checkedTextView.toggle();
                selectedList.get(position).isSelected = checkedTextView.isChecked();

                notifyChanged(position);
            }
        });
    }

    /**
     * Returns the live list of all 18 entries, selected or not, so callers have to check
     * isSelected themselves.
     */
    public ArrayList<Selected> getSelectedList() {
        return selectedList;
    }

    public void clear() {
        for (Selected selected : selectedList) {
            selected.isSelected = false;
        }
        // A full refresh is needed because any row's check mark may change.
        notifyDataSetChanged();
    }

    @Override
    public void onBind(MyViewHolder viewHolder, int position) {
        viewHolder.boxTypeName.setText(get(position));
        viewHolder.boxTypeName.setChecked(selectedList.get(position).isSelected);
    }

    @Override
    public MyViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_box_type, parent, false));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CheckedTextView boxTypeName;

        MyViewHolder(View itemView) {
            super(itemView);
            boxTypeName = (CheckedTextView) itemView.findViewById(R.id.ctv_box_type);
        }
    }

    public static class Selected {
        public String boxType;
        public boolean isSelected;

        public Selected(String boxType) {
            this.boxType = boxType;
        }
    }
}
