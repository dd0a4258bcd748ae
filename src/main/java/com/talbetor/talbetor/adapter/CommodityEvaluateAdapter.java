/*
 * Binds product reviews into ListView rows, each showing the reviewer's avatar and nickname, the
 * first review image and the review text. getView inflates the row layout only when no recycled
 * view is passed in, and caches the subviews in a ViewHolder stored as the view's tag. It then
 * rebinds every visible field on each call, because a reused row still holds the previous review's
 * state. The inner layout's width is taken from the screen width given to the constructor, and the
 * extra layout appears only on the last row.
 */
package com.talbetor.talbetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talbetor.talbetor.R;
import com.talbetor.talbetor.entity.ProductBean;
import com.talbetor.talbetor.utils.GlideRoundTransform;

import java.util.List;

public class CommodityEvaluateAdapter extends BaseAdapter{
    private  List<ProductBean.DataBean.ReviewListBean> list;
    private  Context mContext;
    private LayoutInflater inflater;

    /**
     * Width in pixels supplied by the caller; getView subtracts 180 from it to size each row's
     * inner layout.
     */
    private int screenWidth;



    public CommodityEvaluateAdapter(List<ProductBean.DataBean.ReviewListBean> list, Context mContext, int screenWidth) {
        this.list = list;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.screenWidth = screenWidth;
    }



    public Onclick onclick;

    public Onclick getOnclick() {
        return onclick;
    }

    public void setOnclick(Onclick onclick) {
        this.onclick = onclick;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of a NullPointerException.
        return list == null ? 0:list.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount this does not guard a null list, so position must be a valid index.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a fresh row inflates and looks up its subviews; a recycled row reuses the holder
        // saved in its tag.
        if(convertView == null){
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the XML root's layout params are not applied to
            // the row.
            convertView = inflater.inflate(R.layout.item_commodity_valuate_list_layout,null);
            viewHolder.imageViewHead = (ImageView) convertView.findViewById(R.id.item_commodity_details_head_img);
            viewHolder.textViewNickName = (TextView) convertView.findViewById(R.id.item_commodity_details_nick_name);
            viewHolder.imageViewEvaluate = (ImageView) convertView.findViewById(R.id.item_commodity_details_comment_img);
            viewHolder.textViewEvaluateContent = (TextView) convertView.findViewById(R.id.item_commodity_details_content);
            viewHolder.linearLayoutMore = (RelativeLayout) convertView.findViewById(R.id.item_commodity_details_layout_more);
            viewHolder.layoutMore = (LinearLayout) convertView.findViewById(R.id.item_commodity_details_layout2);
            viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout1);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The width is reset on every bind, not only at inflate time; for example, a screenWidth
        // of 1080 gives an inner layout 900 pixels wide.
        ViewGroup.LayoutParams vgParem = viewHolder.layout.getLayoutParams();
        vgParem.width = screenWidth -180;
        viewHolder.layout.setLayoutParams(vgParem);
        // The extra layout is shown only on the final position. The GONE branch is needed,
        // otherwise a recycled former last row would keep showing it.
        if(position == list.size() - 1){
            viewHolder.layoutMore.setVisibility(View.VISIBLE);
        }else {
            viewHolder.layoutMore.setVisibility(View.GONE);
        }

        // With no image URL the view becomes INVISIBLE, not GONE, so the row keeps the image's
        // space.
        if(list.get(position).getImgurl()== null){
            viewHolder.imageViewEvaluate.setVisibility(View.INVISIBLE);
        }else {
            viewHolder.imageViewEvaluate.setVisibility(View.VISIBLE);
            String imag = null;
            // For a comma-separated value such as "a.jpg,b.jpg", only "a.jpg" is loaded. Both
            // branches append the name to the same fixed host prefix, and both show cart_img while
            // loading and on error.
            if(list.get(position).getImgurl().contains(",")){
               // 多张图片时只显示第一张
               String [] picImgUrl = list.get(position).getImgurl().split(",");
                imag = picImgUrl[0];
                Glide.with(mContext).load("http://shop-images.example/" + imag).error(R.drawable.cart_img).placeholder(R.drawable.cart_img).into(viewHolder.imageViewEvaluate);
            }else {
               imag = list.get(position).getImgurl();
                Glide.with(mContext).load("http://shop-images.example/" + imag).error(R.drawable.cart_img).placeholder(R.drawable.cart_img).into(viewHolder.imageViewEvaluate);
            }

        }

        // Anonymous reviews show a fixed nickname and the default avatar; their request into the
        // view cancels any load a reused row started for a named reviewer.
        if(list.get(position).isIsAnonymous()){
            viewHolder.textViewNickName.setText("匿名用户");
            Glide.with(mContext).load("").error(R.drawable.icon_head_pic).transform(new GlideRoundTransform(mContext)).placeholder(R.drawable.icon_head_pic).into(viewHolder.imageViewHead);
        }else {
            // Named reviewers get their own avatar URL, drawn through GlideRoundTransform, with
            // icon_head_pic as the placeholder and as the fallback on error.
            viewHolder.textViewNickName.setText(list.get(position).getUsername());
            Glide.with(mContext).load(list.get(position).getUserImage()).error(R.drawable.icon_head_pic).transform(new GlideRoundTransform(mContext)).placeholder(R.drawable.icon_head_pic).into(viewHolder.imageViewHead);
        }

        viewHolder.textViewEvaluateContent.setText(list.get(position).getContent());
        return convertView;
    }
    /**
     * Holds the subviews found once per inflated row so that rebinding avoids repeated
     * findViewById calls.
     */
    static class ViewHolder{
         private ImageView imageViewHead;
        private TextView textViewNickName;
        private ImageView imageViewEvaluate;
        private TextView textViewEvaluateContent;
        private RelativeLayout linearLayoutMore;
        private LinearLayout layoutMore;
        private LinearLayout layout;
    }

    public interface Onclick{
        public void onclick();
    }
}
