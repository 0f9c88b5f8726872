/*
 * Supplies gift items to the exchange list RecyclerView. The activity replaces the list on refresh
 * through setDatas and appends pages through addDatas. onBindViewHolder fills each row and opens
 * ExchangeDetailActivity for the tapped item. PointExchangeViewHolder.setNum switches a row into
 * its sold-out styling when its stock is zero.
 */
package com.tortelin.parent.ui.point_exchange;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tortelin.R;
import com.tortelin.bean.GiftResponse;
import com.tortelin.manager.ChildManager;

import java.util.ArrayList;
import java.util.List;

public class PointExchangeAdapter extends RecyclerView.Adapter<PointExchangeAdapter.PointExchangeViewHolder> {

	private List<GiftResponse.GiftItem> datas = new ArrayList<>();
	private String stuId = String.valueOf(ChildManager.get().getSelectedChild().id);
	private String stuScore = String.valueOf(ChildManager.get().getSelectedChild().score);

	public void setDatas(List<GiftResponse.GiftItem> datas) {
		this.datas.clear();
		this.datas.addAll(datas);
		notifyDataSetChanged();
	}

	public void addDatas(List<GiftResponse.GiftItem> datas){
		this.datas.addAll(datas);
		// The insert position is counted back from the new end. With 10 rows and 5 added, the size
		// becomes 15, so the range starts at 10 with length 5.
		notifyItemRangeInserted(this.datas.size()-datas.size(),datas.size());
	}

	@Override
	@NonNull
	public PointExchangeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View holder = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_point_exchange, parent, false);
		return new PointExchangeViewHolder(holder);
	}

	@Override
	public void onBindViewHolder(@NonNull PointExchangeViewHolder holder, int position) {
		GiftResponse.GiftItem item = datas.get(position);
		// The click listener must be set before setNum, because a sold-out row clears it again; in
		// the reverse order sold-out gifts would stay clickable. Setting it on every bind also
		// restores clicks when a recycled sold-out holder shows an item that is in stock.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ExchangeDetailActivity.launcher(holder.itemView.getContext(), String.valueOf(item.id));
			}
		});

		holder.setNum(item.repoCnt);
		// The placeholder drawable shows while the image loads, and centerCrop fills the rounded
		// view.
		Glide.with(holder.itemView.getContext()).load(item.avatarUrl).asBitmap().placeholder(R.drawable.gift_default).centerCrop().into(holder.face);
		holder.name.setText(item.name);
		holder.cost.setText(String.valueOf(item.gradeScore));
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}

	public static class PointExchangeViewHolder extends RecyclerView.ViewHolder {

		RoundedImageView face;
		private RoundedImageView disableCover;
		TextView name;
		private TextView num;
		TextView status;
		TextView cost;

		public PointExchangeViewHolder(@NonNull View itemView) {
			super(itemView);
			face = itemView.findViewById(R.id.riv_product_face);
			disableCover = itemView.findViewById(R.id.riv_product_disable_cover);
			name = itemView.findViewById(R.id.tv_product_name);
			num = itemView.findViewById(R.id.tv_product_num);
			status = itemView.findViewById(R.id.tv_product_status);
			cost = itemView.findViewById(R.id.tv_product_cost);
		}

		public void setNum(int num) {
			this.num.setText("库存数量: ".concat(String.valueOf(num)).concat("件"));
			// Only a stock of exactly zero counts as sold out; any other count, including a
			// negative one, keeps the normal styling.
			isSoldOut(num == 0 ? true : false);
		}

		private void isSoldOut(boolean isSoldOut) {
			// Each visual property is set in both branches, so a recycled holder never keeps the
			// other state's look.
			disableCover.setVisibility(isSoldOut ? View.VISIBLE : View.GONE);
			status.setText(isSoldOut ? "已兑完" : "去看看>");
			status.setTextColor(isSoldOut ? itemView.getContext().getResources().getColor(R.color.colorPrimary) : Color.parseColor("#666666"));
			cost.setTextColor(isSoldOut ? Color.parseColor("#666666") : itemView.getContext().getResources().getColor(R.color.colorPrimary));
			num.setTextColor(Color.parseColor(isSoldOut ? "#666666" : "#333333"));
			name.setTextColor(Color.parseColor(isSoldOut ? "#666666" : "#2f2f2f"));
			if (isSoldOut) itemView.setOnClickListener(null);
		}
	}
}
