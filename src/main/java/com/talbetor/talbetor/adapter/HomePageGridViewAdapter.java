/*
 * Fills a GridView with entries that each show an image and a title, and forwards taps to the
 * gridListOnclick callback with the entry's url and position. getView reuses the ViewHolder kept
 * in a recycled view's tag, so inflation and widget lookups happen only for new views. Image, text
 * and listener are rebound on every call.
 */
package com.talbetor.talbetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talbetor.talbetor.R;
import com.talbetor.talbetor.entity.HomePageGridBean;

import java.util.List;

/**
 * 我的--首页-GrideView部分
 */

public class HomePageGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<HomePageGridBean.DataBean> list;

    public HomePageGridViewAdapter(List<HomePageGridBean.DataBean> list, Context context) {
        this.list = list;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * No null check guards the click path, so setOnclick must be called before any grid cell is
     * tapped.
     */
    public gridListOnclick onclick;

    public gridListOnclick getOnclick() {
        return onclick;
    }

    public void setOnclick(gridListOnclick onclick) {
        this.onclick = onclick;
    }

    //自定义接口
    public interface gridListOnclick {
        /**
         * GridView点击事件
         * @param url 链接地址
         * @param position 下标
         */
        public void gridListOnclick(String url, int position);
    }

    @Override
    public int getCount() {
        return list.size();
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
        // A null convertView means there is no view to recycle, so one is inflated, its widgets
        // are looked up once, and the holder is parked in its tag for later calls.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            //填充布局
            convertView = mInflater.inflate(R.layout.layout_home_page_grid_view_item, null);
            //加载控件
            mViewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_home_page_grid_view_img);
            mViewHolder.textView = (TextView) convertView.findViewById(R.id.item_home_page_grid_view_tv);
            mViewHolder.layout = (LinearLayout) convertView.findViewById(R.id.item_home_page_grid_view_layout);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        //加载图片
        Glide.with(mContext).load(list.get(position).getPath()).error(R.drawable.home_page_activity_bg).placeholder(R.drawable.home_page_activity_bg).into(mViewHolder.imageView);
        //加载文字
        mViewHolder.textView.setText(list.get(position).getTitle());
        //加载监听
        mViewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is replaced on each getView call and captures the final position,
                // so a recycled cell reports the entry it currently shows; e.g. position 4 passes
                // list.get(4).getUrl() and 4.
                onclick.gridListOnclick(list.get(position).getUrl(), position);
            }
        });
        return convertView;
    }

    /**
     * 辅助类
     */
    static class ViewHolder {
        /**
         * Kept in the row view's tag so that recycled views skip findViewById.
         */
        private ImageView imageView;
        private TextView textView;
        private LinearLayout layout;
    }
}
