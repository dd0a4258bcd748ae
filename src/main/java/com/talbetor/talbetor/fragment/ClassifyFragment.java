/*
 * Shows a two-pane category screen: a left list of top-level categories fetched from the navList
 * endpoint, and a right sticky-header grid with a banner image filled from the listItems endpoint
 * for the selected category. A category is selected either through the left adapter's onClick
 * callback or through a ClassifyCheckEvent on the EventBus; its grid is then served from a
 * per-category cache or fetched. The nav reply picks the first selection and starts the first grid
 * fetch, so both adapters must exist before any reply arrives. EventBus registration follows the
 * lifecycle: it is added in initView and onResume and removed in onStop and onDestroy.
 */
package com.talbetor.talbetor.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.talbetor.talbetor.R;
import com.talbetor.talbetor.adapter.ClassifyListViewAdapter;
import com.talbetor.talbetor.adapter.StickyGridAdapter;
import com.talbetor.talbetor.entity.ClassifyListItemBean;
import com.talbetor.talbetor.entity.ClassifyNavListBean;
import com.talbetor.talbetor.entity.GridItem;
import com.talbetor.talbetor.eventBean.ClassifyCheckEvent;
import com.talbetor.talbetor.utils.HttpUtils;
import com.talbetor.talbetor.utils.UIUtils;
import com.talbetor.talbetor.widget.StickyGridHeaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassifyFragment extends CustomerFragment implements ClassifyListViewAdapter.CallBack {

    private View mainView;
    private RecyclerView recyclerView_left;
    private RecyclerView recyclerView_right;
    private Toolbar toolbar;
    private ListView listViewLeft;//侧滑控件
    private ImageView imageView;//上方的广告图
    private StickyGridHeadersGridView gridview;
    private StickyGridAdapter adapter;
    /**
     * Query parameters for the listItems request; cleared and refilled on each call, so it only
     * ever holds parentId.
     */
    private HashMap<String ,String> map = new HashMap<>();
    private List<ClassifyNavListBean.DataBean> dataBeanList = new ArrayList<>();//左边集合数据
    private List<ClassifyListItemBean.DataBean> itemBeanList = new ArrayList<>();
    /**
     * Flattened grid items for the category now shown; the same list object goes to
     * StickyGridAdapter in initGridViewAdapter and is refilled in place on each listItems reply.
     */
    private List<GridItem> titles = new ArrayList<>();//右边分区数据集合
    private ClassifyListViewAdapter leftAdapter;
    private String adImg;
    /**
     * Id of the selected top-level category, used as the key into dataMap and adMap.
     */
    private int parentId = 0;
    /**
     * Lets the default first category trigger a grid fetch only on the first nav reply; later nav
     * replies just redraw the left list.
     */
    private boolean isFirst = true;
    /**
     * Cache of flattened grid items per category id, so that picking a category again in onClick
     * skips the network call.
     */
    private Map<Integer, List<GridItem>> dataMap = new HashMap<>();
    /**
     * Banner image url per category id, kept beside dataMap so a cached category also gets its
     * image back.
     */
    private Map<Integer, String> adMap = new HashMap<>();
    private int id1;
    private List<GridItem> gridItemCache;
    /**
     * Set when a ClassifyCheckEvent arrives before the left list has data, so the next nav reply
     * selects the entry at index 2 instead of index 0.
     */
    private boolean isIntent = false;
    private List<Boolean> isClick;
    /**
     * Set only after a listItems reply whose result is true.
     */
    private boolean isHaveData1;
    /**
     * Set after any navList success callback, even one whose result is false or that arrives after
     * the activity is gone.
     */
    private boolean isHaveData2;


    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_classify, container, false);
        listViewLeft = (ListView) mainView.findViewById(R.id.fragment_classify_left_listview);
        imageView = (ImageView) mainView.findViewById(R.id.fragment_classify_right_img);
        gridview = (StickyGridHeadersGridView) mainView.findViewById(R.id.fragment_classify_right_grid_view);

        // Guarded because onResume may already have registered this instance, and EventBus rejects
        // a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mainView;
    }

    @Override
    public void initData_onCreate() {

    }

    @Override
    public void updateData_VisibleHint() {
        super.updateData_VisibleHint();

        // Refetches only when neither load has completed, so one flag being set is enough to skip.
        // A fresh grid adapter is bound first because the nav reply can start a grid fetch that
        // calls adapter.updata.
        if (!isHaveData1 && !isHaveData2){
            initGridViewAdapter();
            initListViewData();
        }

    }

    @Override
    public void initData() {
        // Both adapters are built before any request starts, because the nav reply calls
        // leftAdapter.upData and the grid reply calls adapter.updata.
        initLeftAdapter();
        initGridViewAdapter();
        initListViewData();

    }

    /**
     * Fetches the grid for one top-level category id, flattens it into GridItems and stores it in
     * both caches before showing it.
     */
    private void initGridViewData(int id) {
        loadingShow("正在加载");
        map.clear();
        map.put("parentId",String.valueOf(id));
        String url = HttpUtils.getInstance().getUrl("category/listItems", map);
        HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                // A reply that arrives after the fragment is destroyed has no screen to fill.
                if (getActivity() == null) {
                    return;
                }
                loadingDimss();
                ClassifyListItemBean itemBean = UIUtils.getGson().fromJson(data, ClassifyListItemBean.class);
                // When result is false the spinner is dismissed, but the grid, the caches and
                // isHaveData1 keep their old state.
                if (itemBean.isResult()) {
                    titles.clear();
                    // A separate list is cached because titles is cleared and refilled on the next
                    // fetch; caching titles itself would let a later category overwrite this
                    // entry.
                    gridItemCache = new ArrayList<>();
                    // With no children the grid is emptied, and adImg keeps whatever value the
                    // previous fetch left in it, which is then cached for this id too.
                    if (itemBean.getData().getChildren().size() != 0) {//判断集合如果长度大于0

                            adImg = itemBean.getData().getAdImg();
                            // Each item of each child becomes one GridItem that repeats its
                            // child's id and name as header data. Example: two children holding 3
                            // and 2 items give 5 GridItems, with childItemAmount 3,3,3,2,2 and
                            // headerNumber 2 on every one.
                            for (int i = 0; i < itemBean.getData().getChildren().size(); i++) {
                                // A child whose items list is null adds no grid cells, so its
                                // header never appears.
                                if(itemBean.getData().getChildren().get(i).getItems() != null){
                                    for (int j = 0; j < itemBean.getData().getChildren().get(i).getItems().size(); j++) {
                                        GridItem gridItem = new GridItem();
                                        gridItem.setHeaderId(itemBean.getData().getChildren().get(i).getId());
                                        gridItem.setTitle(itemBean.getData().getChildren().get(i).getName());
                                        gridItem.setPath(itemBean.getData().getChildren().get(i).getItems().get(j).getLogo());
                                        gridItem.setName(itemBean.getData().getChildren().get(i).getItems().get(j).getName());
                                        gridItem.setChildItemAmount(itemBean.getData().getChildren().get(i).getItems().size());
                                        gridItem.setHeaderNumber(itemBean.getData().getChildren().size());
                                        gridItem.setType(itemBean.getData().getChildren().get(i).getItems().get(j).getType());
                                        gridItem.setForeignJson(itemBean.getData().getChildren().get(i).getItems().get(j).getForeignJson());
                                        gridItem.setUrl(itemBean.getData().getChildren().get(i).getItems().get(j).getUrl());
                                        gridItem.setBrandIds(itemBean.getData().getChildren().get(i).getItems().get(j).getId());
                                        // Tags each cell with the top-level category id it was
                                        // loaded for.
                                        gridItem.setId1(id);
                                        titles.add(gridItem);
                                    }
                                }
                            }
                    }
                    gridItemCache.addAll(titles);
                    Glide.with(getContext()).load(adImg).into(imageView);
                    dataMap.put(id, gridItemCache);
                    adMap.put(id, adImg);
                    adapter.updata(titles);
                    // Runs after every data swap here, and also after cached swaps in onClick.
                    UIUtils.setListViewHeightBasedOnChildren(gridview, adapter);
                    isHaveData1 = true;
                }
            }

            @Override
            public void onError(String meg) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
                loadingDimss();
            }
        });
    }

    /**
     * Registers this fragment as the left list's callback, so a tap there ends up in onClick.
     */
    private void initLeftAdapter() {

        leftAdapter = new ClassifyListViewAdapter(dataBeanList, getContext());
        leftAdapter.setCallBack(this);
        listViewLeft.setAdapter(leftAdapter);
    }

    private void initGridViewAdapter() {
        // Binds titles by reference; later data reaches the grid through adapter.updata.
        adapter = new StickyGridAdapter(titles, getContext());
        gridview.setAdapter(adapter);
    }

    /**
     * Loads the top-level category list from a fixed url and picks which entry starts out
     * selected.
     */
    private void initListViewData() {
        String url = "http://203.0.113.10:9898/category/navList";
        HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                ClassifyNavListBean classifyNavListBean = UIUtils.getGson().fromJson(data, ClassifyNavListBean.class);
                // The getActivity check sits inside the result check, so isHaveData2 below is set
                // even when the fragment has been detached.
                if (classifyNavListBean.isResult() && getActivity() != null) {
                    dataBeanList.clear();
                    // A pending ClassifyCheckEvent wins: index 2 is checked and its grid fetched
                    // on every such reply, while the default index 0 is fetched only on the first
                    // reply. Each branch needs the reply to hold enough entries for its index.
                    if (isIntent) {
                        isIntent = false;
                        classifyNavListBean.getData().get(2).setChecked(true);
                        dataBeanList.addAll(classifyNavListBean.getData());
                        leftAdapter.upData(dataBeanList);
                        parentId = classifyNavListBean.getData().get(2).getId();
                        initGridViewData(parentId);
                    } else {
                        classifyNavListBean.getData().get(0).setChecked(true);
                        dataBeanList.addAll(classifyNavListBean.getData());
                        leftAdapter.upData(dataBeanList);
                        if (isFirst) {
                            parentId = classifyNavListBean.getData().get(0).getId();
                            isFirst = false;
                            initGridViewData(parentId);
                        }
                    }

                }
                isHaveData2 = true;
            }

            @Override
            public void onError(String meg) {
                Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs on the main thread because it updates adapters and views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ClassifyCheckEvent event) {
        // An event whose check flag is false is ignored.
        if (event.isCheck()) {
            List<ClassifyNavListBean.DataBean> leftList = leftAdapter.getLeftList();
            // An empty left list means the nav reply has not arrived yet, so the selection is put
            // off through isIntent.
            if (leftList.size() == 0) {
                isIntent = true;
            } else {
                // Clears every checked mark so only index 2 stays checked, then loads that entry
                // through the same cache-or-fetch path as a tap.
                for (int i = 0; i < leftList.size(); i++) {
                    leftList.get(i).setChecked(false);
                }
                leftList.get(2).setChecked(true);
                leftAdapter.upData(leftList);
                onClick(dataBeanList.get(2).getId());

            }

        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (map != null) {
            mainView = null;
        }
        if (dataMap != null) {
            dataMap = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by the left adapter with the tapped category id. A cached category gets its grid
     * items and banner back at once; any other is fetched.
     */
    @Override
    public void onClick(int id) {
        parentId = id;//赋值给parentId
        List<GridItem> gridItems = dataMap.get(parentId);//从集合中取数据
        if (gridItems != null) {//判断是否为空
            adapter.updata(gridItems);
            Glide.with(this).load(adMap.get(parentId)).into(imageView);
            UIUtils.setListViewHeightBasedOnChildren(gridview, adapter);
        } else {
            initGridViewData(parentId);
        }

    }
    @Override
    public void onStop() {
        super.onStop();
        // Removed here so no events arrive while the fragment is stopped; onResume registers it
        // again.
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

}
