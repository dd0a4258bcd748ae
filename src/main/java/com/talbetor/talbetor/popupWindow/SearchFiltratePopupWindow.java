/*
 * Search filter pop-up that shows its options as a two-column grid with reset and confirm buttons.
 * The constructor stores the context, items and isFirst flag and then calls initRecyclerView, so
 * createContextView must already have assigned recyclerView by then. The adapter reports selected
 * item ids back through onclick(TreeMap), which only stores them. Reset clears the adapter's
 * selection and that map, and confirm passes the adapter's list to the Onclick callback and closes
 * the window.
 */
package com.talbetor.talbetor.popupWindow;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.adapter.SearchRecultRecyclerViewAdapter;
import com.talbetor.talbetor.entity.SearchResultBean;
import com.talbetor.talbetor.utils.DividerGridItemDecoration;
import com.talbetor.talbetor.utils.ViewUtils;

import java.util.List;
import java.util.TreeMap;

/**
 * 商品搜索过滤的弹框
 */
public class SearchFiltratePopupWindow extends BasePopupWindow implements View.OnClickListener,SearchRecultRecyclerViewAdapter.Onclick {
    private RecyclerView recyclerView;
    private TextView mTvReset,mTvConfirm;
    private List<SearchResultBean.DataBean.ConditionsBean.ItemsBean> list;
    public Onclick onclick;
    private SearchRecultRecyclerViewAdapter adapter;
    private boolean isFirst=false;
    private Context context;
    /**
     * Selected ids from the adapter's callback, kept only so that reset can clear them; this stays
     * null until the adapter first reports.
     */
    private TreeMap<String, String> itemIds;
    public Onclick getOnclick() {
        return onclick;
    }

    public void setOnclick(Onclick onclick) {
        this.onclick = onclick;
    }

    public SearchFiltratePopupWindow(View mainView, Context context, List<SearchResultBean.DataBean.ConditionsBean.ItemsBean> list, boolean isFirst) {
        super(mainView);
        this.context = context;
        this.list = list;
        this.isFirst = isFirst;
        initRecyclerView();
    }

    @Override
    public View createContextView(View mainView) {
        View view = ViewUtils.getLayoutView(mainView.getContext(), R.layout.popup_window_search_filtrate_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.popup_window_search_filtrate_recycler_view);
        mTvConfirm = (TextView) view.findViewById(R.id.popup_window_search_filtrate_confirm);
        mTvReset = (TextView) view.findViewById(R.id.popup_window_search_filtrate_reset);
        mTvConfirm.setOnClickListener(this);
        mTvReset.setOnClickListener(this);
        return view;
    }

    @Override
    public boolean isTransparent() {
        return false;
    }

    @Override
    public boolean isRight() {
        return false;
    }

    @Override
    public boolean isTop() {
        return true;
    }


    /**初始化RecyclerView**/
    private void initRecyclerView() {
        // Two columns, matching the span count given to the divider below.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        DividerGridItemDecoration divider = new DividerGridItemDecoration(context,2, R.color.white);
        recyclerView.addItemDecoration(divider);
        adapter = new SearchRecultRecyclerViewAdapter(context, list, isFirst);
        adapter.setOnclick(this);
        recyclerView.setAdapter(adapter);
    }

    public interface Onclick{
         void onClick(List<SearchResultBean.DataBean.ConditionsBean.ItemsBean> list);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.popup_window_search_filtrate_reset:
                adapter.reset();
                if(itemIds!=null){
                    itemIds.clear();
                }
                break;
            case R.id.popup_window_search_filtrate_confirm:
                // The adapter's current list is passed on as it is, and the window closes only on
                // confirm; reset leaves it open.
                onclick.onClick(adapter.getList());
                this.dismiss();
                break;
        }
    }

    /**
     * Only the reference is stored, so clearing it on reset empties this same map object that the
     * adapter supplied.
     */
    @Override
    public void onclick(TreeMap<String, String> itemIds) {
        this.itemIds = itemIds;
    }
}
