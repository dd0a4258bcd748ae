/*
 * Binds product reviews to RecyclerView rows. Each row shows the review text and date, a product
 * variant cut from the SKU string, and the reviewer's avatar and name or an anonymous label. It
 * also holds a nested three-column grid of the review's pictures. Every bind reads the shared list
 * reference, so updata must swap it and refresh before new reviews appear. On each bind, the
 * picture grid gets a fresh EvaluateRecyclerViewAdapter built from the comma-separated image
 * field.
 */
package com.talbetor.talbetor.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talbetor.talbetor.R;
import com.talbetor.talbetor.entity.EvaluateBean;
import com.talbetor.talbetor.utils.DividerGridItemDecoration;
import com.talbetor.talbetor.utils.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情-评价-adapter
 */

public class EvaluateListAdapter extends RecyclerView.Adapter<EvaluateListAdapter.ListHolder> {
    /**
     * Read by getItemCount and by every bind; it is stored by reference, not copied.
     */
    private List<EvaluateBean.DataBean.ListBean> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds only the picture adapter of the most recently bound row, since each setData call
     * overwrites it.
     */
    private EvaluateRecyclerViewAdapter adapter;


    public EvaluateListAdapter(List<EvaluateBean.DataBean.ListBean> list, Context context) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_evaluate_list_layout, null);
        return new ListHolder(view);
    }

    @Override
    public void onBindViewHolder(ListHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int tag = (int) v.getTag();
        }
    };
    /**
     * 加载数据
     */
    public void updata(List<EvaluateBean.DataBean.ListBean> list) {
        // Replaces the list rather than merging into it, then makes every visible row rebind
        // against the new list.
        this.list = list;
        notifyDataSetChanged();
    }


    class ListHolder extends RecyclerView.ViewHolder {
        //用户评价头像
        private ImageView imageViewHead;
        //用户姓名
        private TextView mTvUserName;
        //用户评价内容
        private TextView mTvEvaluateContent;
        //时间
        private TextView mTvTime;
        //商品类型
        private TextView mTvType;
        //用户晒图
        private RecyclerView recyclerView;


        public ListHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(onClickListener);
            imageViewHead = (ImageView) itemView.findViewById(R.id.item_evaluate_list_img);
            mTvUserName = (TextView) itemView.findViewById(R.id.item_evaluate_list_user_name_tv);
            mTvEvaluateContent = (TextView) itemView.findViewById(R.id.item_evaluate_list_user_evaluate_content_tv);
            mTvTime = (TextView) itemView.findViewById(R.id.item_evaluate_list_creat_time_tv);
            mTvType = (TextView) itemView.findViewById(R.id.item_evaluate_list_product_type_tv);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.item_evaluate_list_recyclerview);
        }


        public void setData( int position) {
            itemView.setTag(position);

            mTvEvaluateContent.setText(list.get(position).getContent());
            mTvTime.setText(list.get(position).getCreateDate());
            String sku = list.get(position).getSku();

            //截取商品类型[白色]
            if (sku.contains("[")&&sku.contains("]")){
                // Only the first '[' and the first ']' count. For "Color[White]" start is 5 and
                // end is 11, so substring(6, 11) gives "White". Without both brackets the type
                // text is cleared, so a reused row drops the earlier variant.
                int start = sku.indexOf("[");
                int end = sku.indexOf("]");
                String substring = sku.substring(start+1, end);
                mTvType.setText(substring);

            } else {
                mTvType.setText("");
            }

            //匿名评价不显示用户头像和姓名
            if (!list.get(position).isIsAnonymous()) {
                // Named reviews load the user's picture rounded by GlideRoundTransform, with
                // icon_head_pic shown while loading and on failure.
                Glide.with(context)
                        .load(list.get(position).getUserImage())
                        .transform(new GlideRoundTransform(context))
                        .placeholder(R.drawable.icon_head_pic)
                        .error(R.drawable.icon_head_pic)
                        .into(imageViewHead);
                mTvUserName.setText(list.get(position).getUsername());
            }else {
                // Both branches set the name text, so a reused row never keeps an earlier
                // reviewer's name.
                mTvUserName.setText("匿名用户");
                Glide.with(context)
                        .load("")
                        .transform(new GlideRoundTransform(context))
                        .placeholder(R.drawable.icon_head_pic)
                        .error(R.drawable.icon_head_pic)
                        .into(imageViewHead);
            }
            //图片list
            List<String> strList=new ArrayList<>();

            // A null image field leaves strList empty, giving the grid no pictures; "a.jpg,b.jpg"
            // splits into two entries.
            if (list.get(position).getImgurl() != null) {
                //imgUrl是逗号分隔的字符串
                String[] split = list.get(position).getImgurl().split(",");
                if (split != null) {
                    for (int i = 0; i < split.length; i++) {
                        strList.add(split[i]);
                    }
                }
            }
            //嵌套的recyclerview显示晒图
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
            // Three spans laid out vertically: five pictures fill one row of three and a second
            // row of two.
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            DividerGridItemDecoration divider = new DividerGridItemDecoration(context, 2, R.color.white);
            // Rows are reused across positions, and every addItemDecoration call stacks another
            // divider, so the divider is added only on the first bind of this nested list.
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(divider);
            }
            adapter = new EvaluateRecyclerViewAdapter(context, strList);
            recyclerView.setAdapter(adapter);
        }
    }
}
