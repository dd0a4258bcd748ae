/*
 * Shows each item of an order as a row with its thumbnail, full name and a review button, keeping
 * a ViewHolder in each row's tag so recycled rows skip the view lookups. Items already reviewed
 * get a disabled button in grey styling. The rest get an enabled button in red styling, whose
 * click passes the item's product, thumbnail and position to the Onclick given to setOnclick.
 * updata swaps in a whole new list and redraws, and a null list counts as empty.
 */
package com.talbetor.talbetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talbetor.talbetor.R;
import com.talbetor.talbetor.entity.OrderDetailsBean;

import java.util.List;

public class ShowEvaluateListAdapter extends BaseAdapter {
    private List<OrderDetailsBean.DataBean.OrderBean.ItemsBean> list;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Receives review clicks; it must be set before an unreviewed row's button is tapped, because
     * the listener calls it directly.
     */
    private Onclick onclick;

    public ShowEvaluateListAdapter(List<OrderDetailsBean.DataBean.OrderBean.ItemsBean> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
    }

    public Onclick getOnclick() {
        return onclick;
    }

    public void setOnclick(Onclick onclick) {
        this.onclick = onclick;
    }

    @Override
    public int getCount() {
        // A null list, whether passed to the constructor or to updata, gives zero rows instead of
        // an exception.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps the caller's list reference without copying it, so later changes to that list appear
     * on the next redraw.
     */
    public void updata(List<OrderDetailsBean.DataBean.OrderBean.ItemsBean> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a new row inflates the layout and looks up its children; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_show_evaluate_list_layout, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_show_evaluate_list_img);
            viewHolder.mTextViewName = (TextView)convertView.findViewById(R.id.item_show_evaluate_list_name_tv);
            viewHolder.mTextViewShow = (TextView) convertView.findViewById(R.id.item_show_evaluate_list_show_tv);
            viewHolder.view = convertView.findViewById(R.id.line1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The thumbnail field is a relative path added to a fixed remote base address; the
        // commodity icon shows while loading and on failure.
        Glide.with(mContext)
                .load("http://talbetor.oss-cn-beijing.aliyuncs.com/"+list.get(position).getThumbnail())
                .error(R.drawable.icon_commodity_list).placeholder(R.drawable.icon_commodity_list)
                .into(viewHolder.imageView);
        viewHolder.mTextViewName.setText(list.get(position).getFullName());
        // Each branch sets text, background, colour and enabled state together, because a recycled
        // row may still carry the other branch's styling.
        if(list.get(position).isIsReviewed()){
            viewHolder.mTextViewShow.setText("已评价");
            viewHolder.mTextViewShow.setBackground(mContext.getResources().getDrawable(R.drawable.bg_black_text_black_border));
            viewHolder.mTextViewShow.setTextColor(mContext.getResources().getColor(R.color.black_63));
            viewHolder.mTextViewShow.setEnabled(false);
        }else {
            viewHolder.mTextViewShow.setText("评价晒单");
            viewHolder.mTextViewShow.setEnabled(true);
            viewHolder.mTextViewShow.setBackground(mContext.getResources().getDrawable(R.drawable.bg_red_text_red_border));
            viewHolder.mTextViewShow.setTextColor(mContext.getResources().getColor(R.color.red_f24848));
            viewHolder.mTextViewShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is final and captured here, so the listener reports the row it was
                    // bound for.
                    onclick.onclick(list.get(position).getProduct(),list.get(position).getThumbnail(),position);
                }
            });
        }
        // Hides the divider under the last row only; with three items, only position 2 loses it.
        if(position == list.size() -1){
            viewHolder.view.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        private ImageView imageView;
        private TextView mTextViewName;
        private TextView mTextViewShow;
        private View view;

    }
    public interface Onclick{
       void onclick(int product ,String thumbnail,int position);
    }
}
