/*
 * Shows the goods of one order as rows of thumbnail, full name, price and quantity, and opens that
 * order's details when any row is tapped. Each row's views are found once on first inflate, kept
 * in a ViewHolder stored in the view tag, and fetched again when ListView hands back a recycled
 * view. A tap posts a sticky OrderDetailsEvent carrying the enclosing order's index, not the
 * tapped item's index.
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
import com.talbetor.talbetor.entity.MyOrderBean;
import com.talbetor.talbetor.eventBean.OrderDetailsEvent;

import java.math.BigDecimal;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyOrderListViewChildAdapter extends BaseAdapter{

	private List<MyOrderBean.DataBean.ListBean.ItemsBean> list;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Index of the enclosing order in the outer order list; every row of this adapter reports this
	 * same value when tapped.
	 */
	private int listPosition;


	public MyOrderListViewChildAdapter(List<MyOrderBean.DataBean.ListBean.ItemsBean> list,Context mContext,int listPosition){
		this.list=list;
		this.mContext=mContext;
		this.inflater=LayoutInflater.from(mContext);
		this.listPosition=listPosition;
	}

	@Override
	public int getCount() {
		// A null list is treated as an empty order with no rows.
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if(convertView==null) {

			viewHolder = new ViewHolder();

			// Passing the parent with attachToRoot false lets the layout's root params be resolved
			// against the ListView, while ListView attaches the row itself.
			convertView=inflater.inflate(R.layout.item_my_order_list_child_view_layout, parent,false);

			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_order_list_img);
			viewHolder.mTextViewName= (TextView) convertView.findViewById(R.id.item_order_list_name);
			viewHolder.mTextViewPrice= (TextView) convertView.findViewById(R.id.item_order_list_price);
			viewHolder.mTextViewNumber= (TextView) convertView.findViewById(R.id.item_order_list_number);
			viewHolder.layout= (RelativeLayout) convertView.findViewById(R.id.item_order_list_layout);

			convertView.setTag(viewHolder);

		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		//加载图片
		if(convertView!=null){

			// The thumbnail path is appended to a fixed host prefix; the commodity icon shows
			// while loading and stays if the load fails.
			Glide.with(mContext).load("http://oss.example/"+list.get(position).getThumbnail())
					.error(R.drawable.icon_commodity_list)
					.placeholder(R.drawable.icon_commodity_list)
					.into(viewHolder.imageView);



			viewHolder.mTextViewName.setText(list.get(position).getFullName());
			// Rounds the price half-up to two decimals, so 12.345 becomes "12.35" and 5 becomes
			// "5.00".
			String str = list.get(position).getPrice().setScale(2, BigDecimal.ROUND_HALF_UP).toString();
			viewHolder.mTextViewPrice.setText(str);
			viewHolder.mTextViewNumber.setText(String.valueOf(list.get(position).getQuantity()));

			// The listener is set again on every bind because a recycled row may have belonged to
			// another item.
			viewHolder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//点击跳到订单详情
					OrderDetailsEvent orderDetailsEven=new OrderDetailsEvent();
					orderDetailsEven.setPosition(listPosition);
					// Posting sticky keeps the event stored, so a subscriber that registers after
					// the tap still receives the latest one.
					EventBus.getDefault().postSticky(orderDetailsEven);
				}
			});

		}

		return convertView;
	}

	static class ViewHolder {
		ImageView imageView;
		RelativeLayout layout;
		TextView mTextViewName,mTextViewPrice,mTextViewNumber;
	}
}
