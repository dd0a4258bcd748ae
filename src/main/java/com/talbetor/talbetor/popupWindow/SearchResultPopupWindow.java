/*
 * Full-screen filter panel that slides in from the right, with a price range and grouped condition
 * options in a sticky-header grid. After construction, setConditionsList creates the adapter and
 * flattens each condition group into beans keyed by header index, recording each group's full
 * list, its first three items and its folded flag. upDownClick, called by the adapter, rebuilds
 * the shown list from those maps when a group folds or unfolds. Reset unchecks the beans and
 * clears the prices; confirm checks the price range, gathers checked values per parameter name
 * into a ScreenBean and passes it to CallBack.
 */
package com.talbetor.talbetor.popupWindow;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.adapter.SearchResultRightRecyclerAdapter;
import com.talbetor.talbetor.entity.ScreenBean;
import com.talbetor.talbetor.entity.SearchResultBean;
import com.talbetor.talbetor.entity.SearchResultRightBean;
import com.talbetor.talbetor.utils.TextUtils;
import com.talbetor.talbetor.utils.UIUtils;
import com.talbetor.talbetor.utils.ViewUtils;
import com.talbetor.talbetor.widget.StickyGridHeaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchResultPopupWindow extends BasePopupWindow implements View.OnClickListener,SearchResultRightRecyclerAdapter.Onclick{
    private String token;
    private String keyword="";
    private String pageNum="";
    private String brandIds="";
    private String productCategory="";
    private String beginPrice="";
    private String endPrice="";
    private String orderType="";
    private String attrJson="";
    private Context mContext;

    private EditText mEditeTextMinPrice,mEditeTextMaxPrice;
    private TextView mTextViewClassifyAll,mTextViewBrandAll;
    private GridView mGridViewBrand,mGridViewClassify;
    private TextView mTextViewReset,mTextViewConfirm;
    /**
     * Replaced as a whole by setConditionsList; a null list leaves getHttpData with no groups and
     * makes no adapter update.
     */
    private List<SearchResultBean.DataBean.ConditionsBean> conditionsBeanList=new ArrayList<>();
    public CallBack callBack;
    private StickyGridHeadersGridView stickyGridHeadersGridView;
    private SearchResultRightRecyclerAdapter adapter;
    private HashMap<String,String> map = new HashMap<>();
    /**
     * The same list object is passed twice to the adapter's constructor, and getHttpData refills
     * it in place.
     */
    private List<SearchResultRightBean> beanList = new ArrayList<>();
    private List<SearchResultRightBean> packList = new ArrayList<>();
    private List<SearchResultRightBean> delList = new ArrayList<>();
    /**
     * By header: all its items, only its first three, and whether it is folded to show only those
     * three.
     */
    Map<Integer, List<SearchResultRightBean>> itemsByHead = new LinkedHashMap<>();
    Map<Integer, List<SearchResultRightBean>> firstThreeByHead = new LinkedHashMap<>();
    Map<Integer, Boolean> foldedByHead = new LinkedHashMap<>();
    /**
     * Maps each condition's parameter name to the values checked under it; getHttpData puts an
     * empty list per name, and confirm replaces them with fresh lists before filling them. Groups
     * that share a parameter name share one entry.
     */
    private Map<String,List<String>> paramNameMap=new HashMap<>();
    private List<Integer> indexList = new ArrayList<>();
    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public SearchResultPopupWindow(View mainView, String token, String keyword, Context mContext) {
        super(mainView);
        this.mContext = mContext;
        this.token = token;
        this.keyword = keyword;
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setAnimationStyle(R.style.AnimRightPopupWindow);
    }

    /**
     * Order matters: initGridView must create the adapter before getHttpData calls adapter.upda
     * and passes the adapter to UIUtils. Both rely on stickyGridHeadersGridView having been set by
     * createContextView.
     */
    public void setConditionsList(List<SearchResultBean.DataBean.ConditionsBean> list){
        this.conditionsBeanList = list;
        initGridView();//完成数据和adapter的绑定
        getHttpData();//整理数据并刷新界面
    }

    public void setPrice(String beginPrice,String endPrice){
        mEditeTextMinPrice.setText(beginPrice);
        mEditeTextMaxPrice.setText(endPrice);
    }

    private void getHttpData() {
        // The bean list and the three header maps are cleared first so a repeated call does not
        // append to earlier groups; paramNameMap keeps keys from earlier calls and only gains or
        // resets entries.
        beanList.clear();
        itemsByHead.clear();
        firstThreeByHead.clear();
        foldedByHead.clear();
        if (conditionsBeanList != null) {
            for (int i = 0; i < conditionsBeanList.size(); i++) {
                List<String> valList = new ArrayList<>();
                paramNameMap.put(conditionsBeanList.get(i).getParamName(),valList);

                // A group whose items are null still gets a paramNameMap entry but no entry in the
                // three header maps, so upDownClick never shows it.
                if (conditionsBeanList.get(i).getItems() != null) {
                    SearchResultRightBean bean;
                    List<SearchResultRightBean> items = new ArrayList<>();
                    List<SearchResultRightBean> firstThree = new ArrayList<>();
                    for (int j = 0; j < conditionsBeanList.get(i).getItems().size(); j++) {
                        bean = new SearchResultRightBean();
                        bean.setHeadId(i);
                        bean.setTitle(conditionsBeanList.get(i).getName());
                        bean.setName(conditionsBeanList.get(i).getItems().get(j).getName());
                        bean.setVal(conditionsBeanList.get(i).getItems().get(j).getVal());
                        // Each bean carries its group's item count and the total group count;
                        // headId i is the group's index in conditionsBeanList.
                        bean.setNumber(conditionsBeanList.get(i).getItems().size());
                        bean.setHeadNumber(conditionsBeanList.size());
                        bean.setType(conditionsBeanList.get(i).getParamName());
                        bean.setChecked(conditionsBeanList.get(i).getItems().get(j).isChecked());
                        beanList.add(bean);
                        items.add(bean);
                        // Example: a group of five items yields items of size 5 and a firstThree
                        // holding its first three items; a group of two gives a firstThree with
                        // the same two beans as items.
                        if (j < 3) {
                            firstThree.add(bean);
                        }
                    }
                    itemsByHead.put(i, items);
                    firstThreeByHead.put(i, firstThree);
                    foldedByHead.put(i, false);
                }
            }
            adapter.upda(beanList);
            // Called after upda, so it receives the adapter that already holds the new beans.
            UIUtils.setListViewHeightBasedOnChildren(stickyGridHeadersGridView,adapter);
        }
    }

    private void initGridView() {
        adapter = new SearchResultRightRecyclerAdapter(beanList, mContext,beanList);
        adapter.setOnclick(this);
        stickyGridHeadersGridView.setAdapter(adapter);

    }


    public interface CallBack{
         void confirmClick(ScreenBean bean);
    }

    @Override
    public View createContextView(View mainView) {
        View view = ViewUtils.getLayoutView(mainView.getContext(), R.layout.popup_window_search_result_layout);
        mEditeTextMinPrice = (EditText) view.findViewById(R.id.popup_window_search_result_et_min);
        mEditeTextMaxPrice = (EditText) view.findViewById(R.id.popup_window_search_result_et_max);
        stickyGridHeadersGridView = (StickyGridHeadersGridView) view.findViewById(R.id.popup_window_search_result_right_grid_view);
        mTextViewConfirm = (TextView) view.findViewById(R.id.popup_window_search_result_tv_confirm);
        mTextViewReset = (TextView) view.findViewById(R.id.popup_window_search_result_tv_reset);
        mTextViewReset.setOnClickListener(this);
        mTextViewConfirm.setOnClickListener(this);
        return view;
    }

    @Override
    public boolean isTransparent() {
        return false;
    }

    @Override
    public boolean isRight() {
        return true;
    }

    @Override
    public boolean isTop() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.popup_window_search_result_tv_reset://重置按钮的点击事件,首先就把所有的复选框改成没有被选中的状态，然后把价格的数都改成空
                // Unchecks whatever adapter.getList() returns, then pushes the same list back with
                // upda so the boxes redraw.
                List<SearchResultRightBean> adapterList = adapter.getList();
                for (int i = 0;i<adapterList.size();i++){
                    adapterList.get(i).setChecked(false);
                }
                adapter.upda(adapterList);
                mEditeTextMinPrice.setText("");
                mEditeTextMaxPrice.setText("");
                break;
            case  R.id.popup_window_search_result_tv_confirm://确定按钮的点击事件，首先确定要帅选的价格区间是否违规，如果不违规就把所能传回去的装进bean里边,限制最高价和最低价必须小于等于
                // If either price field is empty, the range check is skipped and an open range is
                // sent on.
                if(TextUtils.isEmpty(mEditeTextMinPrice.getText().toString()) || TextUtils.isEmpty(mEditeTextMaxPrice.getText().toString())){

                }else {
                    // Example: min 50 and max 20 stops here with a toast and the window stays
                    // open; min 20 and max 20 passes.
                    if(Double.valueOf(mEditeTextMinPrice.getText().toString())>Double.valueOf(mEditeTextMaxPrice.getText().toString())){
                        Toast.makeText(mContext,"最低价不能高于最高价",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Every parameter name gets a fresh empty list, so values checked on an earlier
                // confirm do not carry over.
                for (String key:paramNameMap.keySet()){
                    List<String> valList = new ArrayList<>();
                    paramNameMap.put(key,valList);
                }
                // Reads from getListAll rather than getList; each checked bean's val is appended
                // to the list of the parameter name equal to its type.
                List<SearchResultRightBean> list = adapter.getListAll();
                HashMap<String,List<SearchResultRightBean>> map = new HashMap<>();
                ScreenBean screenBean = new ScreenBean();
                for (int i = 0;i<list.size();i++){
                    if(list.get(i).isChecked()){
                        for (String key:paramNameMap.keySet()){
                            if(list.get(i).getType().equals(key)){
                                List<String> valList = paramNameMap.get(key);
                                valList.add(list.get(i).getVal());
                            }
                        }
                    }
                }
                screenBean.setParamNameMap(paramNameMap);
                screenBean.setBeginPrice(TextUtils.isEmpty(mEditeTextMinPrice.getText().toString())?"":mEditeTextMinPrice.getText().toString());
                screenBean.setEndPrice(TextUtils.isEmpty(mEditeTextMaxPrice.getText().toString())?"":mEditeTextMaxPrice.getText().toString());
                // callBack must be set by this point; the window closes only after the callback
                // returns.
                callBack.confirmClick(screenBean);
                this.dismiss();
                break;
        }
    }

    /**展开或收起adapter数据的回调*/
    @Override
    public void upDownClick(long headId, boolean ischecked) {
        // Both branches store the flag the same way: true folds the group down to its first three
        // items, and false shows all of them.
        if (ischecked) {
            foldedByHead.put((int) headId, ischecked);
        } else {
            foldedByHead.put((int) headId, ischecked);
        }
        Map<Integer, List<SearchResultRightBean>> shownByHead = new HashMap<>();
        // Starts from every group's full list; the loop then replaces each entry with the folded
        // or the full list.
        shownByHead.putAll(itemsByHead);
        // Headers are read by the header ids used as keys in getHttpData; a group without items
        // has none.
        for (int i : foldedByHead.keySet()) {
            if (foldedByHead.get(i)) {
                shownByHead.put(i, firstThreeByHead.get(i));
            } else {
                shownByHead.put(i, itemsByHead.get(i));
            }
        }
        List<SearchResultRightBean> adapterList = new ArrayList<>();
        // Walks itemsByHead in insertion order, so groups keep their order from
        // conditionsBeanList. Example: groups of 5 and 4 items with the first one folded give 3 +
        // 4 = 7 beans to the adapter.
        for (int i : itemsByHead.keySet()) {
            List<SearchResultRightBean> list = shownByHead.get(i);
            for (int j = 0; j < list.size(); j++) {
                adapterList.add(list.get(j));
            }
        }
        adapter.upda(adapterList);
    }
}
