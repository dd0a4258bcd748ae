/*
 * Runs a search screen with three lists: saved past searches, a row of top searches from the
 * server, and live suggestions fetched while the user types. onCreate binds the views, then
 * initViewData reads the launch extras, attaches adapters to the three backing lists, and starts
 * loading history and top searches before it wires the text listeners. History comes from the
 * server when getLoginStatus returns a token and from a local ListDataSave store otherwise. Each
 * path that picks a keyword (keyboard action, suggestion tap, top-search tap, history tap) ends in
 * IntentActivity or the same logic inline. In coupon mode the keyword goes back to the caller as a
 * result rather than opening SearchResultActivity, and the screen then finishes.
 */
package com.talbetor.talbetor.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.adapter.HistorySearchListAdapter;
import com.talbetor.talbetor.adapter.HorizontalListViewAdapter;
import com.talbetor.talbetor.adapter.SearchResultListAdapter;
import com.talbetor.talbetor.base.BaseActivity;
import com.talbetor.talbetor.entity.HistorySearchBean;
import com.talbetor.talbetor.entity.HttpRequestBean;
import com.talbetor.talbetor.entity.TopSearchBean;
import com.talbetor.talbetor.popupWindow.CommonPopupWindow;
import com.talbetor.talbetor.utils.HttpUtils;
import com.talbetor.talbetor.utils.ListDataSave;
import com.talbetor.talbetor.utils.TextUtils;
import com.talbetor.talbetor.utils.UIUtils;
import com.talbetor.talbetor.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchHistoryActivity extends BaseActivity implements View.OnClickListener,HistorySearchListAdapter.CallBack, SearchResultListAdapter.CallBack, HorizontalListViewAdapter.Onclick, CommonPopupWindow.Onclick {

    /**
     * The three lists are handed to their adapters in initListView, so every refresh clears or
     * refills these same instances and then calls the adapter's update method.
     */
    private List<HistorySearchBean.DataBean> historyList = new ArrayList<>();
    private List<TopSearchBean.DataBean> searchResultList = new ArrayList<>();
    private List<TopSearchBean.DataBean> topSearchList = new ArrayList<>();
    private ListView listViewExitText;
    private ListView historyListView;
    private HistorySearchListAdapter HistorySearchListadapter;
    private SearchResultListAdapter searchResultListAdapter;
    private HorizontalListViewAdapter horizontalListViewAdapter;
    private HorizontalListView horizontalListView;
    private EditText editText;
    private ImageView imageView;
    private TextView tvBack;
    private TextView textViewDel;
    /**
     * Query parameters shared by every request builder. Each request clears and refills it before
     * building its URL, and onDestroy sets it to null.
     */
    private HashMap<String, String> map = new HashMap<>();
    private int textChangeCount;
    private String keyword;
    private ListDataSave listDataSave;
    private RelativeLayout relativeLayout;
    public LayoutInflater inflater;
    private LinearLayout historyLayout;
    /**
     * Time of the most recent text change. splashhandler compares it with the current time so that
     * only the last edit in a burst triggers a suggestion request.
     */
    private long mill;
    /**
     * Set from the "isCoupons" extra. When true, a chosen keyword is passed back through setResult
     * together with couponsId and param.
     */
    private boolean isCoupons;
    private int couponsId;
    private String param;
    private CommonPopupWindow popupWindow;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serach_history);
        horizontalListView = (HorizontalListView) findViewById(R.id.horizon_listview);
        historyListView = (ListView) findViewById(R.id.activity_search_history_list_view);
        editText = (EditText) findViewById(R.id.activity_search_history_edit_text);
        textViewDel = (TextView) findViewById(R.id.activity_search_del);
        listViewExitText = (ListView) findViewById(R.id.activity_search_history_search_list_view);
        tvBack = (TextView) findViewById(R.id.activity_search_history_cancel_tv);
        imageView = (ImageView) findViewById(R.id.activity_search_history_del_img);
        historyLayout = (LinearLayout) findViewById(R.id.activity_search_history_title_layout);
        relativeLayout = (RelativeLayout) findViewById(R.id.layout2);
        // A hidden keyboard is requested first, but showSoftInputFromWindow runs later inside
        // initViewData and replaces this with an always-visible keyboard, so the later call is the
        // one that takes effect.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        imageView.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        textViewDel.setOnClickListener(this);
        initViewData();
    }

    /**
     * The order matters. getIntentData creates listDataSave, which getHistoryLocalData needs, and
     * initListView creates the adapters that the network callbacks update. The text watcher is
     * attached last, so a keyword pre-filled from the intent does not start a suggestion request.
     */
    private void initViewData() {
        getIntentData();
        initListView();
        initHistoryData();
        initTopSearchData();
        initEditextChangeLinstener();
        showSoftInputFromWindow(SearchHistoryActivity.this, editText);
    }

    public void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }


    /**
     * A "keyWord" extra pre-fills the box and puts the cursor at the end. Without one, the hint is
     * set, and it also serves as the fallback query when the user submits empty text.
     */
    private void getIntentData() {
        String keyWord = getIntent().getStringExtra("keyWord");
        isCoupons = getIntent().getBooleanExtra("isCoupons", false);
        if (keyWord != null) {
            editText.setText(keyWord);
            editText.setSelection(editText.getText().length());
        } else {
            if (isCoupons) {
                editText.setHint("");
                couponsId = getIntent().getIntExtra("couponsId", -1);
                param = getIntent().getStringExtra("param");
            } else {
                editText.setHint("iPhoneX");
            }
        }
        listDataSave = new ListDataSave(this, "History");
    }

    private void initTopSearchData() {
        String token = getLoginStatus();
        // A missing login is sent as an empty token, so top searches load whether or not the user
        // is signed in.
        if (null == token) token = "";
        map.clear();
        map.put("token", token);
        String url = HttpUtils.getInstance().getUrl("search/top10Keword", map);
        HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                TopSearchBean topSearchBean = UIUtils.getGson().fromJson(data, TopSearchBean.class);
                if (topSearchBean.isResult()) {
                    topSearchList.clear();
                    topSearchList.addAll(topSearchBean.getData());
                    horizontalListViewAdapter.upda(topSearchList);
                } else {
                    Toast.makeText(SearchHistoryActivity.this, "网络请求错误", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String meg) {
                Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initSearchListView() {

    }

    /**
     * Called by the confirmation popup. The popup is always dismissed, and history is cleared only
     * when flag is true.
     */
    @Override
    public void clickConfirm(boolean flag) {
        popupWindow.dismiss();
        if (flag) {
            emPtyHistoryList();
        }
    }

    /**
     * Posted with a 1000 ms delay after each edit. It acts only if no newer edit has reset mill.
     * Example: edits at t=0 and t=400 post runs at about t=1000 and t=1400; the first sees 600 ms
     * elapsed and does nothing, while the second sees 1000 ms and searches.
     */
    class splashhandler implements Runnable {
        public void run() {
            long currentTime = System.currentTimeMillis();
            if (System.currentTimeMillis() - mill >= 1000) {
                // The old suggestions are cleared here because getSearchData only appends the
                // server results.
                searchResultList.clear();
                if (editText.getText().length() != 0) {
                    imageView.setVisibility(View.VISIBLE);
                    keyword = editText.getText().toString();
                    listViewExitText.setVisibility(View.VISIBLE);
                    getSearchData(keyword);
                } else {
                    // With an empty box, the clear icon and the suggestion list are both hidden.
                    imageView.setVisibility(View.GONE);
                    listViewExitText.setVisibility(View.GONE);
                }
            }
        }
    }

    private void initEditextChangeLinstener() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mill = System.currentTimeMillis();
                // A new Handler is built on each edit. It is created on the UI thread inside the
                // watcher, so the runnable can touch the views.
                Handler handler = new Handler();
                handler.postDelayed(new splashhandler(), 1000);
                textChangeCount++;
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the IME send action and a hardware Enter key. Returning true
                // consumes both the key-down and key-up events, but the search runs only on
                // ACTION_UP, so it is not started twice.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // the soft keyboard's send action may come without a key event
                    switch (event == null ? KeyEvent.ACTION_UP : event.getAction()) {
                        case KeyEvent.ACTION_UP:
                            String keyWord = editText.getText().toString().trim();
                            // Empty input falls back to the hint. In coupon mode the hint is
                            // empty, so nothing is searched and the keyboard is only hidden.
                            if (keyWord.equals("")) {
                                keyWord = editText.getHint().toString();
                            }
                            // Runs only when TextUtils.isEmail returns false for the keyword. The
                            // keyword is saved to local history before the empty check, so the
                            // history store can receive an empty string.
                            if (!TextUtils.isEmail(keyWord)) {
                                saveHistoryData(keyWord);
                                if (!TextUtils.isEmpty(keyWord)) {
                                    Intent intent = new Intent(getApplication(), SearchResultActivity.class);
                                    intent.putExtra("keyword", keyWord);
                                    if (isCoupons) {
                                        intent.putExtra("isCoupons", true);
                                        intent.putExtra("param", param);
                                        intent.putExtra("couponId", couponsId);
                                        setResult(1, intent);
                                    } else
                                        startActivity(intent);
                                    finish();
                                }
                            }
                            hideSoftInput(editText.getWindowToken());
                            break;
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1 the screen resets to its idle state: suggestions hidden, box cleared,
        // and history reloaded so it reflects new searches.
        if (requestCode == 1) {
            listViewExitText.setVisibility(View.GONE);
            historyLayout.setVisibility(View.VISIBLE);
            editText.setText("");
            initHistoryData();
        }

    }

    /**
     * Queries the same endpoint as the top-search row, but with a "keyword" parameter and no
     * token. The results are appended to searchResultList, which the caller has already cleared.
     */
    private void getSearchData(String keyword) {
        getLoginStatus();
        if (TextUtils.isEmail(keyword)) return;
        // onDestroy may have set map to null, so it is rebuilt here before use.
        if (map == null)
            map = new HashMap<>();
        else
            map.clear();
        map.put("keyword", keyword);
        String url = HttpUtils.getInstance().getUrl("search/top10Keword", map);
        HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                TopSearchBean topSearchBean = UIUtils.getGson().fromJson(data, TopSearchBean.class);
                if (topSearchBean.isResult()) {
                    searchResultList.addAll(topSearchBean.getData());
                    searchResultListAdapter.updata(searchResultList);
                } else {
                    Toast.makeText(SearchHistoryActivity.this, "网络请求错误", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String meg) {
                Toast.makeText(SearchHistoryActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The local history keeps at most 10 entries, newest first. A keyword already present is
     * neither added again nor moved. Example: with ten entries a…j, saving k removes j and inserts
     * k at index 0, while saving c leaves the list unchanged.
     */
    private void saveHistoryData(String keyWord) {
        //保存历史记录
        List<String> listStr = listDataSave.getDataList("GOODS_SEARCH_BEAN");
        if (listStr.size() < 10) {
            if (!listStr.contains(keyWord)) {
                listStr.add(0, keyWord);
            }
        } else {  //达到10条时移除一条新增一条
            if (!listStr.contains(keyWord)) {
                listStr.remove(listStr.size() - 1);
                listStr.add(0, keyWord);
            }
        }
        listDataSave.setDataList("GOODS_SEARCH_BEAN", listStr);
    }

    /**
     * Each adapter is given this activity as its callback, so taps come back through click,
     * historyClick and horizontalOnclick.
     */
    private void initListView() {
        HistorySearchListadapter = new HistorySearchListAdapter(this, historyList);
        HistorySearchListadapter.setCallback(this);
        historyListView.setAdapter(HistorySearchListadapter);
        searchResultListAdapter = new SearchResultListAdapter(this, searchResultList);
        searchResultListAdapter.setCallback(this);
        listViewExitText.setAdapter(searchResultListAdapter);
        horizontalListViewAdapter = new HorizontalListViewAdapter(topSearchList, this);
        horizontalListViewAdapter.setOnclick(this);
        horizontalListView.setAdapter(horizontalListViewAdapter);
    }

    /**
     * A non-null token means the user is logged in, so server history is shown. Otherwise the
     * history saved by saveHistoryData is read from the local store.
     */
    private void initHistoryData() {
        String token = getLoginStatus();
        if (null != token) {
            //从网络获取历史搜索数据
            getHistoryHttpData(token);
        } else {//从本地获取数据
            getHistoryLocalData();
        }
    }

    /**
     * Each stored string is wrapped in a DataBean so the same adapter can display both local and
     * server history. The title layout is shown only when at least one entry exists.
     */
    private void getHistoryLocalData() {
        List<String> listStr = listDataSave.getDataList("GOODS_SEARCH_BEAN");
        historyList.clear();
        for (int i = 0; i < listStr.size(); i++) {
            HistorySearchBean.DataBean dataBean = new HistorySearchBean.DataBean();
            dataBean.setKeyword(listStr.get(i));
            historyList.add(dataBean);
        }
        HistorySearchListadapter.updata(historyList);
        if (historyList.size() != 0) {
            historyLayout.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A loading indicator stays up until either callback dismisses it.
     */
    private void getHistoryHttpData(String token) {
        loading("正在请求网络");
        map.clear();
        map.put("token", token);
        String url = HttpUtils.getInstance().getUrl("search/listHistory", map);
        HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                loadingDimss();
                HistorySearchBean historySearchBean = UIUtils.getGson().fromJson(data, HistorySearchBean.class);
                if (historySearchBean.isResult()) {
                    List<HistorySearchBean.DataBean> list = historySearchBean.getData();
                    // An empty server list leaves the current views and historyList untouched, so
                    // whatever was shown before stays visible.
                    if (list.size() != 0) {
                        relativeLayout.setVisibility(View.GONE);
                        historyListView.setVisibility(View.VISIBLE);
                        historyList.clear();
                        historyList.addAll(list);
                        HistorySearchListadapter.updata(historyList);
                        if (historyList.size() != 0) {
                            historyLayout.setVisibility(View.VISIBLE);
                        } else {
                            historyLayout.setVisibility(View.GONE);
                        }

                    }
                } else {
                    Toast.makeText(SearchHistoryActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String meg) {
                loadingDimss();
                Toast.makeText(SearchHistoryActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_search_history_del_img:
                editText.setText("");
                break;
            case R.id.activity_search_history_cancel_tv:
                finish();
                break;
            case R.id.activity_search_del:
                if (popupWindow == null) {
                    // The popup is created on the first tap and then reused. Its confirm result
                    // arrives in clickConfirm.
                    popupWindow = new CommonPopupWindow(textViewDel, "确认要清空历史搜索记录吗？");
                    popupWindow.setOnclick(this);
                    popupWindow.showAtLocation(textViewDel, Gravity.CENTER, 0, 0);
                } else {
                    popupWindow.showAtLocation(textViewDel, Gravity.CENTER, 0, 0);
                }
                break;
        }
    }

    /**
     * A logged-in user's history is deleted on the server with type 1, and the list is emptied
     * only if the server reports success. Without a token, the local store is overwritten with an
     * empty list.
     */
    private void emPtyHistoryList() {
        loading("正在删除");
        String token = getLoginStatus();
        if (null != token) {
            map.clear();
            map.put("token", token);
            map.put("type", String.valueOf(1));
            String url = HttpUtils.getInstance().getUrl("member/delHistoryByType", map);
            HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String data) {
                    loadingDimss();
                    HttpRequestBean bean = UIUtils.getGson().fromJson(data, HttpRequestBean.class);
                    if (bean.isResult()) {
                        historyListView.setVisibility(View.GONE);
                        historyList.clear();
                        HistorySearchListadapter.updata(historyList);
                    } else {
                        Toast.makeText(SearchHistoryActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(String meg) {
                    loadingDimss();
                    Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            loadingDimss();
            List<String> listStr = listDataSave.getDataList("GOODS_SEARCH_BEAN");
            if (listStr != null) {
                listStr.clear();
                listDataSave.setDataList("GOODS_SEARCH_BEAN", listStr);
            }
            historyList.clear();
            HistorySearchListadapter.updata(historyList);
        }
        // This runs right after the request is sent, before any response, so the history title is
        // hidden even if the server call later fails.
        historyLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (map != null) {
            map = null;
        }
    }

    /**
     * A tapped suggestion is saved to local history before navigating.
     */
    @Override
    public void click(String keyword) {
        //保存到本地
        saveHistoryData(keyword);
        IntentActivity(keyword);
    }

    @Override
    public void horizontalOnclick(String keyword) {
        saveHistoryData(keyword);
        IntentActivity(keyword);
    }

    /**
     * No save here, because the keyword already comes from the history list.
     */
    @Override
    public void historyClick(String keyword) {
        IntentActivity(keyword);
    }

    /**
     * Shared by the tap callbacks. In coupon mode the intent with coupon extras becomes the result
     * (code 1) for the caller; otherwise SearchResultActivity is started. In both cases this
     * screen finishes.
     */
    public void IntentActivity(String keyword) {
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("keyword", keyword);
        if (isCoupons) {
            intent.putExtra("isCoupons", true);
            intent.putExtra("param", param);
            intent.putExtra("couponId", couponsId);
            setResult(1, intent);
        } else {
            startActivity(intent);
        }
        finish();
    }
}
