/*
 * Shows the goods of an order with thumbnail, name, quantity, a spec text cut out of the full
 * name, and a two-decimal price. Tapping a row hands that item's sn to the CallBack registered
 * through setCallback. The adapter holds the list reference it is given: clear empties that list
 * in place, and updata replaces it. Both then ask the ListView to redraw.
 */
package com.talbetor.talbetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talbetor.talbetor.R;
import com.talbetor.talbetor.entity.OrderDetailsBean;

import java.math.BigDecimal;
import java.util.List;

public class OrderDetailsAdapter extends BaseAdapter {

	private List<OrderDetailsBean.DataBean.OrderBean.ItemsBean> list;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Must be set before any row can be tapped, because the row click calls it without a null
	 * check.
	 */
	public CallBack callback;

	public CallBack getCallback() {
		return callback;
	}

	public void setCallback(CallBack callback) {
		this.callback = callback;
	}

	public interface  CallBack{
		public void onClick(String sn);
	}
	/**
	 * Empties the list object held by the adapter, which is the same object passed to the
	 * constructor or to updata.
	 */
	public void clear(){
		list.clear();
		notifyDataSetChanged();
	}


	public OrderDetailsAdapter(List<OrderDetailsBean.DataBean.OrderBean.ItemsBean> list, Context mContext){
		this.list=list;
		this.mContext=mContext;
		this.inflater=LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void updata(List<OrderDetailsBean.DataBean.OrderBean.ItemsBean> list){
		this.list=list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){

			viewHolder=new ViewHolder();

			// Inflating with a null root means the row's layout params from XML are not applied.
			convertView=inflater.inflate(R.layout.item_order_details_list_view_layout,null);

			viewHolder.imageView= (ImageView) convertView.findViewById(R.id.item_order_details_img);
			viewHolder.tvName= (TextView) convertView.findViewById(R.id.item_order_details_name);
			viewHolder.tvAmount= (TextView) convertView.findViewById(R.id.item_order_details_amount);
			viewHolder.tvColor= (TextView) convertView.findViewById(R.id.item_order_details_colors);
			viewHolder.tvVersions= (TextView) convertView.findViewById(R.id.item_order_details_versions);
			viewHolder.layout= (RelativeLayout) convertView.findViewById(R.id.item_order_details_layout);
			viewHolder.tvPrice= (TextView) convertView.findViewById(R.id.item_order_details_price);

			convertView.setTag(viewHolder);
		}
		else{
			viewHolder=(ViewHolder)convertView.getTag();
		}

		// The thumbnail path is appended to a fixed host prefix, with the same default image used
		// as placeholder and on error.
		Glide.with(mContext).load("http://oss.example/".concat(list.get(position).getThumbnail()))
				.error(R.drawable.bg_order_details_img)
				.placeholder(R.drawable.bg_order_details_img)
				.into(viewHolder.imageView);


		viewHolder.tvName.setText(list.get(position).getName());

		viewHolder.tvAmount.setText(String.valueOf(list.get(position).getQuantity()));

		String versions ;
		// The spec is the full name with the plain name removed and the brackets stripped: name
		// "Phone" and full name "Phone[Black 64G]" give "Black 64G". Without '[', the default
		// label is shown.
		versions = list.get(position).getFullName().replace(list.get(position).getName(), "");
		if(versions.contains("[")){
			String s = versions.replace("[", "").replace("]", "");
			viewHolder.tvVersions.setText(s);
		}else
			viewHolder.tvVersions.setText("默认");

		// Rounds half-up to two decimals, so 3.1 becomes "3.10".
		String str = list.get(position).getPrice().setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		viewHolder.tvPrice.setText(str);

		viewHolder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Reads the sn at tap time from the list entry at the row's bound position.
                callback.onClick(list.get(position).getSn());
			}
		});

		return convertView;
	}

	static class ViewHolder {
		private ImageView imageView;
		private TextView tvColor,tvVersions,tvName,tvAmount,tvPrice;

		private RelativeLayout layout;
	}
}
