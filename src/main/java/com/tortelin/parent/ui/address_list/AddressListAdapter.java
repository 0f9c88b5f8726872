/*
 * Backs the address RecyclerView with its own list of AddressResponse.Data. The activity replaces
 * the whole list after a fetch with setDatas. It applies single edits with upDate, delete and
 * addData, and each of these sends the narrowest notify call. When an edit or an addition makes an
 * entry the default, the other default entries lose that flag and are redrawn. Binding fills the
 * name, phone, area plus address and the default tag, and makes the edit icon open the editor for
 * that row.
 */
package com.tortelin.parent.ui.address_list;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortelin.R;
import com.tortelin.bean.AddressResponse;
import com.tortelin.parent.ui.address_edit.AddressEditActivity;
import com.tortelin.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.AddressListViewHolder> {
    private List<AddressResponse.Data> datas;

    public AddressListAdapter() {
        datas = new ArrayList<>();
    }

    /**
     * Copies the given rows into the adapter's own list, so later changes to the caller's list do
     * not reach the adapter; an empty list clears all rows.
     */
    public void setDatas(List<AddressResponse.Data> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * position must be a valid index, or List.set throws. Example: rows 0 (default), 1 and 2;
     * updating row 2 as default clears row 0's flag and refreshes row 0, then refreshes row 2. The
     * entry equal to the new data is skipped and keeps its flag.
     */
    public void upDate(int position, AddressResponse.Data data) {
        datas.set(position, data);
        //判断是否是默认收获地址，如果是，需要把其它的地址变成非默认
        if (data.isDefault()) {
            for (int j = 0; j < datas.size(); j++) {
                AddressResponse.Data data0 = datas.get(j);
                if (data0.isDefault()) {
                    if (!data0.equals(data)) {
                        data0.setDefault(false);
                        //局部刷新其它地址
                        notifyItemChanged(j);
                    }
                }
            }
        }
        //局部刷新
        notifyItemChanged(position);
    }

    public boolean isEmpty() {
        return datas.size() == 0;
    }

    /**
     * index must be in range, or List.remove throws; notifyItemRemoved lets the later rows shift
     * up without rebinding the whole list.
     */
    public void delete(int index) {
        datas.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * The new entry goes last, so after the add its position is size minus one: adding to three
     * rows notifies position 3. The default handling matches upDate.
     */
    public void addData(AddressResponse.Data data) {
        datas.add(data);
        //判断是否是默认收获地址，如果是，需要把其它的地址变成非默认
        if (data.isDefault()) {
            for (int j = 0; j < datas.size(); j++) {
                AddressResponse.Data data0 = datas.get(j);
                if (data0.isDefault()) {
                    if (!data0.equals(data)) {
                        data0.setDefault(false);
                        //局部刷新其它地址
                        notifyItemChanged(j);
                    }
                }
            }
        }
        //局部刷新，刷新新插入的itemView
        notifyItemInserted(datas.size() - 1);
    }

    @NonNull
    @Override
    public AddressListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address_list, parent, false);
        return new AddressListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final AddressListViewHolder holder, int position) {
        final AddressResponse.Data data = datas.get(position);
        // The default tag shows only when ship_status is exactly "Y"; a null or empty status hides
        // it.
        holder.isDefault(!StringUtils.isEmpty(data.ship_status) && data.ship_status.equals("Y"));
        holder.name.setText(data.ship_name);
        holder.phone.setText(data.ship_phone);
        holder.content.setText(data.area_name.concat(" ").concat(data.ship_address));
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the icon is tapped, not when the row was bound, so it
                // stays current after rows above it are removed or inserted.
                AddressEditActivity.update((Activity) holder.itemView.getContext(), holder.getAdapterPosition(), data);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class AddressListViewHolder extends RecyclerView.ViewHolder {
        TextView phone;
        TextView content;
        TextView name;
        ImageView edit;
        private TextView defaultTag;

        public AddressListViewHolder(@NonNull View itemView) {
            super(itemView);
            defaultTag = itemView.findViewById(R.id.tv_default_tag);
            name = itemView.findViewById(R.id.tv_receiver_name);
            phone = itemView.findViewById(R.id.tv_receiver_phone);
            content = itemView.findViewById(R.id.tv_address_content);
            edit = itemView.findViewById(R.id.iv_address_edit);

        }

        /**
         * GONE rather than INVISIBLE, so non-default rows leave no gap where the tag would be.
         */
        public void isDefault(boolean flag) {
            defaultTag.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }
}
