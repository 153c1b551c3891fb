/*
 * Binds a list of PermissionItem entries to RecyclerView rows, each showing the item's display
 * name and icon resource. Rows map one to one onto list positions. A list that DataTypeUtil
 * reports as empty yields zero rows.
 */
package com.tornerio.android.support.permission;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornerio.android.R;
import com.tornerio.android.common.utils.DataTypeUtil;

import java.util.List;

public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionViewHolder> {
    private List<PermissionItem> permissions;
    private Context context;

    public long getItemId(int position) {
        // Every position reports the same id, 0.
        return 0;
    }

    public PermissionAdapter(Context context, List<PermissionItem> permissions) {
        this.context = context;
        this.permissions = permissions;
    }


    public PermissionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is inflated from the item layout without a parent view.
        return new PermissionViewHolder(View.inflate(context, R.layout._ytf_item_permission, null));
    }

    public void onBindViewHolder(PermissionViewHolder holder, int position) {
        // position comes from the RecyclerView and stays below getItemCount, so get does not go
        // out of range.
        PermissionItem item = permissions.get(position);
        holder.name.setText(item.name);
        // icon is a drawable resource id; createPermissionItem leaves it at 0 for permissions it
        // has no mapping for.
        holder.icon.setImageResource(item.icon);
    }

    public int getItemCount() {
        return DataTypeUtil.isEmpty(permissions) ? 0 : permissions.size();
    }

    /**
     * Looks up the icon and name views once per row so that binding only sets their content.
     */
    public class PermissionViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        public PermissionViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id._ytf_permission_icon);
            name = (TextView) itemView.findViewById(R.id._ytf_permission_name);
        }

    }
}
