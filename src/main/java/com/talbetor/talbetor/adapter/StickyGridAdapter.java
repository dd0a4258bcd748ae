/*
 * Feeds a grid with sticky headers: each GridItem is one cell, and cells that share a headerId sit
 * under one header titled from the item at that position. Each cell shows a name and an image.
 * Tapping a cell opens SearchResultActivity with the item's type, name, brand ids, header id and
 * id1 as extras, plus url when type is 3 and a title when id1 is 3. getChildViewLineNumber counts
 * grid rows for three columns, adding the rounded-up row count once for each run of equal header
 * ids.
 */
package com.talbetor.talbetor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talbetor.talbetor.R;
import com.talbetor.talbetor.activity.search.SearchResultActivity;
import com.talbetor.talbetor.entity.GridItem;
import com.talbetor.talbetor.widget.StickyGridHeaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

public class StickyGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
	private LayoutInflater mInflater;
	private List<GridItem> headerList;
	private Context mContext;

	public StickyGridAdapter(List<GridItem> headerList,Context context) {
		this.headerList = headerList;
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);

	}
	@Override
	public long getHeaderId(int position) {
		// The sticky-header grid groups consecutive cells that return the same id under one
		// header.
		return headerList.get(position).getHeaderId();
	}
     /**
      * Reads the header count from the first item only, so the list must hold at least one item.
      */
     public int getHeadCount(){
		 return headerList.get(0).getHeaderNumber();
	 }
	/**
	 * Keeps the given list reference and redraws both the cells and the headers from it.
	 */
	public void updata(List<GridItem> headerList){
		this.headerList = headerList;
		notifyDataSetChanged();
	}
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.layout_clissify_grid_head_item, null);
			viewHolder.mTextView = (TextView)convertView.findViewById(R.id.item_clissify_grid_head_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (HeaderViewHolder) convertView.getTag();
		}
		// The header title comes from the item at the position the grid passes in.
		viewHolder.mTextView.setText(headerList.get(position).getTitle());
		return convertView;
	}
	public static class HeaderViewHolder {
		public TextView mTextView;
	}

	@Override
	public int getCount() {
		// headerList must not be null; each entry is one cell.
		return headerList.size();
	}

	@Override
	public Object getItem(int i) {
		return headerList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
    
	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHolder mViewHolder;
		if (view == null) {
			mViewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.layout_clissify_grid_item, null);
			mViewHolder.imageView = (ImageView) view.findViewById(R.id.item_grid_view_img);
			mViewHolder.tv_griditem = (TextView) view.findViewById(R.id.item_grid_view_txt);
			mViewHolder.layout = (LinearLayout)view.findViewById(R.id.item_grid_view_layout);
			view.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) view.getTag();
		}
		mViewHolder.tv_griditem.setText(headerList.get(i).getName());
		Glide.with(mContext)
				.load(headerList.get(i).getPath())
				.error(R.drawable.home_page_hot_photo)
				.placeholder(R.drawable.home_page_hot_photo)
				.into(mViewHolder.imageView);
		// The listener is set again on every bind, so a recycled cell opens the search for the
		// item it now shows.
		mViewHolder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,SearchResultActivity.class);
				intent.putExtra("type",headerList.get(i).getType());
				intent.putExtra("keyword",headerList.get(i).getName());
				intent.putExtra("brandIds",headerList.get(i).getBrandIds());
				// The header id doubles as the productCategory extra for the search.
				intent.putExtra("productCategory",headerList.get(i).getHeaderId());
				// Only type 3 items add a url, and only id1 3 items add a title; other extras are
				// always sent.
				if(headerList.get(i).getType() == 3){
					intent.putExtra("url",headerList.get(i).getUrl());
				}
				if(headerList.get(i).getId1() == 3){
					intent.putExtra("title",headerList.get(i).getName());
				}
				intent.putExtra("id1",headerList.get(i).getId1());
				mContext.startActivity(intent);
			}
		});
		return view;
	}
	public static class ViewHolder {
		public ImageView imageView;
		public TextView tv_griditem;
		public LinearLayout layout;
	}

	//设置一个方法返回GridView的显示行数
	public int getChildViewLineNumber(){
		//设置初始值为0
		int num=0;
		// An empty list skips the loop and returns 0.
		for (int i = 0; i < headerList.size(); i++) {
			//获取当前元素的headerId
			long headerId=getHeaderId(i);
			//判断当i=0时只取一次当前的headerId
			if (i==0){
				if(headerList.get(i).getHeaderId()==headerId){
					int childAmount = headerList.get(i).getChildItemAmount();
					// Rounds up for a partly filled last row: 7 children give 7/3+1 = 3 rows, and
					// 6 give 6/3 = 2.
					if (childAmount%3>0){
						num+=(childAmount)/3+1;
					}else {
						num+=childAmount/3;
					}
				}
			//当i>0时再去获取i-1的headerId，和当前的做比较，不相等再走
			}else {
				long headerId1 = getHeaderId(i-1);
				long headerId2 = getHeaderId(i);
				// Only the first item of each header run adds rows, so each run's childItemAmount
				// counts once; header ids 1,1,2 with amounts 4 at index 0 and 3 at index 2 give 2
				// + 1 = 3 rows.
				if (headerId1!=headerId2){
					if(headerList.get(i).getHeaderId()==headerId){
						int childAmount = headerList.get(i).getChildItemAmount();
						if (childAmount%3>0){
							num+=(childAmount)/3+1;
						}else {
							num+=childAmount/3;
						}
					}
				}
			}
		}
		return num;
	}
}
