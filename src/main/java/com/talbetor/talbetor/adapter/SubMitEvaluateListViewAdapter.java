/*
 * Shows the photos chosen for a review as circular thumbnails, where an empty string marks the
 * add-photo slot, drawn with the camera icon and no delete button. Tapping that slot calls
 * Onclick.click, and tapping a photo calls showPic with its position. The delete icon removes the
 * entry from dataList in place and redraws. If the list has five or more entries and no empty
 * slot, the removal also appends an empty string so the add-photo slot comes back. getList returns
 * the same list the adapter edits.
 */
package com.talbetor.talbetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talbetor.talbetor.R;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class SubMitEvaluateListViewAdapter extends BaseAdapter {
    private List<String> dataList;
    private Context mContext;
    private LayoutInflater mInflater;
    private Onclick onclick;

    public SubMitEvaluateListViewAdapter(List<String> list, Context context) {
        this.dataList = list;
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public Onclick getOnclick() {
        return onclick;
    }

    public void setOnclick(Onclick onclick) {
        this.onclick = onclick;
    }

    @Override
    public int getCount() {
        // A null list gives zero cells.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Stores the caller's list itself, so deletions made by this adapter also change the caller's
     * list.
     */
    public void updata(List<String> list){
        this.dataList = list;
        notifyDataSetChanged();
    }
    /**
     * Returns the live list, including any empty-string add-photo entry.
     */
    public List<String> getList(){
        return dataList;
    }
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder mViewHolder;
        if (view == null) {
            mViewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_submit_evaluate_list_layout, null);
            mViewHolder.imageView = (ImageView) view.findViewById(R.id.item_submit_evaluate_list_img);
            mViewHolder.imageViewDel = (ImageView)view.findViewById(R.id.item_submit_evaluate_list_del_img);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }
        // An empty string is the add-photo slot, not a photo path.
        if(dataList.get(position).equals("")){
            mViewHolder.imageViewDel.setVisibility(View.GONE);
            Glide.with(mContext).load(R.drawable.icon_photograph).bitmapTransform(new CropCircleTransformation(mContext)).error(R.drawable.icon_photograph).placeholder(R.drawable.icon_photograph).centerCrop().into(mViewHolder.imageView);
            mViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onclick must be set before the slot is tapped, because it is called
                    // directly.
                    onclick.click();
                }
            });
        }else {
            // a recycled view may still have the delete icon hidden from the add-photo slot
            mViewHolder.imageViewDel.setVisibility(View.VISIBLE);
            mViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured when the view is bound and tells the callback which
                    // photo to show.
                    onclick.showPic(position);
                }
            });
            Glide.with(mContext).load(dataList.get(position)).bitmapTransform(new CropCircleTransformation(mContext)).error(R.drawable.bg_submit_evaluate_img).placeholder(R.drawable.bg_submit_evaluate_img).fitCenter().into(mViewHolder.imageView);
            mViewHolder.imageViewDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Below five entries the photo is simply removed; for example, three photos
                    // plus the slot (four entries) become two photos plus the slot.
                    if(dataList.size()<5){
                        dataList.remove(position);
                        notifyDataSetChanged();
                    }else{
                        boolean flg = false;
                        // Checks whether an add-photo slot is already present among the entries.
                        for(int i=0;i<dataList.size();i++){
                            if(dataList.get(i).equals("")){
                                flg = true;
                            }
                        }
                        if(flg){
                            dataList.remove(position);
                        }else {
                            dataList.remove(position);
                            // For example, five photos and no slot: removing one leaves four, then
                            // the slot is appended, so there are still five entries.
                            dataList.add("");
                        }
                        notifyDataSetChanged();
                    }
                }
            });
        }
        return view;
    }

    static class ViewHolder {
        private ImageView imageView;
        private ImageView imageViewDel;
    }

    public interface Onclick{
        void click();
        void showPic(int position);
    }
}
