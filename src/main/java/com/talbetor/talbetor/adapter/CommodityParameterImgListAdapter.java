/*
 * Shows a list of image URLs at one fixed column width, with each row's height following that
 * image's aspect ratio. getView loads the URL as a Bitmap through Glide into a SimpleTarget that
 * it keeps on the row's ViewHolder. When the bitmap arrives, the target resizes the ImageView's
 * layout params to the column width and the proportional height, then sets the bitmap. Before a
 * recycled row starts its new load, the previous target is cleared.
 */
package com.talbetor.talbetor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.talbetor.talbetor.R;

import java.util.List;

public class CommodityParameterImgListAdapter extends BaseAdapter {

    private List<String> imageList;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Column width in pixels; every image is drawn at this width.
     */
    private int width;
    private int height;

    public CommodityParameterImgListAdapter(List<String> imageList, Context mContext,int width, int height) {
        this.imageList = imageList;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.width = width;
        this.height = height;
    }

    @Override
    public int getCount() {
        return imageList == null ? 0 : imageList.size();
    }

    @Override
    public Object getItem(int position) {
        return imageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_commodity_img_list_layout, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_commodity_list_view_img);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A final copy lets the anonymous target below reach the holder when the load finishes
        // later.
        final ViewHolder holder = viewHolder;
        // A reused row drops the load it started for its earlier position.
        if (holder.target != null) {
            Glide.clear(holder.target);
        }
        // 按原图尺寸加载，再按列宽等比缩放高度
        holder.target = new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                int imgWidth = resource.getWidth();

                int imgHeight = resource.getHeight();

                // Integer arithmetic keeps the aspect ratio at the fixed width; for example, width
                // 720 with a 1000×500 bitmap gives 720 * 500 / 1000 = 360.
                int realHeight = width * imgHeight / imgWidth;

                // The params object returned by the view is edited in place; setLayoutParams is
                // not called.
                ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
                params.height = realHeight;
                params.width = width;
                holder.imageView.setImageBitmap(resource);
            }
        };
        // The load goes into the holder's own target, which is what lets the clear at the top of
        // the next bind of this row cancel it.
        Glide.with(mContext).load(imageList.get(position)).asBitmap().error(R.mipmap.ic_launcher).placeholder(R.mipmap.ic_launcher).into(holder.target);
        return convertView;
    }

    static class ViewHolder {
        ImageView imageView;
        /**
         * The row's current load target, kept so that a reused row can clear it.
         */
        SimpleTarget<Bitmap> target;
    }
}
