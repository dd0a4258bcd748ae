/*
 * Each option is drawn as a CheckedTextView whose checked state mirrors the bean's checked flag. A
 * tap clears every flag, checks the tapped option and redraws the grid. It then reports that
 * option's method and style numbers through the CallBack.
 */
package com.talbetor.talbetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.entity.OrderPayBean;

import java.util.List;

/**
 * Grid of payment or shipping options. After any tap, exactly one option is checked.
 */
public class PopupWindowOrderGridViewAdapter extends BaseAdapter {

	private List<OrderPayBean> list; 
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Must be set before the first tap, since the click handler calls it directly.
	 */
	public CallBack callback;

	public CallBack getCallback() {
		return callback;
	}

	public void setCallback(CallBack callback) {
		this.callback = callback;
	}

	public interface  CallBack{
		public void getCheck(int method, int style);
	}

	public PopupWindowOrderGridViewAdapter(List<OrderPayBean> list, Context mContext){
		this.list=list;
		this.mContext=mContext;
		this.mInflater=LayoutInflater.from(mContext);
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_popup_window_order_grid_view_layout, null);

			mViewHolder.checkedTextView = (CheckedTextView) convertView.findViewById(R.id.item_popup_window_grid_ct);
			convertView.setTag(mViewHolder);
		}
		else{
			mViewHolder=(ViewHolder)convertView.getTag();
		}

		// The state is set in both branches because a recycled view may still show a previous
		// option's check.
		if(list.get(position).isChecked()){
			mViewHolder.checkedTextView.setChecked(true);
		}
		else{
			mViewHolder.checkedTextView.setChecked(false);
		}

		mViewHolder.checkedTextView.setText(list.get(position).getName());
		mViewHolder.checkedTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flags are updated and a redraw requested before the callback runs, so the
				// callback sees the list with only the tapped option checked.
				for(int i = 0 ; i< list.size() ; i++){
					list.get(i).setChecked(false);
				}
				list.get(position).setChecked(true);
				notifyDataSetChanged();
				callback.getCheck(list.get(position).getMethod(),list.get(position).getStyle());
			}
		});

		return convertView;
	}

	public static class ViewHolder {
		private CheckedTextView checkedTextView;
	}
}
